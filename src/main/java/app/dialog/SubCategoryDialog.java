/*
 * Lets the user choose, add or delete a subcategory of one category, with adds and deletes sent to
 * the server. initialize must run before the view is bound: it stores the category, a name to
 * preselect, a caller's position and the listener, and it takes the category's existing
 * subcategories as the list. A row click records selectedSubCategory and enables Done, while a
 * row's delete icon opens a confirmation that leads to deleteSubCategory. Adding goes through a
 * text dialog, a duplicate check and then addSubCategory. Done, or a successful add, reports the
 * subcategory with the stored position and closes the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.adapters.SubCategoryAdapter;
import app.dialog2.LayoutDialogFragment;
import base.ErrorHandler;
import app.util.DialogUtils;
import app.util.AppPreferences;
import app.util.NetworkUtils;
import app.remote.api.ItemUpdater;
import app.remote.api.OrderPlacer;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.request.CategoryRequest;
import com.jalriza.shabrest.model.response.Category;
import com.jalriza.shabrest.model.response.SubCategory;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryDialog extends LayoutDialogFragment implements View.OnClickListener, SubCategoryAdapter.SubCategoryClickListener {

    private SubCategoryAdapter adapter;
    private Button doneButton;
    private LinearLayout emptyView;
    private List<SubCategory> subCategories;
    private SubCategory selectedSubCategory;
    private SubCategoryDialogListener listener;
    private String initialName;
    private Category library;
    /**
     * Caller-supplied value, returned unchanged through onSubCategorySaved.
     */
    private int position;

    private void addSubCategory(SubCategory subCategory) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        // The request carries the new name, the category id and the zone stored in AppPreferences.
        CategoryRequest request = new CategoryRequest();
        request.setSubCategoryName(subCategory.getName());
        request.setCategoryId(library.getId());
        request.setZone(AppPreferences.getInstance().getZone());

        OrderPlacer addSubCategoryRequest = new OrderPlacer(new ApiCallback<JsonObject>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int code, String msg) {
                // A callback may arrive after the dialog is removed; in that case nothing here is
                // touched.
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                FragmentActivity activity = getActivity();
                if (activity instanceof ErrorHandler && ((ErrorHandler) activity).handleError(code, msg)) {
                    DialogUtils.showMessage(getActivity(), true, msg);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<JsonObject>> response) {
                if (!isAdded()) {
                    return;
                }

                LoadingDialogManager.getInstance().dismiss();
                // The local list changes only after the server accepts the add.
                subCategories.add(subCategory);
                adapter.notifyDataSetChanged();
                setEmptyVisible(false);

                // A category with no list gets a new one holding just this item. When it already
                // had a list, subCategories came from it in initialize and no setter is called.
                if (library.getSubCategories() == null) {
                    ArrayList<SubCategory> list = new ArrayList<>();
                    list.add(subCategory);

                    library.setSubCategories(list);
                }

                // A successful add also selects the new item, which notifies the listener and
                // closes the dialog.
                selectSubCategory(subCategory);
            }
        });

        addSubCategoryRequest.addSubCategory(request);
    }

    private void deleteSubCategory(int index) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        CategoryRequest request = new CategoryRequest();
        // index is the position confirmed in the delete dialog; the same index is removed again on
        // success.
        request.setSubCategoryName(subCategories.get(index).getName());
        request.setCategoryId(library.getId());
        request.setZone(AppPreferences.getInstance().getZone());

        ItemUpdater deleteSubCategoryRequest = new ItemUpdater(new ApiCallback<JsonObject>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int code, String msg) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                FragmentActivity activity = getActivity();
                if (activity instanceof ErrorHandler && ((ErrorHandler) activity).handleError(code, msg)) {
                    DialogUtils.showMessage(getActivity(), true, msg);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<JsonObject>> response) {
                if (!isAdded()) {
                    return;
                }

                LoadingDialogManager.getInstance().dismiss();
                // Rows are removed only after the server confirms the delete.
                subCategories.remove(index);
                adapter.notifyDataSetChanged();

                // When the adapter's toggleSelection returns true for the removed index, Done is
                // disabled again.
                if (adapter.toggleSelection(index)) {
                    doneButton.setEnabled(false);
                }

                listener.onCancel();

                if (subCategories.size() == 0) {
                    setEmptyVisible(true);
                }
            }
        });

        deleteSubCategoryRequest.deleteSubCategory(request);
    }

    private void setupViews(View view) {
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.layout_pbProgress);
        emptyView = (LinearLayout) view.findViewById(R.id.layout_empty_view_llMain);
        ListView listView = (ListView) view.findViewById(R.id.dialog_sub_category_lvSubcategories);
        Button cancelButton = (Button) view.findViewById(R.id.dialog_sub_category_btnCancel);
        doneButton = (Button) view.findViewById(R.id.dialog_sub_category_btnDone);
        TextView tvAddNew = (TextView) view.findViewById(R.id.dialog_sub_category_tvAddNew);

        // Both add and delete requests need library.getId(), so the dialog is dismissed when there
        // is none.
        if (library == null || TextUtils.isEmpty(library.getId())) {
            dismiss();
        }

        // Covers a category that had no subcategory list, or initialize never having been called.
        if (subCategories == null) {
            subCategories = new ArrayList<>();
        }

        // Initially disable save button
        doneButton.setEnabled(false);

        // -1 means no row is preselected.
        int preselectedIndex = -1;

        // Pre-select item if it matched
        if (!TextUtils.isEmpty(initialName)) {
            // Exact, case-sensitive match on name, and the first match wins. Example: initialName
            // "Tea" with names [Coffee, Tea] gives index 1, while "tea" gives -1.
            for (int i = 0; i < subCategories.size(); i++) {
                if (subCategories.get(i).getName().equals(initialName)) {
                    preselectedIndex = i;
                    break;
                }
            }
        }

        // Setup empty view
        setEmptyVisible(subCategories.size() > 0 ? false : true);
        progressBar.setVisibility(View.GONE);

        // The preselected index only reaches the adapter; selectedSubCategory stays null and Done
        // stays disabled until a row is clicked.
        adapter = new SubCategoryAdapter(getActivity(), preselectedIndex, subCategories, this);
        listView.setAdapter(adapter);

        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        tvAddNew.setOnClickListener(this);
    }

    private void onNewNameEntered(String name) {
        // Empty input is ignored without any feedback.
        if (!TextUtils.isEmpty(name)) {
            boolean nameIsAvailable = true;

            // Names must be unique within the current list by exact equals; a duplicate shows a
            // toast and no request is sent.
            for (int i = 0; i < subCategories.size(); i++) {
                if (subCategories.get(i).getName().equals(name)) {
                    nameIsAvailable = false;
                    break;
                }
            }

            if (nameIsAvailable) {
                SubCategory subCategory = new SubCategory();
                subCategory.setName(name);

                addSubCategory(subCategory);
            } else {
                Toast.makeText(getActivity(), R.string.subcategory_calready_exists, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void confirmDelete(int index) {
        deleteSubCategory(index);
    }

    private void selectSubCategory(SubCategory category) {
        // Reports the choice together with the position from initialize, then closes the dialog.
        listener.onSubCategorySaved(category, position);
        dismiss();
    }

    private void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showAddDialog() {
        if (getFragmentManager() == null) {
            return;
        }

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        SetTextDialog textDialog = new SetTextDialog();
        // The entered text comes back through onNewNameEntered.
        textDialog.setValueListener(this::onNewNameEntered, SetTextDialog.InputKind.TEXT_NORMAL);

        Bundle b = new Bundle();
        b.putString("dialogTitle", getString(R.string.set_subcategory_name));
        b.putString("hint", getString(R.string.name));
        b.putBoolean("BUNDLE_IS_ADD_CATEGORY", true);
        b.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        b.putString("rightButtonTitle", getString(R.string.add).toUpperCase());
        textDialog.setArguments(b);
        textDialog.show(ft, null);
    }

    private void showDeleteDialog(int pos) {
        if (getFragmentManager() == null) {
            return;
        }

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ConfirmationDialog dialog = new ConfirmationDialog();
        // The lambda captures pos, and confirming deletes whatever row is at that index at that
        // moment.
        dialog.setListener(() -> confirmDelete(pos));

        Bundle b = new Bundle();
        b.putString("dialogTitle", getString(R.string.delete_this_item, subCategories.get(pos).getName()));

        b.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        b.putString("rightButtonTitle", getString(R.string.delete));
        dialog.setArguments(b);
        dialog.show(ft, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initialize(Category library, String initialName, int position, SubCategoryDialogListener listener) {
        this.listener = listener;
        this.initialName = initialName;
        this.library = library;
        this.position = position;

        // subCategories stays null when the category has no list; setupViews then creates an empty
        // one.
        if (library != null && library.getSubCategories() != null) {
            subCategories = library.getSubCategories();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sub_category;
    }

    @Override
    public void bindView(View view, ViewGroup container, Bundle savedInstanceState) {
        setupViews(view);
    }

    @Override
    public void onSubCategoryClick(View view, int pos) {
        // A tap on the row body selects it, while a tap on the row's delete button asks for
        // confirmation first.
        switch (view.getId()) {
            case R.id.row_sub_category_rlParent:
                selectedSubCategory = subCategories.get(pos);
                doneButton.setEnabled(true);
                break;
            case R.id.row_sub_category_ibDelete:
                showDeleteDialog(pos);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_sub_category_btnCancel) {
            dismiss();
        }

        if (view.getId() == R.id.dialog_sub_category_tvAddNew) {
            showAddDialog();
        }

        if (view.getId() == R.id.dialog_sub_category_btnDone) {
            // Done acts only when a subcategory with a non-empty name is selected and a listener
            // is set; otherwise the click does nothing.
            if (selectedSubCategory != null && listener != null &&
                    !TextUtils.isEmpty(selectedSubCategory.getName())) {
                selectSubCategory(selectedSubCategory);
            }
        }
    }

    public interface SubCategoryDialogListener {
        void onCancel();
        void onSubCategorySaved(SubCategory subCategory, int position);
    }
}
