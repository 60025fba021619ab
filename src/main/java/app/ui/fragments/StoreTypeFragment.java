/*
 * First registration step: the user picks a store type, accepts the terms with a switch, and
 * continues. Tapping one of three option rows marks it with its check image and a black label and
 * records a type string. The two delivery options also show a fees text, chosen by languageCode.
 * Tapping the language label flips that code and rewrites the fees text. Next is enabled only
 * while the agree switch is on. Next stores a fresh RegistrationRequest on the application object
 * and moves on to location selection.
 */
package app.ui.fragments;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.model.request.RegistrationRequest;

public class StoreTypeFragment extends BaseFragment {

    private ImageView ivOnline;
    private ImageView ivRestaurant;
    private ImageView ivMiniApp;
    private TextView tvOnlineDelivery;
    private TextView tvRestaurant;
    private TextView tvMiniApp;
    private TextView languageText;
    private LinearLayout restaurantRow;
    private LinearLayout restaurantDeliveryRow;
    private Switch agreeSwitch;
    private Button nextButton;
    /**
     * Null until an option is tapped; afterwards it holds "delivery-store", "delivery" or
     * "restaurant".
     */
    private String storeType;
    private LinearLayout storeFeesRow;
    private TextView tvStoreFees;
    /**
     * Either "EN" or "AR"; it picks which version of the fees string is shown.
     */
    private String languageCode = "EN";


    @Override
    protected void initViews(View view) {
        ivOnline = view.findViewById(R.id.fragment_store_type_ivOnline);
        ivRestaurant = view.findViewById(R.id.fragment_store_type_ivRestaurant);
        ivMiniApp = view.findViewById(R.id.fragment_store_type_ivMiniApp);
        tvOnlineDelivery = view.findViewById(R.id.fragment_store_type_tvOnlineDelivery);
        tvRestaurant = view.findViewById(R.id.fragment_store_type_tvRestaurant);
        tvMiniApp = view.findViewById(R.id.fragment_store_type_tvMiniApp);

        restaurantRow = view.findViewById(R.id.fragment_store_type_llRestaurant);
        restaurantDeliveryRow = view.findViewById(R.id.fragment_store_type_llRestaurant_delivery);

        storeFeesRow = view.findViewById(R.id.rl_type_tvStoreFees);

        agreeSwitch = view.findViewById(R.id.agree_switch);
        nextButton = view.findViewById(R.id.fragment_store_type_btnNext);

        tvStoreFees = view.findViewById(R.id.tv_type_tvStoreFees);
        languageText = view.findViewById(R.id.type_language_text);


        // No check image is shown until the user taps an option.
        ivOnline.setVisibility(View.GONE);
        ivRestaurant.setVisibility(View.GONE);
        ivMiniApp.setVisibility(View.GONE);


        tvOnlineDelivery.setOnClickListener(this);
        restaurantRow.setOnClickListener(this);
        restaurantDeliveryRow.setOnClickListener(this);
        languageText.setOnClickListener(this);

        // The only place that turns Next on from the switch. Setting the switch from code in
        // onClick goes through here as well.
        agreeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nextButton.setEnabled(isChecked);
            }
        });
        nextButton.setOnClickListener(this);
        // Disabled at the start so that Next needs an explicit agreement.
        nextButton.setEnabled(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_type;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_store_type_tvOnlineDelivery:
                // Tapping the option that is already selected, with the switch on, keeps the
                // agreement. Choosing it fresh clears the switch, so the user must agree again for
                // each new type.
                if(storeType == "delivery-store" && agreeSwitch.isChecked()){
                    nextButton.setEnabled(true);
                    agreeSwitch.setChecked(true);
                }else {
                    nextButton.setEnabled(false);
                    agreeSwitch.setChecked(false);
                }
                ivOnline.setVisibility(View.VISIBLE);
                ivRestaurant.setVisibility(View.GONE);
                ivMiniApp.setVisibility(View.GONE);
                storeType = "delivery-store";
                tvOnlineDelivery.setTextColor(Color.BLACK);
                tvRestaurant.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_grey));
                tvMiniApp.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_grey));
                storeFeesRow.setVisibility(View.VISIBLE);
                if(languageCode.equals("EN")){
                    tvStoreFees.setText(getString(R.string.store_prices));
                }else{
                    tvStoreFees.setText(getString(R.string.store_prices_ar));
                }

                break;
            // This row is marked with the mini-app image and the mini-app label, not with the
            // restaurant ones.
            case R.id.fragment_store_type_llRestaurant_delivery:
                if(storeType == "delivery" && agreeSwitch.isChecked()){
                    nextButton.setEnabled(true);
                    agreeSwitch.setChecked(true);
                }else {
                    nextButton.setEnabled(false);
                    agreeSwitch.setChecked(false);
                }
                ivOnline.setVisibility(View.GONE);
                ivMiniApp.setVisibility(View.VISIBLE);
                ivRestaurant.setVisibility(View.GONE);
                storeType = "delivery";
                tvRestaurant.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_grey));
                tvOnlineDelivery.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_grey));
                tvMiniApp.setTextColor(Color.BLACK);
                storeFeesRow.setVisibility(View.VISIBLE);
                if(languageCode.equals("EN")){
                    tvStoreFees.setText(getString(R.string.restaurant_prices));
                }else{
                    tvStoreFees.setText(getString(R.string.restaurant_prices_ar));
                }
                break;
            // Choosing restaurant always clears the agreement and hides the fees row.
            case R.id.fragment_store_type_llRestaurant:
                ivOnline.setVisibility(View.GONE);
                ivMiniApp.setVisibility(View.GONE);
                ivRestaurant.setVisibility(View.VISIBLE);
                storeType = "restaurant";
                nextButton.setEnabled(false);
                agreeSwitch.setChecked(false);
                tvRestaurant.setTextColor(Color.BLACK);
                tvOnlineDelivery.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_grey));
                tvMiniApp.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_grey));
                storeFeesRow.setVisibility(View.GONE);
                break;
            case R.id.fragment_store_type_btnNext:
                // The new request replaces any earlier one on the application object even when no
                // type has been chosen. In that case navigation does not happen.
                RegistrationRequest registrationRequest = new RegistrationRequest();
                ShabApp.getInstance().setRegistrationRequest(registrationRequest);
                if(!TextUtils.isEmpty(storeType)){
                    registrationRequest.setStoreType(storeType);
                    pushFragment(R.id.activity_loginContainer, this, new SelectLocationFragment(), false, false);
                }


                break;
            case R.id.type_language_text:
                // The label always shows the other language's name. While it shows the Arabic
                // name, tapping switches to "AR" and the label becomes "English". The fees text
                // uses restaurant prices for "delivery" and store prices for any other value,
                // including null and "restaurant".
                if(languageText.getText().equals("العربية")){
                    languageText.setText("English");
                    languageCode = "AR";
                    if("delivery".equals(storeType)){
                        tvStoreFees.setText(getString(R.string.restaurant_prices_ar));
                    }else{
                        tvStoreFees.setText(getString(R.string.store_prices_ar));
                    }
                }else{
                    languageText.setText("العربية");
                    languageCode = "EN";
                    if("delivery".equals(storeType)){
                        tvStoreFees.setText(getString(R.string.restaurant_prices));
                    }else{
                        tvStoreFees.setText(getString(R.string.store_prices));
                    }
                }
                break;

        }
    }



    @Override
    public void onRefresh() {

    }

}
