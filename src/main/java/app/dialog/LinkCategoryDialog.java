/*
 * Lets the user link either a default category, which is a MenuCategory with some of its items
 * picked, or a customised menu, which is a menu id plus a multi-choice flag, using a two-button
 * radio group. setup must run before the view is bound. bindView then resets the selections on the
 * cached categories, moves the preselected menu to the top of menus and checks a radio button. The
 * radio buttons swap the RecyclerView between a CategoryAdapter over categories and a
 * SelectableLinkAdapter over menus. Categories come from the app-wide cache, or from a fetch whose
 * result is stored back in that cache. Done reports the choice through Listener, and Cancel only
 * dismisses.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CategoryAdapter;
import app.adapters.SelectableLinkAdapter;
import app.dialog2.LayoutDialogFragment;
import base.ErrorHandler;
import app.remote.api.SettingsFetchRequest;
import app.remote.callback.ApiCallback;
import retrofit2.Response;
import app.model.ApiResponse;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.model.response.Category;
import com.jalriza.shabrest.model.response.CategoryList;
import com.jalriza.shabrest.model.response.MenuCategory;
import com.jalriza.shabrest.model.response.SelectableItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LinkCategoryDialog extends LayoutDialogFragment implements SelectableLinkAdapter.OnItemClickListener, View.OnClickListener, CategoryAdapter.CategoryListener
{
    public interface Listener
    {
        void onCategorySelected(MenuCategory category);

        void onCustomisedSelected(String menuId, boolean multiChoice);
    }

    private SelectableLinkAdapter defaultAdapter;
    private CategoryAdapter customisedAdapter;
    private RecyclerView recyclerView;
    /**
     * The caller's menu list, held by reference. moveSelectedToTop reorders it in place, and
     * onItemClick indexes it by adapter position.
     */
    private List<Category> menus;
    /**
     * Holds either the cached list or a new empty list. Fetched results are appended to it, and
     * showCategories reorders it in place, so positions stored by the adapter refer to its current
     * order.
     */
    private List<MenuCategory> categories;
    /**
     * The menu id preselected by setup. When it is empty, the dialog opens on the default list and
     * the multi-choice row stays hidden.
     */
    private String selectedMenuId;
    /**
     * The category currently chosen in the default list. It starts as the one passed to setup and
     * is replaced or cleared by category and item clicks.
     */
    private MenuCategory selectedCategory;
    private RadioGroup radioGroup;
    private SwitchCompat multiChoiceSwitch;
    private RelativeLayout choiceLayout;
    /**
     * The starting value for the multi-choice switch. It is applied only when a menu id was
     * preselected.
     */
    private boolean multiChoice;
    private Listener listener;

    private void loadCategories()
    {
        // No request is made when the connectivity check fails. The radio mode still changes, but
        // the list keeps whatever adapter it had.
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true))
        {
            return;
        }

        SettingsFetchRequest request = new SettingsFetchRequest(new ApiCallback<CategoryList>()
        {
            @Override
            public void onStart()
            {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int errno, String errmsg)
            {
                // Both callbacks return early once the fragment is detached, so no views, strings
                // or activity are touched afterwards.
                if (!isAdded())
                {
                    return;
                }
                // Clearing the cache on error makes the next setupViews start from an empty list,
                // which in turn triggers another fetch.
                ShabApp.getInstance().setCachedCategories(null);

                LoadingDialogManager.getInstance().dismiss();

                FragmentActivity activity = getActivity();
                // A message is shown only when the activity is an ErrorHandler and its handleError
                // returns true.
                if (activity instanceof ErrorHandler && ((ErrorHandler)activity).handleError(errno, errmsg))
                {
                    DialogUtils.showMessage(getActivity(), getView(), true, errmsg);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<CategoryList>> response)
            {
                if (!isAdded())
                {
                    return;
                }
                // The cache is cleared first and set again only when the reply contains
                // categories, so an empty or malformed reply leaves it null.
                ShabApp.getInstance().setCachedCategories(null);

                LoadingDialogManager.getInstance().dismiss();

                if (response.body() != null && response.body().getData() != null)
                {
                    CategoryList food = response.body().getData();

                    // A non-empty result is cached, appended to categories and shown with the
                    // earlier pick restored. An empty result installs a CategoryAdapter over the
                    // empty list with no selected position (-1).
                    if (food.getCategoryModels() != null && food.getCategoryModels().size() > 0)
                    {
                        ShabApp.getInstance().setCachedCategories(food.getCategoryModels());
                        categories.addAll(food.getCategoryModels());
                        showCategories();
                    }
                    else
                    {
                        customisedAdapter = new CategoryAdapter(getActivity(), categories, -1, LinkCategoryDialog.this);
                        recyclerView.setAdapter(customisedAdapter);
                    }
                }
                else
                {
                    DialogUtils.showMessage(getActivity(), getView(), true, getString(R.string.alert_message_error));
                }
            }
        });
        request.fetchDefaultCustomizations();
    }

    /**
     * Unmarks the category at menuPosition and every one of its items. A negative position, such
     * as the -1 stored when nothing is selected, is ignored.
     */
    private void clearItemSelections(int menuPosition)
    {
        if (menuPosition < 0)
        {
            return;
        }

        if (categories.get(menuPosition).getItemModels() != null)
        {
            for (int i = 0; i < categories.get(menuPosition).getItemModels().size(); i++)
            {
                categories.get(menuPosition).getItemModels().get(i).setSelected(false);
            }
        }

        categories.get(menuPosition).setSelected(false);
    }

    private void setupViews(View view)
    {
        // setup must supply a non-null menu list before the view is bound; otherwise no views,
        // buttons or radio listeners are wired.
        if (menus == null)
        {
            return;
        }

        // The labelled block exits early when there is no cache, leaving an empty list that makes
        // showDefaultList fetch. Otherwise every cached category and item is unselected, so picks
        // from an earlier opening don't carry over.
        label:
        {

            if (ShabApp.getInstance().getCachedCategories() == null)
            {
                categories = new ArrayList<MenuCategory>();
                break label;
            }

            categories = ShabApp.getInstance().getCachedCategories();
            if (categories != null)
            {
                for (MenuCategory category : categories)
                {
                    if (category != null)
                    {
                        category.setSelected(false);

                        if (category.getItemModels() != null)
                        {
                            for (SelectableItem item : category.getItemModels())
                            {
                                if (item != null)
                                {
                                    item.setSelected(false);
                                }
                            }
                        }
                    }
                }
            }
        }

        // The menus are reordered before any adapter is created, so the preselected menu is
        // already first when the customised list is built.
        moveSelectedToTop();

        recyclerView = (RecyclerView) view.findViewById(R.id.dialog_link_category_rvCategories);
        Button btnCancel = (Button) view.findViewById(R.id.dialog_link_category_btnCancel);
        Button btnDone = (Button) view.findViewById(R.id.dialog_link_category_btnDone);
        choiceLayout = (RelativeLayout) view.findViewById(R.id.dialog_link_category_rlChoice);
        multiChoiceSwitch = (SwitchCompat) view.findViewById(R.id.dialog_link_category_swMultiChoice);
        radioGroup = (RadioGroup) view.findViewById(R.id.dialog_link_category_rgCategory);

        RecyclerView.LayoutManager mLayoutManagerAll = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManagerAll);

        btnDone.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // The listener is attached before the check calls below, so those calls reach
        // onRadioChecked whenever they change the checked button.
        radioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> onCheckedChanged(radioGroup, checkedId));

        // With no preselected menu the default list is shown directly; otherwise checking the
        // customised button leads to the menu list.
        if (TextUtils.isEmpty(selectedMenuId))
        {
            showDefaultList();
            radioGroup.check(R.id.dialog_link_category_rbDefault);
        }
        else
        {
            radioGroup.check(R.id.dialog_link_category_rbCustomised);
        }
    }

    private void onCheckedChanged(RadioGroup radioGroup, int checkedId)
    {
        onRadioChecked(checkedId);
    }

    /**
     * Sorts selected items first by swapping the arguments. For example, with o1 selected and o2
     * not, Boolean.compare(false, true) is negative, so o1 sorts ahead.
     */
    private static int compareSelected(SelectableItem o1, SelectableItem o2)
    {
        return Boolean.compare(o2.isSelected(), o1.isSelected());
    }

    private void confirmSelection()
    {
        // With no listener, Done does nothing and the dialog stays open.
        if (listener == null)
        {
            return;
        }

        int checkedId = radioGroup.getCheckedRadioButtonId();

        if (checkedId == R.id.dialog_link_category_rbDefault)
        {
            // In default mode the listener gets a new MenuCategory with a null name, the chosen
            // category's id and its name field, and only its selected items. If the category has
            // no items, or none of them are picked, Done is ignored and the dialog stays open.
            // With no category chosen, null is reported and the dialog closes.
            if(selectedCategory != null)
            {
                if (selectedCategory.getItemModels() == null || selectedCategory.getItemModels().size() <= 0)
                {
                    return;
                }

                MenuCategory customisedCategory = new MenuCategory();
                customisedCategory.setName(null);
                customisedCategory.set_id(selectedCategory.get_id());
                customisedCategory.setCategoryShabName(selectedCategory.getCategoryShabName());
                // The full item list is attached first so the loop below can filter it. The
                // filtered list then replaces it, so the reported category holds a new list of the
                // same item objects.
                customisedCategory.setItemModels(selectedCategory.getItemModels());

                List<SelectableItem> items = new ArrayList<SelectableItem>();

                for (SelectableItem item : customisedCategory.getItemModels())
                {
                    if (item.isSelected())
                    {
                        items.add(item);
                    }
                }

                if (items.size() <= 0)
                {
                    return;
                }

                customisedCategory.setItemModels(items);
                listener.onCategorySelected(customisedCategory);
            }
            else
            {
                listener.onCategorySelected(null);
            }
        }
        else if (checkedId == R.id.dialog_link_category_rbCustomised)
        {
            // The id can be null when the user tapped the selected menu again to clear it in
            // onItemClick.
            String menuId = defaultAdapter.getSelectedId();
            boolean multiChoice = multiChoiceSwitch.isChecked();
            listener.onCustomisedSelected(menuId, multiChoice);
        }
        else
        {
            return;
        }

        dismiss();
    }

    private void onRadioChecked(int checkedId)
    {
        // Any other id, including -1 when the group is cleared, leaves the current list unchanged.
        if (checkedId == R.id.dialog_link_category_rbDefault)
        {
            showDefaultList();
        }
        else if (checkedId == R.id.dialog_link_category_rbCustomised)
        {
            showCustomisedList();
        }
    }

    // Marks the previously chosen category and its items, moves it to the top and shows the list
    private void showCategories()
    {
        int position = -1;

        if (selectedCategory != null && categories != null)
        {
            // indexOf matches with equals, so the passed category may be a different object from
            // the list entry. The identity test below tells these two cases apart.
            int selectedIndex = categories.indexOf(selectedCategory);
            position = selectedIndex;
            if (selectedIndex >= 0)
            {
                // The list entry's name is copied onto selectedCategory, so the reported copy can
                // carry the name the list shows.
                selectedCategory.setName(categories.get(selectedIndex).getName());
                categories.get(selectedIndex).setSelected(true);

                // The list's own entry had its picks cleared on the switch to menus: none is matched.
                if (categories.get(selectedIndex).getItemModels() != null && categories.get(selectedIndex).getItemModels().size() > 0
                        && categories.get(selectedIndex) != selectedCategory)
                {
                    List<SelectableItem> categoryItems = categories.get(selectedIndex).getItemModels();
                    List<SelectableItem> selectedItems = selectedCategory.getItemModels();

                    // A list item is marked when its id matches one of the picked items. For
                    // example, picks {a, c} over items [a, b, c] mark a and c.
                    for (SelectableItem categoryItem : categoryItems)
                    {

                        for (SelectableItem selectedItem : selectedItems)
                        {
                            selectedItem.setSelected(true);

                            if (categoryItem.get_id().equals(selectedItem.get_id()))
                            {
                                categoryItem.setSelected(true);
                                break;
                            }
                        }
                    }
                }
            }
        }
        else
        {
            position = -1;
        }

        // The matched category is moved to index 0 and its items are sorted picked-first. For
        // example, a match at index 3 ends as position 0 with its chosen items on top.
        // Collections.sort is stable, so the order within each group is kept.
        if(position >= 0)
        {
            MenuCategory toTop = categories.get(position);
            categories.remove(position);
            categories.add(0, toTop);

            position = 0;

            if (toTop.getItemModels() != null && toTop.getItemModels().size() > 0)
            {
                Collections.sort(toTop.getItemModels(), (o1, o2) -> compareSelected(o1, o2));
            }
        }

        // The position, either 0 or -1, tells the adapter which row starts selected.
        customisedAdapter = new CategoryAdapter(getActivity(), categories, position, this);
        recyclerView.setAdapter(customisedAdapter);
    }

    private void moveSelectedToTop()
    {
        // Moves the menu whose id equals selectedMenuId to index 0 of the caller's list. The loop
        // breaks right after the removal, so the for-each iterator is never advanced over the
        // changed list. When no menu matches, the order stays unchanged.
        if (!TextUtils.isEmpty(selectedMenuId) && menus != null)
        {
            Category selectedMenu = null;

            for (Category menu : menus)
            {
                if (menu.getId().equals(selectedMenuId))
                {
                    selectedMenu = menu;
                    menus.remove(menu);
                    break;
                }
            }

            if (selectedMenu != null)
            {
                menus.add(0, selectedMenu);
            }
        }
    }

    private void showCustomisedList()
    {
        // The default list's adapter selection is cleared when switching modes, but
        // selectedCategory is kept.
        if (customisedAdapter != null)
        {
            customisedAdapter.clearSelection();
        }

        // The multi-choice row is hidden when no menu was preselected; otherwise the switch is
        // restored to the value from setup.
        if (TextUtils.isEmpty(selectedMenuId))
        {
            choiceLayout.setVisibility(View.GONE);
        }
        else
        {
            multiChoiceSwitch.setChecked(multiChoice);
        }

        // A new adapter is built from setup's selectedMenuId each time, so menu taps made earlier
        // in this mode are not kept across radio switches.
        defaultAdapter = new SelectableLinkAdapter(getActivity(), menus, selectedMenuId, this);
        recyclerView.setAdapter(defaultAdapter);
    }

    private void showDefaultList()
    {
        choiceLayout.setVisibility(View.GONE);

        // Categories already in memory are reused. After a failed or empty fetch the list is still
        // empty, so each return to this mode fetches again.
        if (categories != null && categories.size() > 0)
        {
            showCategories();
        }
        else
        {
            loadCategories();
        }
    }

    /**
     * Must be called before the view is bound. The lists and the category are stored by reference.
     */
    public void setup(List<Category> menus, String menuId, MenuCategory category, boolean multiChoice, Listener listener)
    {
        this.menus = menus;
        this.selectedMenuId = menuId;
        this.multiChoice = multiChoice;
        this.selectedCategory = category;
        this.listener = listener;
    }

    @Override
    public void onItemClick(int position, View v)
    {
        // Tapping the menu that is already selected clears the selection by setting the id to
        // null. The multi-choice row is shown only while a menu is selected.
        String menuId = menus.get(position).getId();

        if (!TextUtils.isEmpty(defaultAdapter.getSelectedId()) && defaultAdapter.getSelectedId().equals(menuId))
        {
            menuId = null;
        }

        defaultAdapter.setSelectedId(menuId);
        defaultAdapter.notifyDataSetChanged();

        choiceLayout.setVisibility(TextUtils.isEmpty(menuId) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onChildItemClick(int itemPosition, int categoryPosition, View v)
    {
        // Tapping an item records the category that contains it as the current choice.
        selectedCategory = categories.get(categoryPosition);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.dialog_link_category_btnCancel:
                dismiss();
                break;

            case R.id.dialog_link_category_btnDone:
                confirmSelection();
                break;
        }
    }

    @Override
    public void onCategoryClick(int position, View viewRoot)
    {
        // Keeps a single selection. Tapping the selected category clears it together with its item
        // picks. Tapping another category selects it and clears the previous position's picks. For
        // example, with row 2 selected, tapping row 5 clears row 2, sets selectedCategory to row 5
        // and stores 5 in the adapter.
        boolean selected = categories.get(position).isSelected();
        int oldPosition = customisedAdapter.getSelectedPosition();
        int newPosition;

        if (selected)
        {
            newPosition = -1;
            selectedCategory = null;
            clearItemSelections(position);
        }
        else
        {
            selectedCategory = categories.get(position);
            clearItemSelections(oldPosition);
            newPosition = position;
        }

        categories.get(position).setSelected(!selected);
        customisedAdapter.setSelectedPosition(newPosition);
        customisedAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.dialog_link_category;
    }

    @Override
    public void bindView(View view, ViewGroup container, Bundle savedInstanceState)
    {
        // All wiring happens in setupViews, using the values given to setup.
        setupViews(view);
    }
}
