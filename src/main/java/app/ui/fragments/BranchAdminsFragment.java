/*
 * Lists a restaurant's delivery or pickup branches in pages and opens screens to add, link or edit
 * them. initViews picks the branch type from the title argument and loads page 0. loadAdmins sends
 * the request, and its callback passes the StorePage to handleAdminsResponse, which adds the
 * stores to branches and hands them to showAdmins for the admins list the adapter shows. The
 * scroll listener asks for the next page only while the loading flag is clear. Results from child
 * screens come back through onActivityResult and onFragmentResult, which either reload from page 0
 * or patch entries by id.
 */
package app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AdminsAdapter2;
import app.remote.api.ReportFetchRequest;
import app.remote.callback.EntityCallback;
import app.util.AppPreferences;
import app.util.NetworkUtils;

import com.google.gson.Gson;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.activity.ScanOrderQRCodeActivity;
import com.jalriza.shabrest.model.request.PageRequest;
import com.jalriza.shabrest.model.response.BranchInfo;
import com.jalriza.shabrest.model.response.StorePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the add button and the limit error text, and as AdminsAdapter2's
 * row listener.
 */
public class BranchAdminsFragment extends BaseFragment implements AdminsAdapter2.OnItemClickListener {


    RecyclerView adminList;
    private TextView noBranches;
    /**
     * Rows shown by the adapter; showAdmins replaces this list and builds a new adapter on page 0,
     * while later pages append to it in place.
     */
    private List<BranchInfo> admins;
    private Button addButton;
    private TextView maxAdminError;
    private AdminsAdapter2 adminAdapter;
    private BranchInfo selectedAdmin;
    private ProgressBar pageProgressBar;
    private TextView emptyMessage;

    private ReportFetchRequest branchesRequest;
    private long lastClickTime;
    /**
     * Id taken from the last response that carried one and passed to the detail screen; it stays
     * empty until such a response arrives.
     */
    private String storeBranchesId = "";

    /**
     * Page last requested. lastPage holds the page value of the last successful response, and the
     * scroll listener requests it only when it is larger than currentPage.
     */
    private int currentPage = 0;
    private int lastPage = 0;
    /**
     * Every store received since the last page 0, kept beside admins; edits returned with code 100
     * are copied into both lists.
     */
    List<BranchInfo> branches = new ArrayList<>();
    /**
     * Set to delivery or pickup in initViews from the title; any other title leaves the empty
     * default, which is sent as it is.
     */
    private String branchType = "";
    private String screenTitle = "";

    /**
     * moreDataAppend is the page number sent. Without a connection the method returns before
     * loading is set, and the scroll listener relies on that to undo its page change.
     */
    private void loadAdmins(final int moreDataAppend) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            setProgressVisible(false);
            setEmptyViewVisible(true);
            return;
        }
        // Set before the request so the scroll listener cannot start another page while this one
        // is pending; onError and showAdmins clear it.
        loading = true;
        PageRequest pageRequest = new PageRequest();
        pageRequest.setPage(Integer.toString(moreDataAppend));
        System.out.println("prefefence rest id api call----------" + branchType);
        System.out.println(branchType);
        pageRequest.setRestId(AppPreferences.getInstance().getValue("restId", ""));
        pageRequest.setType(branchType);
        System.out.println("********BranchrRequestModel****" + new Gson().toJson(pageRequest));

        branchesRequest = new ReportFetchRequest(new EntityCallback<StorePage>() {
            @Override
            public void onStart() {
                // Page 0 uses the full-screen progress, and later pages use the small bar under
                // the list.
                if (currentPage == 0) {
                    setProgressVisible(true);
                } else {
                    pageProgressBar.setVisibility(View.VISIBLE);
                }
                setEmptyViewVisible(false);
            }

            @Override
            public void onError(int statusCode, String message) {
                loading = false;
                // Callbacks can arrive after the fragment is detached, so views are touched only
                // while it is added.
                if (!isAdded()) {
                    return;
                }
                setProgressVisible(false);
                pageProgressBar.setVisibility(View.GONE);

                // noBranches is shown only when handleError returns true.
                if (handleError(statusCode, message)) {
                    noBranches.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(StorePage model) {
                if (!isAdded()) {
                    return;
                }
                setProgressVisible(false);
                pageProgressBar.setVisibility(View.GONE);
                // The response's page value becomes the next page to request. Page 0 answered with
                // 1 lets the next scroll to the end request page 1, and page 1 answered with 1
                // stops further requests.
                lastPage = model.getPage();
                // Paging here uses moreDataAppend, while showAdmins reads currentPage. Each caller
                // sets currentPage to the same value before loading.
                handleAdminsResponse(model, true, moreDataAppend);
                loading = false;
            }
        });
        branchesRequest.fetchBranches(pageRequest);
    }


    /**
     * Called from onDestroy so that a pending request is cancelled together with the fragment.
     */
    private void cancelPendingCall() {
        if (branchesRequest != null) {
            branchesRequest.cancel();
        }
    }

    /**
     * Linear search that compares ids ignoring case and skips entries whose id is null. It returns
     * the first match, or -1, including for an empty list.
     */
    private int findAdminIndex(List<BranchInfo> branches, String id) {
        for (int i = 0; i < branches.size(); i++) {
            if (branches.get(i).getId() != null && branches.get(i).getId().equalsIgnoreCase(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens the add screen with request code 100, so its result returns through onFragmentResult;
     * type goes into the arguments under BUNDLE_KEY_ACCESS_TYPE.
     */
    private void openAccessSettings(String type) {
        AddBranchFragment frag = new AddBranchFragment();
        frag.setRequester(BranchAdminsFragment.this, 100);
        Bundle args = new Bundle();
        args.putString("BUNDLE_KEY_ACCESS_TYPE", type);
        frag.setArguments(args);
        pushFragment(R.id.activity_settingsContainer, BranchAdminsFragment.this, frag, false, false);
    }

    /**
     * Sends the admins entry at position as JSON together with storeBranchesId. position must
     * index admins, the list the adapter shows.
     */
    private void openAdminDetail(int position) {
        BranchDetailsFragment frag = new BranchDetailsFragment();
        frag.setRequester(BranchAdminsFragment.this, 100);
        Bundle args = new Bundle();
        args.putString("BUNDLE_KEY_MODEL", new Gson().toJson(admins.get(position)));
        args.putString("BUNDLE_storeBranchesId", storeBranchesId);
        frag.setArguments(args);
        pushFragment(R.id.activity_settingsContainer, BranchAdminsFragment.this, frag, false, false);
    }


    /**
     * Page 0 starts branches over, and later pages append to it. A null model changes nothing, and
     * later pages are only shown when the response has stores.
     */
    private void handleAdminsResponse(StorePage model, boolean showDialog, int page) {
        if (model == null) {
            return;
        }
        if (page == 0) {
            // Replacing the list drops stores from earlier pages when page 0 is loaded again.
            branches = new ArrayList<BranchInfo>();
        }
        System.out.println("*****model.get_id()***" + model.get_id());
        // A response without an id keeps the earlier storeBranchesId.
        if (model.get_id() != null) {
            storeBranchesId = model.get_id();
        }
        if (model.getStores() != null && model.getStores().size() > 0) {
            branches.addAll(model.getStores());
            showAdmins(model.getStores(), showDialog);
        } else if (page == 0) {
            // A first page without stores still replaces the rows and shows the empty view.
            showAdmins(model.getStores(), showDialog);
        }
    }


    /**
     * Clears admins in place so the adapter holding that list redraws empty; showDialog is not
     * read.
     */
    private void resetAdmins(boolean showDialog) {
        admins.clear();
        setEmptyViewVisible(true);
        adminAdapter.notifyDataSetChanged();
    }


    final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // These positions are only logged; paging is decided in onScrolled.
            int firstCompletePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            System.out.println("********lastposition*****" + lastPosition);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int visibleItemCount = adminList.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            Log.e("totalItemCount", String.valueOf(totalItemCount));
            // Request the next page once the end of the list is reached
            if (!loading) {
                // The last visible row must reach the item count and the first visible row must be
                // past the top. With 10 items, 4 on screen and the first at 6, 4 + 6 = 10 triggers
                // a request, while a list that fits on screen keeps firstVisibleItem at 0 and
                // never pages.
                if ((visibleItemCount + firstVisibleItem) >= totalItemCount
                        && firstVisibleItem >= 1) {
                    if (lastPage > currentPage) {
                        int previousPage = currentPage;
                        // currentPage moves before the call because onStart and showAdmins read it
                        // to tell a later page from page 0.
                        currentPage = lastPage;
                        System.out.println("********callGetAdminsApi*****" + currentPage);
                        loadAdmins(currentPage);
                        if (!loading) {
                            // No request was sent, so the same page can be requested again later.
                            currentPage = previousPage;
                        }
                    }
                }
            }
        }
    };

    private LinearLayoutManager layoutManager;
    /**
     * Starts true so the scroll listener cannot page before the first response arrives.
     */
    private boolean loading = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 is the scan screen started from onClick. On success the limit error hides and
        // the list reloads from page 0.
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            maxAdminError.setVisibility(View.GONE);
            System.out.println("********1*call to back function on branch fragment");
            currentPage = 0;
            loadAdmins(0);
        }
            System.out.println("********2*call to back function on branch fragment");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelPendingCall();
    }

    public void showAdmins(List<BranchInfo> adminModels, boolean showDialog) {
        setProgressVisible(false);

        // currentPage 0 means a reload, where a new list and adapter replace the old ones;
        // otherwise rows are appended and the existing adapter is notified.
        if (currentPage == 0)
            admins = new ArrayList<>();
        addButton.setVisibility(View.VISIBLE);
        if (adminModels != null && adminModels.size() > 0) {
            admins.addAll(adminModels);
            setEmptyViewVisible(false);
        } else {
            setEmptyViewVisible(true);
        }
        System.out.println("*********adminModels****" + admins.size());
        if (currentPage == 0) {
            adminAdapter = new AdminsAdapter2(getActivity(), admins, this);
            adminList.setAdapter(adminAdapter);
        } else {
            adminAdapter.notifyDataSetChanged();
        }
        // Clearing the flag here lets the scroll listener page again, also after a page 0 with no
        // stores.
        loading = false;
    }

    @Override
    public void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
    }

    @Override
    public void onItemClick(int position, View view) {
        // This one-second guard shares lastClickTime with onClick, so a row tap and an add tap
        // within a second of each other also suppress each other.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        int id = view.getId();
        // Only a tap on the row's root view opens the details.
        if (id == R.id.itemlist_admins_item_rlMain) {
            openAdminDetail(position);
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_braches_list;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void initViews(View view) {
        // The title arrives under BUNDLE_KEY_MODEL; without it the title stays empty.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("BUNDLE_KEY_MODEL")) {
                screenTitle = args.getString("BUNDLE_KEY_MODEL");
            }
        }
        setTitle(screenTitle);
        // The branch type is chosen by comparing the title with the localized strings for delivery
        // and pickup branches.
        if (screenTitle.equals(getActivity().getString(R.string.Delivery_branches))) {
            branchType = "delivery";
        } else if (screenTitle.equals(getActivity().getString(R.string.Pickup_branches))) {
            branchType = "pickup";
        }
        admins = new ArrayList<>();
        addButton = (Button) view.findViewById(R.id.ibAdd);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);
        adminList = (RecyclerView) view.findViewById(R.id.fragment_admin_list_rvAdmin);
        maxAdminError = (TextView) view.findViewById(R.id.fragment_admin_list_tvMaxAdminError);
        noBranches = (TextView) view.findViewById(R.id.tvNoBranches);
        emptyMessage = (TextView) view.findViewById(R.id.layout_empty_view_tvMessage);
        emptyMessage.setVisibility(View.GONE);
        pageProgressBar = (ProgressBar) view.findViewById(R.id.layout_pbProgress2);
        pageProgressBar.setVisibility(View.GONE);

        // The adapter starts on the empty admins list so the list is attached before data arrives;
        // showAdmins swaps it on page 0.
        adminAdapter = new AdminsAdapter2(getActivity(), admins, this);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adminList.setLayoutManager(layoutManager);
        adminList.setAdapter(adminAdapter);
        adminList.addOnScrollListener(scrollListener);

        maxAdminError.setVisibility(View.GONE);
        maxAdminError.setOnClickListener(this);
        // Shows the empty view until the first response, then requests page 0, since currentPage
        // is still 0.
        resetAdmins(false);
        System.out.println("call from initalization method");
        loadAdmins(currentPage);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        int vId = v.getId();

        if (vId == R.id.ibAdd) {
            // The tap is dropped while no fragment manager is attached.
            if (getFragmentManager() == null) {
                return;
            }
            // Delivery branches are added by scanning a code, and the result comes back in onActivityResult with
            // code 10. Pickup branches open the add screen with requester code 100. Other titles
            // do nothing.
            if (screenTitle.equals(getActivity().getString(R.string.Delivery_branches))) {
                Intent requestActivity = new Intent(getActivity(), ScanOrderQRCodeActivity.class);
                requestActivity.putExtra("BUNDLE_IS_LINK_BRANCHES", true);
                startActivityForResult(requestActivity, 10);
            } else if (screenTitle.equals(getActivity().getString(R.string.Pickup_branches))) {
                openAccessSettings("PICKUP");
            }
        }

    }

    @Override
    public void onFragmentResult(int requestCode, Intent data, String type) {
        super.onFragmentResult(requestCode, data, type);
        // A DELETE result removes the matching row from admins only, and branches keeps the entry.
        // selectedAdmin keeps its last value when the extras carry no model, so the id of that
        // earlier entry is looked up.
        if (type.equals("DELETE")) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    if (extras.containsKey("BUNDLE_KEY_MODEL")) {
                        selectedAdmin = new Gson().fromJson(extras.getString("BUNDLE_KEY_MODEL"),
                                BranchInfo.class);
                    }
                }
                int index = findAdminIndex(admins, selectedAdmin.getId());
                if (index >= 0 && index < admins.size()) {
                    admins.remove(index);
                }
            }
            adminAdapter.notifyDataSetChanged();
        } else if (requestCode == 100) {
            maxAdminError.setVisibility(View.GONE);
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    if (extras.containsKey("BUNDLE_KEY_MODEL")) {
                        selectedAdmin = new Gson().fromJson(extras.getString("BUNDLE_KEY_MODEL"),
                                BranchInfo.class);
                    }
                }
                int index = findAdminIndex(admins, selectedAdmin.getId());
                if (index >= 0) {
                    admins.set(index, selectedAdmin);
                }
                int branchIndex = findAdminIndex(branches, selectedAdmin.getId());
                if (branchIndex >= 0) {
                    branches.set(branchIndex, selectedAdmin);
                }
            } else {
                currentPage = 0;
                loadAdmins(0);
            }
        }
        // This runs on every path, so the DELETE branch notifies the adapter twice.
        adminAdapter.notifyDataSetChanged();
    }

}
