/*
 * Entry screen of the login container. Tapping the login text fades in the hidden role buttons;
 * the owner or staff button opens LoginFragment with an access type, and the register text opens
 * StoreTypeFragment, both in the same container.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalriza.shabrest.R;

public class StartupFragment extends BaseFragment {

    private TextView loginText;
    private RelativeLayout containerLayout;
    private LinearLayout roleLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_startup;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void initViews(View view) {

        this.loginText = view.findViewById(R.id.fragment_startup_tvLogin);
        this.containerLayout = view.findViewById(R.id.container);

        TextView registerText = (TextView) view.findViewById(R.id.fragment_startup_tvRegister);
        Button ownerLoginButton = (Button) view.findViewById(R.id.fragment_startup_btnOwnerLogin);
        Button staffLoginButton = (Button) view.findViewById(R.id.fragment_startup_btnStaffLogin);

        this.roleLayout = (LinearLayout) view.findViewById(R.id.fragment_startup_llLoginRoleWise);
        // Invisible and fully transparent, so the 300 ms fade in onClick starts from nothing.
        roleLayout.setVisibility(View.INVISIBLE);
        roleLayout.setAlpha(0f);

        this.loginText.setOnClickListener(this);
        ownerLoginButton.setOnClickListener(this);
        staffLoginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
    }

    /**
     * Passes the access type to LoginFragment under "BUNDLE_KEY_ACCESS_TYPE" and pushes it into
     * the login container.
     */
    private void navigateToLogin(String accessType) {
        Fragment loginFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_ACCESS_TYPE", accessType);
        loginFragment.setArguments(bundle);

        pushFragment(R.id.activity_loginContainer, this, loginFragment, false, false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {

            case R.id.fragment_startup_tvLogin:

                roleLayout.setVisibility(View.VISIBLE);
                roleLayout.animate().alpha(1.0f).setDuration(300);
                // INVISIBLE rather than GONE keeps the text's space, so the layout around it does
                // not shift.
                this.loginText.setVisibility(View.INVISIBLE);

                break;

            case R.id.fragment_startup_btnOwnerLogin:
                navigateToLogin("owner");

                break;

            case R.id.fragment_startup_btnStaffLogin:
                // The staff button sends the access type "admin".
                navigateToLogin("admin");
                break;

            case R.id.fragment_startup_tvRegister:
                pushFragment(R.id.activity_loginContainer, this, new StoreTypeFragment(), false, false);
                break;

            default:
                break;
        }
    }
}
