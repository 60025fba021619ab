/*
 * Shows the description of one role: the stored access type argument "supervisor" shows the
 * supervisor section and hides the admin one, while any other value shows the admin section.
 * Without that argument neither visibility is changed, so the layout's own defaults remain.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jalriza.shabrest.R;

public class RoleInfoFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_role_info;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected void initViews(View view) {

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("BUNDLE_KEY_ACCESS_TYPE")) {
            LinearLayout llSupervisor = (LinearLayout) view.findViewById(R.id.fragment_role_info_llSupervisor);
            LinearLayout llAdmin = (LinearLayout) view.findViewById(R.id.fragment_role_info_llAdmin);
            // A missing value reads as an empty string and so shows the admin section.
            String type = bundle.getString("BUNDLE_KEY_ACCESS_TYPE", "");
            if (type != null && type.equals("supervisor")) {
                llAdmin.setVisibility(View.GONE);
                llSupervisor.setVisibility(View.VISIBLE);
            } else {
                llAdmin.setVisibility(View.VISIBLE);
                llSupervisor.setVisibility(View.GONE);
            }
        }
    }

}
