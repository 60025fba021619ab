/*
 * Shows three link options as buttons and opens the matching screen in the settings container. The
 * branch row is hidden when the saved store type is "restaurant". Taps are debounced for one
 * second. The collection button opens CollectionFragment, while the pickup and delivery buttons
 * both open BranchAdminsFragment with request code 100, each passing a different label string
 * under "BUNDLE_KEY_MODEL".
 */
package app.ui.fragments;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.util.AppPreferences;

import com.jalriza.shabrest.R;

public class LinkStoreDialogFragment extends BaseFragment {

    /**
     * Elapsed-realtime of the last accepted tap; taps that come less than 1000 ms after it are
     * ignored.
     */
    private long lastClickTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_link_store;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected void initViews(View view) {
        setTitle(getString(R.string.link_with_your_store));

        Button collectionButton = view.findViewById(R.id.costumerOptions_collection);
        Button pickupbranch = view.findViewById(R.id.costumerOptions_pickupbranch);
        Button deliverypbranch = view.findViewById(R.id.costumerOptions_deliverypbranch);
        LinearLayout llBranch = view.findViewById(R.id.costumerOptions_llBranch);
        // Only the exact value "restaurant" hides the branch row; any other store type keeps both
        // branch buttons visible.
        if(AppPreferences.getInstance().getStoreType().equals("restaurant")){
            llBranch.setVisibility(View.GONE);
        }
        // set listeners

        collectionButton.setOnClickListener(this);
        pickupbranch.setOnClickListener(this);
        deliverypbranch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        v.getId();

        // Each button id maps to one screen. The ids are checked in separate ifs, so at most one
        // of them matches a tap.
        if (v.getId() == R.id.costumerOptions_collection) {
            CollectionFragment branchDetailsFragment = new CollectionFragment();
            pushFragment(R.id.activity_settingsContainer, this, branchDetailsFragment, false, false);
        }

        if (v.getId() == R.id.costumerOptions_deliverypbranch) {
            BranchAdminsFragment branchDetailsFragment = new BranchAdminsFragment();
            // Registers this fragment as the requester with code 100, so that BranchAdminsFragment
            // can send a result back.
            branchDetailsFragment.setRequester(this, 100);
            Bundle b = new Bundle();
            // The two branch buttons differ only in this label, which comes from the string
            // resources.
            b.putString("BUNDLE_KEY_MODEL", getString(R.string.Delivery_branches));
            branchDetailsFragment.setArguments(b);
            pushFragment(R.id.activity_settingsContainer, this, branchDetailsFragment, false, false);
        }

        if (v.getId() == R.id.costumerOptions_pickupbranch) {
            BranchAdminsFragment branchDetailsFragment = new BranchAdminsFragment();
            branchDetailsFragment.setRequester(this, 100);
            Bundle b = new Bundle();
            b.putString("BUNDLE_KEY_MODEL", getString(R.string.Pickup_branches));
            branchDetailsFragment.setArguments(b);
            pushFragment(R.id.activity_settingsContainer, this, branchDetailsFragment, false, false);
        }
    }
}
