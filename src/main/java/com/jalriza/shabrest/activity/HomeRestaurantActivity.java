/*
 * Runs the restaurant's home screen. A Room LiveData of tables with their notifications feeds a
 * four-column board. A Firebase value listener on the restaurant's node hands each snapshot to
 * saveNotifications, which replaces the stored notifications with those for known tables, and the
 * LiveData then redraws the board. The table fetch at start reruns saveNotifications, because a
 * snapshot can arrive before the tables are stored. Taps open a dialog for the table's latest
 * notification or its bill. Handled messages are deleted from the node, which triggers the
 * listener again.
 */
package com.jalriza.shabrest.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.TableBillActivityNew;
import com.jalriza.shabrest.database.AppDatabase;
import com.jalriza.shabrest.database.TableModel;
import com.jalriza.shabrest.database.entity.Order;
import com.jalriza.shabrest.database.entity.OrderNotification;
import com.jalriza.shabrest.model.response.TableLimitResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.adapters.TableAdapter;
import app.dialog.ActionDialog;
import app.dialog2.OrderDialog;
import app.remote.api.TableListLoader;
import app.remote.callback.EntityCallback;
import app.ui.fragments.AdminListFragment;
import app.ui.fragments.BillHistoryFragment;
import app.ui.fragments.FeesFragment;
import app.ui.fragments.MenuMajorFragment;
import app.util.AppPreferences;
import base.ErrorHandler;
import retrofit2.Response;

/**
 * Home screen of a restaurant's staff: the live table board fed by the customers' notifications
 * on the restaurant's node, the notification history, and the way to every other screen.
 */
public class HomeRestaurantActivity extends ErrorHandler implements TableAdapter.TableClickListener {

    /**
     * The adapter holds this same list, so the observer refills it in place instead of replacing
     * it.
     */
    private final List<OrderNotification> tables = new ArrayList<>();
    private TableAdapter tableAdapter;
    /**
     * Also used by the action dialog to delete handled notifications.
     */
    private DatabaseReference restaurantNode;
    /**
     * Kept so onDestroy can remove exactly this listener.
     */
    private ValueEventListener notificationListener;
    /**
     * The last snapshot is kept so saveNotifications can run again once the table list has been
     * fetched.
     */
    private DataSnapshot latestNotifications;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_restaurant;
    }

    @Override
    protected void initViews() {
        RecyclerView board = findViewById(R.id.home_rvTables);
        board.setLayoutManager(new GridLayoutManager(this, 4));
        tableAdapter = new TableAdapter(this, tables, 0, this);
        board.setAdapter(tableAdapter);

        for (int id : new int[]{R.id.home_btnLogout, R.id.home_btnTables, R.id.home_btnMenus,
                R.id.home_btnStaff, R.id.home_btnBillHistory, R.id.home_btnFees,
                R.id.home_btnPromoCodes, R.id.home_btnSettings, R.id.home_btnNotifications}) {
            findViewById(id).setOnClickListener(this);
        }

        AppDatabase database = ShabApp.getInstance().getDatabase();
        // Tied to this activity's lifecycle; any change to the stored tables or notifications
        // delivers a fresh list.
        database.tableWithNotificationDao().getTablesWithNotificationsLive().observe(this, list -> {
            tables.clear();
            tables.addAll(list);
            tableAdapter.notifyDataSetChanged();
        });
        // The customers' orders, bill requests, messages and checks arrive on the restaurant's node.
        restaurantNode = ShabApp.getInstance().getFirebaseReference().child(AppPreferences.getInstance().getRestId());
        // A value listener gets the whole node on every change, not just the changed child, so
        // each call rebuilds everything.
        notificationListener = restaurantNode.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                latestNotifications = snapshot;
                saveNotifications();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        loadProfile();
        // The board shows the stored tables; the first start fetches them.
        new TableListLoader(new EntityCallback<TableLimitResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(TableLimitResponse data) {
                // Reruns the filtering with the last snapshot; tables fetched now are no longer
                // dropped as unknown.
                saveNotifications();
            }

            @Override
            public void onError(int code, String message) {
                handleError(code, message);
            }
        }, false).load();
    }

    /** Keeps the notifications of the tables the board knows, for the board to show. */
    private void saveNotifications() {
        // Nothing to save before the first snapshot arrives.
        if (latestNotifications == null) return;
        AppDatabase database = ShabApp.getInstance().getDatabase();
        Set<String> tableIds = new HashSet<>();
        // A set of table ids, so each notification's table is checked by lookup.
        for (TableModel table : database.tableDao().getAll()) tableIds.add(table.getId());
        List<Order> notifications = new ArrayList<>();
        for (DataSnapshot child : latestNotifications.getChildren()) {
            Order notification = child.getValue(Order.class);
            // The node's child key becomes the id; the dialog later deletes that same child
            // through latest.getId().
            notification.setId(child.getKey());
            // Notifications for tables not stored are dropped: with stored tables A and B and
            // children for A and C, only A's are saved.
            if (tableIds.contains(notification.getTableId())) notifications.add(notification);
        }
        // The delete before the insert makes this a full replace, so children removed from the
        // node also leave the board.
        database.notificationDao().deleteAll();
        database.notificationDao().insert(notifications);
    }

    @Override
    protected void onDestroy() {
        // restaurantNode is null if initViews never ran. Removing the listener stops snapshots
        // from arriving after the activity is gone.
        if (restaurantNode != null) restaurantNode.removeEventListener(notificationListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.home_btnLogout) {
            logout();
        } else if (id == R.id.home_btnTables) {
            startActivity(new Intent(this, TableActivity.class));
        } else if (id == R.id.home_btnMenus) {
            pushFragment(R.id.fragmentContainer, null, new MenuMajorFragment(), false, false);
        } else if (id == R.id.home_btnStaff) {
            pushFragment(R.id.fragmentContainer, null, new AdminListFragment(), false, false);
        } else if (id == R.id.home_btnBillHistory) {
            pushFragment(R.id.activity_tableContainer, null, new BillHistoryFragment(), false, false);
        } else if (id == R.id.home_btnFees) {
            pushFragment(R.id.activity_tableContainer, null, new FeesFragment(), false, false);
        } else if (id == R.id.home_btnPromoCodes) {
            startActivity(new Intent(this, PromoCodeActivity.class));
        } else if (id == R.id.home_btnNotifications) {
            openNotifications();
        } else if (id == R.id.home_btnSettings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
    }

    /**
     * The table's latest notification decides what opens: an order, a bill request, or a message
     * or check; a table without one shows its bill.
     */
    @Override
    public void onItemClick(int position, View v) {
        OrderNotification table = tables.get(position);
        List<Order> notifications = table.getNotificationList();
        // For selfOrder tables the first element counts as latest, for others the last. With three
        // notifications that is index 0 or index 2.
        Order latest = notifications.isEmpty() ? null
                : "selfOrder".equals(table.getTableType()) ? notifications.get(0)
                : notifications.get(notifications.size() - 1);
        // A table with no notification gets an empty type and falls through to openBill.
        String type = latest == null ? "" : latest.getType();
        if ("order".equals(type)) {
            OrderDialog dialog = new OrderDialog();
            android.os.Bundle args = new android.os.Bundle();
            args.putParcelable("BUNDLE_KEY_MODEL", latest);
            args.putString("BUNDLE_NAME", table.getName());
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), OrderDialog.class.getSimpleName());
        } else if ("message".equals(type) || "check".equals(type)) {
            ActionDialog dialog = new ActionDialog();
            android.os.Bundle args = new android.os.Bundle();
            args.putString("tableNumber", table.getName());
            args.putString("notificationName", type);
            // latest is non-null here because its type matched "message" or "check".
            args.putString("notificationDetails", latest.getMessage());
            args.putString("DATA_SHAB_ID", latest.getShabId());
            args.putString("DATA_SHAB_NAME", latest.getShabName());
            args.putInt("DATA_SHAB_SCORE", latest.getShabScore());
            dialog.setArguments(args);
            dialog.setActionListener(new ActionDialog.ActionListener() {
                @Override
                public void onOkClicked() {
                    // Removing the child fires the value listener, which rewrites the stored
                    // notifications without it, and the board updates.
                    restaurantNode.child(latest.getId()).removeValue();
                }

                @Override
                public void onDeleteClicked() {
                    // Delete does the same as OK: both remove the notification from the node.
                    restaurantNode.child(latest.getId()).removeValue();
                }

                @Override
                public void onNameClicked() {
                }
            });
            dialog.show(getSupportFragmentManager(), ActionDialog.class.getSimpleName());
        } else {
            openBill(table);
        }
    }

    @Override
    public void onItemLongClick(int position, View v) {
        // A long press always opens the bill, whatever the latest notification is.
        openBill(tables.get(position));
    }

    private void openBill(OrderNotification table) {
        Intent intent = new Intent(this, TableBillActivityNew.class);
        // The cast selects the Parcelable overload of putExtra; OrderNotification is written
        // through TableModel's writeToParcel.
        intent.putExtra("BUNDLE_TABLE_MODEL", (android.os.Parcelable) table);
        // The bill screen gets the notifications stored for this table's id, read from Room at the
        // moment of the click.
        intent.putParcelableArrayListExtra("BUNDLE_KEY_ITEM_LIST", new ArrayList<>(
                ShabApp.getInstance().getDatabase().notificationDao().getNotificationList(table.getId())));
        startActivity(intent);
    }
}
