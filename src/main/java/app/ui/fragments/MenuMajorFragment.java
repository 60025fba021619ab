/*
 * Shows the Menu2 list in a RecyclerView and lets the user add, rename, toggle the active state
 * of, and delete menus through a popup and text dialogs. The list is drawn first from the
 * MenuListResponse cached on the shared application instance, then reloaded from the server. Each
 * successful load, add, update or delete writes the resulting response back to that cache. The
 * menus list is the adapter's data and is only mutated in place, so positions from the adapter and
 * popup index straight into it. Each network action checks connectivity first and keeps its
 * request object so onDestroyView can cancel it.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.MenuAdapter;
import app.api.RequestBodies;
import app.remote.callback.ApiCallback;
import app.dialog.ConfirmationDialog;
import app.dialog.LoadingDialogManager;
import app.dialog.SetTextDialog;
import app.model.ApiResponse;
import app.remote.api.BodyRequester;
import app.remote.api.SettingsLoader;
import app.remote.api.StringRequestLoader;
import app.remote.api.UserLookupRequest;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.model.response.Menu2;
import com.jalriza.shabrest.model.response.MenuListResponse;

import androidx.appcompat.view.ContextThemeWrapper;
import retrofit2.Response;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.List;

public class MenuMajorFragment extends BaseFragment implements MenuAdapter.OnMenuClickListener {

    private MenuAdapter menuAdapter;
    /**
     * Handed to MenuAdapter at construction and afterwards only cleared, filled, appended to or
     * set by index, never reassigned while the view exists.
     */
    private List<Menu2> menus;
    /**
     * Bar holding the add-menu text; visible only while the server's maximum allowed menu count is
     * greater than the current number of menus.
     */
    private LinearLayout bottomLayout;
    /**
     * Each request field holds the latest call of its kind so cancelRequests can cancel it;
     * starting a new call of the same kind replaces the reference.
     */
    private SettingsLoader menuListRequest;
    /**
     * Latest menu response, from the cache or the server; it also supplies getMaxAllowedMenu, so
     * showMenus and updateAddVisibility must only run once it is non-null.
     */
    private MenuListResponse menuData;
    private UserLookupRequest addMenuRequest;
    private BodyRequester updateMenuRequest;
    private StringRequestLoader deleteMenuRequest;
    /**
     * Elapsed-realtime time of the last accepted tap; onClick and onItemClick both read and update
     * it.
     */
    private long lastClickTime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_menu_major_new;
    }

    /**
     * A refresh always refetches from the server rather than redrawing the cache.
     */
    @Override
    public void onRefresh() {
        loadMenus();
    }

    @Override
    protected void initViews(View view) {
        setTitle(getString(R.string.menu));
        menus = new ArrayList<>();
        // Null on a first visit before any load has succeeded; the list then stays empty until
        // loadMenus returns.
        menuData = ShabApp.getInstance().getMenuListResponse();

        RecyclerView recyclerView = view.findViewById(R.id.fragment_menu_major_new_rvMenu);
        TextView tvAddMenu = view.findViewById(R.id.menuMajor_addText);
        bottomLayout = view.findViewById(R.id.fragment_menu_major_new_llBottom);

        menuAdapter = new MenuAdapter(menus, this, getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(menuAdapter);

        tvAddMenu.setOnClickListener(this);

        // Hidden until updateAddVisibility runs with data, so adding is not offered before the
        // menu limit is known.
        bottomLayout.setVisibility(View.GONE);

        // With cached data the list is drawn immediately; loadMenus still runs, and its onStart
        // shows progress only when nothing was cached.
        if (menuData != null) {
            setProgressVisible(false);
            showMenus();
        }

        loadMenus();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Ignores taps within a second of the previous one.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        int id = view.getId();
        if (id == R.id.menuMajor_addText) {
            showAddMenuDialog();
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // This shares lastClickTime with onClick, so row taps and the add text are throttled
        // together within one 1000 ms window.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        int id = view.getId();
        if (id == R.id.row_menu_rlParent) {
            // Opens the category list for the tapped menu, passing its position and the total
            // number of menus.
            pushFragment(R.id.fragmentContainer, this, CategoryListFragment.newInstance(menus.get(position), position, menus.size()), false, false);
        } else if (id == R.id.row_menu_ivMore) {
            showMenuPopup(view, position);
        }
    }

    /**
     * Builds the row's action popup and removes or retitles the status and delete items according
     * to how many menus are active. Example with three menus, one of them active: on that active
     * row the status and delete items are removed, while on an inactive row the status item reads
     * as enabling it. With two active, an inactive row loses the status item and an active row
     * shows it as disabling.
     */
    public void showMenuPopup(View view, final int position) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.popUpStyle);
        PopupMenu popup = new PopupMenu(wrapper, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main_menu, popup.getMenu());
        int countMenu = countActiveMenus();
        // At least one menu stays active and no more than two can be active.
        if (menus.size() != 1) {
            MenuItem activateDisable = popup.getMenu().findItem(R.id.menu_menuStaus);
            if (countMenu < 2 && menus.get(position).isIsActive()) {
                popup.getMenu().removeItem(R.id.menu_menuStaus);
                popup.getMenu().removeItem(R.id.menu_deleteMenu);
            } else if (countMenu == 2) {
                if (!menus.get(position).isIsActive()) {
                    popup.getMenu().removeItem(R.id.menu_menuStaus);
                } else {
                    activateDisable.setTitle(R.string.disabled);
                }
            } else if (!menus.get(position).isIsActive()) {
                activateDisable.setTitle(R.string.enabled);
            } else {
                activateDisable.setTitle(R.string.disabled);
            }
        } else {
            popup.getMenu().removeItem(R.id.menu_deleteMenu);
            popup.getMenu().removeItem(R.id.menu_menuStaus);
        }
        // The lambda captures position, so the chosen action applies to the row index as it was
        // when the popup opened.
        popup.setOnMenuItemClickListener(item -> onMenuActionSelected(position, item));
        popup.show();
    }

    /**
     * Returns 0 for a null or empty list, otherwise the number of menus whose isIsActive is true.
     */
    private int countActiveMenus() {
        int totalActiveMenu = 0;
        if (menus != null && menus.size() > 0) {
            for (Menu2 menu : menus) {
                if (menu.isIsActive()) {
                    totalActiveMenu++;
                }
            }
        }
        return totalActiveMenu;
    }

    /**
     * Returns true for every item, including unknown ids, so the popup treats each click as
     * handled.
     */
    private boolean onMenuActionSelected(final int position, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_deleteMenu:
                deleteMenu(position);
                break;
            case R.id.menu_editMenuName:
                showRenameDialog(position);
                break;
            case R.id.menu_menuStaus:
                // Sends the inverse of the current state; the local list changes only when the
                // server returns the updated menu.
                boolean status = !menus.get(position).isIsActive();
                updateMenu(RequestBodies.bodyWithIdAndActive(menus.get(position).getId(), status), position);
                break;
            default:
                break;
        }
        return true;
    }

    private void loadMenus() {
        // When offline, no request is made and the empty view is shown instead of progress.
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            setProgressVisible(false);
            setEmptyViewVisible(true);
            return;
        }

        menuListRequest = new SettingsLoader(new ApiCallback<MenuListResponse>() {
            @Override
            public void onStart() {
                // When cached menus are already on screen the reload runs without the progress
                // indicator.
                if (menuData == null) {
                    setProgressVisible(true);
                    setEmptyViewVisible(false);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded())
                    return;
                setProgressVisible(false);
                setEmptyViewVisible(true);
                // The error text is shown only when handleError returns true.
                boolean handled = handleError(code, message);
                if (handled) {
                    DialogUtils.showMessage(getActivity(), getView(), true, message);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<MenuListResponse>> result) {
                if (!isAdded())
                    return;
                setProgressVisible(false);
                // A null data payload leaves menuData and the cache unchanged and shows the empty
                // view.
                if (result.body().getData() != null) {
                    menuData = result.body().getData();
                    // Caching here lets the next initViews draw the list before any network reply.
                    ShabApp.getInstance().setMenuListResponse(menuData);
                    showMenus();
                } else {
                    setEmptyViewVisible(true);
                }
            }
        });

        menuListRequest.fetchMenus();
    }

    /**
     * Rebuilds menus from menuData, which must be non-null here. With no menus it shows the empty
     * view, otherwise it hides it, and it recomputes the add bar either way.
     */
    private void showMenus() {
        // Guards against menus being null, although initViews normally creates it first.
        if (menus == null)
            menus = new ArrayList<>();

        menus.clear();

        List<Menu2> menuList = menuData.getMenuList();
        if (menuList != null && menuList.size() > 0) {
            menus.addAll(menuList);
            setEmptyViewVisible(false);
        } else {
            setEmptyViewVisible(true);
        }
        menuAdapter.notifyDataSetChanged();
        updateAddVisibility();
    }

    /**
     * Writes the locally edited menus into menuData and stores that response on the application
     * instance, keeping the cache in step after an add or an update.
     */
    private void saveMenus() {
        menuData.setMenuList(menus);
        ShabApp.getInstance().setMenuListResponse(menuData);
    }

    /**
     * Example: with a maximum of 3 and 2 menus the bar shows; after one more add, 3 > 3 is false
     * and the bar hides.
     */
    private void updateAddVisibility() {
        if (menuData.getMaxAllowedMenu() > menus.size()) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Prefills the name with the menu label followed by the current count, so with 2 menus the
     * suggested text ends in " 2"; the entered value goes to onMenuNameEntered.
     */
    private void showAddMenuDialog() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        SetTextDialog dialog = new SetTextDialog();
        dialog.setValueListener(this::onMenuNameEntered, SetTextDialog.InputKind.TEXT_NORMAL);
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", getString(R.string.set_menu_name));
        bundle.putString("text", getString(R.string.menu) + " " + menus.size());
        bundle.putString("hint", getString(R.string.name));
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.add).toUpperCase());
        dialog.setArguments(bundle);
        dialog.show(transaction, null);
    }

    /**
     * Prefills the dialog with the menu's current name; the position is captured for renameMenu
     * when the user applies.
     */
    private void showRenameDialog(final int position) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        SetTextDialog dialog = new SetTextDialog();
        dialog.setValueListener(name -> renameMenu(position, name), SetTextDialog.InputKind.TEXT_NORMAL);
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", getString(R.string.edit_menu_name));
        bundle.putString("text", menus.get(position).getName());
        bundle.putString("hint", getString(R.string.name));
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.apply).toUpperCase());
        dialog.setArguments(bundle);
        dialog.show(transaction, null);
    }

    /**
     * Listener for the informational dialog, where confirming needs no action.
     */
    private static void noOp() {
    }

    /**
     * Explains that a menu still holding categories cannot be deleted; length is the category
     * count formatted into the message. Returns without showing anything when no fragment manager
     * is available.
     */
    private void showDeleteBlockedDialog(int length) {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setListener(MenuMajorFragment::noOp);
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", getString(R.string.remove_all_category_first));
        bundle.putString("text", getString(R.string.please_make_sure_that_you_have_deleted_all, length));
        bundle.putString("rightButtonTitle", getString(R.string.ok));
        dialog.setArguments(bundle);
        dialog.show(transaction, null);
    }

    private void addMenu(String menuName) {
        // Offline attempts are dropped without a dialog beyond what checkConnection itself shows.
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        addMenuRequest = new UserLookupRequest(new ApiCallback<Menu2>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int code, final String message) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                boolean handled = handleError(code, message);
                if (handled) {
                    DialogUtils.showMessage(getActivity(), getView(), true, message);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<Menu2>> result) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                if (result.body().getData() == null) {
                    DialogUtils.showMessage(getActivity(), getView(), true, getString(R.string.alert_message_error));
                } else {
                    Menu2 newMenu = result.body().getData();
                    // The server's new Menu2 is appended at the end, then the cache and the add
                    // bar are updated to match the larger list.
                    menus.add(newMenu);
                    menuAdapter.notifyDataSetChanged();
                    saveMenus();
                    updateAddVisibility();
                }
            }
        }
        );
        addMenuRequest.addMenu(menuName);
    }

    /**
     * Empty or null names are ignored, so cancelling or clearing the field sends nothing.
     */
    private void onMenuNameEntered(String menuName) {
        if (!TextUtils.isEmpty(menuName)) {
            addMenu(menuName);
        }
    }

    /**
     * Empty names are ignored; otherwise only the id and new name are sent for the menu at
     * position.
     */
    private void renameMenu(int position, String menuName) {
        if (!TextUtils.isEmpty(menuName)) {
            updateMenu(RequestBodies.bodyWithIdAndName(menus.get(position).getId(), menuName), position);
        }
    }

    /**
     * Shared by rename and status toggle; the body decides which field changes, and the server's
     * returned Menu2 replaces the entry at position.
     */
    private void updateMenu(RequestBody body, final int position) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        updateMenuRequest = new BodyRequester(new ApiCallback<Menu2>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int code, final String message) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                boolean handled = handleError(code, message);
                if (handled) {
                    DialogUtils.showMessage(getActivity(), getView(), true, message);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<Menu2>> result) {
                if (!isAdded()) {
                    return;
                }

                LoadingDialogManager.getInstance().dismiss();

                if (result.body().getData() == null) {
                    DialogUtils.showMessage(getActivity(), getView(), true, getString(R.string.alert_message_error));
                } else {
                    Menu2 updatedMenu = result.body().getData();
                    // Replaces the row in place, so its position in the list does not change.
                    menus.set(position, updatedMenu);
                    menuAdapter.notifyDataSetChanged();
                    saveMenus();
                }
            }
        });

        updateMenuRequest.send(body);
    }

    /**
     * Only menus without children reach the delete request; for example a child count of 3 shows
     * the blocking dialog with 3 instead.
     */
    private void deleteMenu(int position) {
        int counter = menus.get(position).getChildrenCounts();
        if (counter > 0) {
            showDeleteBlockedDialog(counter);
        } else {
            fetchMenu(position);
        }
    }

    /**
     * Sends a delete for the menu at position. The reply is a whole MenuListResponse that replaces
     * menuData and the cache and redraws the list, so no row is removed locally.
     */
    private void fetchMenu(final int position) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        deleteMenuRequest = new StringRequestLoader(new ApiCallback<MenuListResponse>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int code, final String message) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                boolean handled = handleError(code, message);
                if (handled) {
                    DialogUtils.showMessage(getActivity(), getView(), true, message);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<MenuListResponse>> result) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                if (result.body().getData() == null) {
                    DialogUtils.showMessage(getActivity(), getView(), true, getString(R.string.alert_message_error));
                } else {
                    menuData = result.body().getData();
                    ShabApp.getInstance().setMenuListResponse(menuData);
                    showMenus();
                }
            }
        });

        deleteMenuRequest.deleteMenu(menus.get(position).getId());
    }

    /**
     * On becoming visible again the existing rows are redrawn from menus without a new request.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (menuAdapter != null)
                menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancels whichever of the four requests have been created; fields still null are skipped.
     */
    private void cancelRequests() {
        if (menuListRequest != null) {
            menuListRequest.cancel();
        }

        if (addMenuRequest != null) {
            addMenuRequest.cancel();
        }

        if (updateMenuRequest != null) {
            updateMenuRequest.cancel();
        }

        if (deleteMenuRequest != null) {
            deleteMenuRequest.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels calls still in flight once the views are gone; each callback also returns early
        // when the fragment is no longer added.
        cancelRequests();
    }

}
