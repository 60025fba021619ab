package app.base;

import app.core.BaseFragment;

/**
 * Adds no members, so subclasses get BaseFragment behavior unchanged.
 */
public class BaseDialogFragment extends BaseFragment {
}
