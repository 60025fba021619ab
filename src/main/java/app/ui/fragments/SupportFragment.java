/*
 * A support contact form: the email, name, subject and message are trimmed and sent through
 * PaymentSubmitter2.sendToSupport, after which the screen pops itself. One FormTextWatcher per
 * field calls updateSubmitButton after each edit, and onClick applies the same rule again before
 * sending.
 */
package app.ui.fragments;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalriza.shabrest.R;

import app.dialog.LoadingDialogManager;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NetworkUtils;
import app.remote.api.PaymentSubmitter2;
import app.model.ApiResponse;
import retrofit2.Response;
import app.remote.callback.ApiCallback;

public class SupportFragment extends BaseFragment {

    private EditText emailEditText, nameEditText, subjectEditText, messageEditText;
    private Button submitButton;

    @Override
    public void onRefresh() {

    }

    /**
     * Sends the four trimmed values from onClick; nothing is sent when NetworkUtils reports no
     * connection.
     */
    private void submitSupportRequest(String name, String emailId, String subject, String message) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) return;
        new PaymentSubmitter2(new ApiCallback<JsonObject>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int errorCode, String result) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                // BaseFragment.handleError decides first, and the message is shown only when it
                // returns true.
                if (handleError(errorCode, result))
                    DialogUtils.showMessage(getActivity(), getView(), true, result);
            }

            @Override
            public void onSuccess(Response<ApiResponse<JsonObject>> body) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                // Pops only while attached to an activity, after marking the activity's state as
                // not saved so the pop is allowed.
                if (getActivity() != null) {
                    getActivity().onStateNotSaved();
                    getFragmentManager().popBackStack();
                }

            }
        }).sendToSupport(name, emailId, subject, message);
    }

    /**
     * The rule is that the email passes AppUtils.isValidEmail and the name, subject and message
     * each have at least 3 characters after trimming. Example: the name "Al" keeps Submit
     * disabled, while "Ali" with the other fields valid enables it.
     */
    private void updateSubmitButton() {
        String email = emailEditText.getText().toString().trim();
        String name = nameEditText.getText().toString().trim();
        String subject = subjectEditText.getText().toString().trim();
        String message = messageEditText.getText().toString().trim();
        if (AppUtils.isValidEmail(email) && name.length() > 2 && subject.length() > 2 && message.length() > 2)
            submitButton.setEnabled(true);
        else submitButton.setEnabled(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cms;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews(View view) {
        setTitle(getString(R.string.support));
        emailEditText = view.findViewById(R.id.fragment_support_etEmail);
        nameEditText = view.findViewById(R.id.fragment_support_etName);
        subjectEditText = view.findViewById(R.id.fragment_support_etSubject);
        messageEditText = view.findViewById(R.id.fragment_support_etMessage);
        submitButton = view.findViewById(R.id.fragment_support_btnSubmit);
        nameEditText.addTextChangedListener(new FormTextWatcher());
        emailEditText.addTextChangedListener(new FormTextWatcher());
        subjectEditText.addTextChangedListener(new FormTextWatcher());
        messageEditText.addTextChangedListener(new FormTextWatcher());
        submitButton.setOnClickListener(this);
        // Stays disabled until a watcher first validates the form.
        submitButton.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.fragment_support_btnSubmit) {
            String name = nameEditText.getText().toString().trim();
            String subject = subjectEditText.getText().toString().trim();
            String message = messageEditText.getText().toString().trim();
            String email = emailEditText.getText().toString().trim();
            // Rechecks the same rule as updateSubmitButton, so a tap never sends a form that fails
            // it.
            if (AppUtils.isValidEmail(email) && name.length() > 2 && subject.length() > 2 && message.length() > 2)
                submitSupportRequest(name, email, subject, message);
        }
    }

    private class FormTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Validation runs in afterTextChanged instead, once the edit has been applied to the
         * field.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateSubmitButton();

        }
    }
}
