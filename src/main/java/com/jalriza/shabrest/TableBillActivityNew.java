/*
 * Shows and edits the active bill of one table. On start it reads the table and its order entries
 * from the launching intent and loads the bill from the server on a background task. It then
 * flattens the bill into rows for a RecyclerView: a required-amount header, each customer with
 * their order items, and the summary rows. Edits resend the current amounts with one value
 * changed, then rebuild the rows from the returned bill. A reset posts a request, marks the table
 * not full in the local database, removes the table's Firebase entries and closes the screen.
 */
package com.jalriza.shabrest;

import app.adapters.BillItemAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.CheckingDialog;
import app.dialog.ActionDialog;
import app.dialog.BillNotedItemDialog;
import app.dialog.ConfirmationDialog;
import app.dialog.CustomerOptionsDialog;
import app.dialog.LoadingDialogManager;
import app.dialog.SetTextDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.database.TableModel;
import com.jalriza.shabrest.database.entity.Order;
import com.jalriza.shabrest.model.request.ShabActionRequest;
import com.jalriza.shabrest.model.request.OrderItemRequest;
import com.jalriza.shabrest.model.request.NotificationRequest;
import com.jalriza.shabrest.model.request.ShabDetailsRequest;
import com.jalriza.shabrest.model.response.TableBill;
import com.jalriza.shabrest.model.response.BillResponse;
import com.jalriza.shabrest.model.response.OrderItem;

import com.google.android.gms.tasks.Task;

import base.ErrorHandler;

import app.model.ApiResponse;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import retrofit2.Response;

import app.api.ApiClient;

import app.remote.api.CouponSubmitter;
import app.remote.api.MenuFetchRequest;

import app.remote.callback.ApiCallback;
import app.remote.callback.EntityCallback;

public class TableBillActivityNew extends ErrorHandler implements BillItemAdapter.BillItemClickListener {
    private ProgressBar  progressBar;
    private LinearLayout emptyLayout;
    private RelativeLayout mainLayout;
    private LinearLayout buttonsLayout;
    private Button  resetButton;
    private Toolbar toolbar;
    private RecyclerView  recyclerView;
    private SwipeRefreshLayout swipeLayout;

    private BillItemAdapter adapter;
    /**
     * Total minus paid of the current bill, set by buildBillItems. It stays 0.0 when the bill has
     * no customers, and showResetDialog prints it.
     */
    private double requiredAmount;

    private TableModel tableModel;
    private LoadBillTask     loadTask;
    /**
     * Order entries passed in through the intent. Only the last one matters here: it counts as the
     * open bill when its type is "bill". Separate from items, which holds the rows on screen.
     */
    private List<com.jalriza.shabrest.database.entity.Order>itemList;
    /**
     * Row list shared with the adapter. It is only mutated in place (clear/addAll), so the adapter
     * keeps pointing at the same list.
     */
    private List<OrderItem> items;

    private Menu menu;
    /**
     * Set from the last load when the server response carried a settings model. updateItems uses
     * it to decide whether to drop a stale last bill on a table with no customers.
     */
    private boolean settingsLoaded;
    /**
     * True once buildBillItems has seen at least one customer. It gates the bill buttons, the
     * amount dialogs and reset. Only onPostExecute sets it back to false.
     */
    private boolean hasCustomers;

    private FirebaseDatabase firebaseRoot;
    /**
     * Root reference of the Firebase database. Bill entries sit under the restaurant id from
     * AppPreferences, then the entry id.
     */
    private DatabaseReference firebaseDatabase;
    /**
     * Latest bill from the server, replaced on every load and every successful update. applyChange
     * copies its amounts into each update request.
     */
    private TableBill tableBill;

    /**
     * Kinds of change a bill edit can make. applyChange maps each to the field it overrides in the
     * request.
     */
    enum ItemAction {
        ADD_EXTRA,
        DISCOUNT,
        SERVICE,
        TAX,
        ORDER,
    }
    /**
     * Builds a display-only row. The view types used here are 1 for a customer header, 2 for a
     * summary line and 3 for the required-amount header. allowEdit becomes needDelete, which marks
     * the row as deletable.
     */
    private OrderItem createItem(int viewType,
                                 String label,
                                 double value,
                                 boolean allowEdit,
                                 boolean labelBold,
                                 boolean valueBold) {
        OrderItem item = new OrderItem();
        item.setViewType(viewType);
        item.setName(label);
        item.setNeedDelete(allowEdit);
        item.setPrice(value);
        item.setNeedLabelBold(labelBold);
        item.setNeedValueBold(valueBold);
        return item;
    }

    private void addFeesItem(List<OrderItem> list) {
        // A fee percentage of zero adds no row. The label falls back to an empty string when no
        // fee name is set, and the row shows the computed fee value and can't be deleted.
        if (tableBill.getShabFees() != 0) {
            String title = !TextUtils.isEmpty(tableBill.getFeesInfoName())
                    ? tableBill.getFeesInfoName()
                    : "";

            list.add(createItem(
                    2,
                    title,
                    tableBill.getShabFeeValue(),
                    false,
                    false,
                    false
            ));
        }
    }
    private void addTaxItem(List<OrderItem> list) {
        // Label is the tax string plus the percentage, e.g. tax 14.0 gives "Tax 14.0%" with tax
        // value as amount. onBillItemClick matches this row by the tax-string prefix, so the label
        // format must stay prefix-compatible.
        if (tableBill.getTax() != 0) {
            list.add(createItem(
                    2,
                    getString(R.string.tax) + " " + tableBill.getTax() + "%",
                    tableBill.getTaxValue(),
                    true,
                    false,
                    false
            ));
        }
    }
    /**
     * Fetches the bill on a background thread and applies it on the main thread. A failed load
     * reaches updateItems with null and shows the empty view.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadBillTask extends AsyncTask<Void, Void, List<OrderItem>> {
        /**
         * Filled on the background thread and read only in onPostExecute, which runs after
         * doInBackground finishes, so no locking is needed.
         */
        private boolean loaded;
        private boolean loadedSettings;
        private TableBill loadedBill;

        @Override
        protected List<OrderItem> doInBackground(Void... params) {
            try {
                // Blocking call; runs on the background thread
                Response<BillResponse> response = ApiClient
                        .getApiService()
                        .getActiveBillByRest(ApiClient.getJsonHeaders(), tableModel.getId())
                        .execute();

                // No response or no body counts as a failed load: loaded stays false.
                if (response == null || response.body() == null) {
                    return null;
                }

                // A bill without a settings model is treated as not loaded, and settingsLoaded
                // also stays false.
                if (response.body().getSettingsModel() == null) {
                    return null;
                }

                // Set before the bill itself is read. A response that has settings but no bill
                // still counts as having settings.
                loadedSettings = true;

                BillResponse billResponse = response.body();
                if (billResponse == null) {
                    return null;
                }

                // The bill may be null here and is still applied. buildBillItems then yields just
                // the required-amount header with 0.0.
                loadedBill = billResponse.getTableBillModel();
                loaded = true;
                // Rows are not built here: buildBillItems calls getString and writes activity
                // fields, so it runs in onPostExecute on the main thread instead. The result
                // passed on is therefore null even when the load succeeds.
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<OrderItem> result) {
            super.onPostExecute(result);
            // Cleared before the new bill is applied so that a failed load never leaves the flags
            // of an earlier bill behind. updateItems reads both of them.
            hasCustomers = false;
            // Settings flag comes from this load only, so it is false after a failed request.
            settingsLoaded = loadedSettings;
            if (loaded) {
                tableBill = loadedBill;
                // buildBillItems may set hasCustomers back to true, after the reset above.
                result = buildBillItems();
            }
            updateItems(result);
        }
    }

    /**
     * Always puts a type-3 header at index 0 with requiredAmount. A bill without customers
     * therefore still gives one row with 0.0, and updateItems shows the main layout, not the empty
     * view. With customers, each customer row is followed by their order items. The summary rows
     * follow, each added only when non-zero, except REQUIRED, which is always added.
     */
    private List<OrderItem> buildBillItems() {
        List<OrderItem> list = new ArrayList<>();
        OrderItem item;
        requiredAmount = 0.0;
        if (tableBill!=null && tableBill.getCustomers() != null && tableBill.getCustomers().size() > 0) {
            hasCustomers = true;
            // Example: total 120.0 and paid 50.0 give 70.0. This value appears both in the header
            // and in the final REQUIRED row.
            requiredAmount = tableBill.getTotalAmount() - tableBill.getPaidAmount();
            for (com.jalriza.shabrest.model.response.Order customerItem : tableBill.getCustomers()) {
                item = new OrderItem();
                item.setViewType(1);
                item.setName(customerItem.getShabName());
                item.setShabScore(customerItem.getShabScore());
                item.setShabId(customerItem.getShabId());
                item.setShabName(customerItem.getShabName());
                item.setShabZone(customerItem.getShabZone());
                item.setIndividualTotal(customerItem.getIndividualTotal());
                item.setNeedValueBold(true);
                list.add(item);
                if (customerItem.getOrderItems() != null && customerItem.getOrderItems().size() > 0) {
                    for (OrderItem orderItem : customerItem.getOrderItems()) {
                        // Each order item is tagged with its customer's id, because applyChange
                        // sends that id when the item is deleted.
                        orderItem.setShabId(customerItem.getShabId());
                        list.add(orderItem);
                    }
                }
            }
            if (tableBill.getSubTotal() != 0) {
                list.add(createItem(2, getString(R.string.subtotal).toUpperCase(), tableBill.getSubTotal(), false, true, true));
            }
            if (tableBill.getDiscountAmount() != 0) {
                item = createItem(2, getString(R.string.discount).toUpperCase(), tableBill.getDiscountAmount(), true, false, false);
                // Flag copied from the row into the request when a row is deleted, telling the
                // server this row is the discount.
                item.setDiscountOrItem(1);
                list.add(item);
            }
            if (tableBill.getAddedAmount() != 0) {
                list.add(createItem(2, getString(R.string.extra_amount).toUpperCase(), tableBill.getAddedAmount(), true, false, false));
            }
            if (tableBill.getService() != 0) {
                list.add(createItem(2, getString(R.string.service) + " " + tableBill.getService() + "%", tableBill.getServiceValue(), true, false, false));
            }
            // Position 1 puts the fee row before tax; any other value puts tax first.
            if (tableBill.getFeesInfoPosition() == 1) {
                addFeesItem(list);
                addTaxItem(list);
            } else {
                addTaxItem(list);
                addFeesItem(list);
            }
            if (tableBill.getTotalAmount() != 0) {
                list.add(createItem(2, getString(R.string.total).toUpperCase(), tableBill.getTotalAmount(), false, true, true));
            }
            if (tableBill.getPaidAmount() != 0) {
                list.add(createItem(2, getString(R.string.paid).toUpperCase(), tableBill.getPaidAmount(), false, true, true));
            }
            list.add(createItem(2, getString(R.string.required).toUpperCase(), requiredAmount, false, true, true));
        }
        list.add(0, createItem(3, getString(R.string.required_amount).toUpperCase(), requiredAmount, false, true, true));
        return list;
    }
    /**
     * Returns the last entry only when its type is "bill", otherwise null. An empty or missing
     * list also gives null.
     */
    private Order getLastBill() {
        if (itemList != null && itemList.size() > 0) {
            Order order = itemList.get(itemList.size() - 1);
            if (order.getType().equals("bill")) {
                return order;
            }
        }
        return null;
    }
    /**
     * Runs when the Firebase removal completes, whatever the outcome. It drops the last local
     * entry to match, then re-evaluates the bill buttons, which hide unless the new last entry is
     * also a bill.
     */
    private void removeLastBill(Task<Void> dataSnapshot) {
        if (itemList != null && itemList.size() > 0) {
            itemList.remove(itemList.size() - 1);
        }
        showBillButtons();
    }
    private void showDescription(View view) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        CheckingDialog dialogFragment = new CheckingDialog();
        // Shows the table description in a dialog, opened by tapping the toolbar title.
        dialogFragment.setDescription(tableModel.getDescription());
        dialogFragment.show(ft, null);
    }
    private void showDeleteDialog(final ItemAction action, final int pos) {
        if (getSupportFragmentManager() == null) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        ConfirmationDialog confirmationDialog = new ConfirmationDialog();
        // Confirming calls onDeleteConfirmed with the same action and row position. Nothing is
        // sent on cancel.
        confirmationDialog.setListener(() -> onDeleteConfirmed(action, pos));

        Bundle bundle = new Bundle();

        // Set the dialog title based on the clicked item type
        switch (action) {
            case ADD_EXTRA:
                bundle.putString("dialogTitle", getString(R.string.delete_extra_amount));
                break;
            case DISCOUNT:
                bundle.putString("dialogTitle", getString(R.string.delete_discount));
                break;

            case TAX:
                bundle.putString("dialogTitle", getString(R.string.delete_tax));
                break;

            case SERVICE:
                bundle.putString("dialogTitle", getString(R.string.delete_service));
                break;

            // Order rows use their own name in the title, so pos must still index items when the
            // dialog opens.
            case ORDER:
                String deleteText = getString(R.string.delete) + " "
                        + items.get(pos).getName() + "?";
                bundle.putString("dialogTitle", deleteText);
                break;
        }

        // Set dialog buttons
        bundle.putString("hint", getString(R.string.name));
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.delete));

        confirmationDialog.setArguments(bundle);
        confirmationDialog.show(transaction, null);
    }

    /**
     * Every action is applied with 0.0. Charges are set to zero, and for ORDER the value is
     * ignored and the row at pos is deleted.
     */
    private void onDeleteConfirmed(ItemAction action, int pos) {
        switch (action) {

            case ADD_EXTRA:
                applyChange(ItemAction.ADD_EXTRA, 0.0, pos);
                break;

            case DISCOUNT:
                applyChange(ItemAction.DISCOUNT, 0.0, pos);
                break;

            case TAX:
                applyChange(ItemAction.TAX, 0.0, pos);
                break;

            case SERVICE:
                applyChange(ItemAction.SERVICE, 0.0, pos);
                break;

            case ORDER:
                applyChange(ItemAction.ORDER, 0.0, pos);
                break;
        }
    }
    private void showAmountDialog(boolean isAdd) {
        // Amounts can only be edited once the bill has customers, so tableBill is set when it is
        // read below.
        if (!hasCustomers) return;
        if (getSupportFragmentManager() == null) return;

        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();

        SetTextDialog dialog = new SetTextDialog();
        // Not cancellable by tapping outside, so it closes only through its buttons.
        dialog.setCancelable(false);

        dialog.setValueListener(
                text -> addAmountFromInput(isAdd, text),
                SetTextDialog.InputKind.PRICE
        );

        Bundle binding = new Bundle();
        double value;

        if (isAdd) {
            binding.putString("dialogTitle", getString(R.string.add_extra_amount));
            value = tableBill.getAddedAmount();
        } else {
            binding.putString("dialogTitle", getString(R.string.add_discount));
            value = tableBill.getDiscountAmount();
        }

        // Prefills the current amount, e.g. an added amount of 5.0 shows "5.0".
        binding.putString("text", String.valueOf(value));
        binding.putString("hint", "0.0");
        binding.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        binding.putString("rightButtonTitle", getString(R.string.save).toUpperCase());

        dialog.setArguments(binding);
        dialog.show(fm, null);
    }
    private void addAmountFromInput(boolean isAdd, String inputText) {
        if (!NetworkUtils.checkConnection(this, true, true, true)) return;

        // Empty input and input that parses to 0.0 send nothing. Clearing an amount goes through
        // the delete dialog, which sends 0.0.
        if (TextUtils.isEmpty(inputText)) return;

        double value = AppUtils.parseDoubleSafe(inputText);
        if (value == 0.0)
            return;

        applyChange(
                isAdd ? ItemAction.ADD_EXTRA : ItemAction.DISCOUNT,
                value,
                -1
        );
    }
    /**
     * Offline, it stops the spinner and re-enables pull-to-refresh, showing the empty view only if
     * no rows are on screen yet. Online, a new task starts only when none exists or the last one
     * has finished, so repeated refreshes never run two loads at once.
     */
    private void loadBill() {
        if (!NetworkUtils.checkConnection(this, true, true, true)) {
            if (items == null || items.size() == 0) {
                setEmptyVisible(true);
            }
            setProgressVisible(false);
            swipeLayout.setEnabled(true);
            swipeLayout.setRefreshing(false);
            return;
        }
        if (loadTask == null || loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            loadTask = new LoadBillTask();
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * Reset needs a bill with customers and at least one row on screen. resetFlag 1 comes from the
     * reset button and 2 from the menu.
     */
    private void resetBill(int resetFlag) {
        if (!hasCustomers)
            return;

        if (items != null && items.size() > 0) {
            showResetDialog(resetFlag);
        }
    }
    private void printBill() {

    }
    private void showResetDialog(int resetFlag) {
        androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
        if (fm == null) return;
        String currencySymbol = AppPreferences.getInstance().get("currencySymbol");
        if (TextUtils.isEmpty(currencySymbol)) {
            currencySymbol = "";
        }
        // Locale.US keeps the decimal point fixed: 70.0 becomes "70.00".
        String amountText = String.format(Locale.US, "%.2f", requiredAmount);

        FragmentTransaction ft = fm.beginTransaction();

        ActionDialog actionDialog = new ActionDialog();

        Bundle bundle = new Bundle();
        bundle.putString("tableNumber", tableModel.getName());
        bundle.putString("notificationName", "reset");
        bundle.putString(
                "billAmount",
                getString(R.string.total_amount_equal)
                        + amountText
                        + " "
                        + currencySymbol
        );
        bundle.putInt("resetType", resetFlag);

        actionDialog.setArguments(bundle);

        actionDialog.setActionListener(new ActionDialog.ActionListener() {
            @Override
            public void onDeleteClicked() {
                // Only a button-started reset (flag 1) removes the last bill entry from Firebase
                // on this choice. A menu reset does nothing here.
                if (resetFlag == 1) {
                    subscribeToTable();
                }
            }

            @Override
            public void onOkClicked() {
                resetTable(resetFlag);
            }

            @Override
            public void onNameClicked() {
            }
        });
        actionDialog.show(ft, ActionDialog.class.getSimpleName());
    }

    /**
     * Sends the current discount, added, service and tax values, so only the field chosen by
     * action changes on the server. ORDER leaves the amounts as they are and marks the item at
     * position for deletion with its customer, price, id and discount flag, so position must index
     * items.
     */
    private void applyChange(ItemAction action, double newValue, int position) {

        OrderItemRequest body = new OrderItemRequest();

        // Base identifiers
        body.setId(tableBill.getId());

        // Existing values snapshot
        body.setDiscountAmount(tableBill.getDiscountAmount());
        body.setAddedAmount(tableBill.getAddedAmount());
        body.setServiceValue(tableBill.getServiceValue());
        body.setTaxValue(tableBill.getTaxValue());

        body.setItemDeleted(false);
        switch (action) {

            case ADD_EXTRA:
                body.setAddedAmount(newValue);
                // Type tag that tells the server which of the two amounts this request changes.
                // SERVICE and TAX send no tag.
                body.setIsDiscountOrAdded("added");
                break;

            case DISCOUNT:
                body.setDiscountAmount(newValue);
                body.setIsDiscountOrAdded("discount");
                break;

            case SERVICE:
                body.setServiceValue(newValue);
                break;

            case TAX:
                body.setTaxValue(newValue);
                break;

            case ORDER:
                body.setItemDeleted(true);
                body.setShabId(items.get(position).getShabId());
                body.setItemPrice(String.valueOf(items.get(position).getPrice()));
                body.setItemId(items.get(position).getId());
                body.setDiscountOrItem(items.get(position).getDiscountOrItem());
                break;
        }

        sendBillUpdate(body);
    }


    private void resetTable(final int resetFlag) {
        if (!NetworkUtils.checkConnection(TableBillActivityNew.this, true, true, true)) {
            return;
        }

        NotificationRequest notificationRequest = new NotificationRequest();
        // Customer details are only filled when the last intent entry is a bill; otherwise the
        // notification carries just the table, restaurant name and bill id.
        Order lastBill = getLastBill();

        ShabDetailsRequest shabDetails = new ShabDetailsRequest();
        shabDetails.setTableId(tableModel.getId());
        shabDetails.setRestaurantName(AppPreferences.getInstance().getValue("restaurantName", ""));

        if (lastBill != null) {
            shabDetails.setShabId(lastBill.getShabId());
            shabDetails.setShabName(lastBill.getShabName());
            shabDetails.setShabScore(lastBill.getShabScore());
            shabDetails.setShabZone(lastBill.getShabZone());
        }
        notificationRequest.setNotificationModel(shabDetails);
        notificationRequest.setId(tableBill.getId());

        // Flag 2 (menu reset) sends "direct"; any other flag sends "reset".
        notificationRequest.setRestFlag(resetFlag == 2 ? "direct" : "reset");

        new CouponSubmitter(new ApiCallback<JsonObject>() {

            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(TableBillActivityNew.this, false);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                LoadingDialogManager.getInstance().dismiss();
                // The message is shown only when handleError returns true.
                if(handleError(errorCode,errorMessage)){
                    DialogUtils.showMessage(
                            TableBillActivityNew.this,
                            true,
                            errorMessage);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<JsonObject>> response) {
                LoadingDialogManager.getInstance().dismiss();
                // A response with no body leaves the screen open and changes nothing.
                if(response.body()==null){
                    return;
                }
                try {
                    // Marks the table as not full locally. A failure here is only logged, so the
                    // Firebase cleanup and finish still run.
                    ShabApp.getInstance()
                            .getDatabase().tableDao()
                            .updateTableFullStatus(tableModel.getId(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                clearTableBillings();
                finish();
            }

        }).resetBill(notificationRequest);

    }


    /**
     * Skipped when offline. On success the returned bill replaces tableBill and the rows are
     * rebuilt, which also recomputes requiredAmount.
     */
    private void sendBillUpdate(OrderItemRequest body) {
        if (!NetworkUtils.checkConnection(TableBillActivityNew.this, true, true, true)) {
            return;
        }

        new MenuFetchRequest(new EntityCallback<TableBill>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(
                        TableBillActivityNew.this, false
                );
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                LoadingDialogManager.getInstance().dismiss();
                DialogUtils.showMessage(
                        TableBillActivityNew.this,
                        true,
                        errorMessage
                );
            }

            @Override
            public void onSuccess(TableBill entity) {
                LoadingDialogManager.getInstance().dismiss();
                // An error is shown for a null bill, but the code does not return. tableBill
                // becomes null and buildBillItems yields only the header row.
                if (entity == null) {
                    DialogUtils.showMessage(
                            TableBillActivityNew.this,
                            true,
                            getString(R.string.alert_message_error)
                    );
                }
                tableBill = entity;
                updateItems(buildBillItems());
            }

        }).updateActiveBill(body);
    }

    /**
     * Always stops both spinners and re-enables pull-to-refresh, including after a failed load.
     * With rows present it shows the bill buttons when there are customers. Otherwise, if settings
     * loaded, it removes the table's last bill entry from Firebase.
     */
    private void updateItems(List<OrderItem> result) {
        items.clear();
        setProgressVisible(false);
        swipeLayout.setRefreshing(false);
        swipeLayout.setEnabled(true);
        if (result != null && result.size() > 0) {
            items.addAll(result);
        }
        adapter.notifyDataSetChanged();
        // Reached when the load failed (result null); a successful build always holds the header
        // row.
        if (items == null || items.size() == 0) {
            setEmptyVisible(true);
            mainLayout.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.GONE);
        } else {
            setEmptyVisible(false);
            mainLayout.setVisibility(View.VISIBLE);
            if (hasCustomers) {
                showBillButtons();
            } else if(settingsLoaded) {
                subscribeToTable();
            }
        }
    }
    /**
     * Buttons stay hidden unless the last intent entry exists with type "bill"; then the reset
     * button and its bar are shown.
     */
    private void showBillButtons() {
        buttonsLayout.setVisibility(View.GONE);
        if (itemList != null && itemList.size() > 0) {
            Order order = itemList.get(itemList.size() - 1);
            if (order != null) {
                String type = order.getType();
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("bill")) {
                        resetButton.setVisibility(View.VISIBLE);
                        buttonsLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
    /**
     * Deletes the last bill entry at restaurant id / entry id in Firebase. Nothing happens when
     * offline or when the last entry isn't a bill. removeLastBill then drops it from the local
     * list.
     */
    private void subscribeToTable() {
        if (!NetworkUtils.checkConnection(TableBillActivityNew.this, true, true, true)) {
            return;
        }
        Order order = getLastBill();
        if (order == null) {
            return;
        }
        firebaseDatabase.child(AppPreferences.getInstance().getRestId()).child(order.getId()).removeValue().addOnCompleteListener(task -> removeLastBill(task));
    }
    /**
     * Reads the restaurant's entries once, filtered by tId equal to this table's id, and deletes
     * each match. The query does not stay subscribed.
     */
    private void clearTableBillings() {
        if (!NetworkUtils.checkConnection(TableBillActivityNew.this, true, true, true)) {
            return;
        }
        firebaseDatabase.child(AppPreferences.getInstance().getRestId())
                .orderByChild("tId").equalTo(tableModel.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    snapshot.getRef().removeValue();
                }
            }
        });
    }
    private void setEmptyVisible(boolean isEnable) {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        }
    }
    private void setProgressVisible(boolean isEnable) {
        if (progressBar != null) {
            progressBar.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * The adapter gets the items list itself, which is why updateItems only mutates it in place.
     */
    private void setupRecycler() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new BillItemAdapter(this, items, this);
        recyclerView.setAdapter(adapter);
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tablebill;
    }

    @Override
    protected void initViews() {
        // The table model and the entry list come from intent extras. Without a table model the
        // screen closes at once, before any view is touched.
        Intent in = getIntent();
        if(in!=null){
            if(in.hasExtra("BUNDLE_TABLE_MODEL")){
                tableModel = in.getParcelableExtra("BUNDLE_TABLE_MODEL");
                itemList=in.getParcelableArrayListExtra("BUNDLE_KEY_ITEM_LIST");
            }
        }
        if(tableModel == null){
            finish();
            return;
        }
        // Created before setupRecycler, which hands this same list to the adapter.
        items = new ArrayList<>();
        firebaseRoot = ShabApp.getInstance().getFirebaseDatabase();
        firebaseDatabase = firebaseRoot.getReference();

        progressBar = findViewById(R.id.layout_pbProgress);
        emptyLayout = findViewById(R.id.layout_empty_view_llMain);
        mainLayout =  findViewById(R.id.tableBill_mainLayout);
        buttonsLayout = findViewById(R.id.tableBill_buttonsLayout);
        resetButton = findViewById(R.id.tableBill_btnResetButton);
        toolbar = findViewById(R.id.toolbar);
        recyclerView =  findViewById(R.id.tableBill_recyclerView);

        String restautantType = AppPreferences.getInstance().getValue("restaurantType", "");

        // Title prefix depends on the stored restaurant type: "rooms", "codes", or the table label
        // for any other value, including empty.
        if (restautantType.equals("rooms")) {
            toolbar.setTitle(getString(R.string.type_label_Room_cap).toUpperCase() + "  " + tableModel.getName());
        } else if (restautantType.equals("codes")) {
            toolbar.setTitle(getString(R.string.type_label_Code_cap).toUpperCase() + "  " + tableModel.getName());
        } else {
            toolbar.setTitle(getString(R.string.type_label_Tabel_cap).toUpperCase() + "  " + tableModel.getName());
        }
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);

        resetButton.setOnClickListener(this);
        // Reach the toolbar's title view so that tapping it shows the table description
        Field f = null;
        try {
            // Reads the toolbar's private title view by reflection so that a click listener can be
            // attached to it.
            f = Toolbar.class.getDeclaredField("mTitleTextView");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        f.setAccessible(true);
        TextView textView = null;
        try {
            textView = (TextView) f.get(toolbar);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        textView.setOnClickListener(this::showDescription);

        resetButton.setVisibility(View.GONE);

        swipeLayout = findViewById(R.id.tableBill_swLayout);
        swipeLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_orange_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(this::loadBill);
        setupRecycler();

        mainLayout.setVisibility(View.GONE);
        buttonsLayout.setVisibility(View.GONE);
        setEmptyVisible(false);
        // Pull-to-refresh stays off until the first load reaches updateItems or the offline branch
        // of loadBill.
        swipeLayout.setEnabled(false);

        loadBill();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tableBill_btnResetButton) {
            // Flag 1 marks a reset started from the on-screen button.
            resetBill(1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.table_bill, menu);
        // Menu items are hidden by index, not id, so these indexes depend on the order in the
        // table_bill menu. Users who are neither owner nor supervisor keep only the first item
        // visible.
        if (!(AppPreferences.getInstance().isOwner()) && !(AppPreferences.getInstance().isSupervisor())) {
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(false);
            menu.getItem(3).setVisible(false);
        }
        // Self-order tables also hide items 2 and 3, whatever the role.
        if (tableModel != null && !TextUtils.isEmpty(tableModel.getTableType()) && "selfOrder".equals(tableModel.getTableType())) {
            menu.getItem(2).setVisible(false);
            menu.getItem(3).setVisible(false);
        }
        this.menu = menu;
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_printer) {
            printBill();
            return true;
        }
        if (id == R.id.action_reset) {
            // Flag 2 makes resetTable send "direct".
            resetBill(2);
            return true;
        }
        if (id == R.id.action_extra_amount) {
            showAmountDialog(true);
            return true;
        }
        if (id == R.id.action_discount) {
            showAmountDialog(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBillItemClick(int pos, View view) {
        ItemAction action;
        int id = view.getId();
        // The delete action is chosen from the row, not from its id. View type 0 rows are order
        // items. Charge rows are matched by label: tax and service by prefix, discount and extra
        // amount by exact upper-case text. Any other row, such as fees, does nothing.
        if (id == R.id.billItem_delete_icon) {
            if (items.get(pos).getViewType() == 0) {
                action = ItemAction.ORDER;
            } else if (items.get(pos).getName().startsWith(getString(R.string.tax))) {
                action = ItemAction.TAX;
            } else if (items.get(pos).getName().startsWith(getString(R.string.service))) {
                action = ItemAction.SERVICE;
            } else if (items.get(pos).getName().equals(getString(R.string.discount).toUpperCase())) {
                action = ItemAction.DISCOUNT;
            } else if (items.get(pos).getName().equals(getString(R.string.extra_amount).toUpperCase())) {
                action = ItemAction.ADD_EXTRA;
            } else {
                return;
            }

            showDeleteDialog(action, pos);
        } else if (id == R.id.billItem_mainLayout) {
            // Tapping a row opens options only for customer header rows.
            if (items.get(pos).getViewType() == 1) {
                showCustomerDialog(pos);
            }
        } else if (id == R.id.billItem_title) {
            // Shows the row's name and its note, which may be absent, in a dialog.
            String foodName = items.get(pos).getName();
            String notes = items.get(pos).getNote();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            BillNotedItemDialog dialogFragment = new BillNotedItemDialog();
            Bundle bundle = new Bundle();
            bundle.putString("foodName", foodName);
            bundle.putString("note", notes);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(ft, null);
        }
    }

    /**
     * Sends the chosen customer's details and this table's id, with origin "bill". A sent report
     * reloads the bill; the other two callbacks only show their message.
     */
    private void showCustomerDialog(int pos) {
        androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
        if (fm == null) return;
        FragmentTransaction ft = fm.beginTransaction();
        // Describe the selected customer for the options dialog
        ShabActionRequest actionRequest = new ShabActionRequest();
        actionRequest.setShabId(items.get(pos).getShabId());
        actionRequest.setShabName(items.get(pos).getShabName());
        actionRequest.setShabScore(items.get(pos).getShabScore());
        actionRequest.setShabZone(items.get(pos).getShabZone());
        actionRequest.setTableId(tableModel.getId());
        actionRequest.setFrom("bill");
        // Create the CustomerOptionsDialog instance
        CustomerOptionsDialog dialog = CustomerOptionsDialog.newInstance(actionRequest);
        dialog.setListener(new CustomerOptionsDialog.OptionListener() {
            @Override
            public void onOptionChosen(String errorMessage) {
                DialogUtils.showMessage(
                        TableBillActivityNew.this,
                        true,
                        errorMessage);
            }

            @Override
            public void onReportSent() {
                loadBill();
            }

            @Override
            public void onMessageSent(String message) {
                DialogUtils.showMessage(
                        TableBillActivityNew.this,
                        false,
                        message);
            }
        }, true);
        dialog.show(ft, CustomerOptionsDialog.class.getSimpleName());
    }

}
