/*
 * Lets a user change a password, either for an admin record passed in the arguments or for their
 * own account. initViews reads the arguments, binds the views and attaches watchers that enable
 * the next button only when both fields pass validation. onClick then sends the typed passwords
 * through AdminUpdater or SignUpSender, depending on fromAdmin. Both paths show a loading dialog
 * while the request runs. On error they show the message and clear the fields; on success they
 * notify the requesting fragment and pop the back stack.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.database.entity.Admin;
import com.jalriza.shabrest.model.request.AuthRequest;
import com.jalriza.shabrest.model.response.RestaurantInfo3;

import app.dialog.LoadingDialogManager;
import app.remote.api.AdminUpdater;
import app.remote.api.SignUpSender;
import app.remote.callback.ApiCallback;
import app.remote.callback.EntityCallback;
import app.model.ApiResponse;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import retrofit2.Response;

public class ChangePasswordFragment extends BaseFragment {
    private EditText currentPasswordField;
    private EditText newPasswordField;
    private Button nextButton;
    private TextView errorText;
    /**
     * Elapsed-realtime timestamp of the last accepted click, used by onClick to ignore clicks less
     * than 1000 ms apart.
     */
    private long lastClickTime;
    /**
     * Admin record read from the "BUNDLE_KEY_MODEL" argument, and only when the from-admin key is
     * present; updatePasswordAsAdmin writes the typed passwords onto it before sending it.
     */
    private Admin user;

    /**
     * Chooses between the admin and own-account paths in onClick; stays false when the arguments
     * lack the key.
     */
    private boolean fromAdmin;

    /**
     * Returns before touching the user when there is no connection, so nothing is sent. Once past
     * the check, the typed passwords stay on the user object even if the request later fails.
     */
    private void updatePasswordAsAdmin() {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) return;
        user.setPassword(newPasswordField.getText().toString());
        user.setCurrentPassword(currentPasswordField.getText().toString());
        new AdminUpdater(new EntityCallback<Admin>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // The callback can arrive after the fragment is detached, and then the views and
                // activity it touches are no longer usable.
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                // Feedback is shown and the fields are cleared only when handleError returns true;
                // otherwise the error is left to handleError.
                if (handleError(errorCode, errorMessage)) {
                    // Code 9 is shown inline under the fields, so the user can retype; every other
                    // code gets a dialog.
                    if (errorCode == 9) {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(errorMessage);
                    } else {
                        DialogUtils.showMessage(getActivity(), getView(), true, errorMessage);
                    }
                    // Clearing the fields fires the watchers, and validateInputs then disables the
                    // next button again.
                    newPasswordField.setText("");
                    currentPasswordField.setText("");
                    postFocusCurrentPassword();
                }
            }

            @Override
            public void onSuccess(Admin adminUser) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                if (getActivity() != null) {
                    // Clears the activity's state-saved flag before the back stack is popped
                    // below.
                    getActivity().onStateNotSaved();
                    // The requester is notified before the pop, while this fragment is still
                    // attached.
                    returnToPrevious();
                    getFragmentManager().popBackStack();
                }
            }
        }).updateAdmin(user, AdminUpdater.AdminField.PASSWORD);
    }

    /**
     * Same flow as the admin path, but it sends an AuthRequest through updateOwner and leaves the
     * Admin object untouched. It also empties the inline error text before sending.
     */
    private void changeOwnPassword() {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) return;
        errorText.setText("");
        AuthRequest authRequest = new AuthRequest();
        authRequest.setPassword(newPasswordField.getText().toString());
        authRequest.setCurrentPassword(currentPasswordField.getText().toString());
        new SignUpSender(new ApiCallback<RestaurantInfo3>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                // Same rules as the admin path: code 9 is shown inline, anything else in a dialog,
                // then both fields are cleared and focus returns to the current-password field.
                if (handleError(errorCode, errorMessage)) {
                    if (errorCode == 9) {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(errorMessage);
                    } else {
                        DialogUtils.showMessage(getActivity(), getView(), true, errorMessage);
                    }
                    newPasswordField.setText("");
                    currentPasswordField.setText("");
                    postFocusCurrentPassword();
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<RestaurantInfo3>> response) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                if (getActivity() != null) {
                    getActivity().onStateNotSaved();
                    returnToPrevious();
                    getFragmentManager().popBackStack();
                }
            }
        }).updateOwner(authRequest);
    }

    private void focusCurrentPassword() {
        currentPasswordField.requestFocus();
        AppUtils.showKeyboard(getActivity(), currentPasswordField);
    }

    /**
     * Runs on every keystroke in either field and reads both fields directly. The button is
     * enabled only when AppUtils.isLongerThanFiveChars accepts the new password and the current
     * password is not empty.
     */
    private void validateInputs() {
        String newPassword = newPasswordField.getText().toString();
        String currentPassword = currentPasswordField.getText().toString();
        if (!AppUtils.isLongerThanFiveChars(newPassword) || TextUtils.isEmpty(currentPassword)) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    /**
     * Posting to the field's queue defers the focus and keyboard request until pending view work
     * is done, such as the resume pass or a dialog dismissal.
     */
    private void postFocusCurrentPassword() {
        currentPasswordField.post(() -> focusCurrentPassword());
    }

    /**
     * Reports completion with this fragment's request code, null data and an empty string. It does
     * nothing when no requester is set.
     */
    private void returnToPrevious() {
        BaseFragment fragment = getRequester();
        if (fragment != null) {
            fragment.onFragmentResult(getRequestCode(), null, "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        postFocusCurrentPassword();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_password;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void initViews(View view) {
        Bundle arguments = getArguments();
        // Without the key, fromAdmin stays false and user stays null, so the own-account path is
        // used.
        if (arguments != null && arguments.containsKey("BUNDLE_KEY_FROM_ADMIN_DETAILS")) {
            fromAdmin = arguments.getBoolean("BUNDLE_KEY_FROM_ADMIN_DETAILS", false);
            user = arguments.getParcelable("BUNDLE_KEY_MODEL");
        }

        setTitle(getString(R.string.change_password));
        // The admin path needs a user to update, so the screen leaves at once. The views below are
        // still bound in that case.
        if (fromAdmin && user == null) {
            getFragmentManager().popBackStack();
        }

        nextButton = view.findViewById(R.id.fragment_change_password_btnNext);
        errorText = view.findViewById(R.id.fragment_change_password_tvError);
        currentPasswordField = view.findViewById(R.id.fragment_change_password_etPasswordCurrent);
        newPasswordField = view.findViewById(R.id.fragment_change_password_etPassword);
        // Each watcher keeps its field, but validation always checks both fields together.
        newPasswordField.addTextChangedListener(new PasswordWatcher(newPasswordField));
        currentPasswordField.addTextChangedListener(new PasswordWatcher(currentPasswordField));
        // Starts disabled because both fields are empty until the user types.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Example: an accepted click at 5000 ms means a click at 5600 ms is ignored and one at
        // 6100 ms goes through. Ignored clicks do not move lastClickTime.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        if (v.getId() == R.id.fragment_change_password_btnNext) {
            if (fromAdmin) {
                updatePasswordAsAdmin();
            } else {
                changeOwnPassword();
            }
        }
    }

    /**
     * Forwards every text change to validateInputs; the before and after hooks are unused.
     */
    private class PasswordWatcher implements TextWatcher {
        private EditText editText;

        PasswordWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            validateInputs();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
