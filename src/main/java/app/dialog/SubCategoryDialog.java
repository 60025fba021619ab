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

import androidx.fragment.app.e_2;
import androidx.fragment.app.x_2;

import app.adapters.SubCategoryAdapter;
import app.dialog2.LayoutDialogFragment;
import app.error.ErrorHandler;
import app.util.DialogUtils;
import app.util.AppPreferences;
import app.util.NetworkUtils;
import app.remote.api.ItemUpdater;
import app.remote.api.OrderPlacer;
import app.remote.callback.ApiCallback;
import app.remote.model.ApiResponse;
import com.google.gson.j_2;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.request.CategoryRequest;
import com.jalriza.shabrest.model.response.Category;
import com.jalriza.shabrest.model.response.SubCategory;
import oa.l_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing a library's subcategories. It lets the user add or delete them on the server and
 * reports the chosen one, together with the caller's position, to the listener.
 */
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
     * Passed back unchanged in onSubCategorySaved so the caller can tell which of its items was
     * edited.
     */
    private int position;

    /**
     * The request carries the new name, the library id and the stored zone. Nothing changes
     * locally until the server accepts it.
     */
    private void addSubCategory(SubCategory subCategory) {
        if (!NetworkUtils.checkConnection(G(), true, true, true)) {
            return;
        }

        CategoryRequest request = new CategoryRequest();
        request.setSubCategoryName(subCategory.getName());
        request.setCategoryId(library.getId());
        request.setZone(AppPreferences.getInstance().getZone());

        OrderPlacer orderPlacer = new OrderPlacer(new ApiCallback<j_2>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(G(), false);
            }

            @Override
            public void onError(int code, String msg) {
                if (!t0()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                e_2 activity = G();
                if (activity instanceof ErrorHandler && ((ErrorHandler) activity).shouldShowError(code, msg)) {
                    DialogUtils.showErrorDialog(G(), true, msg);
                }
            }

            @Override
            public void onSuccess(l_2<ApiResponse<j_2>> response) {
                if (!t0()) {
                    return;
                }

                LoadingDialogManager.getInstance().dismiss();
                // When the library already had a list, subCategories is that same list (see
                // initialize), so this add also updates the library.
                subCategories.add(subCategory);
                adapter.notifyDataSetChanged();
                setEmptyVisible(false);

                // When the library had no list, subCategories was created separately in
                // setupViews, so the library is given its own list holding the new item.
                if (library.getSubCategories() == null) {
                    List<SubCategory> list = new ArrayList<>();
                    list.add(subCategory);

                    library.setSubCategories(list);
                }

                // A newly added subcategory is reported as chosen straight away, with no extra tap
                // on Done.
                selectSubCategory(subCategory);
            }
        });

        orderPlacer.placeOrder(request);
    }

    /**
     * The server request names the subcategory by its name, not by an id. The index is captured
     * now and used to remove the local entry once the server confirms.
     */
    private void deleteSubCategory(int index) {
        if (!NetworkUtils.checkConnection(G(), true, true, true)) {
            return;
        }

        CategoryRequest request = new CategoryRequest();
        request.setSubCategoryName(subCategories.get(index).getName());
        request.setCategoryId(library.getId());
        request.setZone(AppPreferences.getInstance().getZone());

        ItemUpdater itemUpdater = new ItemUpdater(new ApiCallback<j_2>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(G(), false);
            }

            @Override
            public void onError(int code, String msg) {
                if (!t0()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                e_2 activity = G();
                if (activity instanceof ErrorHandler && ((ErrorHandler) activity).shouldShowError(code, msg)) {
                    DialogUtils.showErrorDialog(G(), true, msg);
                }
            }

            @Override
            public void onSuccess(l_2<ApiResponse<j_2>> response) {
                if (!t0()) {
                    return;
                }

                LoadingDialogManager.getInstance().dismiss();
                subCategories.remove(index);
                adapter.notifyDataSetChanged();

                if (adapter.toggleSelection(index)) {
                    doneButton.setEnabled(false);
                }

                // After every successful delete the caller gets onCancel, even though the dialog
                // stays open.
                listener.onCancel();

                if (subCategories.size() == 0) {
                    setEmptyVisible(true);
                }
            }
        });

        itemUpdater.updateItem(request);
    }

    private void setupViews(View view) {
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.layout_pbProgress);
        emptyView = (LinearLayout) view.findViewById(R.id.layout_empty_view_llMain);
        ListView listView = (ListView) view.findViewById(R.id.dialog_sub_category_lvSubcategories);
        Button cancelButton = (Button) view.findViewById(R.id.dialog_sub_category_btnCancel);
        doneButton = (Button) view.findViewById(R.id.dialog_sub_category_btnDone);
        TextView tvAddNew = (TextView) view.findViewById(R.id.dialog_sub_category_tvAddNew);

        // Setup still continues after this call, so the lines below must cope with a missing
        // library.
        if (library == null || TextUtils.isEmpty(library.getId())) {
            i2();
        }

        // With no list from initialize, an empty one is used. It is not attached to the library
        // until the first add.
        if (subCategories == null) {
            subCategories = new ArrayList<>();
        }

        // Initially disable save button
        doneButton.setEnabled(false);

        // -1 means no row is preselected. The search takes the first exact, case-sensitive name
        // match and requires each name to be non-null.
        int preselectedIndex = -1;

        // Pre-select item if it matched
        if (!TextUtils.isEmpty(initialName)) {
            for (int i = 0; i < subCategories.size(); i++) {
                if (subCategories.get(i).getName().equals(initialName)) {
                    preselectedIndex = i;
                    break;
                }
            }
        }

        // Setup empty view
        setEmptyVisible(subCategories.size() > 0 ? false : true);
        // There is nothing to load here, because the list comes from initialize, so the progress
        // bar is always hidden.
        progressBar.setVisibility(View.GONE);

        adapter = new SubCategoryAdapter(G(), preselectedIndex, subCategories, this);
        listView.setAdapter(adapter);

        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        tvAddNew.setOnClickListener(this);
    }

    /**
     * An empty name is ignored with no feedback. Duplicates are checked exactly and
     * case-sensitively, and only against the local list, and they get a toast instead of a
     * request.
     */
    private void onNewNameEntered(String name) {
        if (!TextUtils.isEmpty(name)) {
            boolean nameIsAvailable = true;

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
                Toast.makeText(G(), R.string.subcategory_calready_exists, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void confirmDelete(int index) {
        deleteSubCategory(index);
    }

    private void selectSubCategory(SubCategory category) {
        listener.onSubCategorySaved(category, position);
        i2();
    }

    private void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showAddDialog() {
        if (T() == null) {
            return;
        }

        x_2 ft = T().l();
        SetTextDialog textDialog = new SetTextDialog();
        textDialog.setValueListener(this::onNewNameEntered, SetTextDialog.InputKind.TEXT_NORMAL);

        Bundle b = new Bundle();
        b.putString("dialogTitle", j0(R.string.set_subcategory_name));
        b.putString("hint", j0(R.string.name));
        b.putBoolean("BUNDLE_IS_ADD_CATEGORY", true);
        b.putString("leftButtonTitle", j0(R.string.cancel).toUpperCase());
        b.putString("rightButtonTitle", j0(R.string.add).toUpperCase());
        textDialog.Q1(b);
        textDialog.v2(ft, null);
    }

    /**
     * pos is captured when the dialog opens. The confirmed delete uses that same index.
     */
    private void showDeleteDialog(int pos) {
        if (T() == null) {
            return;
        }

        x_2 ft = T().l();
        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setListener(() -> confirmDelete(pos));

        Bundle b = new Bundle();
        b.putString("dialogTitle", k0(R.string.delete_this_item, subCategories.get(pos).getName()));

        b.putString("leftButtonTitle", j0(R.string.cancel).toUpperCase());
        b.putString("rightButtonTitle", j0(R.string.delete));
        dialog.Q1(b);
        dialog.v2(ft, null);
    }

    @Override
    public void J0(Bundle savedInstanceState) {
        super.J0(savedInstanceState);
        t2(2, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public void d1() {
        super.d1();
    }

    /**
     * Must be called before the view is bound. setupViews reads these fields and does not re-read
     * them.
     */
    public void initialize(Category library, String initialName, int position, SubCategoryDialogListener listener) {
        this.listener = listener;
        this.initialName = initialName;
        this.library = library;
        this.position = position;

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
        switch (view.getId()) {
            case R.id.row_sub_category_rlParent:
                // A row tap only stores the selection. Nothing is reported until Done is pressed.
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
        // Cancel closes without calling listener.onCancel.
        if (view.getId() == R.id.dialog_sub_category_btnCancel) {
            i2();
        }

        if (view.getId() == R.id.dialog_sub_category_tvAddNew) {
            showAddDialog();
        }

        if (view.getId() == R.id.dialog_sub_category_btnDone) {
            // Done does nothing unless a row with a non-empty name was tapped and a listener is
            // set.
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
