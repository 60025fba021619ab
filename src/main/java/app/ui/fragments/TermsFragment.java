/*
 * Shows four terms pages in a ViewPager with TabLayout indicators and reports agreement to the
 * fragment that opened it. A page listener swaps the buttons, so the agree button shows only on
 * the last page and the page-advance button shows on the others. Agreeing sends result code 101 to
 * the requester through onFragmentResult and then pops this fragment, while cancelling only pops
 * it.
 */
package app.ui.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalriza.shabrest.R;

public class TermsFragment extends BaseFragment {

    private ViewPager pager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_table_terms;
    }

    @Override
    protected void initViews(View rootView) {
        pager = rootView.findViewById(R.id.vpTerms);
        Button nextButton = rootView.findViewById(R.id.btnAgree);
        Button doneButton = rootView.findViewById(R.id.btnDone);
        Button cancelButton = rootView.findViewById(R.id.btnCancel);
        // Agree starts hidden because onPageSelected fires only on a page change, not for the
        // first page shown.
        nextButton.setVisibility(View.INVISIBLE);

        TermsPagerAdapter adapter = new TermsPagerAdapter(getContext());
        TabLayout tabLayout = rootView.findViewById(R.id.tblWalkthrough);
        // TabLayout is linked before the adapter is set and picks up the adapter once it is set,
        // building one tab per page.
        tabLayout.setupWithViewPager(pager);
        pager.setAdapter(adapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // The agree button is only offered on the last page
                if (position == adapter.getCount() - 1) {
                    nextButton.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.INVISIBLE);
                } else {
                    doneButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        doneButton.setOnClickListener(this::onNextPageClick);
        cancelButton.setOnClickListener(this::onCloseClick);
        nextButton.setOnClickListener(this::onAgreeClick);
    }

    @Override
    public void onRefresh() {

    }

    private void onNextPageClick(View v) {
        // Index 3 is the last of the four pages; advancing from it wraps back to the first page.
        if (pager.getCurrentItem() == 3) {
            pager.setCurrentItem(0);
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    private void onCloseClick(View v) {
        getFragmentManager().popBackStack();
    }

    private void onAgreeClick(View v) {
        BaseFragment baseFragment = getRequester();
        if (baseFragment != null) {
            // The requester receives code 101 with null and an empty string as its other
            // arguments; nothing is sent when no requester is set, but the fragment is still
            // popped.
            baseFragment.onFragmentResult(101, null, "");
        }
        getFragmentManager().popBackStack();
    }

    class TermsPagerAdapter extends PagerAdapter {

        Context context;
        LayoutInflater inflater;
        /**
         * Named positions for the first three pages, while the fourth uses the literal 3; because
         * these are final fields with constant values, the switch in instantiateItem can use them
         * as case labels.
         */
        private final int firstIndex = 0;
        private final int secondIndex = 1;
        private final int thirdIndex = 2;

        public TermsPagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // onPageSelected reads this count, but onNextPageClick separately uses 3 as the last
            // index, so both must change together.
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is the root view returned from instantiateItem.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The page is inflated without being attached and is added to the container explicitly
            // below; that same view is returned as the page key.
            View itemView = inflater.inflate(R.layout.pager_item_terms, container, false);
            TextView textNumber = itemView.findViewById(R.id.pager_item_terms_tvNumber);
            ImageView imageView = itemView.findViewById(R.id.pager_item_terms_ivImage);
            TextView messages = itemView.findViewById(R.id.pager_item_terms_tvNumber2);

            switch (position) {
                case firstIndex:
                    imageView.setImageResource(R.drawable.table);
                    textNumber.setText(getString(R.string.after_read_and_agreed_terms));
                    messages.setText(getString(R.string.table_message_page1));
                    break;
                case secondIndex:
                    imageView.setImageResource(R.drawable.tableii);
                    textNumber.setText(getString(R.string.terms_of_use));
                    messages.setText(getString(R.string.table_message_page2));
                    break;
                case thirdIndex:
                    imageView.setImageResource(R.drawable.tableiii);
                    textNumber.setText(getString(R.string.terms_of_design));
                    messages.setText(getString(R.string.table_message_page3));
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.tableiiii);
                    textNumber.setText(getString(R.string.shab_fee));
                    messages.setText(getString(R.string.table_message_page4));
                    break;
            }

            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the pager_item_terms layout to have a LinearLayout root.
            container.removeView((LinearLayout) object);
        }
    }
}
