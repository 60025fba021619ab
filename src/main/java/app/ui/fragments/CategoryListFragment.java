/*
 * Shows the categories of one menu in a vertical list and lets the user add, rename, show or hide,
 * delete, reorder and set a picture on each one through server requests. initViews reads the menu
 * from the arguments and calls loadCategories, whose response becomes menuDetail;
 * populateCategories then copies its category list into the shared categories list that the
 * adapter displays. Every later callback edits that same list in place and then notifies the
 * adapter. menuDetail also holds the remaining category allowance, which is checked before the add
 * dialog opens and adjusted after adds and deletes. Reordering is a selection mode: the popup's
 * move item marks the source row, a radio tap picks the target, and the move button applies the
 * change and sends every position to the server.
 */
package app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CategoryAdapter2;
import app.dialog.ConfirmationDialog;
import app.dialog.ImagePickerDialog;
import app.dialog.LoadingDialogManager;
import app.dialog.SetTextDialog;
import app.remote.api.ImageUploader;
import app.remote.api.ItemUpdateRequest;
import app.remote.api.OrderItemsSubmitter;
import app.remote.api.ProductSearchRequest;
import app.remote.api.ResponseSaver;
import app.remote.api.ReviewLoader;
import app.remote.api.ValidateLoader;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import app.util.AppPreferences;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import com.google.gson.JsonObject;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.request.CategoryRequest2;
import com.jalriza.shabrest.model.request.ItemFileRequest;
import com.jalriza.shabrest.model.response.Category;
import com.jalriza.shabrest.model.response.CategoryLimitResponse;
import com.jalriza.shabrest.model.response.ItemFileResponse;
import com.jalriza.shabrest.model.response.Menu2;

import androidx.appcompat.view.ContextThemeWrapper;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives row taps from the adapter through onItemClick, and clicks on the add, move and cancel
 * buttons through onClick, because initViews registers this fragment as their listener.
 */
public class CategoryListFragment extends BaseFragment implements CategoryAdapter2.CategoryClickListener {
    private RecyclerView recyclerView;
    private Button addButton;
    private LinearLayout moveLayout;
    private Button moveButton;
    /**
     * The menu whose categories are listed, read from the arguments; updateChildrenCount keeps its
     * children count equal to the list size after adds and deletes.
     */
    private Menu2 menuModel;
    /**
     * Passed to the adapter when it is created; the code changes it in place and calls
     * notifyDataSetChanged after each change, so row positions and list indexes stay the same.
     */
    private ArrayList<Category> categories;
    private CategoryAdapter2 categoryAdapter;
    /**
     * Null until the first successful load. canAddCategory and the add and delete success
     * callbacks read it without a null check. The add button stays hidden until populateCategories
     * runs, so the add path only opens after menuDetail has been set.
     */
    private CategoryLimitResponse menuDetail;
    /**
     * With more than one menu the title is the menu's name; with one or none it is the generic
     * categories title.
     */
    private int totalMenus;
    /**
     * Time of the last accepted click on the elapsedRealtime clock; it starts at 0, so the first
     * click passes the one-second check.
     */
    private long lastClickTime = 0;
    /**
     * Each field holds the latest request of its kind so that cancelRequests can stop it; starting
     * a new request of the same kind overwrites the field, so only the newest one can be
     * cancelled.
     */
    private ProductSearchRequest loadCategoriesTask;
    private ResponseSaver updateCategoryTask;
    private ValidateLoader deleteCategoryTask;
    private OrderItemsSubmitter reorderCategoryTask;
    private ItemUpdateRequest addCategoryTask;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_menu_category_new;
    }

    /**
     * Packs the menu, its position and the menu total into the arguments; initViews reads the menu
     * and the total back under the same keys.
     */
    public static CategoryListFragment newInstance(Menu2 menuModel, int position, int totalMenus) {
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle args = new Bundle();
        args.putParcelable("BUNDLE_KEY_MENU_MODEL", menuModel);
        args.putInt("BUNDLE_KEY_MENU_TOTAL", totalMenus);
        args.putInt("BUNDLE_POSITION", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending requests once the views are gone; callbacks that still arrive also check
        // isAdded before they touch any view.
        cancelRequests();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws the rows when the fragment is shown again, so changes made to the shared list
        // while it was hidden appear.
        if (!hidden && categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }
    }

    private void cancelRequests() {
        // Every field stays null until its first request starts, so each one is checked before it
        // is cancelled.
        if (addCategoryTask != null) {
            addCategoryTask.cancel();
        }
        if (loadCategoriesTask != null) {
            loadCategoriesTask.cancel();
        }
        if (updateCategoryTask != null) {
            updateCategoryTask.cancel();
        }
        if (deleteCategoryTask != null) {
            deleteCategoryTask.cancel();
        }
        if (reorderCategoryTask != null) {
            reorderCategoryTask.cancel();
        }
    }

    @Override
    protected void initViews(View view) {
        // The list is created before the menu check, so it is non-null even when the method
        // returns early.
        categories = new ArrayList<>();
        Bundle args = getArguments();
        if (args != null && args.containsKey("BUNDLE_KEY_MENU_MODEL")) {
            menuModel = args.getParcelable("BUNDLE_KEY_MENU_MODEL");
            totalMenus = args.getInt("BUNDLE_KEY_MENU_TOTAL", 0);
        }
        // Without a menu model, no view is bound, no adapter is created and no request is sent.
        if (menuModel == null) {
            return;
        }

        setTitle(totalMenus > 1 ? menuModel.getName() : getString(R.string.categories));

        recyclerView = view.findViewById(R.id.category_recycleView);
        addButton = view.findViewById(R.id.category_addButton);
        moveLayout = view.findViewById(R.id.category_moveLayout2);
        moveButton = view.findViewById(R.id.category_moveButton2);
        Button cancelButton = view.findViewById(R.id.category_cancelButton2);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(mLayoutManager);
        categoryAdapter = new CategoryAdapter2(getActivity(), categories, this);
        recyclerView.setAdapter(categoryAdapter);

        addButton.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Hidden until populateCategories runs after a successful load, so an add cannot start
        // before menuDetail exists.
        addButton.setVisibility(View.GONE);
        loadCategories();
    }

    /**
     * The allowance is the number of categories that may still be added. For example, 2 allows two
     * more adds; each successful add lowers it by one, and at 0 the add button shows a toast
     * instead of the dialog.
     */
    private boolean canAddCategory() {
        return menuDetail.getMaxAllowedCategory() > 0;
    }

    /**
     * The connection check returns early when the device is offline. Otherwise the new category is
     * sent, and the server's returned copy is appended to the list.
     */
    private void addCategory(String name, String type) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        Category category = new Category();
        category.setName(name);
        category.setMenuId(menuModel.getId());
        category.setCategoryType(type);
        // Only score categories get the fixed range of 0 to 999999; other types are sent without
        // score limits.
        if (type.equals("scoreCategory")) {
            category.setCategoryMinScore(0);
            category.setCategoryMaxScore(999999);
        }
        // Kept in addCategoryTask so that onDestroyView can cancel it.
        addCategoryTask = new ItemUpdateRequest(new ApiCallback<Category>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int code, String message) {
                // When isAdded() is false the result is dropped without touching the loading dialog or
                // any view. Every callback in this class follows the same guard.
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                if (handleError(code, message)) {
                    DialogUtils.showMessage(getActivity(), getView(), true, message);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<Category>> response) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                if (response.body() != null && response.body().getData() != null) {
                    int maxAllowedCategory = menuDetail.getMaxAllowedCategory();
                    // The allowance is lowered locally, for example from 3 to 2, rather than read
                    // again from the server.
                    menuDetail.setMaxAllowedCategory(maxAllowedCategory - 1);

                    // The list is about to hold at least one category, so the empty view is
                    // hidden.
                    setEmptyViewVisible(false);
                    Category addedCategory = (Category) response.body().getData();
                    categories.add(addedCategory);
                    categoryAdapter.notifyDataSetChanged();
                    updateChildrenCount();
                    if (addedCategory.getCategoryType().equals("scoreCategory") || addedCategory.getCategoryType().equals("daysCategory")) {
                        // Score and days categories go to the top, then the new order is sent to the server
                        int lastIndex = categories.size() - 1;
                        // Moves the newly appended last item to index 0. For example, [A, B, S]
                        // becomes [S, A, B]; every other item's index grows by one.
                        Category category = categories.get(lastIndex);
                        categories.remove(lastIndex);
                        categories.add(0, category);
                        // Leaves move mode, in case it was active, because the source and target
                        // indexes it holds would now point at shifted rows.
                        categoryAdapter.setSelectionMode(false);
                        categoryAdapter.setSelectedPosition(-1);
                        categoryAdapter.setHereIndex(-1);
                        categoryAdapter.notifyDataSetChanged();
                        recyclerView.getLayoutManager().scrollToPosition(0);
                        List<CategoryRequest2> categoryMenuItemRequests = new ArrayList<>();

                        // Positions are 1-based and cover the whole list: in [S, A, B], S is sent
                        // as 1, A as 2 and B as 3.
                        for (int i = 0; i < categories.size(); i++) {
                            CategoryRequest2 itemPostRequestModel = new CategoryRequest2();
                            itemPostRequestModel.setId(categories.get(i).getId());
                            itemPostRequestModel.setPosition(i + 1);
                            itemPostRequestModel.setCategoryType(categories.get(i).getCategoryType());
                            categoryMenuItemRequests.add(itemPostRequestModel);
                        }
                        reorderCategories(categoryMenuItemRequests);
                    } else
                        recyclerView.getLayoutManager().scrollToPosition(categories.size() - 1);
                } else {
                    // A response with no data leaves the list and the allowance unchanged.
                    DialogUtils.showMessage(getActivity(), getView(), true, getString(R.string.alert_message_error));
                }
            }
        });
        addCategoryTask.addCategory(category);
    }

    /**
     * The category at this index is removed from the list when the server confirms the delete.
     */
    private void deleteCategory(int position) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        deleteCategoryTask = new ValidateLoader(new ApiCallback<CategoryLimitResponse>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                if (handleError(code, message)) {
                    DialogUtils.showMessage(getActivity(), getView(), true, message);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<CategoryLimitResponse>> response) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                if (response.body() != null && null != response.body().getData()) {
                    CategoryLimitResponse categoryLimitResponse = response.body().getData();
                    // The server sends back new limits. The photo limit goes to preferences, and
                    // the category allowance replaces the local value instead of being
                    // incremented.
                    AppPreferences.getInstance().saveMaxPhotos(categoryLimitResponse.getMaxPhotos());
                    menuDetail.setMaxAllowedCategory(categoryLimitResponse.getMaxAllowedCategory());
                    categories.remove(position);
                    // Shows the empty view once the last category has been removed.
                    if (categories.size() == 0) {
                        setEmptyViewVisible(true);
                    }
                    categoryAdapter.notifyDataSetChanged();
                    updateChildrenCount();
                } else {
                    DialogUtils.showMessage(getActivity(), getView(), true, getString(R.string.alert_message_error));
                }
            }
        });
        // The id is read from the list at the moment the request is sent.
        deleteCategoryTask.deleteCategory(categories.get(position).getId());
    }

    /**
     * The caller passes a partial category (id, menu id, active flag, name). On success the
     * server's returned category replaces the list entry at this position, so fields that were not
     * sent are taken from the response.
     */
    private void updateCategory(Category category, int position) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        updateCategoryTask = new ResponseSaver(new ApiCallback<Category>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                if (handleError(code, message)) {
                    DialogUtils.showMessage(getActivity(), getView(), true, message);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<Category>> response) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                if (response.body() != null && response.body().getData() != null) {
                    Category category1 = response.body().getData();
                    categories.set(position, category1);
                    categoryAdapter.notifyDataSetChanged();
                } else {
                    DialogUtils.showMessage(getActivity(), getView(), true, getString(R.string.alert_message_error));
                }
            }
        });
        updateCategoryTask.save(category);
    }

    private void loadCategories() {
        // When offline, no request is made; the progress indicator is hidden and the empty view is
        // shown.
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            setProgressVisible(false);
            setEmptyViewVisible(true);
            return;
        }
        loadCategoriesTask = new ProductSearchRequest(new ApiCallback<CategoryLimitResponse>() {
            @Override
            public void onStart() {
                // onStart has no isAdded check, unlike the two result callbacks.
                setProgressVisible(true);
                setEmptyViewVisible(false);
            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded()) {
                    return;
                }
                setProgressVisible(false);
                setEmptyViewVisible(true);
                if (handleError(code, message)) {
                    DialogUtils.showMessage(getActivity(), getView(), true, message);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<CategoryLimitResponse>> response) {
                if (!isAdded()) {
                    return;
                }
                setProgressVisible(false);
                if (response.body() != null && null != response.body().getData()) {
                    // Each successful load replaces menuDetail, including its category allowance,
                    // before the list is rebuilt from it.
                    menuDetail = response.body().getData();
                    populateCategories();
                } else
                    setEmptyViewVisible(true);
            }
        });
        loadCategoriesTask.fetchCategories(menuModel.getId());
    }

    /**
     * Used for photos picked from the photo library (the picker reports them through
     * onCameraCaptured). Camera and gallery photos go through changeCategoryImage instead.
     */
    private void uploadCategoryLogo(ItemFileRequest itemFileRequest, int position) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }
        // Not stored in a field, so cancelRequests does not stop this upload; the isAdded checks
        // handle results that arrive after the fragment is detached.
        new ReviewLoader(new ApiCallback<ItemFileResponse>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getContext(), false);
            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                if (handleError(code, message)) {
                    DialogUtils.showMessage(getActivity(), getView(), true, message);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<ItemFileResponse>> response) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                // A missing body only dismisses the loading dialog; no message is shown.
                if (response.body() == null) {
                    return;
                }
                ItemFileResponse itemFileResponse = response.body().getData();

                if (itemFileResponse != null) {
                    // Stores the returned file path on the category and saves the returned photo
                    // limit to preferences; data that is null leaves everything unchanged.
                    categories.get(position).setPhoto(itemFileResponse.getFilePath());
                    categoryAdapter.notifyDataSetChanged();
                    categories.get(position).setImageUploading(true);
                    AppPreferences.getInstance().saveMaxPhotos(itemFileResponse.getMaxPhotos());
                }
            }
        }).uploadToLibrary(itemFileRequest);
    }

    private void pickCategoryImage(int position) {
        // A null getFragmentManager() means the picker cannot be shown, so nothing happens.
        if (getFragmentManager() == null) {
            return;
        }

        ImagePickerDialog imagePickerDialog = new ImagePickerDialog();
        // Hands the tapped category to the picker. Its two callbacks lead to different upload
        // requests: onImageChosen goes to changeCategoryImage, and onCameraCaptured goes to
        // uploadCategoryLogo.
        imagePickerDialog.setupWithCategory(categories.get(position), true, 400,
                new ImagePickerDialog.ImagePickerListener() {
                    @Override
                    public void onImageChosen(String imagePath, boolean isCamera) {
                        // The connection is checked here as well as inside changeCategoryImage, so
                        // an offline choice ends before the path is inspected.
                        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
                            return;
                        }
                        if (!TextUtils.isEmpty(imagePath)) {
                            changeCategoryImage(position, imagePath);
                        }
                    }

                    @Override
                    public void onCameraCaptured(String path) {
                        if (!TextUtils.isEmpty(path)) {
                            ItemFileRequest itemFileRequest = new ItemFileRequest();
                            // The request carries the category id, the new file, and the
                            // category's current photo path as the old file.
                            itemFileRequest.setType("categoryLogo");
                            itemFileRequest.setCategoryId(categories.get(position).getId());
                            itemFileRequest.setFile(path);
                            itemFileRequest.setOldFilePath(categories.get(position).getPhoto());
                            // The type is checked for null first; score and days categories set
                            // the extra flag on the request.
                            if (categories.get(position).getCategoryType() != null && (categories.get(position).getCategoryType().equals("scoreCategory") || categories.get(position).getCategoryType().equals("daysCategory")))
                                itemFileRequest.setNotSavedInElasticSearch(true);
                            uploadCategoryLogo(itemFileRequest, position);
                        }
                    }
                });
        imagePickerDialog.show(getFragmentManager(), ImagePickerDialog.class.getSimpleName());
    }

    private void changeCategoryImage(int position, String path) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }
        // The same score-or-days rule as the library path, passed as the last upload argument.
        boolean isScoreCategoryOrDaysCategory = categories.get(position).getCategoryType() != null && (categories.get(position).getCategoryType().equals("scoreCategory") || categories.get(position).getCategoryType().equals("daysCategory"));

        new ImageUploader(new ApiCallback<ItemFileResponse>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getContext(), false);
            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                if (handleError(code, message)) {
                    DialogUtils.showMessage(getActivity(), getView(), true, message);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<ItemFileResponse>> response) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                if (response.body() == null) {
                    return;
                }
                ItemFileResponse itemFileResponse = response.body().getData();

                if (itemFileResponse != null) {
                    categories.get(position).setPhoto(itemFileResponse.getFilePath());
                    categoryAdapter.notifyDataSetChanged();
                    categories.get(position).setImageUploading(true);
                    AppPreferences.getInstance().saveMaxPhotos(itemFileResponse.getMaxPhotos());
                }

            }
        }).upload(ImageUploader.ImageType.CATEGORY_IMAGE, "", categories.get(position).getPhoto(),
                path, "", categories.get(position).getId(),
                false, null, isScoreCategoryOrDaysCategory);
    }

    /**
     * Callers have already reordered the list before calling. Neither callback touches the list,
     * so a failed or skipped request leaves the new local order on screen.
     */
    private void reorderCategories(List<CategoryRequest2> categoryMenuItemRequests) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        reorderCategoryTask = new OrderItemsSubmitter(new ApiCallback<JsonObject>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onSuccess(Response<ApiResponse<JsonObject>> response) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                if (handleError(code, message)) {
                    DialogUtils.showMessage(getActivity(), getView(), true, message);
                }
            }
        });
        reorderCategoryTask.updateCategoryPositions(categoryMenuItemRequests);
    }

    public void showCategoryMenu(View v, int position) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.popUpStyle);
        PopupMenu popupMenu = new PopupMenu(wrapper, v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_category_edit, popupMenu.getMenu());

        final Category category = categories.get(position);
        MenuItem statusMenu = popupMenu.getMenu().findItem(R.id.menu_status);
        // The title depends on the category's current active state: a visible category offers
        // hiding, and a hidden one offers showing.
        statusMenu.setTitle(category.isActive() ? R.string.hide_from_menu : R.string.show_in_menu);

        popupMenu.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.menu_status) {
                // Sends a new category with the active flag flipped and the id, menu id and name
                // copied; the server's reply replaces the list entry.
                Category changed = new Category();
                changed.setId(category.getId());
                changed.setMenuId(category.getMenuId());
                changed.setActive(!category.isActive());
                changed.setName(category.getName());
                updateCategory(changed, position);
            } else if (id == R.id.menu_move) {
                // The move button stays disabled until a target radio is tapped in onItemClick.
                // hereIndex records the source row, and the selected position is cleared to -1.
                moveButton.setEnabled(false);
                moveLayout.setVisibility(View.VISIBLE);
                // Slides the panel back to its resting place; hiding it through the move button
                // sets translationY to 600, so the panel starts below its resting place the next
                // time it opens.
                moveLayout.animate().translationY(0f).setDuration(300);
                moveLayout.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.INVISIBLE);
                categoryAdapter.setSelectedPosition(-1);
                categoryAdapter.setHereIndex(position);
                categoryAdapter.setSelectionMode(true);
                categoryAdapter.notifyDataSetChanged();
            } else if (id == R.id.menu_delete) {
                onDeleteCategory(position);
            } else if (id == R.id.menu_edit) {
                showEditCategoryDialog(position);
            }
            // Returns true for every item, marking the click as handled.
            return true;
        });
        popupMenu.show();
    }

    @Override
    public void onItemClick(int position, View view) {
        int id = view.getId();
        if (id == R.id.itemListCategory_moreIcon) {
            showCategoryMenu(view, position);
        } else if (id == R.id.itemListCategory_hereRadio) {
            // Records the target row and enables the move button, which needs both a source and a
            // target.
            moveButton.setEnabled(true);
            categoryAdapter.setSelectedPosition(position);
            categoryAdapter.notifyDataSetChanged();
        } else if (id == R.id.itemListCategory_rlParent) {
            // Opens the item list for this category with request code 100; onFragmentResult
            // reloads the categories when that code comes back.
            BaseFragment fragment = ItemListFragment.newInstance(categories.get(position), categories, position);
            fragment.setRequester(this, 100);
            pushFragment(R.id.fragmentContainer, this, fragment, false, false);
        } else if (id == R.id.itemListCategory_cvImage) {
            pickCategoryImage(position);
        }
    }

    /**
     * Rebuilds the list from menuDetail. An empty or missing server list shows the empty view. The
     * add button is shown in both cases, because the allowance is now known.
     */
    public void populateCategories() {
        if (categories == null) {
            categories = new ArrayList<>();
        }
        categories.clear();
        List<Category> categoryList = menuDetail.getCategoryList();
        if (categoryList != null && categoryList.size() > 0) {
            categories.addAll(categoryList);
        } else {
            setEmptyViewVisible(true);
        }

        addButton.setVisibility(View.VISIBLE);
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Clears the list, leaves move mode and hides the move panel before reloading. The add
        // button stays visible only if an earlier load produced menuDetail.
        categories.clear();
        categoryAdapter.setSelectedPosition(-1);
        categoryAdapter.setHereIndex(-1);
        categoryAdapter.setSelectionMode(false);
        moveLayout.setVisibility(View.GONE);
        addButton.setVisibility(menuDetail != null ? View.VISIBLE : View.GONE);
        categoryAdapter.notifyDataSetChanged();
        loadCategories();
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs before the one-second check, so it sees every click, including those
        // ignored below.
        super.onClick(view);

        // Ignores clicks less than a second after the last accepted one. For example, an accepted
        // click at 1500 ms followed by another at 2200 ms is 700 ms apart, so the second is
        // dropped and lastClickTime stays 1500.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        int id = view.getId();
        if (id == R.id.category_addButton) {
            if (canAddCategory()) {
                showAddCategoryDialog();
            } else {
                Toast.makeText(getActivity(), R.string.max_category_alert, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.category_cancelButton2) {
            // Leaves move mode without changing the list or contacting the server.
            categoryAdapter.setSelectedPosition(-1);
            categoryAdapter.setHereIndex(-1);
            categoryAdapter.setSelectionMode(false);
            moveLayout.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            categoryAdapter.notifyDataSetChanged();
        } else if (id == R.id.category_moveButton2) {
            addButton.setVisibility(View.VISIBLE);
            moveLayout.setVisibility(View.INVISIBLE);
            // Hides the panel and pushes it 600 down, so the animation started from the popup's
            // move item slides it back to 0.
            moveLayout.setTranslationY(600f);
            // hereIndex is the row being moved, and the selected position is the row whose radio
            // was tapped, before which the item is inserted.
            int oldPosition = categoryAdapter.getHereIndex();
            int newPosition = categoryAdapter.getSelectedPosition();
            // Removing the item first shifts later positions down by one
            if (newPosition != 0 && oldPosition < newPosition) {
                newPosition = newPosition - 1;
            }

            Category category = categories.get(oldPosition);
            categories.remove(oldPosition);
            categories.add(newPosition, category);

            categoryAdapter.setSelectionMode(false);
            categoryAdapter.setSelectedPosition(-1);
            categoryAdapter.setHereIndex(-1);
            categoryAdapter.notifyDataSetChanged();
            List<CategoryRequest2> categoryRequestList = new ArrayList<>();

            // Sends every category with its new 1-based position, not only the one that moved.
            for (int i = 0; i < categories.size(); i++) {
                CategoryRequest2 categoryRequest = new CategoryRequest2();
                categoryRequest.setId(categories.get(i).getId());
                categoryRequest.setPosition(i + 1);
                categoryRequest.setCategoryType(categories.get(i).getCategoryType());
                categoryRequestList.add(categoryRequest);
            }
            reorderCategories(categoryRequestList);
        }
    }

    /**
     * A null fragment manager means the dialog cannot be shown, so nothing happens.
     */
    private void showAddCategoryDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        SetTextDialog dialog = new SetTextDialog();
        // The dialog returns the entered name and a category type, both passed on to addCategory.
        dialog.setTextListener((text, type) -> onNewCategoryNamed(text, type),
                SetTextDialog.InputKind.TEXT_FIFTY);
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", getString(R.string.set_category_name));
        // Prefills a default name from the current count; with three categories the text is the
        // category label followed by 3.
        bundle.putString("text", getString(R.string.category) + " " + categories.size());
        bundle.putString("hint", getString(R.string.category));
        bundle.putBoolean("BUNDLE_IS_ADD_CATEGORY", true);
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.add).toUpperCase());
        dialog.setArguments(bundle);
        dialog.show(transaction, null);
    }

    private void onNewCategoryNamed(String newTax, String type) {
        // An empty name is ignored. Otherwise both values are printed to standard output and the
        // add request starts.
        if (!TextUtils.isEmpty(newTax)) {
            System.out.println("*****newTax***" + newTax);
            System.out.println("*****type***" + type);
            addCategory(newTax, type);
        }
    }

    private void onDeleteCategory(int position) {
        // A category that still holds items is not deleted. For example, a count of 2 shows a
        // warning with that number, and only a count of 0 sends the delete request.
        int childrenCount = categories.get(position).getChildrenCounts();
        if (childrenCount > 0) {
            showRemoveItemsWarning(childrenCount);
        } else {
            deleteCategory(position);
        }
    }

    /**
     * Opens a name dialog prefilled with the category's current name; a non-empty result leads to
     * an update request through onCategoryRenamed.
     */
    private void showEditCategoryDialog(int position) {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        SetTextDialog dialog = new SetTextDialog();
        dialog.setValueListener(
                s -> onCategoryRenamed(position, s), SetTextDialog.InputKind.TEXT_FIFTY);

        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", getString(R.string.edit_category_name));
        bundle.putString("text", categories.get(position).getName());
        bundle.putString("hint", getString(R.string.name));
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.apply).toUpperCase());
        dialog.setArguments(bundle);
        dialog.show(transaction, null);
    }

    /**
     * Only the name changes; the id, menu id and current active flag are copied so the update
     * keeps the category's visibility.
     */
    private void onCategoryRenamed(int position, String newName) {
        if (!TextUtils.isEmpty(newName)) {
            Category category = new Category();
            category.setId(categories.get(position).getId());
            category.setMenuId(categories.get(position).getMenuId());
            category.setActive(categories.get(position).isActive());
            category.setName(newName);
            updateCategory(category, position);
        }
    }

    /**
     * Called after successful adds and deletes, so the menu model's count tracks the number of
     * categories in the list.
     */
    private void updateChildrenCount() {
        menuModel.setChildrenCounts(categories.size());
    }

    /**
     * Only informs the user; the OK button's listener does nothing, so the category stays in place
     * until its items are removed.
     */
    private void showRemoveItemsWarning(int childrenCount) {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setListener(CategoryListFragment::doNothing);

        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", getString(R.string.remove_all_items_first));
        bundle.putString("text", getString(R.string.please_make_sure_that_you_have_deleted_all, childrenCount));
        bundle.putString("rightButtonTitle", getString(R.string.ok));
        dialog.setArguments(bundle);
        dialog.show(transaction, null);
    }

    private static void doNothing() {
    }

    @Override
    public void onFragmentResult(int requestCode, Intent data, String mediaId) {
        super.onFragmentResult(requestCode, data, mediaId);
        // 100 is the request code given to ItemListFragment in onItemClick; that result triggers a
        // full reload, because the category's items may have changed.
        if (requestCode == 100) {
            onRefresh();
        }
    }
}
