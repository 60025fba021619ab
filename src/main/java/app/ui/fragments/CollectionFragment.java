/*
 * Shows whether a collection is linked and lets the user link or unlink one. loadLinkedCollection
 * runs when the views are created and again when the scan screen returns RESULT_OK; its result
 * stores the linked collection id as the delete button's tag and switches between the linked and
 * unlinked layouts through showNoLinkedCollection. Tapping delete opens a confirmation dialog
 * whose listener runs linkCollection, which sends that tag as the collection id of an unlink
 * request. Clicks less than one second apart are dropped.
 */
package app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.dialog.ConfirmationDialog;
import app.remote.api.RestaurantListLoader;
import app.remote.api.StoreLoader;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.activity.ScanOrderQRCodeActivity;
import com.jalriza.shabrest.model.request.ShabCollectionRequest;
import com.jalriza.shabrest.model.response.CollectionLink;
import com.jalriza.shabrest.model.response.LinkedCollection;

import app.model.ApiResponse;

import retrofit2.Response;

import app.remote.callback.ApiCallback;

public class CollectionFragment extends BaseFragment {

    /**
     * Matched in onActivityResult to recognise the return from ScanOrderQRCodeActivity.
     */
    private static final int REQUEST_CODE_SCAN_ORDER = 10;
    /**
     * Replaced by a new loader on each call to loadLinkedCollection.
     */
    private RestaurantListLoader linkedCollectionRequest;

    private TextView collectionNameText;
    private TextView noLinkedText;
    private View collectionCard;
    private Button addButton;
    private Button deleteButton;

    /**
     * Replaced by a new loader each time linkCollection runs.
     */
    private StoreLoader unlinkRequest;

    /**
     * elapsedRealtime of the last accepted click; it starts at 0, so the first click is always
     * accepted.
     */
    private long lastClickTime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collection;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected void initViews(View view) {
        setTitle(getString(R.string.collection));


        collectionNameText = view.findViewById(R.id.tvCollection);
        noLinkedText = view.findViewById(R.id.tvNoLinkedCollection);
        collectionCard = view.findViewById(R.id.cvCollection);
        addButton = view.findViewById(R.id.ibAdd);
        deleteButton = view.findViewById(R.id.btnDelete);

        // Both buttons route into this fragment's onClick, where the one-second gap is enforced.
        this.addButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);

        loadLinkedCollection();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Return from the collection linking screen

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SCAN_ORDER) {
            // Reloads so the card shows the collection that was just linked.
            loadLinkedCollection();
        }
    }

    private void linkCollection() {

        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {

            // Sends an unlink request for the collection id held in the delete button's tag.
            this.unlinkRequest = new StoreLoader(new ApiCallback<LinkedCollection>() {

                @Override
                public void onStart() {
                    setProgressVisible(true);
                }

                @Override
                public void onError(int code, String message) {
                    // Runs before the isAdded() check, so the linked state is kept even when the
                    // rest of the handler is skipped.
                    showNoLinkedCollection(false);

                    if (!isAdded()) {
                        return;
                    }

                    setProgressVisible(false);

                    // Make sure call was authorized otherwise let controller initialize it for login
                    if (handleError(code, message)) {
                        DialogUtils.showMessage(getActivity(), getView(), true, message);
                    }
                }

                @Override
                public void onSuccess(Response<ApiResponse<LinkedCollection>> response) {
                    setProgressVisible(false);

                    if (response.body() != null) {
                        // A settings status of 1 is taken as a successful unlink and switches to
                        // the unlinked layout; any other status leaves the layout unchanged.
                        if (response.body().getSettings()
                                .getStatus() ==
                                1) {
                            showNoLinkedCollection(true);
                        }
                    }
                }
            });
            final ShabCollectionRequest collectionRequest = new ShabCollectionRequest();
            // The tag is null until a load returns an id; the request is then sent with no
            // collection id set.
            if (this.deleteButton.getTag() != null) {
                collectionRequest.setCollectionId((String) this.deleteButton.getTag());
            }
            this.unlinkRequest.unlinkCollection(collectionRequest);
        } else {

            // Without a connection no request is sent and only the progress view is hidden.
            setProgressVisible(false);
        }
    }

    private void loadLinkedCollection() {

        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {

            this.linkedCollectionRequest = new RestaurantListLoader(new ApiCallback<CollectionLink>() {

                @Override
                public void onStart() {
                    setProgressVisible(true);
                }

                @Override
                public void onError(int code, String message) {
                    // Any load error is shown as the unlinked layout, and this happens before the
                    // isAdded check.
                    showNoLinkedCollection(true);

                    if (!isAdded()) {
                        return;
                    }

                    setProgressVisible(false);
                }

                @Override
                public void onSuccess(Response<ApiResponse<CollectionLink>> response) {
                    setProgressVisible(false);

                    if (response.body() != null && response.body().getData() != null) {
                        if (response.body().getData() != null
                                && response.body().getData().getFullName() != null
                                && !response.body().getData().getFullName().isEmpty()) {

                            // An empty or null name keeps whatever text the view already had.
                            collectionNameText.setText(response.body().getData().getFullName());
                        }

                        // The tag is how the id reaches linkCollection; a null id also selects the
                        // unlinked layout below.
                        deleteButton.setTag(response.body().getData().getLinkedCollectionId());
                        showNoLinkedCollection(response.body().getData().getLinkedCollectionId() == null);
                    } else {
                        showNoLinkedCollection(true);
                    }

                }
            });

            this.linkedCollectionRequest.fetchLinkedCollection();
        } else {
            setProgressVisible(false);
        }
    }

    /**
     * The two layouts are exclusive: true shows the add button and the message and hides the card
     * and delete button, false does the reverse.
     */
    public void showNoLinkedCollection(boolean noLinkedCollection) {

        if (noLinkedCollection) {
            this.deleteButton.setVisibility(View.GONE);
            this.addButton.setVisibility(View.VISIBLE);
            this.noLinkedText.setVisibility(View.VISIBLE);
            collectionCard.setVisibility(View.GONE);
        } else {
            this.deleteButton.setVisibility(View.VISIBLE);
            this.addButton.setVisibility(View.GONE);
            this.noLinkedText.setVisibility(View.GONE);
            collectionCard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        long SPAM_GAP_TIME = 1000;
        // Example: lastClickTime 5000 and a click at 5600 gives 600, below 1000, so it is dropped
        // without updating lastClickTime; the next accepted click is at 6000 or later.
        if (SystemClock.elapsedRealtime() - lastClickTime < SPAM_GAP_TIME) {
            return;
        }
        // Only accepted clicks move the window forward.
        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {

            case R.id.ibAdd:

                Intent intent = new Intent(getActivity(), ScanOrderQRCodeActivity.class);
                intent.putExtra("BUNDLE_IS_LINK_STORE", true);
                // The result comes back in onActivityResult with REQUEST_CODE_SCAN_ORDER.
                startActivityForResult(intent, REQUEST_CODE_SCAN_ORDER);

                break;


            case R.id.btnDelete:

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                ConfirmationDialog confirmationDialog = new ConfirmationDialog();
                // Cannot be dismissed by back or an outside touch, so the user must answer through
                // the dialog's buttons.
                confirmationDialog.setCancelable(false);
                // The listener runs linkCollection, which sends the unlink request.
                confirmationDialog.setListener(() -> linkCollection());

                Bundle bundle = new Bundle();
                bundle.putString("dialogTitle", getString(R.string.attention));
                bundle.putString("text", getString(R.string.alert_msg_delete_link_collection));
                // Button labels are upper-cased here before being passed to the dialog.
                bundle.putString("leftButtonTitle", getString(R.string.no).toUpperCase());
                bundle.putString("rightButtonTitle", getString(R.string.yes).toUpperCase());
                confirmationDialog.setArguments(bundle);

                confirmationDialog.show(transaction, null);

                break;

            default:
                break;

        }
    }
}
