/*
 * Shows a paged list of bills grouped by day under a balance header and a total row, and lets the
 * user add an extra bill or switch a bill between active and inactive. A LoadBillsTask fetches one
 * page on a worker thread, where buildRows turns raw bills into day headers and bill rows.
 * onBillsLoaded then merges those rows into the shared bills list on the main thread. The fields
 * nextPage, pageBeforeReload and loading are shared by the scroll listener, the swipe refresh and
 * the task; together they decide which page comes next and whether a fetch may start. Extra bills
 * and status changes go through callback requests that patch the total row and the list in place.
 */
package app.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.BillHistoryAdapter;
import app.remote.callback.ApiCallback;
import app.dialog.ExtraBillDialog;
import app.dialog.LoadingDialogManager;
import app.dialog.SetTextDialog;
import app.model.ApiResponse;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DialogUtils;
import app.util.NetworkUtils;
import app.api.ApiClient;
import app.api.RequestBodies;
import app.remote.api.UserLoginRequest;
import app.remote.api.MenuSearcher;

import com.google.android.material.snackbar.Snackbar;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.database.TableModel;
import com.jalriza.shabrest.database.dao.TableDao;
import com.jalriza.shabrest.model.request.BillFlag;
import com.jalriza.shabrest.model.response.BillHistoryModel;
import com.jalriza.shabrest.model.response.BillRecord;
import com.jalriza.shabrest.model.response.BillSummary;
import com.jalriza.shabrest.model.response.IncomeSummary;
import com.jalriza.shabrest.model.response.SettingsBillResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BillHistoryFragment extends BaseFragment implements BillHistoryAdapter
        .OnItemClickListener {
    private TableDao tableDao;

    private BillHistoryAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Rows shown by the adapter, which was given this same list. Headers, the total row, the
     * loading row and bills all live here, so every change to it needs an adapter notify.
     */
    private List<BillRecord> bills;
    private LinearLayoutManager layoutManager;
    /**
     * loadingItem is the single view type 1 row appended while a page loads. totalRow is kept so
     * later requests can update its amount without searching the list.
     */
    private BillRecord loadingItem, totalRow;
    /**
     * Set from the last status 1 page. Its id is sent with detail and status requests.
     */
    private BillHistoryModel billHistory;
    /**
     * Page number sent with the next fetch. After each page it is replaced by the server's next
     * page value; zero or less stops scroll paging.
     */
    private int nextPage = 1;
    /** The page to ask for next if a reload brings no answer and the old rows stay. */
    private int pageBeforeReload = 1;
    private LoadBillsTask loadTask;
    /**
     * Set true on the worker thread when a fetch starts and false in onBillsLoaded. While it is
     * true, the scroll listener starts no fetch.
     */
    private boolean loading;

    final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (loading || nextPage <= 0) {
                return;
            }

            // A swipe refresh already owns the fetch and may clear the list, so paging waits for
            // it.
            if (refreshLayout.isRefreshing()) {
                return;
            }

            // Swipe refresh stays disabled until onBillsLoaded turns it back on, so a refresh
            // cannot start under a pending page.
            if (AppUtils.isScrolledNearEnd(layoutManager) && NetworkUtils.isNetworkAvailable(getActivity())) {
                refreshLayout.setEnabled(false);
                loadBills();
                addLoadingItem();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bill_history;
    }

    @Override
    protected void initViews(View v) {
        setTitle(getString(R.string.title_bills));
        loadingItem = new BillRecord();
        // View type 1 marks the loading row; headers built below use view type 2.
        loadingItem.setViewType(1);

        tableDao = ShabApp.getInstance().getDatabase().tableDao();
        bills = new ArrayList<>();

        RecyclerView recyclerView = v.findViewById(R.id.fragment_bill_history_rvHistory);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BillHistoryAdapter(getActivity(), this.bills, this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(scrollListener);

        refreshLayout = v.findViewById(R.id.fragment_bill_history_swLayout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color
                .holo_orange_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this::reloadBills);
        // Refresh stays off until the first result reaches onBillsLoaded.
        refreshLayout.setEnabled(false);

        setProgressVisible(true);

        // The spinner is not refreshing here, so a failed first load keeps nextPage at 1 and shows
        // the empty view.
        reloadBills();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemClick(final int position, final View v) {
        switch (v.getId()) {
            case R.id.row_bill_history_item_rlMain:
                String adminName = bills.get(position).getAdminName();
                // A row with no table but with an admin name only shows who made it, in a
                // snackbar, instead of opening details.
                if (TextUtils.isEmpty(bills.get(position).getTableId()) && !TextUtils.isEmpty
                        (adminName)) {
                    Snackbar.make(v, "By  " + adminName, Snackbar.LENGTH_SHORT).show();
                    return;
                }

                if (bills.get(position).isTotalRow()) {
                    return;
                }

                // Bill rows only enter the list together with billHistory being set in
                // onBillsLoaded, so its id is available here.
                pushFragment(R.id.activity_tableContainer, this, BillHistoryDetailsFragment
                        .newInstance(billHistory.getId(), bills.get(position).getId(),
                                bills.get(position).getTableName()), false, false);
                break;
            case R.id.row_bill_history_item_ivMore:
                showBillMenu(v, position);
                break;
            case R.id.row_bill_history_header_tvAddExtra:
                showExtraBillDialog();
                break;
        }

    }

    private void showBillMenu(View v, final int position) {
        Context wrapper = new ContextThemeWrapper(getActivity(), R.style.popUpStyle);
        final PopupMenu popup = new PopupMenu(wrapper, v);
        popup.getMenuInflater().inflate(R.menu.popup_menu1, popup.getMenu());
        popup.getMenu().getItem(0).setVisible(false);
        MenuItem item = popup.getMenu().findItem(R.id.popup_delete);
        final BillRecord record = bills.get(position);
        // Only status "active" gets the delete label. An empty or any other status gets undo
        // delete, which matches the toggle in onPopupItemSelected.
        item.setTitle(TextUtils.isEmpty(record.getStatus()) ? R.string.label_undo_delete : (record
                .getStatus().equals("active") ? R.string.label_delete : R.string
                .label_undo_delete));
        popup.setOnMenuItemClickListener(item1 -> onPopupItemSelected(record, position, item1));
        popup.show();
    }

    private boolean onPopupItemSelected(final BillRecord record, int position, MenuItem item) {
        if (item.getItemId() == R.id.popup_delete) {
            // Toggle between deleted and active
            updateBillStatus(TextUtils.isEmpty(record.getStatus()) ? "active" :
                    (record.getStatus().equals("active") ? "inactive" : "active"), position);
        }
        // Returning true marks any menu click as handled, including items other than delete.
        return true;
    }

    private void reloadBills() {
        // Example: after pages 1 and 2 have loaded, nextPage is 3. A reload saves 3 and asks for
        // page 1, and a failed reload puts 3 back.
        pageBeforeReload = nextPage;
        nextPage = 1;
        setEmptyViewVisible(false);
        loadBills();
    }

    private void loadBills() {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            setProgressVisible(false);
            // The empty view shows only for a first-page request with no rows, so a failed later
            // page keeps the loaded rows visible.
            if (bills == null || bills.size() == 0) {
                setEmptyViewVisible(nextPage == 1);
            }

            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
                nextPage = pageBeforeReload;
            }
            return;
        }

        // A call while a task is pending or running is dropped. Each AsyncTask instance can run
        // only once, so every fetch needs a new one.
        if (loadTask == null || loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            loadTask = new LoadBillsTask();
            // THREAD_POOL_EXECUTOR runs the fetch alongside other tasks instead of queueing it on
            // the serial default executor.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void onBillsLoaded(SettingsBillResponse response, List<BillRecord> items) {
        // The task can finish after the fragment is detached, and getString and view updates would
        // then have no host.
        if (!isAdded()) {
            return;
        }

        setProgressVisible(false);
        loading = false;
        // The loading row is removed first so that new rows follow the last bill, not the spinner.
        removeLoadingItem();
        // Only status 1 in the settings model counts as an answer. A null from a failed call, or
        // any other status, does not.
        boolean answered = response != null && response.getSettingsModel() != null
                && response.getSettingsModel().getStatus() == 1;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
            // A refresh the server answered replaces the rows, even with none. A failed one keeps
            // the rows and the page they reached.
            if (answered) {
                bills.clear();
            } else {
                nextPage = pageBeforeReload;
            }
        }
        // Re-enabled after every result, whether the first load, a failure or a page.
        refreshLayout.setEnabled(true);

        // Only a status 1 response with at least one row adds rows. Otherwise nextPage is
        // kept, so the next scroll near the end asks for the same page again.
        if (answered && response.getBillHistoryModel() != null && items != null && items.size() > 0) {
            billHistory = response.getBillHistoryModel();

            try {
                // Drop the page's leading header when it continues the last loaded day
                if (bills.size() > 0) {
                    // Rows from buildRows always start with a header. When the page's first date
                    // part equals that of the last loaded row, the header would repeat that day,
                    // so it is removed.
                    if (bills.get(bills.size() - 1).getDateTime().split("T")[0].equals(items.get(0)
                            .getDateTime().split("T")[0])) {
                        items.remove(0);
                    }
                }
                // Resulting layout is 0 balance header, 1 total row, 2 first day header, 3 first
                // bill. addExtraBill depends on index 3.
                if (bills.size() == 0) {
                    // The balance header uses the server's today date, rendered by formatDate as
                    // the today label or as dd MMM, yyyy.
                    String today = formatDate(response.getBillHistoryModel().getTodayDate());
                    BillRecord header = new BillRecord();
                    header.setDisplayDate(getString(R.string.balance) + " (" + today + ")");
                    header.setViewType(2);
                    header.setDateTime(response.getBillHistoryModel().getTodayDate());

                    totalRow = new BillRecord();
                    totalRow.setTableName(getString(R.string.total).toUpperCase());
                    totalRow.setTotalAmount(response.getBillHistoryModel().getTotalIncome());
                    // This setter flags the row as the total. onItemClick and the menu rely on
                    // that flag.
                    totalRow.setTotalRow(true);
                    totalRow.setStatus("active");

                    bills.add(header);
                    bills.add(totalRow);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Page rows are still appended if the header step threw, for example on a null date
            // time.
            bills.addAll(items);
            nextPage = response.getBillHistoryModel().getNextPage();
        }
        adapter.notifyDataSetChanged();
        setEmptyViewVisible((bills == null || bills.size() == 0));
    }

    // Inserts a date header before the first bill of each day
    private void buildRows(List<BillRecord> items, List<BillRecord> outputItems) {
        if (items == null || items.size() <= 0) {
            return;
        }

        // Runs on the task's worker thread, so the table lookups do not block the UI. Example:
        // bills on days A, A, B give header A, bill, bill, header B, bill, which is five rows.
        for (int i = 0; i < items.size(); i++) {
            String id = items.get(i).getTableId();
            int area = 0;
            String tableLabel = "";
            // A bill with a table gets a localized table label plus the stored table name and
            // area. Other bills keep an empty label and area 0.
            if (!TextUtils.isEmpty(id)) {
                TableModel model = tableDao.getTable(id);
                tableLabel = AppUtils.localizeTableLabel(getString(R.string.type_label_Tabel_cap)) + " "
                        + model.getName();
                area = model.getArea();
            }
            String date = formatDate(items.get(i).getDateTime());
            String time = formatTime(items.get(i).getDateTime());
            if (i == 0) {
                BillRecord header = new BillRecord();
                header.setDateTime(items.get(i).getDateTime());
                header.setViewType(2);
                header.setTableName(tableLabel);
                header.setArea(area);
                header.setDisplayDate(getString(R.string.title_bills) + " (" + date + ")");
                // Only the header of the page's first day can offer adding an extra bill, and only
                // when that day renders as the today label.
                if (!TextUtils.isEmpty(date) && date.equals(getString(R.string.today_date))) {
                    header.setShowAddExtraOption(true);
                }
                outputItems.add(header);

                // The source bills are changed in place and added themselves, not copies.
                BillRecord temp = items.get(i);
                temp.setTableName(tableLabel);
                temp.setArea(area);
                temp.setDisplayDate(time);
                outputItems.add(temp);
            } else {
                // Days are compared by the raw text before 'T', not by the rendered date string.
                if (items.get(i - 1).getDateTime().split("T")[0].equals(items.get(i).getDateTime
                        ().split("T")[0])) {
                    BillRecord temp = items.get(i);
                    temp.setTableName(tableLabel);
                    temp.setArea(area);
                    temp.setDisplayDate(time);
                    outputItems.add(items.get(i));
                } else {
                    BillRecord header = new BillRecord();
                    header.setDateTime(items.get(i).getDateTime());
                    header.setViewType(2);
                    // Each header carries the table label and area of the bill it precedes.
                    header.setTableName(tableLabel);
                    header.setArea(area);
                    header.setDisplayDate(getString(R.string.title_bills) + " (" + date + ")");
                    outputItems.add(header);

                    BillRecord temp = items.get(i);
                    temp.setTableName(tableLabel);
                    temp.setArea(area);
                    temp.setDisplayDate(time);
                    outputItems.add(temp);
                }
            }
        }
    }

    /**
     * Returns the time as h:mm a, for example 3:05 PM, or an empty string when the value does not
     * parse.
     */
    private String formatTime(String value) {
        String temp = "";
        try {
            Date date = DateFormatter.parse("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", value);
            if (date == null) {
                return temp;
            }

            temp = DateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "h:mm a", value);
        } catch (Exception ignored) {

        }
        return temp;
    }

    /**
     * Returns the today label when the instant falls on the device's current day, else dd MMM,
     * yyyy. Returns an empty string when parsing fails.
     */
    private String formatDate(String value) {
        String temp = "";
        try {

            Date date = DateFormatter.parse("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", value);
            if (date != null) {
                if (DateUtils.isToday(date.getTime())) {
                    temp = getString(R.string.today_date);
                } else {
                    temp = DateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM, yyyy", value);
                }
            }
        } catch (Exception ignored) {

        }
        return temp;
    }

    /**
     * A non-static inner task, so it keeps the fragment reachable while the call runs; the
     * annotation silences the lint warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadBillsTask extends AsyncTask<Void, Void, SettingsBillResponse> {
        private List<BillRecord> items;

        @Override
        protected SettingsBillResponse doInBackground(Void... voids) {
            try {
                // A fresh list for each run, handed to onBillsLoaded on the main thread.
                items = new ArrayList<>();

                loading = true;

                retrofit2.Response<SettingsBillResponse> response = ApiClient.getApiService().getStoreBillHistory(
                        ApiClient.getJsonHeaders(), RequestBodies.bodyWithPage(nextPage)).execute();

                SettingsBillResponse body = response.body();
                if (body != null && body.getBillHistoryModel() != null) {
                    List<BillRecord> temp = body.getBillHistoryModel().getBillModels();
                    if (temp != null && temp.size() > 0) {
                        buildRows(temp, items);
                    }
                }
                // The body is returned even when it has no bill rows, so onBillsLoaded still sees
                // the status. Any exception yields null.
                return response.body();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(SettingsBillResponse response) {
            super.onPostExecute(response);
            onBillsLoaded(response, items);
        }
    }

    private void addLoadingItem() {
        // The contains check keeps at most one loading row across repeated scroll events.
        if (bills == null || bills.contains(loadingItem)) {
            return;
        }

        bills.add(loadingItem);
        // The notify is posted as a later main-thread message, so it runs outside the scroll
        // callback that added the row.
        new Handler().post(this::notifyAdapter);
    }

    private void removeLoadingItem() {
        if (bills == null || !bills.contains(loadingItem)) {
            return;
        }

        bills.remove(loadingItem);
        adapter.notifyDataSetChanged();
    }

    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts the extra bill flow: an amount dialog, then onExtraBillEntered, then a naming dialog,
     * then onExtraBillNamed and addExtraBill.
     */
    private void showExtraBillDialog() {
        if (getFragmentManager() == null) {
            return;
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        SetTextDialog dialog = new SetTextDialog();
        dialog.setCancelable(false);
        dialog.setValueListener(this::onExtraBillEntered, SetTextDialog.InputKind.PRICE);
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", getString(R.string.alert_title_extra_bill));
        // The dialog gets its title, prefilled text, hint and two button titles as arguments under
        // these keys.
        bundle.putString("text", "0.0");
        bundle.putString("hint", "0.0");
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.save).toUpperCase());
        dialog.setArguments(bundle);
        dialog.show(transaction, null);
    }

    private void onExtraBillEntered(String value) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        if (TextUtils.isEmpty(value)) {
            return;
        }

        // Zero or negative amounts end the flow. The amount is passed on as a double string, so 12
        // becomes 12.0.
        double amount = AppUtils.parseDoubleSafe(value);
        if (amount <= 0) {
            return;
        }
        showPriceDialog(amount + "");
    }


    private void showPriceDialog(String value) {
        if (getFragmentManager() == null) {
            return;
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        ExtraBillDialog dialog = new ExtraBillDialog();
        dialog.setCancelable(false);
        dialog.setupDialog(this::onExtraBillNamed, value);
        dialog.show(transaction, null);
    }

    private void onExtraBillNamed(String billName, String amount) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(billName)) {
            return;
        }

        addExtraBill(billName, amount);

    }

    private void addExtraBill(String billName, String amount) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        UserLoginRequest request = new UserLoginRequest(new ApiCallback<BillSummary>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int errorCode, String message) {
                LoadingDialogManager.getInstance().dismiss();
                if (handleError(errorCode, message)) {
                    DialogUtils.showMessage(getActivity(), true, message);
                }
            }

            @Override
            public void onSuccess(retrofit2.Response<ApiResponse<BillSummary>> response) {
                LoadingDialogManager.getInstance().dismiss();
                if (response.body() == null) {
                    return;
                }

                BillSummary summary = response.body().getData();
                if (summary == null) {
                    return;
                }

                // A negative total income from the server leaves the shown total unchanged.
                if (totalRow != null) {
                    if (summary.getTotalIncome() >= 0) {
                        totalRow.setTotalAmount(summary.getTotalIncome());
                    }
                }

                if (summary.getBillModel() == null) {
                    return;
                }

                // Index 3 is the first bill under the first day header, following the layout built
                // in onBillsLoaded. With the rows balance, total, today header and bill A, the new
                // bill goes before A. With three rows or fewer it is not inserted and only the
                // total changes.
                if (bills.size() > 3) {
                    BillRecord summaryItem = summary.getBillModel();
                    summaryItem.setDisplayDate(formatTime(summaryItem.getDateTime()));
                    bills.add(3, summaryItem);
                }
                adapter.notifyDataSetChanged();
            }
        });
        request.addAmountToCash(billName, amount);
    }

    private void updateBillStatus(String status, final int position) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        BillFlag flag = new BillFlag();
        // position was captured when the menu opened. The bill id and the history id together
        // identify the bill to the server.
        flag.setBillId(bills.get(position).getId());
        flag.setId(billHistory.getId());
        flag.setFlag(status);

        MenuSearcher deleteBillRequest = new MenuSearcher(new ApiCallback<IncomeSummary>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int errorCode, String message) {
                LoadingDialogManager.getInstance().dismiss();
                if (handleError(errorCode, message)) {
                    DialogUtils.showMessage(getActivity(), true, message);
                }
            }

            @Override
            public void onSuccess(retrofit2.Response<ApiResponse<IncomeSummary>> response) {
                LoadingDialogManager.getInstance().dismiss();
                if (response.body() == null) {
                    return;
                }

                IncomeSummary summary = response.body().getData();
                if (summary != null && totalRow != null) {
                    if (summary.getTotalIncome() >= 0) {
                        totalRow.setTotalAmount(summary.getTotalIncome());
                    }
                }

                // On success the row takes the requested status locally, which also flips its menu
                // label next time. No reload happens.
                bills.get(position).setStatus(status);
                adapter.notifyDataSetChanged();
            }
        });
        deleteBillRequest.deleteBill(flag);
    }
}
