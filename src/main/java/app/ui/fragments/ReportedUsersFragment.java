/*
 * Shows a paged list of reported entries with pull-to-refresh, load-more on scroll and removal
 * after confirmation. initViews builds the list, the adapter and the listeners, then calls reload,
 * which resets page to 1 and fetches. fetchReportedShabs requests the current page, and
 * handleReportedShabs appends the results and stores the next page number. The scroll listener
 * asks for the next page near the end of the list and shows a footer item meanwhile. A click on an
 * item's excuse view opens a confirmation dialog, and confirming sends a removal request that
 * drops the row on success. The adapter shares the reportedShabs list, so every change to the list
 * must be followed by an adapter notification.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.ReportedUsersAdapter;
import app.dialog.ConfirmationDialog;
import app.dialog.LoadingDialogManager;
import app.remote.api.CartSubmitter;
import app.remote.api.ProductLoader;
import app.remote.callback.ApiCallback;
import app.remote.callback.EntityCallback;
import app.model.ApiResponse;
import base.ErrorHandler;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.GridSpacingDecoration;
import app.util.NetworkUtils;

import com.google.gson.JsonObject;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.request.ShabScoreRequest;
import com.jalriza.shabrest.model.response.ReportedShabsPageResponse;
import com.jalriza.shabrest.model.response.ShabReport;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class ReportedUsersFragment extends BaseFragment implements ReportedUsersAdapter.OnItemClickListener {
    /**
     * Number of the next page to request. It starts at 1, is replaced by response.getNextPage()
     * after each load, and scroll paging stops once it is 0 or less.
     */
    private int page = 1;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayoutManager layoutManager;
    /**
     * Same instance the adapter displays; it is only changed in place, never reassigned after
     * initViews.
     */
    private List<ShabReport> reportedShabs;
    private ReportedUsersAdapter adapter;
    /**
     * Guards against overlapping page loads. It is set by the scroll listener and by onStart, and
     * cleared on both success and error.
     */
    private boolean loading;
    /**
     * Footer placeholder with view type 1, appended while a page loads. It is found and removed
     * through contains and remove on the list.
     */
    private ShabReport loadingItem;

    final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A page is loaded only when no load is running, there is a next page, no refresh is
            // in progress, the list is near its end and the network is up.
            if (!loading
                    && page > 0
                    && !swipeRefresh.isRefreshing()
                    && AppUtils.isScrolledNearEnd(layoutManager)
                    && NetworkUtils.isNetworkAvailable(getActivity())) {
                // Disabling pull-to-refresh keeps a refresh from running alongside this page load;
                // the success and error paths enable it again.
                swipeRefresh.setEnabled(false);
                fetchReportedShabs();
                addLoadingItem();
                loading = true;
            }
        }
    };

    /**
     * Does nothing if the footer is already present, so repeated scroll events add it only once.
     * The notification is posted to a Handler because RecyclerView rejects adapter changes made
     * inside a scroll callback.
     */
    private void addLoadingItem() {
        if (reportedShabs == null || reportedShabs.contains(loadingItem)) return;
        reportedShabs.add(loadingItem);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void fetchReportedShabs() {
        // Offline: the request is skipped and the progress indicator and refresh spinner are
        // stopped.
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            setProgressVisible(false);
            if (reportedShabs == null || reportedShabs.size() == 0) {
                // The empty view is shown only for a first-page load with nothing listed. Example:
                // offline with an empty list and page 1 shows it; page 3 does not.
                setEmptyViewVisible(page == 1);
            }

            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            return;
        }

        new ProductLoader(new EntityCallback<ReportedShabsPageResponse>() {
            @Override
            public void onStart() {
                loading = true;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (!isAdded()) return;
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                setProgressVisible(false);
                removeLoadingItem();
                // Already loaded rows stay visible after a failed load; the empty view appears
                // only if the list has no rows left.
                setEmptyViewVisible(reportedShabs == null || reportedShabs.size() == 0);
                swipeRefresh.setEnabled(true);
                loading = false;
                if (handleError(errorCode, errorMessage)) {
                    DialogUtils.showMessage(getActivity(), getView(), true, errorMessage);
                }
            }

            @Override
            public void onSuccess(ReportedShabsPageResponse response) {
                if (!isAdded()) return;
                handleReportedShabs(response);
            }
        }).loadReportedCustomers(page);
    }

    /**
     * Builds the removal request from the row at index, which was captured when the dialog opened.
     * On success, whatever row is at that position is removed.
     */
    private void removeReportedShab(int index) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) return;

        ShabScoreRequest request = new ShabScoreRequest();
        request.setShabId(reportedShabs.get(index).getShabId());
        request.setShabScore(reportedShabs.get(index).getShabScore());
        request.setShabZone(reportedShabs.get(index).getShabZone());

        new CartSubmitter(new ApiCallback<JsonObject>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                FragmentActivity activity = getActivity();
                // Errors are passed to the host activity only when it implements ErrorHandler; a
                // message is shown only if it reports the error as handled.
                if (activity instanceof ErrorHandler && ((ErrorHandler) activity).handleError(errorCode, errorMessage)) {
                    DialogUtils.showMessage(getActivity(), true, errorMessage);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<JsonObject>> response) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                reportedShabs.remove(index);
                adapter.notifyDataSetChanged();
                if (reportedShabs.size() == 0) {
                    setEmptyViewVisible(true);
                }
            }
        }).removeReportedCustomer(request);
    }

    /**
     * Resets paging to the first page and hides the empty view before fetching. The list itself is
     * cleared only in handleReportedShabs, when the refresh spinner is active.
     */
    private void reload() {
        page = 1;
        setEmptyViewVisible(false);
        fetchReportedShabs();
    }

    private void removeLoadingItem() {
        if (reportedShabs != null && reportedShabs.contains(loadingItem)) {
            reportedShabs.remove(loadingItem);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the footer before appending, so it never ends up in the middle of the list. Example:
     * with 20 rows, a pull refresh that returns 20 clears the list and leaves 20; a scroll load
     * that returns 20 then makes 40, and page becomes the response's next page.
     */
    private void handleReportedShabs(ReportedShabsPageResponse response) {
        if (!isAdded()) return;
        setProgressVisible(false);
        loading = false;

        removeLoadingItem();
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
            // Only a pull refresh replaces the contents; a scroll load appends to them.
            reportedShabs.clear();
        }
        swipeRefresh.setEnabled(true);
        reportedShabs.addAll(response.getReportedShabs());
        page = response.getNextPage();
        adapter.notifyDataSetChanged();
        if (reportedShabs == null || reportedShabs.size() == 0) setEmptyViewVisible(true);
        else {
            setEmptyViewVisible(false);
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside it, so the user must pick a button. Its
     * title joins the remove string, the row's name and "?".
     */
    private void showRemoveDialog(final int index) {
        if (getFragmentManager() == null) return;
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        ConfirmationDialog dialogFragment = new ConfirmationDialog();
        dialogFragment.setCancelable(false);
        // Only the confirm action passes the captured index on to removeReportedShab.
        dialogFragment.setListener(() -> onConfirmRemove(index));
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", getString(R.string.remove) + reportedShabs.get(index).getShabName() + "?");
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.remove).toUpperCase());
        dialogFragment.setArguments(bundle);
        dialogFragment.show(fm, null);
    }

    private void onConfirmRemove(int index) {
        removeReportedShab(index);
    }

    @Override
    public void onItemClick(int position, View view) {
        // Only a click on the excuse view starts removal; clicks on other parts of the row are
        // ignored.
        if (view.getId() == R.id.itemlist_reported_users_tvExcuse) {
            showRemoveDialog(position);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reported_customers;
    }

    @Override
    public void onRefresh() {
        // Shows the progress indicator and blocks pulling while the first page reloads.
        swipeRefresh.setEnabled(false);
        setProgressVisible(true);
        reload();
    }

    @Override
    protected void initViews(View view) {
        setTitle(getString(R.string.reported_customers));
        // The footer item is created once and reused for every page load.
        loadingItem = new ShabReport();

        // footer item shown while the next page is loading
        loadingItem.setViewType(1);
        reportedShabs = new ArrayList<>();
        RecyclerView recyclerView = view.findViewById(R.id.dialog_monitor_rvMonitor);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(getActivity()));
        adapter = new ReportedUsersAdapter(getActivity(), reportedShabs, this);

        int spacing = getResources().getDimensionPixelSize(R.dimen._5sdp);
        recyclerView.addItemDecoration(new GridSpacingDecoration(1, spacing, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        swipeRefresh = view.findViewById(R.id.fragment_reported_customer_swLayout);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_orange_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
        // A pull leaves the spinner running, so the response replaces the list instead of
        // appending to it.
        swipeRefresh.setOnRefreshListener(() -> reload());
        // Pull-to-refresh stays off until the first page arrives, and handleReportedShabs enables
        // it.
        swipeRefresh.setEnabled(false);
        setProgressVisible(true);
        reload();

    }
}
