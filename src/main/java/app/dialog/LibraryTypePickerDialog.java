/*
 * Lets the user pick a library type for one category by fetching the available types from the
 * server and saving the chosen one back. newInstance stores the category and the listener before
 * showing the dialog. bindView then calls setupViews, which builds the list and adapter and starts
 * loadLibraryTypes. Tapping a row records selectedType and enables Done; Done writes that type
 * onto the category and calls saveLibraryType, and on success the listener gets the choice and the
 * dialog closes. The QR and Cancel buttons close the dialog and hand off to the listener instead.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.LibraryTypeAdapter;
import app.dialog2.LayoutDialogFragment;
import base.ErrorHandler;
import app.remote.api.BannerLoader;
import app.remote.api.ResponseSaver;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import app.util.DialogUtils;
import app.util.NetworkUtils;
import app.ui.fragments.ChangePasswordFragment;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.response.Category;
import com.jalriza.shabrest.model.response.CommonImageLibrariesResponse;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class LibraryTypePickerDialog extends LayoutDialogFragment implements LibraryTypeAdapter.OnTypeClickListener, View.OnClickListener {

    private LibraryTypeAdapter adapter;
    /**
     * Backing list for the adapter. It is created in setupViews and refilled in place on each
     * successful load, so the adapter keeps the same reference.
     */
    private List<String> libraryTypes;
    private Category library;
    private Button doneButton;
    private LibraryTypeListener listener;
    private LinearLayout emptyView;
    private String selectedType;
    private ProgressBar progressBar;

    private void saveLibraryType() {
        // With no connection the save is abandoned: the dialog stays open and Done stays enabled.
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        Category category = new Category();
        category.setLibraryType(library.getLibraryType());
        category.setId(library.getId());
        category.setMenuId(library.getMenuId());
        category.setActive(library.isActive());
        category.setName(library.getName());

        new ResponseSaver(new ApiCallback<Category>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int code, String msg) {
                // A response may arrive after the dialog was removed; without this guard,
                // getActivity and getView could be null.
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                FragmentActivity activity = getActivity();
                // The message is shown only when the activity is an ErrorHandler and handleError
                // returns true; otherwise nothing more happens here.
                if (activity instanceof ErrorHandler && ((ErrorHandler) activity).handleError(code, msg)) {
                    DialogUtils.showMessage(getActivity(), true, msg);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<Category>> response) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                // Success needs a body with settings whose status is exactly 1. Any other outcome
                // shows a generic error and the dialog stays open.
                if (response.body() == null || response.body().getSettings() == null || response.body().getSettings().getStatus() != 1) {
                    DialogUtils.showMessage(getActivity(), getView(), true, getString(R.string.alert_message_error));
                } else {

                    if (listener != null) {
                        // The reported type is taken from the adapter's selected position, not
                        // from selectedType.
                        listener.onLibraryTypeSelected(library, libraryTypes.get(adapter.getSelectedPosition()));
                    }

                    dismiss();
                }
            }
        }).save(library);
    }

    private void loadLibraryTypes() {
        // When offline, the empty view is shown instead of a spinner waiting for a response.
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            setProgressVisible(false);
            setEmptyVisible(true);
            return;
        }

        new BannerLoader(new ApiCallback<CommonImageLibrariesResponse>() {
            @Override
            public void onStart() {
                setProgressVisible(true);
            }

            @Override
            public void onError(int code, String msg) {
                if (!isAdded()) {
                    return;
                }
                setProgressVisible(false);
                FragmentActivity activity = getActivity();
                if (activity instanceof ErrorHandler && ((ErrorHandler) activity).handleError(code, msg)) {
                    DialogUtils.showMessage(getActivity(), true, msg);
                }

                // Items loaded earlier stay on screen after an error; the empty view appears only
                // if the list is still empty.
                if (libraryTypes == null || libraryTypes.size() == 0) {
                    setEmptyVisible(true);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<CommonImageLibrariesResponse>> response) {
                if (!isAdded()) {
                    return;
                }

                if (response != null && response.body() != null && response.body().getData() != null &&
                        response.body().getData().getLibraryType() != null) {
                    // The list is cleared and refilled rather than replaced, because the adapter
                    // holds this same list object.
                    libraryTypes.clear();
                    libraryTypes.addAll(response.body().getData().getLibraryType());

                    if (!TextUtils.isEmpty(library.getLibraryType())) {
                        // Preselects the category's current type if the server still lists it.
                        // Example: types [A, B, C] with current type B give index 1 and row 1 is
                        // selected; a type not in the list gives -1 and nothing is preselected.
                        int index = libraryTypes.indexOf(library.getLibraryType());

                        if (index >= 0) {
                            adapter.setSelectedPosition(index);
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
                setProgressVisible(false);

                // This also covers a response with no type list, which leaves the list unchanged.
                if (libraryTypes == null || libraryTypes.size() == 0) {
                    setEmptyVisible(true);
                }
            }
        }).fetchImageLibraries();
    }

    private void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void newInstance(FragmentManager fragmentManager, Category category,
                                   LibraryTypeListener listener) {
        // Nothing is shown when either the manager or the category is null.
        if (fragmentManager == null || category == null) {
            return;
        }
        final LibraryTypePickerDialog dialog = new LibraryTypePickerDialog();
        dialog.library = category;
        dialog.listener = listener;
        // Not cancelable, so the dialog closes only through its buttons or a successful save.
        dialog.setCancelable(false);
        dialog.show(fragmentManager, ChangePasswordFragment.class.getSimpleName());
    }

    public void setupViews(View view) {
        // The list is created before the null check; with no category the method stops and nothing
        // is wired or loaded.
        libraryTypes = new ArrayList<>();

        if (library == null) {
            return;
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.dialog_link_category_rvCategories);
        Button cancelButton = (Button) view.findViewById(R.id.dialog_link_category_btnCancel);
        doneButton = (Button) view.findViewById(R.id.dialog_link_category_btnDone);
        emptyView = (LinearLayout) view.findViewById(R.id.layout_empty_view_llMain);
        TextView emptyViewMessage = (TextView) view.findViewById(R.id.layout_empty_view_tvMessage);
        Button qrCodeButton = (Button) view.findViewById(R.id.dialog_link_category_btnByQrCode);
        emptyViewMessage.setText(R.string.message_monitor_empty);
        progressBar = (ProgressBar) view.findViewById(R.id.layout_pbProgress);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LibraryTypeAdapter(getActivity(), libraryTypes, this);
        recyclerView.setAdapter(adapter);
        // Done stays disabled until a row is clicked, so selectedType is set before Done can use
        // it.
        doneButton.setEnabled(false);

        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        qrCodeButton.setOnClickListener(this);

        setProgressVisible(false);
        setEmptyVisible(false);

        // Loading starts last because its callbacks update the adapter, the progress bar and the
        // empty view, which must already exist.
        loadLibraryTypes();
    }

    @Override
    public void onItemClick(int position, View view) {
        selectedType = libraryTypes.get(position);
        doneButton.setEnabled(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_library_types;
    }

    @Override
    public void bindView(View view, ViewGroup container, Bundle savedInstanceState) {
        setupViews(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_link_category_btnByQrCode:
                // The QR button notifies the listener before dismissing, whereas Cancel dismisses
                // first and then notifies.
                if (listener != null) {
                    listener.onQrCodeClick();
                }
                dismiss();
                break;
            case R.id.dialog_link_category_btnCancel:
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.dialog_link_category_btnDone:
                // The type is written onto the category before the request, and it stays set even
                // if the save fails.
                library.setLibraryType(selectedType);
                saveLibraryType();
                break;
        }
    }

    public interface LibraryTypeListener {
        void onCancel();
        void onQrCodeClick();
        void onLibraryTypeSelected(Category category, String libraryType);
    }
}
