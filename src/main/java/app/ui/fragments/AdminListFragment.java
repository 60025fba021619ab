/*
 * Shows the staff list for the current account, split into a supervisors block and a waiters
 * block, each headed by a title row. initViews first fills the list from the local database, then
 * starts a network sync whose callbacks hide the spinner and rebuild the same list, so cached rows
 * appear before the server answers. Pull-to-refresh re-runs the sync. Taps open detail, add or
 * role-info screens through pushFragment with request code 100, and onFragmentResult or being
 * shown again reloads from the database only. The add button is blocked while the stored admin
 * limit is zero or less.
 */
package app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.database.entity.Admin;
import com.jalriza.shabrest.model.response.StaffLimits;

import app.adapters.AdminsAdapter;
import app.dialog.AddAdminsOptionsDialog;
import app.remote.api.AdminListSyncRequest;
import app.remote.callback.EntityCallback;
import app.util.AppPreferences;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class AdminListFragment extends BaseFragment implements AdminsAdapter.OnAdminClickListener {

    private Button addButton;
    private SwipeRefreshLayout swipeRefresh;
    private AdminsAdapter adapter;
    private List<Admin> admins;
    /**
     * Separate from BaseFragment's own click timer; it covers both onItemClick and onClick here.
     */
    private long lastClickTime = 0;
    /**
     * Kept so onDestroy can cancel a request that is still running.
     */
    private AdminListSyncRequest adminListRequest;
    private TextView maxAdminsError;


    /**
     * Without a connection the empty view is shown and pull-to-refresh is enabled again, so the
     * user can retry by swiping.
     */
    private void loadAdmins() {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            setProgressVisible(false);
            setEmptyViewVisible(true);
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setEnabled(true);
            return;
        }
        adminListRequest = new AdminListSyncRequest(new EntityCallback<StaffLimits>() {

            @Override
            public void onStart() {
                // The centre spinner is shown only for a first load with nothing listed; during a
                // swipe the refresh indicator already shows progress, and cached rows stay
                // visible.
                if (!swipeRefresh.isRefreshing()) {
                    if (admins == null || admins.size() == 0) {
                        setProgressVisible(true);
                        setEmptyViewVisible(false);
                    }
                }
            }

            @Override
            public void onError(int code, String error) {
                // The fragment may have been removed while the request ran, so its views are left
                // alone.
                if (!isAdded()) {
                    return;
                }
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                setProgressVisible(false);
                setEmptyViewVisible(true);
                swipeRefresh.setEnabled(true);
                // The error dialog appears only when handleError returns true. The base version
                // always does so when getActivity() is null.
                if (handleError(code, error)) {
                    DialogUtils.showMessage(getActivity(), getView(), true, error);
                }
            }

            @Override
            public void onSuccess(StaffLimits result) {
                if (!isAdded()) {
                    return;
                }
                setProgressVisible(false);
                // Passing true marks every row, title rows included, as new data through
                // setAdmins.
                populateAdmins(result, true);
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                // Swipe starts disabled in initViews and is enabled only once a load has finished,
                // either way.
                swipeRefresh.setEnabled(true);
            }
        });
        adminListRequest.fetchAdmins();
    }

    private void cancelAdminRequest() {
        if (adminListRequest != null) {
            adminListRequest.cancel();
        }
    }

    /**
     * Reads the stored "max_admins" value, defaulting to 0 when none is stored, so the add button
     * is blocked until a positive limit has been saved.
     */
    private int getMaxAdmins() {
        return AppPreferences.getInstance().getValue("max_admins", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_admin_list;
    }

    /**
     * Left empty, so a tap on the empty view does nothing here; reloading happens through the
     * swipe listener set in initViews.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    protected void initViews(View view) {
        setTitle(getString(R.string.admins));
        // This list object is handed to the adapter below and later cleared and refilled in place
        // by setAdmins; replacing it would detach it from the adapter.
        admins = new ArrayList<>();
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.fragment_admin_list_swLayout);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_orange_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this::loadAdmins);

        RecyclerView adminRecycler = (RecyclerView) view.findViewById(R.id.fragment_admin_list_rvAdmin);
        addButton = (Button) view.findViewById(R.id.ibAdd);
        maxAdminsError = (TextView) view.findViewById(R.id.fragment_admin_list_tvMaxAdminError);

        addButton.setVisibility(View.GONE);
        adapter = new AdminsAdapter(getActivity(), admins, this);
        adminRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adminRecycler.setAdapter(adapter);

        maxAdminsError.setVisibility(View.GONE);

        addButton.setOnClickListener(this);
        maxAdminsError.setOnClickListener(this);
        // Re-enabled by loadAdmins when it returns without a connection or when a request ends.
        swipeRefresh.setEnabled(false);
        // Shows cached rows at once; false leaves the rows unmarked as new data.
        fetchAdminsFromDb(false);

        loadAdmins();
    }

    /**
     * The type argument is not read; the clicked view id alone chooses between opening the add
     * screen and the role info screen for "supervisor" or "waiter".
     */
    private void onAddOptionSelected(String type, int id) {
        if (id == R.id.dialogAddAdminsOptions_button1) {
            openAddAdminDialog("supervisor");
        } else if (id == R.id.dialogAddAdminsOptions_button2) {
            openAddAdminDialog("waiter");
        } else if (id == R.id.dialogAddAdminsOptions_ivInfoSupervisor) {
            showRoleInfo("supervisor");
        } else if (id == R.id.dialogAddAdminsOptions_ivInfoWaitor) {
            showRoleInfo("waiter");
        }
    }

    private void openAddAdminDialog(String accessType) {
        AddAdminFragment fragment = new AddAdminFragment();
        // Code 100 is the value onFragmentResult checks before reloading the list.
        fragment.setRequester(this, 100);
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_ACCESS_TYPE", accessType);
        fragment.setArguments(bundle);
        pushFragment(R.id.fragmentContainer, this, fragment, false, false);
    }

    /**
     * The position indexes the combined list, where title rows sit between the staff rows.
     */
    private void openAdminDetail(int position) {
        // A supervisor may not open another supervisor's entry
        if (AppPreferences.getInstance().isSupervisor() && admins.get(position).getAccessType().equals("supervisor")
                && !AppPreferences.getInstance().getUserId().equals(admins.get(position).getId())) {
            return;
        }
        AdminDetailsFragment fragment = new AdminDetailsFragment();
        fragment.setRequester(this, 100);
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_KEY_MODEL", admins.get(position));
        fragment.setArguments(bundle);
        pushFragment(R.id.fragmentContainer, this, fragment, false, false);

    }

    private void showRoleInfo(String access) {
        Bundle args = new Bundle();
        Fragment fragment = new RoleInfoFragment();
        args.putString("BUNDLE_KEY_ACCESS_TYPE", access);
        fragment.setArguments(args);
        pushFragment(R.id.fragmentContainer, this, fragment, false, false);
    }

    /**
     * Builds one flat list: a title row (view type 1), then the supervisors, then a second title
     * row and the waiters. With 2 supervisors and 3 waiters the list holds 7 rows; an empty or
     * null group adds neither its title nor its rows.
     */
    private void populateAdmins(StaffLimits confResultData, boolean removeIfEmpty) {
        if (confResultData == null) {
            return;
        }
        List<Admin> supervisorList = confResultData.getSupervisorList();
        List<Admin> waiterList = confResultData.getWaiterList();

        List<Admin> temp = new ArrayList<>();
        if (supervisorList != null && supervisorList.size() > 0) {
            Admin a = new Admin();
            a.setName(getString(R.string.supervisors));
            a.setViewType(1);
            temp.add(a);
            temp.addAll(supervisorList);
        }
        if (waiterList != null && waiterList.size() > 0) {
            Admin a = new Admin();
            // The second title reads drivers for delivery accounts and admins otherwise.
            a.setName(getString(AppPreferences.getInstance().isDeliveryType() ? R.string.drivers : R.string.admins));
            a.setViewType(1);
            temp.add(a);
            temp.addAll(waiterList);
        }

        setAdmins(temp, removeIfEmpty);
        adapter.notifyDataSetChanged();
    }

    /**
     * The flag is passed on as setAdmins' removeIfEmpty, so true marks the loaded rows as new
     * data. When both tables are empty the list is cleared and the empty view shown instead.
     */
    private void fetchAdminsFromDb(boolean fromServer) {
        List<Admin> supervisor = ShabApp.getInstance().getDatabase().adminDao().getDataList("supervisor");
        List<Admin> waitors = ShabApp.getInstance().getDatabase().adminDao().getDataList("waiter");
        if ((supervisor != null && supervisor.size() > 0) || (waitors != null && waitors.size() > 0)) {
            StaffLimits s = new StaffLimits();
            s.setSupervisorList(supervisor);
            s.setWaiterList(waitors);
            populateAdmins(s, fromServer);

        } else {
            admins.clear();
            setEmptyViewVisible(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reveals the limit message only while the stored limit is zero or less; it is hidden again in
     * onFragmentResult and onHiddenChanged.
     */
    private void showMaxAdminsError() {
        if (getMaxAdmins() <= 0) {
            maxAdminsError.setVisibility(View.VISIBLE);

        }
    }

    public void setAdmins(List<Admin> admins, boolean removeIfEmpty) {
        setProgressVisible(false);
        if (this.admins == null) {
            this.admins = new ArrayList<>();
        }
        this.admins.clear();
        // The add button starts hidden in initViews and appears after the first fill, even when
        // the list stays empty.
        addButton.setVisibility(View.VISIBLE);
        if (admins != null && admins.size() > 0) {
            if (removeIfEmpty) {
                for (Admin admin : admins) {
                    admin.setNewData(true);
                }
            }
            this.admins.addAll(admins);
            setEmptyViewVisible(false);
        } else {
            setEmptyViewVisible(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAdminRequest();
    }

    @Override
    public void onFragmentResult(int requestCode, Intent intent, String message) {
        super.onFragmentResult(requestCode, intent, message);
        // Matches the code set in openAddAdminDialog and openAdminDetail; the list is rebuilt from
        // the database without a network call.
        if (requestCode == 100) {
            maxAdminsError.setVisibility(View.GONE);
            fetchAdminsFromDb(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            maxAdminsError.setVisibility(View.GONE);
            fetchAdminsFromDb(true);
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // lastClickTime is shared with onClick, so an item tap and an add tap within one second
        // block each other.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // The timestamp is taken before the switch, so a tap on any other view id still starts the
        // one-second block.
        lastClickTime = SystemClock.elapsedRealtime();
        switch (view.getId()) {
            case R.id.itemlist_admins_item_rlMain:
                openAdminDetail(position);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // BaseFragment.onClick runs first and applies its own one-second check with a separate
        // timer.
        super.onClick(view);
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        int id = view.getId();
        if (id == R.id.ibAdd) {
            // With no stored limit the options dialog is not shown; the error text appears
            // instead.
            if (getMaxAdmins() <= 0) {
                showMaxAdminsError();
                return;
            }
            if (getFragmentManager() == null) {
                return;
            }
            FragmentTransaction fm = getFragmentManager().beginTransaction();
            AddAdminsOptionsDialog dialog = new AddAdminsOptionsDialog(2);
            dialog.setOnOptionSelectedListener(this::onAddOptionSelected);
            dialog.show(fm, null);
        }
    }
}
