/*
 * Shows one restaurant table's details and lets the user rename it, edit its description, switch
 * its type, mark it temporarily closed, rescan its QR code or delete it. The table arrives as a
 * parcelable argument, is drawn at once from that copy, and is then replaced by the server copy
 * that TableLoader fetches. Each edit changes the shared table field in place and sends it through
 * TableSaveRequest. On success the server response replaces the field and the screen is redrawn; a
 * status code of 10 removes the table locally and from Firebase and shows a dialog that leads back
 * to the list. Deletion goes through TableRemover, then clears matching Firebase entries, tells
 * the requesting fragment and pops the back stack.
 */
package app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.ConfirmationDialog;
import app.dialog.LoadingDialogManager;
import app.dialog.QrCodeDialog;
import app.dialog.SelectPaymentMethodDialog;
import app.dialog.SetTextDialog;

import app.remote.api.TableLoader;
import app.remote.api.TableRemover;
import app.remote.api.TableSaveRequest;
import app.remote.callback.EntityCallback;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.AreaColors;
import app.util.DateFormatter;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.activity.ScannerMlKitActivity;
import com.jalriza.shabrest.database.TableModel;
import com.jalriza.shabrest.model.request.TableLimitRequest;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class TableDetailsFragment extends BaseFragment {

    /**
     * Time in elapsedRealtime milliseconds of the last click that onClick accepted, used to drop
     * repeated taps.
     */
    private long lastClickTime;
    /**
     * The three request fields are kept only so cancelRequests can cancel whichever calls are
     * still in flight when the view is destroyed.
     */
    private TableLoader fetchRequest;
    private TableSaveRequest updateRequest;
    private TableRemover deleteRequest;
    /**
     * The table being shown and edited. The change methods mutate it directly before saving, and
     * load or save responses replace it wholesale.
     */
    private TableModel table;
    private TextView nameText;
    private TextView typeText;
    private TextView areaText;
    private TextView descriptionText;
    private TextView qrCodeText;
    private TextView statusText;
    private TextView createdDateText;
    private RelativeLayout typeLayout;
    private RelativeLayout deleteLayout;
    private RelativeLayout detailsLayout;
    private LinearLayout tempCloseLayout;
    private LinearLayout qrCodeLayout;
    private LinearLayout topLayout;
    private CardView tableNameCard;
    private ImageView qrCodeImage;
    private CheckBox closeCheckBox;

    private void deleteTable() {


        // Goes no further when checkConnection returns false, so no request object is created and
        // no progress dialog is shown.
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true))
            return;

        deleteRequest = new TableRemover(new EntityCallback<TableLimitRequest>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int statusCode, String errorMessage) {

                // The callback can arrive after the fragment is detached; returning early avoids
                // touching the activity, view or fragment manager in that case.
                if (!isAdded()) {
                    return;
                }

                LoadingDialogManager.getInstance().dismiss();

                // The server message is shown only when handleError returns true.
                if (handleError(statusCode, errorMessage))
                    DialogUtils.showMessage(getActivity(),getView(), true, errorMessage);

            }

            @Override
            public void onSuccess(TableLimitRequest tableLimitRequest) {

                if (!isAdded()) {
                    return;
                }

                LoadingDialogManager.getInstance().dismiss();
                // Firebase entries are removed only after the server confirms the delete, so a
                // failed delete leaves them in place.
                removeFromFirebase();

                // The back stack is popped only while an activity is still attached, after the
                // parent has been told the list changed.
                if (getActivity() != null) {
                    notifyParentChanged();
                    getActivity().onStateNotSaved();
                    getFragmentManager().popBackStack();
                }
            }
        });

        deleteRequest.removeTable(table.getId());

    }

    private void loadTable() {


        if (!NetworkUtils.checkConnection(getActivity(), true, true, true))
            return;

        fetchRequest = new TableLoader(new EntityCallback<TableModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(int statusCode, String errorMessage) {

                if (!isAdded()) {
                    return;
                }

                // Failures are handled only when handleError returns true. Code 10 means the table
                // is gone, so the local copy is dropped and the user is sent back instead of
                // seeing a plain message.
                if (handleError(statusCode, errorMessage)) {

                    // 10: the table no longer exists on the server
                    if (statusCode == 10) {
                        removeTableLocally();
                        showTableNotFoundDialog();
                    } else {
                        DialogUtils.showMessage(getActivity(),getView(), true, errorMessage);
                    }
                }
            }

            @Override
            public void onSuccess(TableModel tableModel) {

                if (!isAdded()) {
                    return;
                }

                // The server copy replaces the argument copy, and showTableInfo reveals the
                // status, date and close controls that initViews hid.
                table = tableModel;
                showTableInfo();
            }
        });

        fetchRequest.loadTable(table.getId());

    }

    /**
     * Callers pass the already-mutated table field, so the screen shows the edit before the server
     * answers.
     */
    private void saveTable(final TableModel editTable) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }
        // Redraws the local edit right away. Its setChecked call reaches toggleClosed, but the box
        // already matches the table, so no second save starts.
        showTableInfo();
        updateRequest = new TableSaveRequest(new EntityCallback<TableModel>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int statusCode, String errorMessage) {

                if (!isAdded()) {
                    return;
                }

                LoadingDialogManager.getInstance().dismiss();

                // Unlike loadTable, this path checks code 10 without first asking handleError.
                if (statusCode == 10) {
                    removeTableLocally();
                    showTableNotFoundDialog();
                } else {
                    DialogUtils.showMessage(getActivity(),getView(), true, errorMessage);
                    // The table field still holds the rejected edit; reloading overwrites it with
                    // the server's copy so the screen matches the stored data again.
                    loadTable();
                }

            }

            @Override
            public void onSuccess(TableModel tableModel) {

                if (!isAdded()) {
                    return;
                }

                LoadingDialogManager.getInstance().dismiss();

                table = tableModel;
                showTableInfo();
                // The parent is told only after a confirmed save, so its list reflects the server
                // state.
                notifyParentChanged();
            }
        });

        updateRequest.saveTable(editTable);

    }

    /**
     * Called from onDestroyView; each request is cancelled only if it was ever created.
     */
    private void cancelRequests() {

        if (fetchRequest != null) {
            fetchRequest.cancel();
        }

        if (updateRequest != null) {
            updateRequest.cancel();
        }

        if (deleteRequest != null) {
            deleteRequest.cancel();
        }

    }

    /**
     * Deletes the row from the local database, lowers the stored "max_tables" count by one (for
     * example 5 becomes 4, with 0 used when nothing is stored), then clears Firebase.
     */
    private void removeTableLocally() {

        ShabApp.getInstance().getDatabase().tableDao().delete(table);
        int maxTables = AppPreferences.getInstance().getValue("max_tables", 0);
        maxTables--;
        AppPreferences.getInstance().putValue("max_tables", maxTables);
        removeFromFirebase();

    }

    private void removeFromFirebase() {

        // Without a connection the Firebase entries are left untouched and nothing is retried.
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true))
            return;

        // A null table or an empty id would match nothing useful in the tId query, so both are
        // skipped.
        if (table != null && !TextUtils.isEmpty(table.getId())) {

            final DatabaseReference ref = ShabApp.getInstance().getFirebaseReference();

            if (ref == null)
                return;

            // Remove every entry of this restaurant that points to the table
            ref.child(AppPreferences.getInstance().getRestId())
                    .orderByChild("tId")
                    .equalTo(table.getId())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        // Cancellation is ignored, so a failed query leaves the entries in place.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }

                        // A single-value listener fires once and is not kept registered. Every
                        // child that matched the restaurant id and tId is deleted one by one.
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                snapshot.getRef().removeValue();
                            }
                        }
                    });

        }

    }

    /**
     * The checkbox means "closed", so active is its inverse. When they already disagree, for
     * example active true and unchecked, the state is unchanged and no save is sent; this is what
     * stops the setChecked call in showTableInfo from looping.
     */
    private void toggleClosed(CompoundButton buttonView, boolean isChecked) {
        if (table.isActive() == !isChecked)
            return;
        table.setActive(!isChecked);
        saveTable(table);
    }

    private void rescanQrCode() {
        openQrScanner();
    }

    private void confirmDelete() {
        deleteTable();
    }

    /**
     * Empty text or text equal to the current description is ignored, so cancelling or re-applying
     * the same value sends no request.
     */
    private void changeDescription(String txt) {
        String tab = table.getDescription();
        if (!TextUtils.isEmpty(txt) && !txt.equals(tab)) {
            table.setDescription(txt);
            saveTable(table);
        }

    }

    /**
     * Same rule as the description: empty or unchanged names, such as retyping the current name,
     * do not trigger a save.
     */
    private void changeName(String txt) {
        String tab = table.getName();
        if (!TextUtils.isEmpty(txt) && !txt.equals(tab)) {
            table.setName(txt);
            saveTable(table);
        }
    }

    /**
     * The connection is checked before the table is mutated, so an offline choice leaves the type
     * unchanged.
     */
    private void changeTableType(int type) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true))
            return;

        // Type 1 maps to "selfOrder" and any other value to "dining", the reverse of the 1/0
        // mapping in showTableTypeDialog.
        String tableType = type == 1 ? "selfOrder" : "dining";
        if (tableType.equals(table.getTableType()))
            return;
        table.setTableType(tableType);
        saveTable(table);
    }

    /**
     * Used by the table-not-found dialog: tells the parent to refresh, since the table was removed
     * locally, then leaves this screen.
     */
    private void returnToTables() {
        notifyParentChanged();
        getFragmentManager().popBackStack();
    }

    /**
     * Request code 100 must match the check in onActivityResult. The table and the update flag go
     * to the scanner as extras.
     */
    private void openQrScanner() {

        Intent intent = new Intent(getActivity(), ScannerMlKitActivity.class);
        intent.putExtra("BUNDLE_QR_CODE_NEED_UPDATE", true);
        intent.putExtra("BUNDLE_TABLE_MODEL", table);
        startActivityForResult(intent, 100);

    }

    private void showQrCode() {

        // Uses the activity's fragment manager, unlike the other dialogs, which use
        // getFragmentManager.
        final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        final QrCodeDialog dialog = new QrCodeDialog();
        // The dialog's camera button leads to the QR scanner for this table.
        dialog.setCameraListener(() -> {

            rescanQrCode();
        });

        final Bundle args = new Bundle();
        args.putString("BUNDLE_QR_CODE", table.getQrCode());
        dialog.setArguments(args);
        dialog.show(transaction, null);

    }

    /**
     * Reports to the requesting fragment, if there is one, that the table list should refresh. The
     * code 100 and empty string are what onFragmentResult receives.
     */
    private void notifyParentChanged() {
        BaseFragment baseFragment = getRequester();
        if (baseFragment != null) {
            baseFragment.onFragmentResult(100, null, "");
        }
    }

    /**
     * Makes visible and fades in the status, date and close controls that initViews hid, then
     * fills all text from the table field.
     */
    private void showTableInfo() {
        if (table == null)
            return;

        tempCloseLayout.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        createdDateText.setVisibility(View.VISIBLE);
        int duration = 80;

        // Both calls go to the view's single ViewPropertyAnimator, so the fade and slide run
        // together over 80 ms.
        tempCloseLayout.animate().alpha(1).setDuration(duration);
        tempCloseLayout.animate().translationY(0).setDuration(duration);

        statusText.setVisibility(View.VISIBLE);
        statusText.animate().alpha(1).setDuration(duration);
        statusText.animate().translationY(0).setDuration(duration);


        createdDateText.setVisibility(View.VISIBLE);
        createdDateText.animate().alpha(1).setDuration(duration);
        createdDateText.animate().translationY(0).setDuration(duration);

        bindTableDetails();

        String createdDate = table.getCreatedAt();
        if (!TextUtils.isEmpty(createdDate)) {
            // Converts the server timestamp from the ISO-style pattern with milliseconds and a
            // literal Z to day/month/year. An empty date leaves the previous text.
            setTextIfPresent(createdDateText, getString(R.string.created_date_points) + DateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy", createdDate));
        }

        showStatus(table.isActive());
        // Runs after the status is drawn. Through the listener this reaches toggleClosed, which
        // sees no change and sends nothing.
        closeCheckBox.setChecked(!table.isActive());
        setTitle(AppUtils.localizeTableLabel(AppUtils.localizeTableLabel(getString(R.string.table_slash)) + table.getName()));

    }

    /**
     * Called from initViews with the argument copy, before the server copy loads, so name, type,
     * area and description appear at once.
     */
    private void bindTableDetails() {

        if (table == null)
            return;

        // Any type other than "selfOrder", including null, is shown as dining.
        if ("selfOrder".equals(table.getTableType()))
            setTextIfPresent(typeText, getString(R.string.self_order));
        else
            setTextIfPresent(typeText, getString(R.string.dining));

        setTextIfPresent(qrCodeText, getString(R.string.qr_code));

        setTextIfPresent(areaText, AreaColors.getAreaName(table.getArea()));

        setTextIfPresent(nameText, table.getName());

        setTextIfPresent(descriptionText, table.getDescription());

        setTitle(
                AppUtils.localizeTableLabel(
                        AppUtils.localizeTableLabel(getString(R.string.table_slash)) + table.getName()
                )
        );
    }

    /**
     * An inactive table dims the top section to 40% opacity and shows the temporarily closed
     * label.
     */
    private void showStatus(boolean isActive) {

        if (isActive) {
            topLayout.setAlpha(1);
            statusText.setText(getString(R.string.status_active));
        } else {
            topLayout.setAlpha(0.4f);
            statusText.setText(getString(R.string.statue_temporary_closed));
        }

    }

    /**
     * Leaves the current text when the new value is null or empty, so a field is never blanked by
     * this method.
     */
    private void setTextIfPresent(TextView textView, String str) {

        if (textView != null && !TextUtils.isEmpty(str))
            textView.setText(str);

    }

    /**
     * The confirmation deletes directly. Cancelling leaves the table untouched.
     */
    private void showDeleteDialog() {
        if (getFragmentManager() == null)
            return;

        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        final ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setListener(() -> {
            confirmDelete();
        });
        Bundle args = new Bundle();
        args.putString("dialogTitle", getString(R.string.delete_confirmation));
        args.putString("hint", getString(R.string.name));
        args.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        args.putString("rightButtonTitle", getString(R.string.delete));
        dialog.setArguments(args);
        dialog.show(transaction, null);
    }

    private void showDescriptionDialog() {

        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        final SetTextDialog dialog = new SetTextDialog();
        // The dialog result goes through changeDescription, which drops empty or unchanged values.
        dialog.setValueListener(s -> changeDescription(s), SetTextDialog.InputKind.TEXT_LARGE);
        final Bundle args = new Bundle();
        args.putString("dialogTitle", getString(R.string.set_description));
        // The current on-screen text seeds the editor, so it reflects the last drawn table.
        args.putString("text", descriptionText.getText().toString());
        args.putString("hint", getString(R.string.description));
        args.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        args.putString("rightButtonTitle", getString(R.string.apply));
        dialog.setArguments(args);
        dialog.show(transaction, null);

    }

    private void showNameDialog() {

        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        final SetTextDialog dialog = new SetTextDialog();
        // Uses the small input kind, versus the large one for the description.
        dialog.setValueListener(s -> changeName(s), SetTextDialog.InputKind.TEXT_SMALL);
        final Bundle args = new Bundle();
        args.putString("dialogTitle", getString(R.string.edit_name));
        args.putString("text", nameText.getText().toString());
        args.putString("hint", getString(R.string.name));
        args.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        args.putString("rightButtonTitle", getString(R.string.apply));
        dialog.setArguments(args);
        dialog.show(transaction, null);

    }

    private void showTableTypeDialog() {

        if (getFragmentManager() == null)
            return;

        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        final SelectPaymentMethodDialog dialog = new SelectPaymentMethodDialog();
        // The selected option goes to changeTableType, which saves only when the type actually
        // changes.
        dialog.setListener(this::changeTableType);

        // Preselects option 1 for "selfOrder" and 0 otherwise, matching the mapping in
        // changeTableType.
        int selectedType = "selfOrder".equals(table.getTableType()) ? 1 : 0;
        final Bundle args = new Bundle();
        args.putString("dialogTitle", getString(R.string.select_table_type));
        args.putInt("BUNDLE_TABLE_TYPE", selectedType);
        args.putInt("BUNDLE_KEY_SELECTION_TYPE", 2);
        dialog.setArguments(args);
        dialog.show(transaction, null);

    }

    private void showTableNotFoundDialog() {

        if (getFragmentManager() == null)
            return;

        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        final ConfirmationDialog dialog = new ConfirmationDialog();
        // Not cancelable, so the only way out is the OK button, which returns to the tables list.
        dialog.setCancelable(false);
        dialog.setListener(() -> {
            returnToTables();
        });
        Bundle args = new Bundle();
        args.putString("dialogTitle", AppUtils.localizeTableLabel(getString(R.string.table_not_found)));
        args.putString("text", AppUtils.localizeTableLabel(getString(R.string.table_has_been_deleted)));
        args.putString("hint", getString(R.string.name));
        args.putString("rightButtonTitle", getString(R.string.ok));
        dialog.setArguments(args);
        dialog.show(transaction, null);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only a successful scan started by openQrScanner with request code 100 that
        // returned an id.
        if (resultCode == Activity.RESULT_OK && requestCode == 100 && data != null && data.hasExtra("id")) {

            // Runs while the field still holds the old table, so entries tied to its id are
            // removed before the field is replaced.
            removeFromFirebase();

            String id = data.getStringExtra("id");

            // Reads the updated table from the local database by the returned id. A null result
            // makes showTableInfo return without redrawing.
            table = ShabApp.getInstance()
                    .getDatabase()
                    .tableDao()
                    .getTable(id);

            if (table != null) {
                DialogUtils.showMessage(getActivity(),getView(), false, getString(R.string.qr_code_updated_successully));
                notifyParentChanged();
            }

            showTableInfo();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Ignore clicks within a second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Each clickable view registered in initViews opens its own dialog; ids not listed do
        // nothing.
        switch (v.getId()) {
            case R.id.fragment_table_details_cvTableName:
                showNameDialog();
                break;
            case R.id.fragment_table_details_llQrCode:
                showQrCode();
                break;
            case R.id.fragment_table_details_rlDelete:
                showDeleteDialog();
                break;
            case R.id.fragment_table_details_rlDetails:
                showDescriptionDialog();
                break;
            case R.id.fragment_table_details_rlType:
                showTableTypeDialog();
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops pending requests once the view is gone. Callbacks that still arrive are stopped by
        // their isAdded checks.
        cancelRequests();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_table_details;
    }

    /**
     * Does nothing; the data is loaded once from initViews.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    protected void initViews(View view) {

        // The table to edit must come in under this key; without it the fragment pops itself.
        Bundle args = getArguments();
        if (args != null && args.containsKey("BUNDLE_KEY_TABLE_EDIT_MODEL")) {
            table = args.getParcelable("BUNDLE_KEY_TABLE_EDIT_MODEL");
        }

        ((TextView) view.findViewById(R.id.editTables2_settingButton2Text)).setText(AppUtils.localizeTableLabel(getString(R.string.delete)));
        nameText = view.findViewById(R.id.fragment_table_details_tvTableName);
        typeText = view.findViewById(R.id.fragment_table_details_tvType);
        areaText = view.findViewById(R.id.fragment_table_details_tvArea);
        descriptionText = view.findViewById(R.id.fragment_table_details_tvDetails);
        qrCodeText = view.findViewById(R.id.fragment_table_details_tvQrCode);
        statusText = view.findViewById(R.id.fragment_table_details_tvStatus);
        createdDateText = view.findViewById(R.id.fragment_table_details_tvCreatedDate);
        typeLayout = view.findViewById(R.id.fragment_table_details_rlType);
        deleteLayout = view.findViewById(R.id.fragment_table_details_rlDelete);
        detailsLayout = view.findViewById(R.id.fragment_table_details_rlDetails);
        tempCloseLayout = view.findViewById(R.id.fragment_table_details_llTempClose);
        topLayout = view.findViewById(R.id.fragment_table_details_rlTopPaent);
        tableNameCard = view.findViewById(R.id.fragment_table_details_cvTableName);
        qrCodeLayout = view.findViewById(R.id.fragment_table_details_llQrCode);
        qrCodeImage = view.findViewById(R.id.fragment_table_details_ivQrCode);
        closeCheckBox = view.findViewById(R.id.fragment_table_details_cbClose);
        // The listener is attached before any setChecked call in showTableInfo, so those calls
        // reach toggleClosed, which sends no save when the box already matches the table.
        closeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> toggleClosed(buttonView, isChecked));

        // Runs after the checkbox listener is attached but before any data is bound or a request
        // is made.
        if (table == null) {
            getFragmentManager().popBackStack();
            return;
        }

        // Fills the text fields from the argument copy while the server copy loads.
        bindTableDetails();

        tableNameCard.setOnClickListener(this);
        detailsLayout.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);

        // These stay hidden until a successful loadTable calls showTableInfo. If the load fails,
        // they are never shown.
        statusText.setVisibility(View.GONE);
        createdDateText.setVisibility(View.GONE);
        tempCloseLayout.setVisibility(View.GONE);
        loadTable();

    }

}
