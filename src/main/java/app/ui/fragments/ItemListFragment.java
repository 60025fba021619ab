/*
 * Shows the menu items of one category as a list whose first row is a header holding the category
 * name, and lets the user edit those items in place. Loading runs in a fixed order: the category
 * icons are fetched first, and only a successful icon fetch starts the item fetch, which then
 * rebuilds the shared items list. Row clicks open dialogs or an image picker. Each confirmed edit
 * builds a MenuCategoryRequest or an upload request. The server result is then applied to the same
 * items list that the adapter renders. Adding items is handed off to AddItemsActivityNew, and its
 * result can trigger a reload.
 */
package app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.MenuItemAdapter;
import app.dialog.ConfirmationDialog;
import app.dialog.ImagePickerDialog;
import app.dialog.LoadingDialogManager;
import app.dialog.SetTextDialog;
import app.remote.api.CategoryLoader;
import app.remote.api.CouponApplier;
import app.remote.api.ImageUploader;
import app.remote.api.ProductLookup;
import app.remote.api.ReviewLoader;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.activity.AddItemsActivityNew;
import com.jalriza.shabrest.model.request.ItemFileRequest;
import com.jalriza.shabrest.model.request.MenuCategoryRequest;
import com.jalriza.shabrest.model.response.Category;
import com.jalriza.shabrest.model.response.ItemFileResponse;
import com.jalriza.shabrest.model.response.ItemIcons;
import com.jalriza.shabrest.model.response.ItemLimit;
import com.jalriza.shabrest.model.response.LimitSettings;
import com.jalriza.shabrest.model.response.MenuItemModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Acts as the adapter's click listener, so every row action comes in through onItemClick. Text
 * edits, the active toggle and deletes all end in updateItem. The local list is changed only in
 * UpdateRequestListener.onSuccess, so a failed request leaves the rows as they were.
 */
public class ItemListFragment extends BaseFragment implements MenuItemAdapter.OnItemClickListener {
    private View rootView;
    /**
     * Category whose items are shown. Its ids are attached to every item, upload and photo
     * request, so it must be non-null once loading starts.
     */
    private Category category;
    private ProductLookup itemsRequest;
    private CouponApplier updateRequest;
    /**
     * Synthetic row with view type 1 that addHeaderItem inserts at index 0 of items.
     */
    private MenuItemModel headerItem;
    /**
     * Last loaded ItemLimit, holding both the item list and the maximum allowed item count.
     * openAddItems does nothing while this is null, and UpdateRequestListener overwrites its
     * maximum after each save.
     */
    private ItemLimit itemsResponse;

    private RecyclerView recyclerView;
    private TextView addButton;

    private MenuItemAdapter adapter;
    /**
     * The same list object is handed to the adapter, so every change here is made in place and
     * followed by notifyDataSetChanged. After a non-empty load, index 0 is the header, so adapter
     * positions are used directly as list indexes.
     */
    private List<MenuItemModel> items;
    private ArrayList<Category> categoryList;
    /**
     * Value of the BUNDLE_POSITION argument, 0 when absent; the inner listener classes declare
     * their own position field that shadows this one.
     */
    private int position;

    /**
     * Elapsed-realtime stamp of the last click onClick accepted, used to drop repeated taps within
     * one second.
     */
    private long lastClickTime = 0L;
    /**
     * Icons from loadCategoryIcons, forwarded unchanged to AddItemsActivityNew.
     */
    private ItemIcons iconsModel;

    /**
     * Arguments are attached only for a non-null category; a fragment built with null gets no
     * arguments, and initViews then pops it off the back stack.
     */
    public static ItemListFragment newInstance(Category category,
                                               ArrayList<Category> categories,
                                               int position) {
        ItemListFragment fragment = new ItemListFragment();

        if (category != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("BUNDLE_KEY_CATEGORY_MODEL", category);
            bundle.putParcelableArrayList("BUNDLE_KEY_CATEGORY_LIST", categories);
            bundle.putInt("BUNDLE_POSITION", position);

            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vertical_menu_new;
    }

    @Override
    protected void initViews(View view) {
        rootView = view;

        setTitle(getString(R.string.items));

        // Created before the adapter so that the adapter and this fragment hold the same list
        // reference.
        items = new ArrayList<>();

        Bundle args = getArguments();

        if (args != null) {
            if (args.containsKey("BUNDLE_KEY_CATEGORY_MODEL")) {
                category = args.getParcelable("BUNDLE_KEY_CATEGORY_MODEL");
                position = args.getInt("BUNDLE_POSITION", 0);
                categoryList = args.getParcelableArrayList("BUNDLE_KEY_CATEGORY_LIST");
            }
        }

        // Without a category the fragment pops itself off the back stack, but the rest of this
        // setup still runs in this call.
        if (category == null) {
            getFragmentManager().popBackStack();
        }

        addButton = view.findViewById(R.id.tvEditAdd);
        recyclerView = view.findViewById(R.id.verticalMenu_recyclerView);

        // Kept hidden until onItemsLoaded finds at least one item, and hidden again when a reload
        // starts in onActivityResult.
        addButton.setVisibility(View.GONE);

        addButton.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new MenuItemAdapter(getContext(), items, AppPreferences.getInstance().isDeliveryStore(), this);

        recyclerView.setAdapter(adapter);

        // Starts the load chain: icons first, then items from the icon callback.
        loadCategoryIcons();

    }

    /**
     * Without a network it only shows the empty view. On success with data, it stores the icons
     * and calls loadItems. With null data, it just hides the progress, so the list stays as it
     * was.
     */
    private void loadCategoryIcons() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            setProgressVisible(false);

            setEmptyViewVisible(true);

            return;
        }

        CategoryLoader request = new CategoryLoader(new ApiCallback<ItemIcons>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // The response can arrive after the fragment is detached; returning early avoids
                // touching a missing context or view.
                if (!isAdded()) {
                    return;
                }

                setProgressVisible(false);

                setEmptyViewVisible(true);

                // The message is shown only when handleError returns true for this error.
                if (handleError(errorCode, errorMessage)) {
                    DialogUtils.showMessage(getContext(), getView(), true, errorMessage);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<ItemIcons>> aServerResponse) {
                if (!isAdded()) {
                    return;
                }

                setProgressVisible(false);

                if (aServerResponse.body().getData() != null) {
                    iconsModel = aServerResponse.body().getData();

                    loadItems();
                }

            }
        });

        request.fetchIcons();
    }

    /**
     * Debounces taps. For example, a tap at 5000 ms is accepted, one at 5600 ms is dropped (600 <
     * 1000), and one at 6100 ms is accepted. The stamp is updated only for accepted taps, and
     * super.onClick runs even for dropped ones.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        int id = v.getId();
        if (id == R.id.tvEditAdd) {
            openAddItems();
        }
    }

    /**
     * Uses NetworkUtils.checkConnection rather than the plain availability check used for icons.
     * onStart shows progress and hides the empty view. Success with data stores itemsResponse and
     * rebuilds the list; null data shows the empty view instead.
     */
    private void loadItems() {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            setProgressVisible(false);

            setEmptyViewVisible(true);

            return;
        }

        itemsRequest = new ProductLookup(new ApiCallback<ItemLimit>() {

            @Override
            public void onStart() {
                setProgressVisible(true);

                setEmptyViewVisible(false);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (!isAdded()) {
                    return;
                }

                setProgressVisible(false);

                setEmptyViewVisible(true);

                if (handleError(errorCode, errorMessage)) {
                    DialogUtils.showMessage(getContext(), getView(), true, errorMessage);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<ItemLimit>> aServerResponse) {
                if (!isAdded()) {
                    return;
                }

                setProgressVisible(false);


                if (aServerResponse.body().getData() != null) {
                    itemsResponse = aServerResponse.body().getData();

                    onItemsLoaded();
                } else {
                    setEmptyViewVisible(true);
                }
            }

        });

        // Dereferences category, so this needs the category read in initViews.
        itemsRequest.fetchItems(category.getId());

    }

    /**
     * Callback for save and remove requests. It keeps the sent request so that onSuccess can
     * repeat the same change on the local list at the adapter position, which counts the header
     * row.
     */
    private class UpdateRequestListener implements ApiCallback<LimitSettings> {
        private MenuCategoryRequest request;
        private int position;

        public UpdateRequestListener(MenuCategoryRequest request, int position) {
            this.request = request;
            this.position = position;
        }


        @Override
        public void onStart() {
            LoadingDialogManager.getInstance().showProgress(getContext(), false);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            if (!isAdded()) {
                return;
            }

            LoadingDialogManager.getInstance().dismiss();

            if (handleError(errorCode, errorMessage)) {
                DialogUtils.showMessage(getContext(), getView(), true, errorMessage);
            }

        }

        @Override
        public void onSuccess(Response<ApiResponse<LimitSettings>> response) {
            if (!isAdded()) {
                return;
            }

            LoadingDialogManager.getInstance().dismiss();

            if (response.body().getData() != null) {
                LimitSettings settings = response.body().getData();

                // A negative value is ignored and keeps the old maximum, while zero is stored and
                // later makes onItemsLoaded show the max-items toast instead of opening the add
                // screen.
                int maxAllowedItems = settings.getMaxAllowedItems();

                if (maxAllowedItems >= 0) {
                    itemsResponse.setMaxAllowedItems(maxAllowedItems);
                }

                AppPreferences.getInstance().saveMaxPhotos(settings.getMaxPhotos());
            }


            // The local change is applied even when the response data is null, using what the
            // request carried. If both lists are set, the existing-items replacement wins and
            // nothing is removed.
            if (request.getExistingItems() != null && request.getExistingItems().size() > 0) {
                items.set(position, request.getExistingItems().get(0));

            } else if (request.getRemoveItems() != null && request.getRemoveItems().size() > 0) {
                items.remove(position);

                // A size of one here means only the header is left; for example, header plus one
                // item is two rows, removing index 1 leaves one, and the list is cleared to zero.
                if (items.size() == 1) {
                    items.clear();
                }

            }

            adapter.notifyDataSetChanged();

            onListChanged();

            // Recomputed after every successful save or delete so the category's count follows the
            // list.
            updateChildrenCount();

        }

    }

    /**
     * Rebuilds items in place from itemsResponse. When items were returned, it adds them, puts the
     * header on top and shows the add button. With no items, it either opens the add screen or
     * shows a toast, and shows the empty view in both cases.
     */
    public void onItemsLoaded() {
        if (items == null) {
            items = new ArrayList<>();
        }

        items.clear();

        List<MenuItemModel> loadedItems = itemsResponse.getItemList();


        if (loadedItems != null && loadedItems.size() > 0) {
            items.addAll(loadedItems);

            addHeaderItem();

            addButton.setVisibility(View.VISIBLE);
        } else {
            // For example, a maximum of 5 with no items opens AddItemsActivityNew straight away,
            // while a maximum of 0 only shows the toast.
            if (itemsResponse.getMaxAllowedItems() > 0) {
                // jump to the edit mode
                openAddItems();
            } else {
                Toast.makeText(getContext(), getString(R.string.you_have_added_max_items), Toast.LENGTH_SHORT).show();
            }

            setEmptyViewVisible(true);
        }

        onListChanged();

        adapter.notifyDataSetChanged();
    }

    private void onListChanged() {

    }

    /**
     * Completes the request with the category id, menu id and active flag, then sends it through
     * CouponApplier. UpdateRequestListener receives the position so the result lands on the right
     * row, and the updateRequest field keeps the latest request.
     */
    private void updateItem(MenuCategoryRequest request, int position) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        request.setCategoryId(category.getId());

        request.setMenuId(category.getMenuId());

        request.setCategoryActive(category.isActive());

        updateRequest = new CouponApplier(new UpdateRequestListener(request, position));

        updateRequest.saveItems(request);
    }

    /**
     * Sends a change only when the parsed price differs from the row's price; for example, "12.5"
     * against 12.0 sends a new model carrying 12.5, while an empty text or the same value sends
     * nothing.
     */
    private void setItemPrice(int position, String price) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        if (!TextUtils.isEmpty(price)) {
            if (AppUtils.parseFloatSafe(price) != items.get(position).getPrice()) {
                MenuItemModel item = new MenuItemModel(items.get(position));

                item.setPrice(AppUtils.parseFloatSafe(price));

                saveItemChanges(item, position);
            }
        }
    }

    /**
     * Wraps one edited item in the existing-items list of a new request. A null item sends
     * nothing, and the flag rule below is shared with removeItem, uploadImage and the camera path.
     */
    private void saveItemChanges(MenuItemModel item, int position) {
        List<MenuItemModel> itemList = new ArrayList<>();

        if (item != null) {
            itemList.add(item);

            MenuCategoryRequest request = new MenuCategoryRequest();

            request.setExistingItems(itemList);

            // Items with a working score above zero or a non-empty working day are flagged as not
            // saved in Elasticsearch; removeItem, uploadImage and the library path use the same
            // rule.
            if (item.getWorkingScore() > 0 || (item.getWorkingDay() != null && !item.getWorkingDay().equals(""))) {
                request.setNotSavedInElasticSearch(true);

            }

            updateItem(request, position);
        }
    }

    /**
     * Same flow as setItemName. An empty or unchanged name sends nothing; otherwise a new model
     * with the new name is saved.
     */
    private void setSubtitleName(int position, String name) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        if (!TextUtils.isEmpty(name)) {
            if (!name.equals(items.get(position).getName())) {
                MenuItemModel item = new MenuItemModel(items.get(position));

                item.setName(name);

                saveItemChanges(item, position);
            }
        }
    }

    private void setItemName(int position, String name) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        if (!TextUtils.isEmpty(name)) {
            if (!name.equals(items.get(position).getName())) {
                MenuItemModel item = new MenuItemModel(items.get(position));

                item.setName(name);

                saveItemChanges(item, position);
            }
        }
    }

    /**
     * Builds a fresh header on every call, with view type 1, and inserts it at index 0. It must
     * run after the items are added so the header sits on top.
     */
    private void addHeaderItem() {
        if (headerItem == null) {
            headerItem = new MenuItemModel();
        }

        if (category != null) {
            headerItem = new MenuItemModel();

            headerItem.setViewType(1);

            // display category name as header
            headerItem.setName(category.getName());

            items.add(0, headerItem);
        }
    }

    /**
     * Called from the confirmation dialog's listener once the user confirms.
     */
    private void deleteItem(int position) {
        removeItem(position);
    }


    /**
     * Sends only the row's id in the remove list, marked with the same flag rule as edits. The row
     * leaves the local list only when UpdateRequestListener succeeds.
     */
    private void removeItem(int position) {
        List<String> removeItems = new ArrayList<>();

        removeItems.add(items.get(position).getId());

        MenuCategoryRequest request = new MenuCategoryRequest();

        request.setRemoveItems(removeItems);

        if (items.get(position).getWorkingScore() > 0 || (items.get(position).getWorkingDay() != null && !items.get(position).getWorkingDay().equals(""))) {
            request.setNotSavedInElasticSearch(true);

        }

        updateItem(request, position);
    }

    /**
     * Copies only rows whose type is "item" or "subtitle", so rows with an empty or other type,
     * such as the header, are left out. It passes the max count, category, category type, category
     * list and icons, using request code 100, which onActivityResult checks for.
     */
    private void openAddItems() {
        if (category == null || itemsResponse == null) {
            return;
        }

        ArrayList<MenuItemModel> itemList = new ArrayList<>();

        if (items != null && items.size() > 0) {
            for (MenuItemModel item : items) {
                String type = item.getType();

                if (TextUtils.isEmpty(type)) {
                    continue;
                }

                if (type.equals("item")) {
                    itemList.add(new MenuItemModel(item));
                } else if (type.equals("subtitle")) {
                    itemList.add(new MenuItemModel(item));
                }
            }
        }

        Intent intent = new Intent(getContext(), AddItemsActivityNew.class);

        intent.putParcelableArrayListExtra("BUNDLE_KEY_ITEM_LIST", itemList);

        intent.putExtra("BUNDLE_KEY_MAX_ITEMS", itemsResponse.getMaxAllowedItems());

        intent.putExtra("BUNDLE_KEY_CATEGORY_MODEL", category);

        intent.putExtra("BUNDLE_KEY_CATEGORY_TYPE", category.getCategoryType());

        intent.putParcelableArrayListExtra("BUNDLE_KEY_CATEGORY_LIST", categoryList);

        intent.putExtra("BUNDLE_ICONS_MODEL", iconsModel);

        startActivityForResult(intent, 100);
    }

    /**
     * Applies an upload result to one row. Slot 1 replaces the main photo with the returned file
     * path; any other slot takes the extra-photo list of the first returned item. It then marks
     * the row as uploading and stores the returned photo limit.
     */
    private class UploadFileListener implements ApiCallback<ItemFileResponse> {
        private int position, slot;

        UploadFileListener(int position, int logoPosition) {
            this.position = position;

            this.slot = logoPosition;
        }

        @Override
        public void onStart() {
            LoadingDialogManager.getInstance().showProgress(getContext(), false);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            if (!isAdded()) {
                return;
            }

            LoadingDialogManager.getInstance().dismiss();

            if (handleError(errorCode, errorMessage)) {
                DialogUtils.showMessage(getContext(), getView(), true, errorMessage);
            }
        }

        @Override
        public void onSuccess(Response<ApiResponse<ItemFileResponse>> response) {
            if (!isAdded()) {
                return;
            }

            LoadingDialogManager.getInstance().dismiss();

            ItemFileResponse model = response.body().getData();

            if (model != null) {
                if (slot == 1) {
                    items.get(position).setPhoto(model.getFilePath());
                } else {
                    // Only the first returned item is read; an empty item list leaves the row's
                    // extra photos unchanged.
                    if (model.getItemList().size() >= 1) {
                        items.get(position).setMorePhoto(model.getItemList().get(0).getMorePhoto());
                    }
                }

                adapter.notifyDataSetChanged();

                items.get(position).setImageUploading(true);

                AppPreferences.getInstance().saveMaxPhotos(model.getMaxPhotos());
            }
        }
    }

    /**
     * Same handling as UploadFileListener, used for photos picked from the photo library.
     */
    private class SaveImageListener implements ApiCallback<ItemFileResponse> {
        /**
         * Row index and photo slot, with the same meaning as in UploadFileListener.
         */
        private int position, slot;

        SaveImageListener(int position, int logoPosition) {
            this.position = position;
            this.slot = logoPosition;
        }

        @Override
        public void onStart() {
            LoadingDialogManager.getInstance().showProgress(getActivity(), false);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            if (!isAdded()) {
                return;
            }

            LoadingDialogManager.getInstance().dismiss();

            if (handleError(errorCode, errorMessage)) {
                DialogUtils.showMessage(getContext(), getView(), true, errorMessage);
            }
        }

        @Override
        public void onSuccess(Response<ApiResponse<ItemFileResponse>> response) {
            if (!isAdded()) {
                return;
            }


            LoadingDialogManager.getInstance().dismiss();

            ItemFileResponse model = response.body().getData();

            if (model != null) {
                if (slot == 1) {
                    items.get(position).setPhoto(model.getFilePath());
                } else {
                    if (model.getItemList().size() >= 1) {
                        items.get(position).setMorePhoto(model.getItemList().get(0).getMorePhoto());
                    }
                }


                adapter.notifyDataSetChanged();

                items.get(position).setImageUploading(true);

                AppPreferences.getInstance().saveMaxPhotos(model.getMaxPhotos());

            }
        }
    }

    /**
     * Computes the same not-saved flag as saveItemChanges from the row's working score and working
     * day. It then uploads as a food image, sending the item and category ids, the camera flag,
     * and the photo id and old file path that showImagePicker found for this slot.
     */
    private void uploadImage(int position, int slot, String photoId, String path, boolean isCameraImage, String type, String oldFilePath) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        System.currentTimeMillis();

        boolean notSaveInElasticSearch = items.get(position).getWorkingScore() > 0 || (items.get(position).getWorkingDay() != null && !items.get(position).getWorkingDay().equals(""));

        ImageUploader request = new ImageUploader(new UploadFileListener(position, slot));

        request.upload(ImageUploader.ImageType.FOOD_IMAGE, type, oldFilePath, path, items.get(position).getId(),
                category.getId(), isCameraImage, photoId, notSaveInElasticSearch);
    }

    /**
     * Sends a prepared ItemFileRequest through ReviewLoader; SaveImageListener applies the result
     * the same way as an upload.
     */
    private void saveItemPhoto(ItemFileRequest model, int position, int slot) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        ReviewLoader request = new ReviewLoader(new SaveImageListener(position, slot));

        request.uploadToLibrary(model);
    }

    /**
     * Slot 1 is the main photo, with type itemLogo and the current photo as the old path. Slots 2
     * to 4 use type itemLogoMore and extra-photo index slot minus 2; for example, slot 3 reads
     * index 1 only if the list has at least two entries and that entry is non-null, otherwise the
     * photo id and old path stay null.
     */
    private void showImagePicker(int position, int logoSlot) {
        if (getFragmentManager() == null) {
            return;
        }

        String photoId = null;
        String oldFilePath = null;
        String type = "itemLogo";

        if (logoSlot == 1) {
            oldFilePath = items.get(position).getPhoto();
        } else if (logoSlot == 2 || logoSlot == 3 || logoSlot == 4) {
            type = "itemLogoMore";
            if (items.get(position).getMorePhoto() != null && items.get(position).getMorePhoto().size() > logoSlot - 2 && items.get(position).getMorePhoto().get(logoSlot - 2) != null) {
                photoId = items.get(position).getMorePhoto().get(logoSlot - 2).getId();
                oldFilePath = items.get(position).getMorePhoto().get(logoSlot - 2).getPhoto();
            }
        }

        // Width passed to the picker, chosen by product type: clothes use 800 for the main photo
        // and 1000 for the others, jewelry uses 800 and 1200, and any other type uses 500 for
        // every slot. For example, jewelry slot 4 gives 1200.
        int aspectX = 800;

        switch (AppPreferences.getInstance().getProductType()) {

            case "delivery-store-clothes":
                if (logoSlot == 1) {
                    aspectX = 800;
                } else {
                    aspectX = 1000;
                }
                break;
            case "delivery-store-jewelry":
                if (logoSlot == 1) {
                    aspectX = 800;
                } else {
                    aspectX = 1200;
                }
                break;
            case "delivery-store":
            default:
                aspectX = 500;
                break;

        }

        // Pick the image
        ImagePickerDialog imagePickerDialog = new ImagePickerDialog();

        // The anonymous listener can capture only effectively final locals, and type, photoId and
        // oldFilePath are reassigned above, so final copies are taken.
        String finalType = type;

        String finalPhotoId = photoId;
        String finalOldFilePath = oldFilePath;

        // A chosen image goes through uploadImage; a captured one is built into an ItemFileRequest
        // and sent through saveItemPhoto. An empty path is ignored in both cases.
        imagePickerDialog.setupWithCategory(category, true, aspectX, new ImagePickerDialog.ImagePickerListener() {
            @Override
            public void onImageChosen(String path, boolean isCameraImage) {
                if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
                    return;
                }

                if (!TextUtils.isEmpty(path)) {
                    uploadImage(position, logoSlot, finalPhotoId, path, isCameraImage, finalType, finalOldFilePath);
                }
            }

            @Override
            public void onCameraCaptured(String path) {
                // Photo library picks go through saveItemPhoto rather than uploadImage; saveItemPhoto
                // checks the connection itself.
                if (!TextUtils.isEmpty(path)) {
                    ItemFileRequest model = new ItemFileRequest();

                    model.setType(finalType);
                    model.setCategoryId(category.getId());
                    model.setItemId(items.get(position).getId());

                    model.setPhotoId(finalPhotoId);
                    model.setFile(path);
                    model.setOldFilePath(finalOldFilePath);

                    if (items.get(position).getWorkingScore() > 0 || (items.get(position).getWorkingDay() != null && !items.get(position).getWorkingDay().equals(""))) {
                        model.setNotSavedInElasticSearch(true);
                    }

                    saveItemPhoto(model, position, logoSlot);
                }
            }
        });

        imagePickerDialog.show(getFragmentManager(), ImagePickerDialog.class.getSimpleName());
    }

    /**
     * The title includes the item's name; confirming calls deleteItem for the same position, and
     * cancelling sends nothing.
     */
    private void showDeleteDialog(int position) {
        if (getFragmentManager() == null) {
            return;
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        ConfirmationDialog dialog = new ConfirmationDialog();

        dialog.setListener(() -> {
            deleteItem(position);
        });

        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", getString(R.string.delete) + " " + items.get(position).getName() + "?");
        bundle.putString("hint", getString(R.string.name));
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.delete));
        dialog.setArguments(bundle);

        dialog.show(transaction, null);

    }

    /**
     * Opens a non-cancelable text dialog pre-filled with the current details, limited by the
     * TEXT_THREE_HUNDRED input kind, whose value goes to setItemDetails.
     */
    private void showDetailsDialog(int position) {
        if (getFragmentManager() == null) {
            return;
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        SetTextDialog dialog = new SetTextDialog();
        dialog.setCancelable(false);
        dialog.setValueListener(aText -> setItemDetails(position, aText), SetTextDialog.InputKind.TEXT_THREE_HUNDRED);

        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", getString(R.string.set_details));
        bundle.putString("text", items.get(position).getDetails());
        bundle.putString("hint", getString(R.string.details));
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.save).toUpperCase());
        dialog.setArguments(bundle);

        dialog.show(transaction, null);
    }

    /**
     * Unlike the name setters, an empty text is saved if it differs from the current details.
     * Calling equals on the text requires the dialog to deliver a non-null value.
     */
    private void setItemDetails(int position, String details) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        if (!details.equals(items.get(position).getDetails())) {
            MenuItemModel item = new MenuItemModel(items.get(position));

            item.setDetails(details);

            saveItemChanges(item, position);
        }
    }

    /**
     * Pre-fills the float price as text; for example, 12.0 shows as "12.0", and the saved value is
     * parsed back in setItemPrice.
     */
    private void showPriceDialog(int position) {
        if (getFragmentManager() == null) {
            return;
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        SetTextDialog dialog = new SetTextDialog();
        dialog.setCancelable(false);
        dialog.setValueListener(text -> setItemPrice(position, text), SetTextDialog.InputKind.PRICE);

        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", getString(R.string.edit_the_price));
        bundle.putString("text", String.valueOf(items.get(position).getPrice()));
        bundle.putString("hint", "0.0");

        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.save).toUpperCase());
        dialog.setArguments(bundle);

        dialog.show(transaction, null);
    }

    /**
     * Edits a subtitle row's name with the TEXT_HUNDRED limit; the value goes to setSubtitleName.
     */
    private void showSubtitleDialog(int position) {
        if (getFragmentManager() == null) {
            return;
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        SetTextDialog dialog = new SetTextDialog();
        dialog.setCancelable(false);
        dialog.setValueListener(text -> setSubtitleName(position, text), SetTextDialog.InputKind.TEXT_HUNDRED);

        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", getString(R.string.edit_subtitle_name));
        bundle.putString("text", items.get(position).getName());
        bundle.putString("hint", getString(R.string.name));

        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.save).toUpperCase());
        dialog.setArguments(bundle);

        dialog.show(transaction, null);
    }

    /**
     * Edits an item's name with the TEXT_FIFTY limit; the value goes to setItemName.
     */
    private void showNameDialog(int position) {
        if (getFragmentManager() == null) {
            return;
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        SetTextDialog dialog = new SetTextDialog();
        dialog.setCancelable(false);
        dialog.setValueListener(text -> setItemName(position, text), SetTextDialog.InputKind.TEXT_FIFTY);

        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", getString(R.string.edit_name));
        bundle.putString("text", items.get(position).getName());
        bundle.putString("hint", getString(R.string.name));

        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.save).toUpperCase());
        dialog.setArguments(bundle);


        dialog.show(transaction, null);
    }

    /**
     * Restarts the whole chain from the icon fetch, so the items are reloaded too.
     */
    @Override
    public void onRefresh() {
        loadCategoryIcons();
    }

    /**
     * Acts only on RESULT_OK for request code 100. The returned item list is stored as the
     * category's sub-categories. When NEED_REFRESH is true, it clears the list, hides the add
     * button, fetches the items again without fetching icons again, and reports code 100 to the
     * requesting fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 100) {
            boolean needRefresh = false;

            if (data != null) {
                needRefresh = data.getBooleanExtra("NEED_REFRESH", false);

                ArrayList resultItems = data.getParcelableArrayListExtra("BUNDLE_KEY_ITEM_LIST");

                category.setSubCategories(resultItems);
            }

            if (needRefresh) {
                items.clear();

                adapter.notifyDataSetChanged();

                addButton.setVisibility(View.GONE);

                loadItems();

                BaseFragment requester = getRequester();

                if (requester != null) {
                    requester.onFragmentResult(100, null, "");
                }
            }

        }
    }

    /**
     * Counts rows minus the header and never goes below zero. For example, header plus three items
     * gives 4 - 1 = 3, and an empty list gives -1, which is clamped to 0.
     */
    private void updateChildrenCount() {
        int count = items.size() - 1;

        if (count < 0) {
            count = 0;
        }

        category.setChildrenCounts(count);
    }

    /**
     * Dispatches on the clicked view's id. The four image views map to photo slots 1 to 4 in
     * showImagePicker, and both more-icons open the same popup.
     */
    @Override
    public void onItemClick(int position, View view) {
        int id = view.getId();

        if (id == R.id.vertical3Menu_item_price) {
            showPriceDialog(position);
        } else if (id == R.id.vertical3Menu_item_name) {
            showNameDialog(position);
        } else if (id == R.id.itemlist_sub_item_tvName) {
            showSubtitleDialog(position);
        } else if (id == R.id.vertical3Menu_item_details) {
            showDetailsDialog(position);
        } else if (id == R.id.vertical3Menu_item_moreIcon || id == R.id.itemlist_sub_item_ivMore) {
            showPopupMenu(view, position);
        } else if (id == R.id.vertical3Menu_item_cvImage) {
            showImagePicker(position, 1);
        } else if (id == R.id.vertical3Menu_item_image2) {
            showImagePicker(position, 2);
        } else if (id == R.id.vertical3Menu_item_image3) {
            showImagePicker(position, 3);
        } else if (id == R.id.vertical3Menu_item_image4) {
            showImagePicker(position, 4);
        }
    }

    /**
     * Expects popup_menu1 to hold at least two entries. Entry 0 is retitled to match the row's
     * current active state, and entry 1 becomes delete.
     */
    public void showPopupMenu(View view, int position) {
        // Create a ContextThemeWrapper with the desired style
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), R.style.popUpStyle);

        PopupMenu popupMenu = new PopupMenu(wrapper, view);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu1, popupMenu.getMenu());

        if (items.get(position).isActive()) {
            // offer to hide the item from the menu
            popupMenu.getMenu().getItem(0).setTitle(getString(R.string.hide_from_menu));
        } else {
            // offer to show the item in the menu
            popupMenu.getMenu().getItem(0).setTitle(getString(R.string.show_in_menu));
        }

        popupMenu.getMenu().getItem(1).setTitle(getString(R.string.label_delete));

        popupMenu.setOnMenuItemClickListener(item -> onPopupItemSelected(position, item));

        popupMenu.show();
    }

    /**
     * The move entry saves a new model with the active flag inverted, and the row is updated when
     * the save succeeds. Delete first asks for confirmation. Returning true marks every selection
     * as handled.
     */
    private boolean onPopupItemSelected(int position, MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.popup_move) {
            MenuItemModel item1 = new MenuItemModel(items.get(position));

            item1.setActive(!items.get(position).isActive());

            saveItemChanges(item1, position);
        } else if (id == R.id.popup_delete) {
            // show delete dialog
            showDeleteDialog(position);
        }

        return true;
    }
}
