/*
 * Shows one admin's details and lets the user rename that admin, change their password, delete
 * them, or toggle their status and their pickup, drive-thru and delivery flags, with each change
 * sent to the server. The admin arrives as a Parcelable argument and is bound to the views at once
 * from that copy. loadAdmin then replaces it with the server copy and also writes that copy to the
 * local admin table. Switch handlers change the shared admin field and call saveAdmin, whose
 * success rebinds the views and notifies the requesting fragment with code 100. Running requests
 * are kept in fields so that onDestroy can cancel them.
 */
package app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.remote.callback.EntityCallback;
import app.dialog.ConfirmationDialog;
import app.dialog.LoadingDialogManager;
import app.dialog.SetTextDialog;
import app.remote.api.AdminLoader;
import app.remote.api.AdminLoginLoader;
import app.remote.api.AdminUpdater;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.database.entity.Admin;
import com.jalriza.shabrest.model.response.AdminLimit;

public class AdminDetailsFragment extends BaseFragment {

    private LinearLayout nameRow;
    private LinearLayout passwordRow;
    private LinearLayout deleteRow;

    private TextView nameText;
    private TextView phoneText;
    private TextView roleText;
    private LinearLayout deliveryRow;
    private LinearLayout driveThruRow;
    private LinearLayout pickupRow;

    private Switch statusSwitch;
    private Switch pickupSwitch;
    private Switch driveThruSwitch;
    private Switch deliverySwitch;

    /**
     * Time of the last accepted row tap, from SystemClock.elapsedRealtime. onClick compares
     * against it to drop taps that come less than 1000 ms apart.
     */
    private long lastClickTime;

    /**
     * Shared by every handler: set from the arguments in initViews, then replaced by each server
     * result. deleteAdmin, loadAdmin and saveAdmin read its id, so it must be non-null before any
     * of them runs.
     */
    private Admin admin;

    /**
     * Kept in fields only so that cancelTasks can cancel requests that are still in flight when
     * the fragment is destroyed.
     */
    private AdminLoginLoader deleteAdminTask;
    private AdminUpdater saveAdminTask;
    private AdminLoader loadAdminTask;


    /**
     * Deletes the admin on the server, passing its id and access type. On success it notifies the
     * requester and pops this fragment, so the list behind it can reload.
     */
    private void deleteAdmin() {



        // When checkConnection returns false, nothing is sent and no progress dialog is shown.
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        deleteAdminTask = new AdminLoginLoader(new EntityCallback<AdminLimit>() {

            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int code, String message) {
                // Callbacks can arrive after the fragment is detached; returning early avoids
                // using a null activity or view.
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                // The message is shown here only when handleError returns true.
                if (handleError(code, message)) {
                    DialogUtils.showMessage(getActivity(), getView(), true, message);
                }
            }

            @Override
            public void onSuccess(AdminLimit result) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                if (getActivity() != null) {
                    refreshParent();
                    // Called before popBackStack so that the fragment manager does not treat the
                    // activity state as already saved when the pop happens.
                    getActivity().onStateNotSaved();
                    getFragmentManager().popBackStack();
                }
            }
        });
        deleteAdminTask.deleteAdmin(admin.getId(), admin.getAccessType());
    }

    /**
     * Fetches a fresh copy of the admin by id, with no progress dialog. On success it replaces the
     * field, updates the stored "fullName" when this admin is the logged-in user, updates the
     * local table and rebinds every view.
     */
    private void loadAdmin() {

        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        loadAdminTask = new AdminLoader(new EntityCallback<Admin>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded()) return;
                if (handleError(code, message)) {
                    // Error code 10 takes the not-found path: the local record is removed and a
                    // dialog is shown whose only button leaves the screen.
                    if (code == 10) {
                        removeAdmin();
                        showUserNotFoundDialog();
                    } else {
                        DialogUtils.showMessage(getActivity(), getView(), true, message);
                    }
                }
            }

            @Override
            public void onSuccess(Admin result) {
                if (!isAdded()) return;
                admin = result;
                if (isCurrentAdmin())
                    AppPreferences.getInstance().putValue("fullName", admin.getName());
                // Keeps the local admin table in step with the server copy.
                ShabApp.getInstance().getDatabase().adminDao().update(result);
                bindAdmin();
            }
        });
        loadAdminTask.loadAdmin(admin.getId());
    }

    /**
     * The parameter shadows the field of the same name, which is why onSuccess writes through
     * AdminDetailsFragment.this.admin. The field argument names which property changed; callers
     * have already set that property on the admin.
     */
    private void saveAdmin(Admin admin, AdminUpdater.AdminField field) {

        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        saveAdminTask = new AdminUpdater(new EntityCallback<Admin>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded()) return;
                // Unlike loadAdmin, errors here do not pass through handleError. Any error other
                // than 10 shows the message and reloads from the server, so that the switch or
                // name the user changed locally goes back to the server's value.
                if (code == 10) {
                    removeAdmin();
                    showUserNotFoundDialog();
                } else {
                    DialogUtils.showMessage(getActivity(), getView(), true, message);
                    loadAdmin();
                }
            }

            @Override
            public void onSuccess(Admin result) {
                if (!isAdded()) return;
                // Takes the server's version and rebinds. bindAdmin detaches the switch listeners
                // first, so this rebind does not start another save.
                AdminDetailsFragment.this.admin = result;
                bindAdmin();
                if (isCurrentAdmin())
                    AppPreferences.getInstance().putValue("fullName", AdminDetailsFragment.this.admin.getName());
                // Tells the requester that something changed, so a list screen can refresh.
                refreshParent();
            }
        });
        saveAdminTask.updateAdmin(admin, field);
    }

    private void cancelTasks() {
        if (deleteAdminTask != null)
            deleteAdminTask.cancel();

        if (saveAdminTask != null)
            saveAdminTask.cancel();

        if (loadAdminTask != null)
            loadAdminTask.cancel();
    }

    /**
     * Removes the local row and lowers the stored "max_admins" count by one, reading 0 when the
     * key is absent; for example, a stored 3 becomes 2.
     */
    private void removeAdmin() {
        ShabApp.getInstance().getDatabase().adminDao().delete(admin);
        int count = AppPreferences.getInstance().getValue("max_admins", 0);
        count--;
        AppPreferences.getInstance().putValue("max_admins", count);
    }

    /**
     * True only while someone is logged in and the stored user id equals this admin's id.
     */
    private boolean isCurrentAdmin() {
        return AppPreferences.getInstance().isLoggedIn() && AppPreferences.getInstance().getUserId().equals(admin.getId());
    }

    /**
     * A checked switch maps to "active" and an unchecked one to "inactive". The value is set on
     * the shared admin before the request, and saveAdmin's error path reloads it from the server.
     */
    private void onStatusToggled(CompoundButton buttonView, boolean isChecked) {
        String val = isChecked ? "active" : "inactive";
        admin.setStatus(val);
        saveAdmin(admin, AdminUpdater.AdminField.STATUS);
    }

    /**
     * Reads the switch itself, which holds the same value as isChecked when this callback runs.
     */
    private void onPickupToggled(CompoundButton buttonView, boolean isChecked) {
        admin.setPickup(pickupSwitch.isChecked());
        saveAdmin(admin, AdminUpdater.AdminField.PICKUP);
    }

    private void onDriveThruToggled(CompoundButton buttonView, boolean isChecked) {
        admin.setDriveThru(driveThruSwitch.isChecked());
        saveAdmin(admin, AdminUpdater.AdminField.DRIVETHRU);
    }

    private void onDeliveryToggled(CompoundButton buttonView, boolean isChecked) {
        admin.setDelivery(deliverySwitch.isChecked());
        saveAdmin(admin, AdminUpdater.AdminField.DELIVERY);
    }

    private void confirmDelete() {
        deleteAdmin();
    }

    /**
     * The connection check comes first, so when offline the title and label keep their old text.
     * An empty name is ignored. Otherwise the title and label change before the server answers.
     */
    private void onNameEntered(String name) {

        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }
        if (!TextUtils.isEmpty(name)) {
            setTitle(name);
            nameText.setText(name);
            admin.setName(name);
            saveAdmin(admin, AdminUpdater.AdminField.NAME);
        }
    }

    /**
     * Listener of the not-found dialog: notifies the requester, then leaves the screen.
     */
    private void finishAfterDelete() {
        refreshParent();
        getFragmentManager().popBackStack();
    }

    /**
     * Opens the password screen with this admin and a flag saying it came from here. Request code
     * 102 makes onFragmentResult show the success message when that screen reports back.
     */
    private void openPasswordChange() {
        ChangePasswordFragment frag = new ChangePasswordFragment();
        frag.setRequester(this, 102);
        Bundle b = new Bundle();
        b.putBoolean("BUNDLE_KEY_FROM_ADMIN_DETAILS", true);
        b.putParcelable("BUNDLE_KEY_MODEL", admin);
        frag.setArguments(b);
        pushFragment(R.id.fragmentContainer, this, frag, false, false);
    }

    /**
     * Sends request code 100 with no data to the fragment that opened this one, if there is one.
     */
    private void refreshParent() {
        BaseFragment frag = getRequester();
        if (frag != null)
            frag.onFragmentResult(100, null, "");
    }

    /**
     * For each switch: make it visible, animate it back to translationX 0, remove its listener,
     * set its state, then attach the listener again. Setting the state with the listener attached
     * would fire a save for a value that came from the server. Status is checked only for the
     * exact text "active", so null or "inactive" leave it off.
     */
    private void bindAdmin() {
        if (admin == null) return;

        statusSwitch.setVisibility(View.VISIBLE);
        statusSwitch.animate().translationX(0);
        statusSwitch.setOnCheckedChangeListener(null);

        if (!TextUtils.isEmpty(admin.getStatus()) && "active".equals(admin.getStatus()))
            statusSwitch.setChecked(true);
        else
            statusSwitch.setChecked(false);

        statusSwitch.setOnCheckedChangeListener(this::onStatusToggled);

        pickupSwitch.setVisibility(View.VISIBLE);
        pickupSwitch.animate().translationX(0);
        pickupSwitch.setOnCheckedChangeListener(null);

        if (admin.isPickup())
            pickupSwitch.setChecked(true);
        else
            pickupSwitch.setChecked(false);

        pickupSwitch.setOnCheckedChangeListener(this::onPickupToggled);

        driveThruSwitch.setVisibility(View.VISIBLE);
        driveThruSwitch.animate().translationX(0);
        driveThruSwitch.setOnCheckedChangeListener(null);

        if (admin.isDriveThru())
            driveThruSwitch.setChecked(true);
        else
            driveThruSwitch.setChecked(false);

        driveThruSwitch.setOnCheckedChangeListener(this::onDriveThruToggled);

        deliverySwitch.setVisibility(View.VISIBLE);
        deliverySwitch.animate().translationX(0);
        deliverySwitch.setOnCheckedChangeListener(null);

        if (admin.isDelivery())
            deliverySwitch.setChecked(true);
        else
            deliverySwitch.setChecked(false);

        deliverySwitch.setOnCheckedChangeListener(this::onDeliveryToggled);

        bindAdminInfo();
    }

    /**
     * Fills in the title, phone, name and role, leaving out the switches. The phone is the country
     * code joined directly to the number; for example "+44" and "700" give "+44700".
     */
    private void bindAdminInfo() {
        if (admin == null) return;
        setTitle(admin.getName());
        setTextIfNotEmpty(phoneText, admin.getCountryCode() + admin.getPhoneNumber());
        setTextIfNotEmpty(nameText, admin.getName());
        // "supervisor" shows the supervisor label. "waiter" shows the driver label and hides all
        // three service rows. Any other access type shows "-". getAccessType must be non-null
        // here.
        if (admin.getAccessType().equals("supervisor")) {
            setTextIfNotEmpty(roleText, getString(R.string.supervisor));
        } else if (admin.getAccessType().equals("waiter")) {
            setTextIfNotEmpty(roleText, getString(R.string.driver_label));
            pickupRow.setVisibility(View.GONE);
            deliveryRow.setVisibility(View.GONE);
            driveThruRow.setVisibility(View.GONE);
        } else {
            setTextIfNotEmpty(roleText, "-");
        }



    }

    /**
     * Null or empty text leaves whatever the view already shows, such as the layout's default.
     */
    private void setTextIfNotEmpty(TextView textView, String text) {
        if (textView != null && !TextUtils.isEmpty(text))
            textView.setText(text);
    }

    /**
     * Builds the confirmation with the title "<delete> <name>?".
     */
    private void showDeleteDialog() {
        if (getFragmentManager() == null) return;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        ConfirmationDialog dialog = new ConfirmationDialog();
        // Confirming runs deleteAdmin.
        dialog.setListener(this::confirmDelete);
        Bundle b = new Bundle();
        b.putString("dialogTitle", getString(R.string.delete) + " " + admin.getName() + "?");
        b.putString("hint", getString(R.string.name));
        b.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        b.putString("rightButtonTitle", getString(R.string.delete));
        dialog.setArguments(b);
        dialog.show(transaction, null);
    }

    /**
     * Pre-fills the dialog with the current, trimmed name label. The value entered is passed to
     * onNameEntered, which ignores it when it is empty.
     */
    private void showEditNameDialog() {

        if (getFragmentManager() == null) return;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        SetTextDialog dialog = new SetTextDialog();
        dialog.setValueListener((text) -> onNameEntered(text), SetTextDialog.InputKind.TEXT_MEDIUM);
        Bundle b = new Bundle();
        b.putString("dialogTitle", getString(R.string.edit_name));
        b.putString("text", nameText.getText().toString().trim());
        b.putString("hint", getString(R.string.name));
        b.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        b.putString("rightButtonTitle", getString(R.string.save).toUpperCase());
        dialog.setArguments(b);
        dialog.show(transaction, null);
    }

    /**
     * Cannot be cancelled, so the only way out is its OK button, which runs finishAfterDelete.
     */
    private void showUserNotFoundDialog() {
        if (getFragmentManager() == null) return;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setCancelable(false);
        dialog.setListener(this::finishAfterDelete);
        Bundle b = new Bundle();
        b.putString("dialogTitle", AppUtils.localize("User not found"));
        b.putString("text", AppUtils.localize("This user has been deleted"));
        b.putString("hint", getString(R.string.name));
        b.putString("rightButtonTitle", getString(R.string.ok));
        dialog.setArguments(b);
        dialog.show(transaction, null);
    }

    /**
     * Cancels the outstanding requests so their callbacks stop doing work; their bodies also check
     * isAdded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTasks();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_admin_details;
    }

    /**
     * The admin must be read from the arguments before isCurrentAdmin runs, because that check
     * reads the admin's id. The status switch stays hidden until bindAdmin runs after the first
     * server response.
     */
    @Override
    protected void initViews(View view) {

        Bundle args = getArguments();
        if (args != null && args.containsKey("BUNDLE_KEY_MODEL"))
            admin = args.getParcelable("BUNDLE_KEY_MODEL");

        nameRow = view.findViewById(R.id.fragment_admin_details_rlName);
        passwordRow = view.findViewById(R.id.fragment_admin_details_rlPassword);
        deleteRow = view.findViewById(R.id.fragment_admin_details_rlDelete);

        nameText = view.findViewById(R.id.fragment_admin_details_tvName);
        phoneText = view.findViewById(R.id.fragment_admin_details_tvPhone);
        roleText = view.findViewById(R.id.fragment_admin_details_tvRole);

        deliveryRow = view.findViewById(R.id.fragment_rlbranches_delivery);
        driveThruRow = view.findViewById(R.id.fragment_rlbranches_driveThru);
        pickupRow = view.findViewById(R.id.fragment_rlbranches_pickup);

        statusSwitch = view.findViewById(R.id.fragment_admin_details_swStatus);
        pickupSwitch = view.findViewById(R.id.fragment_branches_pickup_checkBox);
        driveThruSwitch = view.findViewById(R.id.fragment_branches_driveThru_checkBox);
        deliverySwitch = view.findViewById(R.id.fragment_branches_delivery_checkBox);

        nameRow.setOnClickListener(this);
        passwordRow.setOnClickListener(this);
        deleteRow.setOnClickListener(this);

        statusSwitch.setVisibility(View.GONE);

        // Viewing your own account hides delete, status and the three service rows.
        if (isCurrentAdmin()) {
            LinearLayout statusRow = view.findViewById(R.id.fragment_admin_details_rlStatus);
            deleteRow.setVisibility(View.GONE);
            statusRow.setVisibility(View.GONE);
            pickupRow.setVisibility(View.GONE);
            deliveryRow.setVisibility(View.GONE);
            driveThruRow.setVisibility(View.GONE);
        }

        // In a "restaurant" store the service rows are always hidden. In other store types they
        // are hidden unless the admin is a supervisor, and they stay visible when there is no
        // admin.
        if(!AppPreferences.getInstance().getStoreType().equals("restaurant")){
            if(admin != null){
                if(!admin.getAccessType().equals("supervisor")){
                    pickupRow.setVisibility(View.GONE);
                    deliveryRow.setVisibility(View.GONE);
                    driveThruRow.setVisibility(View.GONE);
                }

            }

        }else {
            pickupRow.setVisibility(View.GONE);
            deliveryRow.setVisibility(View.GONE);
            driveThruRow.setVisibility(View.GONE);
        }




        // Shows the argument copy at once, then refreshes it from the server.
        bindAdminInfo();
        loadAdmin();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();

        // Only the three rows registered in initViews are handled; other ids fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.fragment_admin_details_rlName:
                showEditNameDialog();
                break;
            case R.id.fragment_admin_details_rlPassword:
                openPasswordChange();
                break;
            case R.id.fragment_admin_details_rlDelete:
                showDeleteDialog();
                break;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, Intent data, String bundleKey) {
        super.onFragmentResult(requestCode, data, bundleKey);
        // 102 is the request code given to the password screen in openPasswordChange.
        if (requestCode == 102) {
            DialogUtils.showMessage(getActivity(), getView(), false, "Password has been changed successfully");
        }
    }
}
