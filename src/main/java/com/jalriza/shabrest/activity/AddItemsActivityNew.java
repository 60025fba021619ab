/*
 * Runs an editing screen for the entries of one menu category, where each entry is an item or a
 * subtitle. Entries arrive through the launching intent and go into a list that is shared with the
 * RecyclerView adapter. The user can add, delete and move entries, and can set icons, linked
 * customisations, old price, and a score, working day or subcategory through dialogs. On save,
 * validateAndSave checks the entries and splits them into new, existing and removed sets, and
 * saveItems sends them in one request. A successful save returns the subcategory list to the
 * caller and closes the screen. A visible save button doubles as the "unsaved changes" flag, which
 * the back handler checks before asking to exit.
 */
package com.jalriza.shabrest.activity;

import app.adapters.ItemSubtitleAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ChoiceListDialog;
import app.dialog.ConfirmationDialog;
import app.dialog.IconsDialog;
import app.dialog.LinkCategoryDialog;
import app.dialog.LoadingDialogManager;
import app.dialog.SetTextDialog;
import app.dialog.SubCategoryDialog;

import app.remote.api.CouponApplier;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import com.google.gson.Gson;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.request.MenuCategoryRequest;
import com.jalriza.shabrest.model.response.Category;
import com.jalriza.shabrest.model.response.ItemIcons;
import com.jalriza.shabrest.model.response.LimitSettings;
import com.jalriza.shabrest.model.response.MenuCategory;
import com.jalriza.shabrest.model.response.MenuItemModel;
import com.jalriza.shabrest.model.response.SubCategory;

import base.ErrorHandler;

import app.model.ApiResponse;

import retrofit2.Response;

import app.remote.callback.ApiCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the adapter's ItemActionListener and as the click listener for the screen's
 * buttons, so onItemClick and onClick both dispatch on view ids.
 */
public class AddItemsActivityNew extends ErrorHandler implements ItemSubtitleAdapter.ItemActionListener {

    private ItemSubtitleAdapter adapter;
    /**
     * Same list instance handed to ItemSubtitleAdapter in initViews, so every add, remove or move
     * here is shown after notifyDataSetChanged without giving the adapter a new list.
     */
    private List<MenuItemModel> items;
    /**
     * Server ids of deleted entries that already had an id. Entries that were never saved have no
     * id and are simply dropped from items.
     */
    private List<String> removedItemIds;
    private ArrayList<Category> categories;
    private ItemIcons iconsModel;
    private Category category;
    private Button saveButton, cancelButton;
    private LinearLayout moveLayout, buttonsLayout;
    private TextView moveButton;
    /**
     * remainingSlots starts at the BUNDLE_KEY_MAX_ITEMS extra (0 if absent) and is the only gate
     * for adding. addedCount is the number shown in the counter overlay, and a delete lowers it
     * whether or not the entry was newly added.
     */
    private int remainingSlots, addedCount = 0;
    private RelativeLayout countLayout;
    private TextView countText;
    /**
     * Compared against "scoreCategory" and "daysCategory" to pick the per-entry dialog and
     * validation rules. It can become null if the intent omits the type extra, hence the null
     * checks before each comparison.
     */
    private String categoryType = "";
    /**
     * Kept so onDestroy can cancel a save that is still in flight.
     */
    private CouponApplier currentRequest;


    // ----------------------- Items & Subtitles -----------------------

    // Add an item or a subtitle entry
    private void addItem(String type, String name) {
        // Fails when remainingSlots is 0 or below, so a category launched with max items 0 never
        // accepts new entries.
        if (!checkAllowToAddItem()) {
            Toast.makeText(this, getString(R.string.you_have_added_max_items), Toast.LENGTH_SHORT).show();
            return;
        }
        MenuItemModel emptyModel = new MenuItemModel();
        emptyModel.setType(type);
        emptyModel.setName(name);
        // Position is the 0-based append index, for example 3 when three entries exist.
        // validateAndSave later renumbers every entry from 1, so this value only matters until
        // save.
        emptyModel.setPosition(items.size());
        emptyModel.setActive(true);
        // When adding a new item it should be added into its related category
        emptyModel.setCategoryId(category.getId());
        // Also set the related menu id
        emptyModel.setMenuId(category.getMenuId());
        items.add(emptyModel);

        System.out.println("******emptyModel****"+new Gson().toJson(emptyModel));

        // Full refresh rather than an insert notification, because the adapter and the activity
        // share the list.
        adapter.notifyDataSetChanged();
        // A successful add always consumes one slot. When slots reach 0, both this method and
        // showSubtitleDialog refuse further adds with the same toast.
        remainingSlots -= 1;
        addedCount += 1;

        // Show counter
        countLayout.animate().alpha(1).setDuration(200);
        countText.setText(String.valueOf(addedCount));
        // Each add starts its own 2000 ms timer that fades the counter out when it finishes. The
        // ticks every 200 ms do nothing, so the timer acts only as a delayed callback.
        CountDownTimer timer = new CountDownTimer(2000, 200) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                countLayout.animate().alpha(0).setDuration(200);
            }
        };
        timer.start();
    }

    // Add a subtitle entry
    private void addSubtitle(String name) {
        if (!TextUtils.isEmpty(name)) {
            addItem("subtitle", name);
            onItemChanged();
        }
    }

    // Remove an item from the list
    private void removeItem(int position) {
        // The id is read before removal so that a previously saved entry is recorded for the
        // removeItems part of the request.
        String id = items.get(position).getId();
        if (!TextUtils.isEmpty(id)) removedItemIds.add(id);
        onItemChanged();
        items.remove(position);
        adapter.notifyDataSetChanged();
        // Deleting returns a slot, so with 0 slots left one delete allows exactly one more add.
        remainingSlots += 1;
        addedCount -= 1;
    }

    // Handle popup menu actions (move/delete)
    private boolean onPopupItemClick(MenuItemModel item, final int position, MenuItem menuItem) {
        int id = menuItem.getItemId();
        // An entry with an empty name, such as a just-added blank item, is removed at once. A
        // named entry first goes through the confirmation dialog, whose listener calls
        // confirmDeleteItem.
        if (id == R.id.popup_delete) {
            if (TextUtils.isEmpty(item.getName())) removeItem(position);
            else showDeleteDialog(position);
        } else if (id == R.id.popup_move) {
            // Enters move mode. The move button stays disabled until a target radio is picked in
            // onItemClick, and save and cancel are hidden, which also makes back skip the exit
            // dialog while moving.
            moveButton.setEnabled(false);
            saveButton.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            moveLayout.setVisibility(View.VISIBLE);
            moveLayout.animate().translationY(0).setDuration(300);
            adapter.setCheckedPosition(-1);
            adapter.setSelectedPosition(position);
            adapter.setSelectionMode(true);
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    // ----------------------- Move/Sort -----------------------

    // Confirm move operation
    private void validateMove() {
        // The selected position is the entry being moved. The checked position is the row whose
        // "here" radio was picked, and the entry is placed before that row.
        int fromPosition = adapter.getSelectedPosition();
        int toPosition = adapter.getCheckedPosition();
        // Removing the entry first shifts later rows up by one, so a forward target is reduced by
        // one. Example: items [A,B,C,D], moving A (0) to radio 3 gives target 2; after the removal
        // the list is [B,C,D] and inserting gives [B,C,A,D], so A lands just before D. Moving D
        // (3) to radio 1 needs no shift and gives [A,D,B,C].
        if (toPosition != 0 && fromPosition < toPosition) toPosition -= 1;

        MenuItemModel item = items.get(fromPosition);
        items.remove(fromPosition);
        // Only the list order changes here. Position fields are rewritten from list order in
        // validateAndSave, and onClick marks the list changed after this returns.
        items.add(toPosition, item);

        // Reset UI
        saveButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        moveLayout.setVisibility(View.INVISIBLE);
        // Parks the move bar 600 px down so the slide-in animation in onPopupItemClick starts off
        // screen next time.
        moveLayout.setTranslationY(600);
        adapter.setSelectionMode(false);
        adapter.setCheckedPosition(-1);
        adapter.setSelectedPosition(-1);
        adapter.notifyDataSetChanged();
    }

    // ----------------------- Save -----------------------

    @Override
    public void onItemChanged() {
        // Showing the save button is how a change is recorded. The back handler checks this
        // visibility to decide whether to confirm exit, so every edit path must call this method.
        saveButton.setVisibility(View.VISIBLE);
    }

    // Save items to API
    private void saveItems(MenuCategoryRequest requestModel) {
        // With no connection the request is not built, the screen stays open, and the edits remain
        // in memory.
        if (!NetworkUtils.checkConnection(this, true, true,true)) return;

        requestModel.setCategoryId(category.getId());
        requestModel.setMenuId(category.getMenuId());
        requestModel.setCategoryActive(category.isActive());

        // Callback order: onStart shows the loading dialog, then exactly one of onError or
        // onSuccess dismisses it. The LimitSettings payload carries the max photo count kept in
        // preferences.
        currentRequest = new CouponApplier(new ApiCallback<LimitSettings>() {

            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(AddItemsActivityNew.this, false);

            }

            @Override
            public void onError(int errorCode, String errorDescription) {
                LoadingDialogManager.getInstance().dismiss();
                // The error message is shown only when the inherited handleError returns true for
                // this code.
                if (handleError(errorCode, errorDescription)) {
                    DialogUtils.showMessage(AddItemsActivityNew.this, true, errorDescription);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<LimitSettings>> result) {
                LoadingDialogManager.getInstance().dismiss();
                // The result carries the category's subcategory list and NEED_REFRESH=true so the
                // caller can reload. finish() does not stop this method, so the preferences update
                // below still runs.
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("BUNDLE_KEY_ITEM_LIST", category.getSubCategories());
                intent.putExtra("NEED_REFRESH", true);
                setResult(RESULT_OK, intent);
                finish();

                // Both the body and its data are checked because a successful response may carry
                // neither. In that case the stored max photos is left unchanged.
                if (result.body() != null && result.body().getData() != null) {
                    LimitSettings data = result.body().getData();
                    AppPreferences.getInstance().saveMaxPhotos(data.getMaxPhotos());
                }
            }
        });
        currentRequest.saveItems(requestModel);
    }

    private void cancelRequest() {
        // currentRequest is null until the first save, so leaving the screen without saving skips
        // the cancel.
        if (currentRequest != null) {
            currentRequest.cancel();
        }
    }

    // ----------------------- Dialog Helpers -----------------------

    private boolean checkAllowToAddItem() {
        // Strictly greater than 0, so remainingSlots of exactly 0 blocks adding.
        return remainingSlots > 0 ? true : false;
    }

    private void confirmDeleteItem(int position) {
        removeItem(position);
    }

    private void updateIcon(int position, String icon) {
        // Guards against a position that no longer exists, for example if the list shrank while
        // the icon dialog was open. The pepper and veg variants below use the same check.
        if (items.size() > position) {
            items.get(position).setIcon(icon);
            adapter.notifyDataSetChanged();
            onItemChanged();
        }
    }

    private void updatePepperIcon(int position, String icon) {
        if (items.size() > position) {
            items.get(position).setPepperIcon(icon);
            adapter.notifyDataSetChanged();
            onItemChanged();
        }
    }

    private void updateVegIcon(int position, String icon) {
        if (items.size() > position) {
            items.get(position).setVegIcon(icon);
            adapter.notifyDataSetChanged();
            onItemChanged();
        }
    }

    private void updateWorkingDay(int position, String day) {
        // TextUtils.equals treats two nulls as equal, so picking the current day, or no day when
        // none is set, neither refreshes the list nor marks it changed. Unlike the icon updates,
        // this one has no bounds check on position.
        if (!TextUtils.equals(day, items.get(position).getWorkingDay())) {
            items.get(position).setWorkingDay(day);
            adapter.notifyDataSetChanged();
            onItemChanged();
        }
    }

    // ----------------------- Dialogs -----------------------

    // Show a dialog to choose linked category or custom sets
    private void showLinkDialog(final int position) {
        // Without the category list from the intent there is nothing to link, so the row's link
        // icon does nothing.
        if (categories == null) return;

        LinkCategoryDialog dialog = new LinkCategoryDialog();
        dialog.setup(
                categories,
                items.get(position).getLinkedCategoryId(),
                items.get(position).getCustomizations(),
                items.get(position).isMultiple(),
                new LinkCategoryDialog.Listener() {
                    @Override
                    public void onCategorySelected(MenuCategory category) {
                        // No customizations returned: use an empty model
                        if (category == null) {
                            category = new MenuCategory();
                        } else {
                            items.get(position).setLinkedCategoryJustAdded(true);
                        }
                        // Assign the returned customizations (or empty if none)
                        items.get(position).setCustomizations(category);
                        // Choosing customisations clears the linked category id and the multiple
                        // flag, and onCustomisedSelected does the reverse, so an entry holds
                        // either customisations or a linked category. When the dialog returns
                        // null, an empty MenuCategory is stored and the just-added flag is left as
                        // it was.
                        items.get(position).setLinkedCategoryId("");
                        items.get(position).setMultiple(false);
                        adapter.notifyDataSetChanged();
                        onItemChanged();
                    }

                    @Override
                    public void onCustomisedSelected(String id, boolean isMultipleChoice) {
                        // A linked category replaces any customisations with an empty MenuCategory
                        // and records whether multiple choices are allowed.
                        items.get(position).setLinkedCategoryId(id);
                        items.get(position).setCustomizations(new MenuCategory());
                        items.get(position).setMultiple(isMultipleChoice);
                        items.get(position).setLinkedCategoryJustAdded(true);
                        adapter.notifyDataSetChanged();
                        onItemChanged();
                    }
                }
        );

        dialog.show(getSupportFragmentManager().beginTransaction(), null);
    }

    private void showSubcategoryDialog(final int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        SubCategoryDialog dialog = new SubCategoryDialog();
        // The dialog receives the whole category together with the entry's current subcategory
        // name and position. Its callbacks report the position back, and onSubCategorySaved uses
        // that value rather than the captured one.
        dialog.initialize(category, items.get(position).getSubCategory(), position, new SubCategoryDialog.SubCategoryDialogListener() {
            @Override
            public void onCancel() {

                // Report the subcategory change to the caller
                Intent intent = new Intent();
                intent.putExtra("SUBCATEGORY_CHANGE", true);
                intent.putParcelableArrayListExtra("BUNDLE_KEY_ITEM_LIST", category.getSubCategories());

                // Both cancelling and saving in the subcategory dialog set a SUBCATEGORY_CHANGE
                // result with the category's current subcategories. setResult does not close the
                // screen; the caller receives it when the activity later finishes.
                setResult(RESULT_OK, intent);
            }

            @Override
            public void onSubCategorySaved(SubCategory subCategory, int position) {
                // Only the subcategory name is stored on the entry, not the SubCategory object.
                items.get(position).setSubCategory(subCategory.getName());
                adapter.notifyDataSetChanged();
                onItemChanged();

                // Report the subcategory change to the caller
                Intent intent = new Intent();
                intent.putExtra("SUBCATEGORY_CHANGE", true);
                intent.putParcelableArrayListExtra("BUNDLE_KEY_ITEM_LIST", category.getSubCategories());

                setResult(RESULT_OK, intent);
            }
        });
        dialog.show(ft, SubCategoryDialog.class.getSimpleName());
    }

    private void validateAndSave() {

        // Fails before any validation, so no dialog about missing fields appears while offline.
        if (!NetworkUtils.checkConnection(this, true, true,true)) return;

        List<MenuItemModel> updateList = new ArrayList<>();
        List<MenuItemModel> newItems = new ArrayList<>();
        // Determine if everything has been filled correctly or not
        boolean isNameCompleted = true;
        boolean isScoreCompleted = true;
        boolean isDayCompleted = true;
        if (items != null && items.size() > 0) {
            // The loop stops at the first failing entry, so at most one completeness flag becomes
            // false. Entries after that one keep their old positions and are not sorted into the
            // update or new lists.
            int index = 1;
            for (MenuItemModel item : items) {
                // Only entries of type "item" need a name. Subtitles always get a non-empty name
                // through addSubtitle.
                if (TextUtils.isEmpty(item.getName()) && item.getType().equals("item")) {
                    isNameCompleted = false;
                    break;
                }

                // A score of 0 counts as missing in a score category, so every item there needs a
                // score of at least 1 before saving.
                if (item.getWorkingScore() == 0 && categoryType != null && categoryType.equals("scoreCategory") && item.getType().equals("item")) {
                    isScoreCompleted = false;
                    break;
                }

                if ((item.getWorkingDay() == null || item.getWorkingDay().equals("")) && categoryType != null && categoryType.equals("daysCategory") && item.getType().equals("item")) {
                    isDayCompleted = false;
                    break;
                }

                // The idea is the index should not be 0 based and instead should start from 1
                item.setPosition(index);

                // Check if the item is returned from db or not
                if (!TextUtils.isEmpty(item.getId())) {
                    // An entry with a server id is always sent as existing, even if unchanged,
                    // because the renumbered position may differ.
                    updateList.add(item);
                } else {
                    // Nameless new entries reach this point only when they are not of type "item",
                    // since nameless items stop the loop above. They are sent only with a score
                    // above 0 in a score category, or with a non-null day in a days category;
                    // otherwise they are silently left out.
                    if (TextUtils.isEmpty(item.getName())) {
                        if (item.getWorkingScore() > 0 && categoryType != null && categoryType.equals("scoreCategory")) {
                            newItems.add(item);
                        } else if (item.getWorkingDay() != null && categoryType != null && categoryType.equals("daysCategory")) {
                            newItems.add(item);
                        }
                    } else {
                        newItems.add(item);
                    }
                }
                index++;
            }
        }

        // When every entry passes but nothing is new, existing or removed, for example an empty
        // list with no deletions, no request is sent and the screen stays open.
        if (isNameCompleted && isScoreCompleted && isDayCompleted) {
            // Only send a request when at least 1 new item is added or 1 existing item is updated or deleted
            if (updateList.size() > 0 || newItems.size() > 0 || removedItemIds.size() > 0) {
                // Cover new item and existing item
                MenuCategoryRequest requestModel = new MenuCategoryRequest();
                requestModel.setExistingItems(updateList);
                requestModel.setNewItems(newItems);
                requestModel.setRemoveItems(removedItemIds);

                // Score and days categories are not saved in Elasticsearch
                if (categoryType != null && (categoryType.equals("scoreCategory") || categoryType.equals("daysCategory")))
                    requestModel.setNotSavedInElasticSearch(true);

                saveItems(requestModel);
            }
        }
        // Show a dialog to notify user about the validation failure
        else {
            // isNameCompleted is passed along, but the message depends only on isScoreCompleted,
            // so a missing day also shows the name message.
            showIncompleteDialog(isNameCompleted, isScoreCompleted);
        }
    }

    private void showAddIconDialog(final int position) {
        if (iconsModel == null || iconsModel.getIcons() == null || iconsModel.getIcons().size() == 0) return;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        IconsDialog dialog = new IconsDialog();
        dialog.setCancelable(true);
        dialog.setIconListener((pos, val) -> updateIcon(pos, val), position);
        Bundle b = new Bundle();
        b.putStringArrayList("BUNDLE_KEY_ICONS_LIST", iconsModel.getIcons());
        dialog.setArguments(b);
        dialog.show(ft, IconsDialog.class.getSimpleName());
    }

    private void showPepperIconDialog(final int position) {
        if (iconsModel == null || iconsModel.getPepperIcons() == null || iconsModel.getPepperIcons().size() == 0)
            return;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        IconsDialog dialog = new IconsDialog();
        dialog.setCancelable(true);
        dialog.setIconListener((pos, val) -> updatePepperIcon(pos, val), position);
        Bundle b = new Bundle();
        b.putStringArrayList("BUNDLE_KEY_ICONS_LIST", iconsModel.getPepperIcons());
        dialog.setArguments(b);
        dialog.show(ft, IconsDialog.class.getSimpleName());
    }

    private void showVegIconDialog(final int position) {
        if (iconsModel == null || iconsModel.getVegIcons() == null || iconsModel.getVegIcons().size() == 0) return;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        IconsDialog dialog = new IconsDialog();
        dialog.setCancelable(true);
        dialog.setIconListener((pos, val) -> updateVegIcon(pos, val), position);
        Bundle b = new Bundle();
        b.putStringArrayList("BUNDLE_KEY_ICONS_LIST", iconsModel.getVegIcons());
        dialog.setArguments(b);
        dialog.show(ft, IconsDialog.class.getSimpleName());
    }


    private void showIncompleteDialog(boolean isNameCompleted, boolean isScoreCompleted) {
        // The check uses getFragmentManager() while the dialog is shown through
        // getSupportFragmentManager(). The same pattern is used by the other dialog helpers below.
        if (getFragmentManager() == null) return;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setListener(() -> doNothing());
        Bundle b = new Bundle();
        b.putString("dialogTitle", getString(R.string.attention));
        // A missing score has its own message, every other failure asks for the names
        if (isScoreCompleted)
            b.putString("text", getString(R.string.please_make_sure_you_filled_name_of_each_item));
        else
            b.putString("text", getString(R.string.please_make_sure_you_filled_name_score_of_each_item));

        b.putString("hint", getString(R.string.name));
        b.putString("rightButtonTitle", getString(R.string.ok));
        dialog.setArguments(b);
        dialog.show(ft, null);
    }

    private void showDaysDialog(final int position) {
        if(getFragmentManager()==null) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Let the user pick the working day
        ChoiceListDialog dialog = new ChoiceListDialog();
        // The chosen string goes straight to updateWorkingDay for the captured position. No day
        // list is put in the bundle here.
        dialog.setListener((item) -> updateWorkingDay(position, item));
        dialog.setCancelable(true);
        Bundle b = new Bundle();
        b.putString("dialogTitle", getString(R.string.days_category));
        dialog.setArguments(b);
        dialog.show(ft, ChoiceListDialog.class.getSimpleName());
    }

    private static void doNothing() {
        // Intentionally empty
    }

    private void showDeleteDialog(final int position) {
        if(getFragmentManager()==null) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Show confirmation to delete item during edit
        ConfirmationDialog dialog = new ConfirmationDialog();
        // Deletion happens only when the dialog's right button fires this listener; cancelling
        // leaves the entry and its slot untouched.
        dialog.setListener(() -> confirmDeleteItem(position));
        Bundle b = new Bundle();
        b.putString("dialogTitle", getString(R.string.delete_item_mark));
        b.putString("hint", getString(R.string.name));
        b.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        b.putString("rightButtonTitle", getString(R.string.delete));
        dialog.setArguments(b);
        dialog.show(ft, null);
    }

    private void showExitDialog() {
        if(getFragmentManager()==null) return;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ConfirmationDialog dialog = new ConfirmationDialog();
        // Confirming exit finishes without saving and without setting a result here, so pending
        // edits and removedItemIds are discarded.
        dialog.setListener(() -> finish());
        Bundle b = new Bundle();
        b.putString("dialogTitle", getString(R.string.alert_message_do_you_want_to_exit));
        b.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        b.putString("rightButtonTitle", getString(R.string.exit).toUpperCase());
        dialog.setArguments(b);
        dialog.show(ft, null);
    }

    private void updateOldPrice(final int position, String price) {
        if (!NetworkUtils.checkConnection(this, true, true, true)) return;
        if (!TextUtils.isEmpty(price)) {
            // Like the score update, this requires a connection before changing the local value,
            // even though nothing is sent until save. An empty string leaves the old price as it
            // was.
            float oldPrice = AppUtils.parseFloatSafe(price);
            // Exact float comparison: re-entering the prefilled value, for example "0.0" for an
            // unset price, makes no change and does not show save.
            if (oldPrice != items.get(position).getOldPrice()) {
                items.get(position).setOldPrice(oldPrice);
                adapter.notifyDataSetChanged();
                onItemChanged();
            }
        }
    }

    private void showOldPriceDialog(final int position) {
        if (getFragmentManager() == null) return;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        SetTextDialog dialog = new SetTextDialog();
        dialog.setCancelable(false);
        dialog.setValueListener(text -> updateOldPrice(position, text), SetTextDialog.InputKind.PRICE);
        Bundle b = new Bundle();
        b.putString("dialogTitle", getString(R.string.old_price));
        // Prefills with the float's string form, so an unset price shows as "0.0".
        b.putString("text", String.valueOf(items.get(position).getOldPrice()));
        b.putString("hint", "0.0");
        b.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        b.putString("rightButtonTitle", getString(R.string.save).toUpperCase());
        dialog.setArguments(b);
        dialog.show(ft, null);
    }

    // The function to update the score of the specific index
    private void updateWorkingScore(final int position, String score) {
        if (!NetworkUtils.checkConnection(this, true, true, true)) return;
        if (!TextUtils.isEmpty(score)) {
            // The score must be whole-number text. Anything else, such as a decimal, is ignored.
            int workingScore;
            try {
                // Example: "12" becomes 12. A changed value refreshes the list and shows save,
                // while re-entering the current score does nothing.
                workingScore = Integer.parseInt(score);
            } catch (NumberFormatException e) {
                return;
            }
            if (workingScore != items.get(position).getWorkingScore()) {
                items.get(position).setWorkingScore(workingScore);
                adapter.notifyDataSetChanged();
                onItemChanged();
            }
        }
    }

    // Show a score dialog
    private void showScoreDialog(final int position) {

        if (getFragmentManager() == null) return;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        SetTextDialog dialog = new SetTextDialog();
        dialog.setCancelable(false);
        dialog.setValueListener(text -> updateWorkingScore(position, text), SetTextDialog.InputKind.PRICE);
        Bundle b = new Bundle();
        b.putString("dialogTitle", getString(R.string.score_category));
        // An unset score is prefilled as "0". Saving it unchanged does not mark the list changed,
        // and validateAndSave still treats 0 as missing.
        b.putString("text", String.valueOf(items.get(position).getWorkingScore()));
        b.putString("hint", "0");
        b.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        b.putString("rightButtonTitle", getString(R.string.save).toUpperCase());
        dialog.setArguments(b);
        dialog.show(ft, null);

    }

    // Show a dialog to input a subtitle
    private void showSubtitleDialog() {
        // Checked before opening so the user is not asked for a name that cannot be added. addItem
        // checks the limit again when the name comes back.
        if (!checkAllowToAddItem()) {
            Toast.makeText(this, getString(R.string.you_have_added_max_items), Toast.LENGTH_SHORT).show();
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        SetTextDialog dialog = new SetTextDialog();
        dialog.setCancelable(false);
        dialog.setValueListener(subtitle -> addSubtitle(subtitle), SetTextDialog.InputKind.TEXT_HUNDRED);
        Bundle b = new Bundle();
        b.putString("dialogTitle", getString(R.string.set_subtitle_name));
        b.putString("hint", getString(R.string.name));
        b.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        b.putString("rightButtonTitle", getString(R.string.add).toUpperCase());
        dialog.setArguments(b);
        dialog.show(ft, null);
    }


    // ----------------------- Activity Lifecycle -----------------------

    @Override
    public void onBackPressed() {
        // Exit button only if save button is showing
        if (saveButton.getVisibility() == View.VISIBLE) showExitDialog();
        else super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any save still running after the activity is destroyed, using the null-checked
        // field.
        cancelRequest();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_items;
    }

    @Override
    protected void initViews() {
        // Both lists are created before the intent is read, so they are non-null even when the
        // launch extras are absent.
        items = new ArrayList<>();
        removedItemIds = new ArrayList<>();

        Intent intent = getIntent();
        if (intent != null) {
            // All extras are read only when the max items extra is present. Without it, category,
            // categories, iconsModel and categoryType keep their defaults and remainingSlots stays
            // 0.
            if (intent.hasExtra("BUNDLE_KEY_MAX_ITEMS")) {
                remainingSlots = intent.getIntExtra("BUNDLE_KEY_MAX_ITEMS", 0);
                category = intent.getParcelableExtra("BUNDLE_KEY_CATEGORY_MODEL");
                categories = intent.getParcelableArrayListExtra("BUNDLE_KEY_CATEGORY_LIST");
                iconsModel = intent.getParcelableExtra("BUNDLE_ICONS_MODEL");
                categoryType = intent.getStringExtra("BUNDLE_KEY_CATEGORY_TYPE");
                ArrayList<MenuItemModel> items = intent.getParcelableArrayListExtra("BUNDLE_KEY_ITEM_LIST");
                // The local list shadows the field, and its contents are copied into the field
                // list so that the adapter and the activity keep sharing one instance.
                if (items != null) this.items.addAll(items);
            }
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.AddAndEdit_toolbar);
        cancelButton = (Button) findViewById(R.id.AddAndEdit_cancel);
        saveButton = (Button) findViewById(R.id.AddAndEdit_save);
        buttonsLayout = (LinearLayout) findViewById(R.id.itemSubtitle_buttonsLayout);
        moveLayout = (LinearLayout) findViewById(R.id.itemSubtitle_moveLayout2);
        moveButton = (TextView) findViewById(R.id.itemSubtitle_moveButton2);
        TextView cancelButton2 = (TextView) findViewById(R.id.itemSubtitle_cancelButton2);
        RecyclerView rvItems = (RecyclerView) findViewById(R.id.itemSubtitle_recycleView);
        Button addItemButton = (Button) findViewById(R.id.itemSubtitle_addItemButton);
        Button addSubtitleButton = (Button) findViewById(R.id.itemSubtitle_addSubtitleButton);
        countLayout = (RelativeLayout) findViewById(R.id.itemSubtitle_countLayout);
        countText = (TextView) findViewById(R.id.itemSubtitle_countText);

        setSupportActionBar(toolbar);

        rvItems.setLayoutManager(new LinearLayoutManager(this));
        // categoryType is given to the adapter at creation, so it must be read from the intent
        // before this line.
        rvItems.setAdapter(adapter = new ItemSubtitleAdapter(this, items, this, categoryType));

        // Tapping the counter overlay hides it at once, as handled in onClick.
        countLayout.setOnClickListener(this);
        cancelButton2.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        addItemButton.setOnClickListener(this);
        addSubtitleButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(final int position, View view) {
        // Each row control has its own dialog or action. The "here" radio is handled last and is
        // relevant only in move mode.
        switch (view.getId()) {
            case R.id.itemListItemSubtitle_moreIcon:
            case R.id.itemListItemSubtitle_subtitleMoreIcon:
                showItemMenu(view, position);
                break;

            case R.id.itemListItemSubtitle_addIcon:
                showAddIconDialog(position);
                break;

            case R.id.itemListItemSubtitle_pepperIcon:
                showPepperIconDialog(position);
                break;

            case R.id.itemListItemSubtitle_vegIcon:
                showVegIconDialog(position);
                break;

            case R.id.itemListItemSubtitle_linkIcon:
                showLinkDialog(position);
                break;

            case R.id.itemListItemSubtitle_tvOldPrice:
                showOldPriceDialog(position);
                break;

            case R.id.itemListItemSubtitle_tvSubcategory:
                // The subcategory cell opens a score dialog in score categories, a day picker in
                // days categories, and the subcategory dialog otherwise.
                if (categoryType != null && categoryType.equals("scoreCategory"))
                    showScoreDialog(position);
                else if (categoryType != null && categoryType.equals("daysCategory"))
                    showDaysDialog(position);
                else
                    showSubcategoryDialog(position);
                break;

            case R.id.itemListItemSubtitle_hereRadio:
                // Picking a target enables the move button that onPopupItemClick disabled, so
                // validateMove never runs without a checked position.
                moveButton.setEnabled(true);
                adapter.setCheckedPosition(position);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    public void showItemMenu(View view, final int position) {
        Context wrapper = new ContextThemeWrapper(this, R.style.popUpStyle);
        PopupMenu popup = new PopupMenu(wrapper, view);
        popup.getMenuInflater().inflate(R.menu.popup_menu1, popup.getMenu());

        // The entry is captured when the menu opens. Delete then checks this entry's name but
        // removes by position.
        final MenuItemModel item = items.get(position);
        popup.setOnMenuItemClickListener(menuItem -> onPopupItemClick(item, position, menuItem));
        popup.show();
    }


    @Override
    public void onClick(View view) {
        // Adding an item or confirming a move marks the list as changed
        if (view.getId() == R.id.itemSubtitle_addItemButton) {
            // Adding a blank item falls through to onItemChanged below, even when addItem refused
            // because no slots were left.
            addItem("item", "");
        } else if (view.getId() == R.id.itemSubtitle_addSubtitleButton) {
            showSubtitleDialog();
            return;
        } else if (view.getId() == R.id.AddAndEdit_cancel) {
            onBackPressed();
            return;
        } else if (view.getId() == R.id.AddAndEdit_save) {
            validateAndSave();
            return;
        } else if (view.getId() == R.id.itemSubtitle_moveButton2) {
            validateMove();
        } else if (view.getId() == R.id.itemSubtitle_cancelButton2) {
            // Cancelling a move leaves the list order unchanged but still shows save and cancel
            // again and exits selection mode. It hides the move bar with GONE instead of moving it
            // back down.
            onItemChanged();
            saveButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            adapter.setSelectionMode(false);
            adapter.setCheckedPosition(-1);
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
            moveLayout.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            // Every other id, including the counter overlay, returns without marking a change.
            if (view.getId() == R.id.itemSubtitle_countLayout) {
                countLayout.setAlpha(0);
            }
            return;
        }

        // Reached only after adding an item or confirming a move, the two actions that change the
        // list without calling onItemChanged themselves.
        onItemChanged();
    }

}
