/*
 * Shows the restaurant's tables in a five-column grid, loading them from TableListLoader when the
 * view is built, on pull-to-refresh, and whenever a pushed child fragment returns request code
 * 100. Request code 101 instead opens the dialog for adding tables. Adding then runs through a
 * camera permission check (request 202), a network check and CreateTablesTask on the thread pool,
 * whose success stores the new max_tables limit and reloads the list. The tables list is shared
 * with the adapter by reference, so it is refilled in place and followed by notifyDataSetChanged.
 * Table clicks and button clicks share one lastClickTime for a one-second debounce.
 */
package app.ui.fragments;

import app.adapters.TableAdapter2;
import app.dialog.CreateTableDialog;
import app.dialog.DeleteDialog;
import app.dialog.LoadingDialogManager;
import app.remote.api.TableListLoader;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NetworkUtils;
import app.util.PermissionUtils;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.activity.ScannerMlKitActivity;
import com.jalriza.shabrest.database.TableModel;
import com.jalriza.shabrest.model.response.TableLimitResponse;

import tasks.CreateTablesTask;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import app.remote.callback.EntityCallback;

import pub.devrel.easypermissions.AppSettingsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives table clicks from TableAdapter2 and permission results from EasyPermissions, and
 * handles its own button clicks through onClick.
 */
public class TableListFragment extends BaseFragment implements TableAdapter2.TableClickListener,
        EasyPermissions.PermissionCallbacks {

    private final String[] storagePermissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /***** Members *****/
    private View rootView;
    private RecyclerView recyclerView;
    private ArrayList<TableModel> tables;
    private FloatingActionButton cameraButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds SystemClock.elapsedRealtime() millis of the last accepted click, shared by onItemClick
     * and onClick.
     */
    private long lastClickTime;
    private TableListLoader tableListTask;
    private TableAdapter2 adapter;
    private Button addButton;
    /**
     * Set with tableCount by the add dialog, then read by startCreatingTables, which may run only
     * after a permission prompt returns, so the values must live in fields.
     */
    private int area;
    private int tableCount;
    /**
     * Stays -1 until a table is clicked, then holds that table's adapter position.
     */
    private int selectedPosition = -1;
    private CreateTablesTask createTablesTask;
    private boolean selectionMode;
    private ImageButton closeButton;
    private ImageButton deleteButton;
    /***** Members *****/

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_table;
    }

    @Override
    protected void initViews(View rootView) {
        this.rootView = rootView;
        setTitle(AppUtils.localizeTableLabel(getString(R.string.tables)));

        // Must be created before setupRecyclerView, because the adapter is handed this exact list
        // object.
        tables = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.editTables1_recyclerView);
        cameraButton = rootView.findViewById(R.id.fragment_table_btnCamera);
        swipeRefreshLayout = rootView.findViewById(R.id.fragment_table_swLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light);
        // A pull-to-refresh calls loadTables while the spinner is already showing, and the loader
        // is then told it is a refresh.
        swipeRefreshLayout.setOnRefreshListener(this::loadTables);

        addButton = rootView.findViewById(R.id.ibAdd);
        closeButton = rootView.findViewById(R.id.ibClose);
        deleteButton = rootView.findViewById(R.id.ibDelete);

        setupRecyclerView();

        addButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);

        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        // Swipe stays off until the first load ends; onTablesLoaded and the offline branch of
        // loadTables turn it on.
        swipeRefreshLayout.setEnabled(false);

        updateCameraButton(false);
        loadTables();
    }

    private void loadTables() {
        // When offline, the empty view is shown and swipe is enabled so the user can pull to
        // retry.
        if (!NetworkUtils.checkConnection(getActivity(), true,
                true, true)) {
            setProgressVisible(false);
            setEmptyViewVisible(true);
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
            return;
        }

        final long startTime = System.currentTimeMillis();
        // The second constructor argument passes whether this load was started by a
        // pull-to-refresh.
        tableListTask = new TableListLoader(new EntityCallback<TableLimitResponse>() {
            @Override
            public void onStart() {
                // During a pull-to-refresh the swipe spinner already shows progress, so the
                // full-screen progress view is skipped.
                if (!swipeRefreshLayout.isRefreshing()) {
                    setProgressVisible(true);
                    setEmptyViewVisible(false);
                }
            }

            @Override
            public void onError(int code, String message) {
                // The response can arrive after the fragment is detached, when the activity and
                // view are no longer usable, so it is ignored.
                if (!isAdded()) {
                    return;
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                setProgressVisible(false);
                setEmptyViewVisible(true);
                // The error message is shown to the user only when handleError returns true.
                boolean errorHandled = handleError(code, message);

                if (errorHandled) {
                    DialogUtils.showMessage(getActivity(), getView(),
                            true,
                            message);
                }
            }

            @Override
            public void onSuccess(TableLimitResponse response) {
                // Same detach guard as in onError.
                if (!isAdded()) {
                    return;
                }

                setProgressVisible(false);

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                List<TableModel> tables = response.getTableList();
                onTablesLoaded(tables);
            }
        }, swipeRefreshLayout.isRefreshing());

        // The loader is kept in tableListTask so onDestroyView can cancel it.
        tableListTask.load();
    }

    private void cancelTableLoading() {
        if (tableListTask != null) {
            tableListTask.cancel();
        }
    }

    public void onTablesLoaded(List<TableModel> tables) {
        swipeRefreshLayout.setEnabled(true);
        setProgressVisible(false);
        // Guards against a null list, though initViews already creates it.
        if (this.tables == null) {
            this.tables = new ArrayList<>();
        }
        // Cleared and refilled rather than replaced, since the adapter keeps a reference to this
        // list.
        this.tables.clear();
        addButton.setVisibility(View.VISIBLE);
        // A null or empty response, for example zero tables, shows the empty view and hides the
        // camera button. Three tables fill the list and show it.
        if (tables != null && tables.size() > 0) {
            this.tables.addAll(tables);
            setEmptyViewVisible(false);
            updateCameraButton(true);
        } else {
            setEmptyViewVisible(true);
            updateCameraButton(false);
        }
        // Each load leaves selection mode. setSelectionMode already notifies the adapter, and the
        // next line notifies it again.
        setSelectionMode(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any table load still in flight, after the base onDestroyView runs.
        cancelTableLoading();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemClick(final int position, View v) {
        // Debounce repeated clicks unless in selection mode
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            // A second click 400 ms after the first is dropped in normal mode but still handled in
            // selection mode.
            if (!selectionMode) {
                return;
            }
        }
        lastClickTime = SystemClock.elapsedRealtime();
        selectedPosition = position;

        Bundle bundle = new Bundle();
        // Position must be a valid index into tables, as the adapter builds its items from the
        // same list.
        bundle.putParcelable("BUNDLE_KEY_TABLE_EDIT_MODEL", tables.get(position));
        BaseFragment fragment = new TableDetailsFragment();
        // Request code 100 makes onFragmentResult reload the tables when the details screen
        // returns.
        fragment.setRequester(this, 100);
        fragment.setArguments(bundle);
        pushFragment(R.id.activity_tableContainer, this, fragment, false, false);
    }

    private void updateCameraButton(boolean show) {
        // Passing true is not enough: an empty or null list always hides the button.
        if (!show || (tables == null || tables.size() <= 0)) {
            cameraButton.hide();
        } else {
            cameraButton.show();
        }
    }

    private int getMaxTables() {
        // Holds how many more tables may be added. It defaults to 0 before any CreateTablesTask
        // success has stored a value, so ibAdd then shows the limit toast.
        return AppPreferences.getInstance().getValue("max_tables", 0);
    }

    @Override
    public void onItemLongClick(int position, View v) {
    }

    private void deleteSelectedTables() {
        // Walks backwards so that removing an item does not shift indexes not yet visited. With
        // selections at 1 and 2 in a list of four, index 2 goes first, then 1.
        for (int i = tables.size() - 1; i >= 0; i--) {
            if (tables.get(i).isSelected()) {
                tables.remove(i);
            }
        }
        // Leaving selection mode also notifies the adapter, which redraws the shortened list.
        setSelectionMode(false);
    }

    private void setSelectionMode(boolean selectionMode) {
        // Selection mode swaps the add button for the close and delete buttons, and the adapter is
        // told so it can draw selection state.
        if (selectionMode) {
            addButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

        this.selectionMode = selectionMode;
        adapter.setSelectionMode(selectionMode);
        adapter.notifyDataSetChanged();

    }

    private void setupRecyclerView() {
        // Five columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        adapter = new TableAdapter2(getActivity(), tables, this);
        recyclerView.setAdapter(adapter);
    }

    private void showAddTablesDialog() {
        // The camera button is hidden while the dialog is open. onCancel restores it through
        // updateCameraButton, so it stays hidden if the list is empty.
        updateCameraButton(false);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        CreateTableDialog dialog = new CreateTableDialog();
        dialog.setCancelable(false);
        dialog.setListener(new CreateTableDialog.OnTableCreateListener() {
            @Override
            public void onCancel() {
                updateCameraButton(true);
            }

            @Override
            public void onTableCreate(int tableCount, int area) {
                TableListFragment.this.tableCount = tableCount;
                TableListFragment.this.area = area;

                // With max_tables at 5, asking for 5 proceeds and asking for 7 shows "You can add
                // only 5 more tables".
                if (tableCount <= getMaxTables()) {
                    checkPermissionAndCreateTables();
                } else {
                    Toast.makeText(getActivity(), AppUtils.localizeTableLabel("You can add only " + getMaxTables() + " more tables"), Toast.LENGTH_SHORT)
                            .show();
                }
                cameraButton.show();
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", AppUtils.localizeTableLabel(getString(R.string.how_many_tables_to_add)));
        // The dialog's input starts prefilled with 1.
        bundle.putString("text", "1");
        bundle.putString("hint", "");
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.add).toUpperCase());

        dialog.setArguments(bundle);

        String tag = CreateTableDialog.class.getSimpleName();
        dialog.show(transaction, tag);
    }

    /**
     * EasyPermissions calls this method again once request 202 is granted, so creation resumes
     * using the stored area and tableCount.
     */
    @AfterPermissionGranted(202)
    private void checkPermissionAndCreateTables() {
        // The camera permission is checked here before any tables are created.
        if (!PermissionUtils.hasCameraPermission(getActivity())) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera),
                    202, PermissionUtils.CAMERA_PERMISSIONS);
            return;
        }

        startCreatingTables();
    }

    private void startCreatingTables() {
        // When the connection check fails, nothing is started and no loading dialog appears.
        if (NetworkUtils.checkConnection(getActivity(), true,
                true, true)) {
            // Dismissed in both callbacks once isAdded() passes.
            LoadingDialogManager.getInstance().showProgress(getActivity(), false);

            createTablesTask = new CreateTablesTask(area, tableCount,
                    new CreateTablesTask.Callback() {
                        @Override
                        public void onError(int code, String message) {
                            if (!isAdded()) {
                                return;
                            }

                            LoadingDialogManager.getInstance().dismiss();
                            boolean errorHandled = handleError(code, message);

                            if (errorHandled) {
                                DialogUtils.showMessage(getActivity(), getView(),
                                        true,
                                        message);
                            }
                        }

                        @Override
                        public void onSuccess(List<TableModel> tableList, int maxTablesToAdd) {
                            if (!isAdded()) {
                                return;
                            }

                            // The server's remaining limit replaces the stored one, so later
                            // checks in onTableCreate and ibAdd use it.
                            AppPreferences.getInstance()
                                    .putValue("max_tables", maxTablesToAdd);
                            LoadingDialogManager.getInstance().dismiss();
                            // The list is reloaded from the server rather than merged with
                            // tableList.
                            loadTables();
                        }
                    });

            // Runs on the thread pool rather than AsyncTask's default serial executor, so it does
            // not queue behind other tasks.
            createTablesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Permanently denied: send the user to the app settings
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Opens a dialog that leads to the app's system settings page.
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // lastClickTime is shared with onItemClick, so a button press within one second of a
        // table click is dropped, and the reverse also holds. super.onClick still runs for dropped
        // clicks.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Only the camera, add, close and delete buttons are handled here. Other ids fall through
        // with no action.
        switch (view.getId()) {
            case R.id.fragment_table_btnCamera: {
                Intent intent = new Intent(getActivity(), ScannerMlKitActivity.class);
                getActivity().startActivity(intent);
                break;
            }

            case R.id.ibAdd: {
                // With a positive limit, TermsFragment is pushed with request code 100, so its
                // result reloads the tables. The add dialog opens only when a result arrives with
                // 101.
                if (getMaxTables() > 0) {
                    BaseFragment createTable = new TermsFragment();
                    createTable.setRequester(this, 100);
                    pushFragment(R.id.activity_tableContainer, this, createTable, false, false);
                } else {
                    Toast.makeText(getActivity(), AppUtils.localizeTableLabel(getString(R.string.you_created_max_tables)), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            }

            case R.id.ibClose: {
                // Clears every selection flag first, so the next selection mode starts with
                // nothing picked.
                for (TableModel tableModel : tables) {
                    tableModel.setSelected(false);
                }
                setSelectionMode(false);
                break;
            }

            case R.id.ibDelete: {
                confirmDeleteTables();
                break;
            }
        }
    }

    private void confirmDeleteTables() {

        int counter = 0;
        // Counts selected tables, and zero means no dialog is shown.
        for (int i = tables.size() - 1; i >= 0; i--) {
            if (tables.get(i).isSelected()) {
                counter++;
            }
        }

        if (counter == 0) {
            return;
        }

        // The count serves as both the plural quantity and the format argument, so 3 selected
        // picks the plural form and shows 3.
        String message = getResources().getQuantityString(R.plurals.delete_table,
                counter, counter);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        DeleteDialog deleteFragment = new DeleteDialog();
        // Tables are removed only when the dialog's delete listener fires.
        deleteFragment.setDeleteListener(this::deleteSelectedTables);
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", message);
        deleteFragment.setArguments(bundle);
        deleteFragment.show(transaction, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and reruns the method annotated for request 202.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onFragmentResult(int requestCode, Intent data, String tag) {
        super.onFragmentResult(requestCode, data, tag);
        // Code 100 reloads the table list and code 101 opens the add-tables dialog. Any other code
        // only reaches the base class.
        if (requestCode == 100) {
            loadTables();
        } else if (requestCode == 101) {
            showAddTablesDialog();
        }
    }

}
