/*
 * Lists promo codes from the server, opens CreatePromoCodeFragment to edit a tapped code or create
 * a new one, and toggles a code's status. Both editor launches push into the promo container with
 * request code 101, and onActivityResult reloads the list when that code returns with RESULT_OK. A
 * status toggle stores the tapped row in selectedPosition so the reply callback knows which entry
 * to update with the status the server returns.
 */
package app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PromoCodesAdapter;
import app.remote.callback.ApiCallback;
import app.dialog.LoadingDialogManager;
import app.model.ApiResponse;
import app.remote.api.AreaLoader;
import app.remote.api.OrderHistoryLoader;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.request.PromocodeStatusRequest;
import com.jalriza.shabrest.model.response.PromoCode;
import com.jalriza.shabrest.model.response.PromoCode2;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class PromoCodeListFragment extends BaseFragment implements PromoCodesAdapter.OnPromoActionListener {

    private AreaLoader promoCodeRequest;

    private RecyclerView recyclerView;
    /**
     * Backing list given to PromoCodesAdapter; it is refilled in place so the adapter keeps
     * showing this same object.
     */
    private List<PromoCode> promoCodes;

    private PromoCodesAdapter adapter;
    private Button addButton;
    private TextView emptyText;
    /**
     * Set by onPromoToggle and read when the status reply arrives.
     */
    private int selectedPosition;
    private long lastClickTime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_promo_codes_list;
    }

    @Override
    protected void initViews(View view) {
        setTitle(getString(R.string.promo_codes));
        promoCodes = new ArrayList<>();
        emptyText = view.findViewById(R.id.tvNoDataAvailable);
        recyclerView = view.findViewById(R.id.fragment_promo_codes_list_rvPormoCodesList);
        adapter = new PromoCodesAdapter(getActivity(), promoCodes, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        addButton = view.findViewById(R.id.ibAdd);
        addButton.setOnClickListener(this);
        loadPromoCodes();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Opens the editor for the tapped code by passing its id and the FROM_PROMO_CODES_LIST marker;
     * the target is the fragment found in the promo container, with request code 101.
     */
    @Override
    public void onPromoClick(int position, int adapterID, View view) {
        Fragment fragment = new CreatePromoCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("FROM", "FROM_PROMO_CODES_LIST");
        bundle.putString("PROMO_CODE_ID", promoCodes.get(position).getId());
        fragment.setArguments(bundle);
        fragment.setTargetFragment(getFragmentManager().findFragmentById(R.id.activity_promoCodeContainer), 101);
        pushFragment(R.id.activity_promoCodeContainer, this, fragment, false, false);
    }

    /**
     * Requests the opposite of the row's current status; the row itself changes only after the
     * server replies.
     */
    @Override
    public void onPromoToggle(int position, int adapterID, View view) {
        selectedPosition = position;
        PromocodeStatusRequest promocodeStatusRequest = new PromocodeStatusRequest();
        String id = promoCodes.get(position).getId();
        boolean status = promoCodes.get(position).isStatus();
        promocodeStatusRequest.setStatus(!status);
        promocodeStatusRequest.setPromocodeId(id);
        updateStatus(promocodeStatusRequest);
        Log.e("PromoCodeListing", "STATUS:-" + status);
        Log.e("PromoCodeListing", "PROMOCODEID:-" + id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101, the one set on both
        // CreatePromoCodeFragment launches, triggers a reload.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    loadPromoCodes();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ignores taps within a second of the previous one.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.ibAdd:
                // Same editor as onPromoClick but with the FROM_CREATE_PROMO_CODE marker and no
                // code id, so it opens for a new code.
                Fragment fragment = new CreatePromoCodeFragment();
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "FROM_CREATE_PROMO_CODE");
                fragment.setArguments(bundle);
                fragment.setTargetFragment(getFragmentManager().findFragmentById(R.id.activity_promoCodeContainer), 101);
                pushFragment(R.id.activity_promoCodeContainer, this, fragment, false, false);
        }
    }

    /**
     * Fetches all codes and replaces the shown list when the reply is non-empty. An empty reply
     * shows the empty text instead, and a null payload only closes the loading dialog.
     */
    private void loadPromoCodes() {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }
        promoCodeRequest = new AreaLoader(new ApiCallback<List<PromoCode>>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int code, final String message) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                // Errors always show the empty view; the message appears only when handleError
                // returns true.
                setEmptyViewVisible(true);
                boolean handled = handleError(code, message);
                if (handled) {
                    DialogUtils.showMessage(getActivity(), getView(), true, message);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<List<PromoCode>>> result) {
                if (!isAdded()) {
                    return;
                }
                if (result == null || result.body() == null || result.body().getData() == null) {
                    LoadingDialogManager.getInstance().dismiss();
                } else {
                    LoadingDialogManager.getInstance().dismiss();
                    if (result.body().getData().size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        // Clearing before adding makes a reload replace the rows instead of
                        // appending duplicates.
                        promoCodes.clear();
                        adapter.notifyDataSetChanged();
                        promoCodes.addAll(result.body().getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        // Any earlier rows stay in promoCodes but the list is hidden behind the
                        // empty text.
                        recyclerView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        promoCodeRequest.fetchPromoCodes();
    }

    /**
     * Sends the status change; unlike the loads, errors are shown directly without going through
     * handleError.
     */
    private void updateStatus(PromocodeStatusRequest promocodeStatusRequest) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }
        OrderHistoryLoader statusRequest = new OrderHistoryLoader(new ApiCallback<PromoCode2>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded())
                    return;
                LoadingDialogManager.getInstance().dismiss();
                DialogUtils.showMessage(getActivity(), getView(), true, message);
            }

            @Override
            public void onSuccess(Response<ApiResponse<PromoCode2>> result) {
                if (!isAdded())
                    return;
                LoadingDialogManager.getInstance().dismiss();
                if (result == null || result.body() == null || result.body().getData() == null) {
                    return;
                }
                // Applies the status returned by the server, not the one requested, to the row
                // saved in selectedPosition.
                boolean status = result.body().getData().isStatus();
                promoCodes.get(selectedPosition).setStatus(status);
                adapter.notifyDataSetChanged();
            }
        });
        statusRequest.changePromoCodeStatus(promocodeStatusRequest);
    }

}
