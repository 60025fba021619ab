/*
 * Dialog fragment base that inflates the layout a subclass names through getLayoutId, without
 * attaching it to the container, then passes the inflated view to the subclass's bindView before
 * returning it as the dialog's content.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

public abstract class LayoutDialogFragment extends DialogFragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        bindView(rootView, container, savedInstanceState);
        return rootView;
    }

    public abstract int getLayoutId();

    public abstract void bindView(View rootView, ViewGroup container, Bundle savedInstanceState);
}
