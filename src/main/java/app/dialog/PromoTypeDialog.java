/*
 * Lets the user pick a required promo type plus an optional suggestion and an optional extra
 * option from three lists, then hands the three chosen values to OnPromoSelectedListener.
 * setCurrentSelection must run before the view is bound, since its values seed the adapters and
 * its strings are compared with equals. initViews fills parallel label, description and value
 * lists and attaches three CategoryListAdapters; each tap arrives in onSelect, which updates the
 * matching selection and rebuilds every adapter so the marks follow. Done validates through
 * confirmSelection, and Cancel just dismisses.
 */
package app.dialog;

import app.adapters.CategoryListAdapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.LayoutDialogFragment;
import app.util.DialogUtils;

import com.jalriza.shabrest.R;

import java.util.ArrayList;
import java.util.List;

public class PromoTypeDialog extends LayoutDialogFragment implements View.OnClickListener, CategoryListAdapter.OnSelectListener {
    private RecyclerView promoTypeList;
    private CategoryListAdapter promoTypeAdapter;


    private RecyclerView suggestionsList;
    private CategoryListAdapter suggestionsAdapter;



    private RecyclerView otherOptionsList;
    private CategoryListAdapter otherOptionsAdapter;


    /**
     * The lists of one group stay index-aligned: position i of a label list names the same choice
     * as position i of its value list, and onSelect reads values by adapter position. Promo types
     * get no description entries.
     */
    private List<String> promoTypeLabels=new ArrayList<>();
    private List<String> promoTypeDescriptions=new ArrayList<>();
    private List<String> promoTypeValues=new ArrayList<>();
    private List<String> suggestionLabels=new ArrayList<>();
    private List<String> suggestionDescriptions=new ArrayList<>();
    private List<String> suggestionValues=new ArrayList<>();
    private List<String> otherOptionsLabels=new ArrayList<>();
    private List<String> otherOptionsDescriptions=new ArrayList<>();
    private List<String> otherOptionsValues=new ArrayList<>();
    /**
     * Selections hold values, not labels, such as "pick_up" or "for_first_order"; an empty string
     * means nothing is chosen.
     */
    private String selectedPromoType="";
    private String selectedSuggestion="";
    private String selectedOtherOption="";


    private OnPromoSelectedListener listener;


    public PromoTypeDialog() {
    }

    /**
     * Without a listener, Done does nothing, not even dismiss. A promo type is mandatory, while
     * the suggestion and the other option may be passed on as empty strings.
     */
    private void confirmSelection(){
        if (listener==null){
            return;
        }
        if (selectedPromoType.equals("")){
            DialogUtils.showMessage(getActivity(),getView(),true,getString(R.string.Please_select_a_promo_type));
        }else {
            listener.onSelected(selectedPromoType,selectedSuggestion,selectedOtherOption);
            dismiss();
        }

    }

    private void refreshAdapters(){
        // The list name given to each adapter is the key onSelect branches on, so these three
        // strings must match the ones checked there.
        promoTypeAdapter=new CategoryListAdapter(getActivity(),promoTypeLabels,promoTypeDescriptions,promoTypeValues,selectedPromoType,"PromoType",this);
        promoTypeList.setAdapter(promoTypeAdapter);
        suggestionsAdapter=new CategoryListAdapter(getActivity(),suggestionLabels,suggestionDescriptions,suggestionValues,selectedSuggestion,"Suggestions",this);
        suggestionsList.setAdapter(suggestionsAdapter);
        otherOptionsAdapter=new CategoryListAdapter(getActivity(),otherOptionsLabels,otherOptionsDescriptions,otherOptionsValues,selectedOtherOption,"OtherOptions",this);
        otherOptionsList.setAdapter(otherOptionsAdapter);
    }

    private void initViews(@NonNull View viewgroup){
        promoTypeLabels.add(getString(R.string.All));
        promoTypeLabels.add(getString(R.string.pickup));
        promoTypeLabels.add(getString(R.string.delivery));
        promoTypeValues.add("all");
        promoTypeValues.add("pick_up");
        promoTypeValues.add("delivery");
        suggestionLabels.add("For first order");
        suggestionLabels.add("For first 3 orders");
        suggestionLabels.add("For 1 time per user");
        suggestionLabels.add("For 2 times per user");
        suggestionDescriptions.add("New user only");
        suggestionDescriptions.add("New user only");
        suggestionDescriptions.add("New  and existing users");
        suggestionDescriptions.add("New  and existing users");
        suggestionValues.add("for_first_order");
        suggestionValues.add("for_first_3_orders");
        suggestionValues.add("for_1_time_per_user");
        suggestionValues.add("for_2_times_per_user");
        otherOptionsLabels.add("Fixed value");
        otherOptionsLabels.add("Free Delivery");
        otherOptionsDescriptions.add("Not percentage");
        otherOptionsDescriptions.add("");
        otherOptionsValues.add("fixed_value");
        otherOptionsValues.add("free_delivery");


         promoTypeList=viewgroup.findViewById(R.id.dialog_promotype_rvlist);
         suggestionsList=viewgroup.findViewById(R.id.dialog_Suggestions_rvlist);
         otherOptionsList=viewgroup.findViewById(R.id.dialog_OtherOptions_rvlist);
        Button cancel=viewgroup.findViewById(R.id.dialog_link_category_btnCancel);
        Button done=viewgroup.findViewById(R.id.dialog_link_category_btnDone);

        // Each RecyclerView gets its own LinearLayoutManager, because RecyclerView refuses a
        // layout manager that is already attached to another one.
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getActivity());
        promoTypeList.setLayoutManager(layoutManager);
         layoutManager=new LinearLayoutManager(getActivity());
        suggestionsList.setLayoutManager(layoutManager);
         layoutManager=new LinearLayoutManager(getActivity());
        otherOptionsList.setLayoutManager(layoutManager);


        done.setOnClickListener(this);
        cancel.setOnClickListener(this);
        refreshAdapters();
    }

    /**
     * All three strings must be non-null, because confirmSelection and onSelect call equals on
     * them.
     */
    public void setCurrentSelection(String postType,String Suggestions,String otherOptions,OnPromoSelectedListener listener){
        this.selectedPromoType=postType;
        this.selectedSuggestion=Suggestions;
        this.selectedOtherOption=otherOptions;
        this.listener=listener;
    }



    @Override
    public void onSelect(int position, View v,String  listName)
    {
        // Promo type is a single choice that cannot be cleared: tapping position 2 sets "delivery"
        // even when it is already chosen.
        if (listName.equals("PromoType")) {
            selectedPromoType = promoTypeValues.get(position);
        }
        else if (listName.equals("Suggestions")){
            // Suggestions toggle: tapping the chosen row clears it to "", and tapping another row
            // replaces it. Example: with "for_1_time_per_user" chosen, tapping position 2 clears
            // it, while tapping position 3 selects "for_2_times_per_user".
            if (selectedSuggestion.equals(suggestionValues.get(position))){
                selectedSuggestion="";
            }else {
                selectedSuggestion=suggestionValues.get(position);
            }
        }
        else if (listName.equals("OtherOptions")){
            if (selectedOtherOption.equals(otherOptionsValues.get(position))){
                selectedOtherOption="";
            }else {
                selectedOtherOption=otherOptionsValues.get(position);
            }
        }
        // The adapters are rebuilt rather than updated, and each receives the new selected value
        // so its list redraws its marks.
        refreshAdapters();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_link_category_btnCancel:
                dismiss();
                break;
            case R.id.dialog_link_category_btnDone:
                confirmSelection();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_promo_type;
    }

    @Override
    public void bindView(@NonNull View rootView, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // getLayoutId supplies dialog_promo_type; the root view that arrives here is where
        // initViews looks up its lists and buttons.
        initViews(rootView);
    }

    public interface OnPromoSelectedListener{
        void onSelected(String promoType, String suggestions,String otherOptions);
    }
}
