/*
 * Shows and edits one store branch that arrives as JSON in the fragment arguments. initViews
 * parses it into branchModel and wires the tap targets, then bindSwitches fills the three switches
 * and calls bindBranchDetails for the title, name and role. Every edit (rename, active, pickup,
 * drive-thru) writes into branchModel and then calls submitBranchAction, which builds a full
 * BranchRequest from preferences, the model and the current switch states and sends it with the
 * action name. A successful delete and a back press both hand the model to the requesting fragment
 * through onFragmentResult and pop the back stack; a delete passes the source "DELETE" and a back
 * press passes an empty source.
 */
package app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.dialog.ConfirmationDialog;
import app.dialog.LoadingDialogManager;
import app.dialog.SetTextDialog;

import app.remote.api.AdminLoader;
import app.remote.api.AdminLoginLoader;
import app.remote.api.AdminUpdater;
import app.remote.api.PaymentRequest;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;

import app.util.AppPreferences;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.request.BranchRequest;
import com.jalriza.shabrest.model.response.BranchInfo;

import retrofit2.Response;

public class BranchDetailsFragment extends BaseFragment {

    /**
     * Branch being edited. It stays null when the arguments lack "BUNDLE_KEY_MODEL", and then
     * bindSwitches and bindBranchDetails return without binding anything.
     */
    private BranchInfo branchModel;
    private LinearLayout nameLayout, passwordLayout, phoneLayout, deleteLayout;
    private LinearLayout pickupLayout, driveThruLayout, deliveryLayout;
    private ImageButton backButton;
    private Switch statusSwitch,pickupSwitch,driveThruSwitch;
    private TextView nameText, phoneText, roleText;
    /**
     * Elapsed-realtime of the last accepted tap, which onClick uses to drop taps that come within
     * one second of it.
     */
    private long lastClickTime = 0;
    /**
     * Request handles that cancelPendingCalls cancels when they are non-null; submitBranchAction
     * stores each DELETE request in deleteBranchTask.
     */
    private AdminLoginLoader deleteAdminTask;
    private AdminUpdater updateAdminTask;
    private AdminLoader loadAdminTask;
    private PaymentRequest deleteBranchTask;
    /**
     * Sent unchanged as the store-branches id in every request. It is read from
     * "BUNDLE_storeBranchesId" only when the model key is also present; otherwise it stays empty.
     */
    private String storeBranchesId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_admin_details;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {
    }

    private void onPasswordClicked() {
    
    }

    /**
     * Asks for confirmation before deleting, and the dialog's listener runs deleteBranch, so
     * nothing is sent if the user cancels. It returns quietly when the fragment has no fragment
     * manager.
     */
    private void showDeleteDialog() {
        if (getFragmentManager() == null)
            return;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setListener(() -> deleteBranch());
        Bundle args = new Bundle();
        // The title is the delete label, a space, the branch name and a question mark, e.g.
        // "Delete North?" for the label "Delete" and the name "North".
        args.putString("dialogTitle", getString(R.string.delete) + " " + branchModel.getBranchName() + "?");
        args.putString("hint", getString(R.string.name));
        args.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        args.putString("rightButtonTitle", getString(R.string.delete));
        dialog.setArguments(args);
        dialog.show(transaction, null);
    }

    /**
     * Opens a text dialog prefilled with the trimmed name shown on screen. The entered value goes
     * to renameBranch, which ignores an empty value.
     */
    private void showEditNameDialog() {
        if (getFragmentManager() == null)
            return;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        SetTextDialog dialog = new SetTextDialog();
        dialog.setValueListener(text -> renameBranch(text), SetTextDialog.InputKind.TEXT_MEDIUM);
        Bundle args = new Bundle();
        args.putString("dialogTitle", getString(R.string.edit_name));
        args.putString("text", nameText.getText().toString().trim());
        args.putString("hint", getString(R.string.name));
        args.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        args.putString("rightButtonTitle", getString(R.string.save).toUpperCase());
        dialog.setArguments(args);
        dialog.show(transaction, null);
    }

    /**
     * True only for a supervisor whose stored user id equals this branch's id. In that case
     * initViews hides the delete and status rows, so the user can neither delete nor deactivate
     * their own branch.
     */
    private boolean isOwnBranch() {
        return AppPreferences.getInstance().isSupervisor() &&
                AppPreferences.getInstance().getUserId().equals(branchModel.getId());
    }

    @Override
    protected void initViews(View view) {

        // These bundle keys must match the ones written by the fragment that opens this screen.
        Bundle args = getArguments();
        if (args != null && args.containsKey("BUNDLE_KEY_MODEL")) {
            branchModel = new Gson()
                    .fromJson(args.getString("BUNDLE_KEY_MODEL"), BranchInfo.class);
            storeBranchesId = args.getString("BUNDLE_storeBranchesId");
        }
        System.out.println("******adminModel****"+new Gson().toJson(branchModel));
        nameLayout = view.findViewById(R.id.fragment_admin_details_rlName);
        passwordLayout = view.findViewById(R.id.fragment_admin_details_rlPassword);
        // Password, phone and delivery rows are always hidden here; the pickup and drive-thru rows
        // are shown or hidden later by bindBranchDetails.
        passwordLayout.setVisibility(View.GONE);
        phoneLayout = view.findViewById(R.id.fragment_admin_details_rlPhone);
        phoneLayout.setVisibility(View.GONE);
        deleteLayout = view.findViewById(R.id.fragment_admin_details_rlDelete);
        pickupLayout = view.findViewById(R.id.fragment_rlbranches_pickup);
        driveThruLayout = view.findViewById(R.id.fragment_rlbranches_driveThru);
        deliveryLayout = view.findViewById(R.id.fragment_rlbranches_delivery);
        deliveryLayout.setVisibility(View.GONE);
        backButton=view.findViewById(R.id.ibBack);
        pickupSwitch = view.findViewById(R.id.fragment_branches_pickup_checkBox);
        driveThruSwitch = view.findViewById(R.id.fragment_branches_driveThru_checkBox);

        nameText = view.findViewById(R.id.fragment_admin_details_tvName);
        phoneText = view.findViewById(R.id.fragment_admin_details_tvPhone);
        roleText = view.findViewById(R.id.fragment_admin_details_tvRole);
        statusSwitch = view.findViewById(R.id.fragment_admin_details_swStatus);

        // set callbacks

        nameLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // bind data

        if (isOwnBranch()) {
            LinearLayout statusLayout = view.findViewById(R.id.fragment_admin_details_rlStatus);
            deleteLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);
        }

        // Binding runs last, after every view has been looked up, because bindSwitches and
        // bindBranchDetails use those fields directly.
        bindSwitches();
    }

    /**
     * Handles taps on the name, password and delete rows after a one-second debounce.
     * super.onClick runs before the debounce check, so it sees every tap.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        // ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        // The time is stamped only on accepted taps. With taps at 5000 ms, 5600 ms and 6100 ms,
        // the second is dropped (600 < 1000) and the third is accepted (1100 after the first).
        lastClickTime = SystemClock.elapsedRealtime();

        int id = v.getId();
        if (id == R.id.fragment_admin_details_rlName) {
            showEditNameDialog();
        } else if (id == R.id.fragment_admin_details_rlPassword) {
            onPasswordClicked();
        } else if (id == R.id.fragment_admin_details_rlDelete) {
            showDeleteDialog();
        }
    }

    /**
     * Ignores both parameters and reads statusSwitch itself, which already holds the new state,
     * then sends an UPDATE that carries the new active flag.
     */
    private void onActiveToggled(CompoundButton button, boolean isActive) {
        branchModel.setIsActive(statusSwitch.isChecked());
        submitBranchAction("UPDATE");
    }

    /**
     * Runs only from the confirmation dialog and sends the request with the action "DELETE".
     */
    private void deleteBranch() {

        submitBranchAction("DELETE");
    }

    /**
     * Returns early when checkConnection reports no network. The title, the name text and the
     * model change before the request is sent, so the screen shows the new name even if the
     * request later fails.
     */
    private void renameBranch(String name) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true))
            return;
        if (!TextUtils.isEmpty(name)) {

            setTitle(name);
            nameText.setText(name);
             branchModel.setBranchName(name);
            submitBranchAction("UPDATE");

        }
    }

    /**
     * Detaches the listeners, sets each switch from branchModel, then attaches the listeners
     * again. Without the detach step, each setChecked call would run a listener and send an UPDATE
     * on every bind.
     */
    private void bindSwitches() {
        if(branchModel == null ){
            return;
        }
        statusSwitch.setVisibility(View.VISIBLE);
        statusSwitch.animate().translationX(0f);
        pickupSwitch.animate().translationX(0f);
        driveThruSwitch.animate().translationX(0f);

        statusSwitch.setOnCheckedChangeListener(null);
        pickupSwitch.setOnCheckedChangeListener(null);
        driveThruSwitch.setOnCheckedChangeListener(null);

        if(branchModel.getIsActive()){
            statusSwitch.setChecked(true);
        }else{
            statusSwitch.setChecked(false);
        }
        if(branchModel.getIsPickup()){
            pickupSwitch.setChecked(true);
        }else{
            pickupSwitch.setChecked(false);
        }

        if(branchModel.getDriveThru()){
            driveThruSwitch.setChecked(true);
        }else{
            driveThruSwitch.setChecked(false);
        }

        // From here on, each toggle by the user writes into branchModel and submits an update.
        statusSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onActiveToggled(buttonView, isChecked));

        // at least one of pick up and drive thru must stay enabled
        pickupSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            // Turning pickup off while drive-thru is already off is refused: the switch is checked
            // again and a message is shown. Checking it again runs this listener a second time
            // with b true, which takes the else branch and sends an UPDATE with pickup on.
            if (!b && ! driveThruSwitch.isChecked()) {
                pickupSwitch.setChecked(!b);
                DialogUtils.showMessage(getActivity(),getView(),false, "Pick Up or Drive Thru atleast one should be enabled. ");
            }else{
                // The model is updated from the switch before submitting, so a later back press
                // returns the same flags that were sent.
                branchModel.setIsPickup(pickupSwitch.isChecked());
                submitBranchAction("UPDATE");
            }
        });

        driveThruSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            // The same rule applies to drive-thru. With pickup off, turning drive-thru off is
            // reverted, and the reverted change reaches the else branch as a check.
            if (!b && ! pickupSwitch.isChecked()) {
                driveThruSwitch.setChecked(!b);
                DialogUtils.showMessage(getActivity(),getView(),false, "Pick Up or Drive Thru atleast one should be enabled. ");

            }else{
                branchModel.setDriveThru(driveThruSwitch.isChecked());
                submitBranchAction("UPDATE");
            }
        });

        // Called only from bindSwitches, so the title and texts are bound only when the model
        // exists.
        bindBranchDetails();
    }

    /**
     * Title and name come from the branch name; the role text and the visibility of the pickup and
     * drive-thru rows depend only on whether branchRestId is set.
     */
    private void bindBranchDetails() {
        if(branchModel == null ){
            return;
        }
        setTitle(branchModel.getBranchName());
        setTextIfNotEmpty(nameText, branchModel.getBranchName());
         // A null or empty branchRestId means a pickup branch, and both option rows are shown. Any
         // other value means a delivery branch, and both rows are hidden.
         if(branchModel.getBranchRestId() == null || branchModel.getBranchRestId().equals("")){
             setTextIfNotEmpty(roleText,getString(R.string.pickup));
             pickupLayout.setVisibility(View.VISIBLE);
             driveThruLayout.setVisibility(View.VISIBLE);
         }else{
             setTextIfNotEmpty(roleText,getString(R.string.delivery));
             pickupLayout.setVisibility(View.GONE);
             driveThruLayout.setVisibility(View.GONE);
         }
    }

    /**
     * Keeps the view's current text when the value is null or empty, and does nothing for a null
     * view.
     */
    private void setTextIfNotEmpty(TextView textView, String string) {
        if (textView != null && !TextUtils.isEmpty(string))
            textView.setText(string);
    }

    /**
     * Exit path for a back press. It passes the model, with every edit already applied, to the
     * requester under "BUNDLE_KEY_MODEL" with an empty source. It pops this fragment whether or
     * not there is a requester, and rethrows any exception unchecked.
     */
    private void finishWithResult() {
        try {
            BaseFragment requester = getRequester();
            if (requester != null) {
                Intent i = new Intent();
                Bundle b = new Bundle();
                b.putString("BUNDLE_KEY_MODEL", new Gson().toJson(branchModel));
                i.putExtras(b);
                requester.onFragmentResult(getRequestCode(), i, "");
            }
            getFragmentManager().popBackStack();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds one request for both updates and deletes. Country and restaurant id come from
     * preferences with empty defaults, the branch fields come from branchModel, and the three
     * flags come from the switches rather than the model. Returns without sending when there is no
     * connection.
     */
    public void submitBranchAction(final String action) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true))
            return;

        BranchRequest request = new BranchRequest();
        request.setAction(action);
        request.setCountry(AppPreferences.getInstance().getValue("country",""));
        request.setRestId(AppPreferences.getInstance().getValue("restId",""));
        request.setBranchRestId(branchModel.getBranchRestId());
        request.setBranchName(branchModel.getBranchName());
        request.setBranchLat(branchModel.getBranchLat());
        request.setBranchLong(branchModel.getBranchLong());
        request.setBranchId(branchModel.getId());
        request.setStoreBranchesId(storeBranchesId);
        // The active flag is set only for UPDATE; a DELETE request leaves it unset.
        if(action.equals("UPDATE")){
            request.setActive(statusSwitch.isChecked());
        }
        // Pickup and drive-thru are read from the switches for both actions.
        request.setDriveThru(driveThruSwitch.isChecked());
        request.setPickup(pickupSwitch.isChecked());

        System.out.println("********UpdateOrDelete****"+new Gson().toJson(request));

        PaymentRequest branchTask = new PaymentRequest(new ApiCallback<JsonObject>() {
            @Override
            public void onStart() {
                // Only a delete shows the blocking progress dialog; updates from toggles and
                // renames run without it.
                if (!action.equals("UPDATE")) {
                    LoadingDialogManager.getInstance().showProgress(getActivity(), false);
                }
            }

            @Override
            public void onSuccess(final Response<ApiResponse<JsonObject>> response) {
                // Dismiss runs for every reply, including updates that never opened the dialog.
                LoadingDialogManager.getInstance().dismiss();
                System.out.println("********AddStoreBranchModel****"+new Gson().toJson(response.body()));

                // After a delete, the requester receives the model with the source "DELETE" and
                // this fragment is popped. An update reply leaves the screen as it is.
                if (action.equals("DELETE")) {
                    BaseFragment requester = getRequester();
                    if (requester != null) {
                        Intent i = new Intent();
                        Bundle b = new Bundle();
                        b.putString("BUNDLE_KEY_MODEL", new Gson().toJson(branchModel));
                        i.putExtras(b);
                        requester.onFragmentResult(getRequestCode(), i, "DELETE");
                    }
                    getFragmentManager().popBackStack();
                }

                if(response == null){
                    DialogUtils.showMessage(getActivity(),true,"message");
                    return;
                }

            }

            @Override
            public void onError(int code, String message) {
                // The progress is dismissed and the message shown only when handleError returns
                // true.
                if (handleError(code, message)) {
                    LoadingDialogManager.getInstance().dismiss();
                    DialogUtils.showMessage(getActivity(),true,message);
                }
            }

        });
        // Only a delete is cancelled when the screen goes, since its reply leaves the screen; an
        // update sent just before the user leaves must still reach the server.
        if (action.equals("DELETE")) {
            deleteBranchTask = branchTask;
        }
        // Sends the request; the callback above handles its start, success and error.
        branchTask.saveBranches(request);
    }

    /**
     * Cancels each of the four held requests that is not null; it runs from onDestroy.
     */
    private void cancelPendingCalls() {
        if (deleteAdminTask != null) {
            deleteAdminTask.cancel();
        }
        if (updateAdminTask != null) {
            updateAdminTask.cancel();
        }
        if (loadAdminTask != null) {
            loadAdminTask.cancel();
        }
        if (deleteBranchTask != null) {
            deleteBranchTask.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every back press on this screen leaves through finishWithResult, so the requester always
        // receives the current model.
        androidx.activity.OnBackPressedCallback callback = new androidx.activity.OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                System.out.println("on back pressed in Branch Details Fragment--------- ");

                // Back press hands the current model back to the requester, which leaves the
                // screen.
                finishWithResult();
            }
        };

        // Registering with this fragment as lifecycle owner ties the callback to the fragment's
        // lifecycle, and the dispatcher removes it when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelPendingCalls();
    }

    @Override
    public void onFragmentResult(int requestCode, Intent data, String source) {
        super.onFragmentResult(requestCode, data, source);
        // A result with request code 102 shows the password-changed message; results with other
        // codes go only to the base class.
        if (requestCode == 102) {
            DialogUtils.showMessage(getActivity(), getView(), false, "Password has been changed successfully");
        }
    }

}
