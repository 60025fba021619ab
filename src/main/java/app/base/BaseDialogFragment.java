/*
 * Empty subclass of BaseFragment that adds no behavior of its own.
 */
package app.base;

import app.ui.fragments.BaseFragment;

public class BaseDialogFragment extends BaseFragment {
}
