/*
 * Provides the shared frame for the app's fragments: onCreateView inflates the subclass layout,
 * onViewCreated finds the common progress bar, empty view, back and menu buttons and title, then
 * calls initViews. Navigation, error handling and location requests are passed to the host
 * activity, which has to implement ErrorHandler, or these calls throw ClassCastException. A pushed
 * fragment can be given a requester and request code so it can report back through
 * onFragmentResult. Clicks on the shared views are debounced by one second.
 */
package app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalriza.shabrest.R;

import app.dialog.SuccessDialog;
import app.listeners.RefreshListener;
import base.ErrorHandler;
import app.util.AppUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, RefreshListener {
    private TextView titleView;
    private ProgressBar progressBar;
    private LinearLayout emptyView;

    protected final String className = this.getClass().getSimpleName();
    /**
     * Fragment and code set by setRequester; they are stored here for the pushed fragment to read
     * back through getRequester and getRequestCode.
     */
    private BaseFragment requester;
    private int requestCode;
    /**
     * Private to this class, so subclasses that keep their own timer debounce twice on one tap.
     */
    private long lastClickTime = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onUiHidden();
        } else {
            onUiVisibilityChanged(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeHook();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each shared view may be missing from a given layout, so every later use checks for null.
        progressBar = (ProgressBar) view.findViewById(R.id.layout_pbProgress);
        emptyView = (LinearLayout) view.findViewById(R.id.layout_empty_view_llMain);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            // A tap on the empty view reaches onClick, which calls onRefresh.
            emptyView.setOnClickListener(this);
        }
        ImageButton leftNav = (ImageButton) view.findViewById(R.id.ibBack);
        ImageButton rightNav = (ImageButton) view.findViewById(R.id.ibMenu);

        titleView = (TextView) view.findViewById(R.id.tvTitle);
        if (leftNav != null) {
            leftNav.setOnClickListener(this);
        }
        if (rightNav != null) {
            rightNav.setOnClickListener(this);
        }
        onUiHidden();

        // Runs last so that subclass code can already rely on setTitle, setProgressVisible and
        // setEmptyViewVisible.
        initViews(view);
    }

    private void onUiVisibilityChanged(boolean flag) {
    }

    private void onUiHidden() {
    }

    protected abstract void initViews(View view);

    protected abstract int getLayoutId();

    /**
     * Set by setRequester; 0 until then.
     */
    public int getRequestCode() {
        return requestCode;
    }

    public BaseFragment getRequester() {
        return requester;
    }

    protected void onResumeHook() {
    }

    /**
     * Returns true when getActivity() is null and throws ClassCastException when getActivity() is not an ErrorHandler.
     * Callers show their own error dialog only on true.
     */
    public boolean handleError(int code, String message) {
        if (getActivity() != null) {
            if (getActivity() instanceof ErrorHandler) {
                return ((ErrorHandler) getActivity()).handleError(code, message);
            } else {
                throw new java.lang.ClassCastException(ErrorHandler.class.getName() + " can not be cast into " + getActivity().getClass().getName());
            }
        }
        return true;
    }

    public void setRequester(BaseFragment requester, int requestCode) {
        this.requester = requester;
        this.requestCode = requestCode;
    }

    /**
     * Returns false without pushing anything when getActivity() is null.
     */
    protected boolean pushFragment(int parentLayoutId, Fragment parentFragment, Fragment fragment, boolean clearTop, boolean isAnimated) {
        if (getActivity() != null) {
            if (getActivity() instanceof ErrorHandler) {
                return ((ErrorHandler) getActivity()).pushFragment(parentLayoutId, parentFragment, fragment, clearTop, isAnimated);
            } else {
                throw new java.lang.ClassCastException(ErrorHandler.class.getName() + " can not be cast into " + getActivity().getClass().getName());
            }
        }
        return false;
    }

    protected void setTitle(String title) {
        // A null or empty title keeps whatever text the title view already shows.
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    protected void setProgressVisible(boolean flag) {
        if (progressBar != null) {
            progressBar.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    protected void setEmptyViewVisible(boolean flag) {
        if (emptyView != null) {
            emptyView.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    protected void showInfoDialog(String title, String message, SuccessDialog.SuccessDialogListener listener) {
        // When getFragmentManager() or getActivity() is null, the dialog is dropped without notice.
        if (getFragmentManager() != null && getActivity() != null) {
            SuccessDialog successDialog = new SuccessDialog();
            successDialog.setContent(title, message);
            successDialog.setCancelable(false);
            successDialog.setListener(listener);
            successDialog.show(getFragmentManager().beginTransaction(), SuccessDialog.class.getSimpleName());
        }
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before the debounce check, so even an ignored tap closes it.
        AppUtils.hideKeyboard(getActivity(), view);
        // Ignore clicks that follow the previous one within a second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (view.getId()) {
            case R.id.ibBack:
                // Back is passed to the activity, so it follows the activity's own back handling.
                getActivity().onBackPressed();
                break;
            case R.id.layout_empty_view_llMain:
                onRefresh();
                break;
        }

    }

    /**
     * Does nothing by default; subclasses override it to react to a fragment they pushed with a
     * request code.
     */
    public void onFragmentResult(int requestCode, Intent data, String className) {
    }

    /**
     * Like pushFragment, this does nothing without an activity and throws ClassCastException when
     * the activity is not an ErrorHandler.
     */
    protected void fetchCurrentLocation() {
        if (getActivity() != null) {
            if (getActivity() instanceof ErrorHandler) {
                ((ErrorHandler) getActivity()).fetchCurrentLocation();
            } else {
                throw new java.lang.ClassCastException(ErrorHandler.class.getName() + " can not be cast into " + getActivity().getClass().getName());
            }
        }
    }

    protected void registerListener(ErrorHandler.LocationCallback callback) {
        if (getActivity() != null) {
            if (getActivity() instanceof ErrorHandler) {
                ((ErrorHandler) getActivity()).registerListener(callback);
            } else {
                throw new java.lang.ClassCastException(ErrorHandler.class.getName() + " can not be cast into " + getActivity().getClass().getName());
            }
        }
    }

    protected TextView getTitleView() {
        return titleView;
    }
}
