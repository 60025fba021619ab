/*
 * Drives the store's settings screens end to end under Robolectric. Each test signs in through
 * TestBackend, opens Settings and its link-store menu, taps through the collection or branch
 * fragments, and then checks both the rows on screen and the records BranchHandlers holds on the
 * server. Linking works by building the scanner activity from the intent the screen started,
 * feeding a QR bitmap to CameraSource, and handing the scanner's result intent back to Settings.
 * The shadowed Geocoder answers reverse lookups so the map picker can fill an address. logIn must
 * run first, because it sets restId, and every server query keys on it.
 */
package com.jalriza.shabrest;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.activity.LoginActivity;
import com.jalriza.shabrest.activity.ScanOrderQRCodeActivity;
import com.jalriza.shabrest.activity.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.dialog.ConfirmationDialog;
import app.dialog.SetTextDialog;
import app.qrcode.QrCodeUtils;
import app.ui.fragments.AddBranchFragment;
import app.ui.fragments.BranchAdminsFragment;
import app.ui.fragments.BranchDetailsFragment;
import app.ui.fragments.CollectionFragment;
import app.ui.fragments.LinkStoreDialogFragment;
import app.ui.fragments.LocationFragment;
import app.ui.fragments.SettingsMainFragment;
import app.util.AppPreferences;
import camera.CameraSource;
import stubs.server.BackendServer;
import stubs.server.BranchHandlers;

import static com.jalriza.shabrest.TestBackend.settle;
import static com.jalriza.shabrest.TestBackend.fragment;
import static com.jalriza.shabrest.TestBackend.shown;
import static com.jalriza.shabrest.TestBackend.find;
import static com.jalriza.shabrest.TestBackend.input;
import static com.jalriza.shabrest.TestBackend.tap;
import static com.jalriza.shabrest.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store's linked collection and its pickup and delivery branches: Settings → "Link store"
 * (LinkStoreDialogFragment) → CollectionFragment / BranchAdminsFragment, linking by scanning a
 * code with the scanner screen (the camera stand-in is shown the code), through the loaders to the
 * backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BranchesTest.DeviceGeocoder.class)
public class BranchesTest {

    /** The device's geocoder for this run: it knows one street of Riyadh. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> out = new ArrayList<>();
            if (Math.abs(lat - 24.7136) < 0.05 && Math.abs(lng - 46.6753) < 0.05) {
                Address a = new Address(Locale.US);
                a.setCountryName("Saudi Arabia");
                a.setLocality("Riyadh");
                a.setAddressLine(0, "King Fahd Rd, Riyadh");
                out.add(a);
            }
            return out;
        }
    }

    /**
     * Store id read from AppPreferences after sign-in; null until logIn runs, and the key for
     * every BranchHandlers call below.
     */
    private String restId;

    /**
     * Calls TestBackend.url and resetAppState before signing in, and reads the rest id only after
     * signIn returns, so the id belongs to the account just signed in.
     */
    private void logIn(String email, String password) throws Exception {
        TestBackend.url();
        TestBackend.resetAppState();
        // Granted here, before any test reaches scanCode, which builds the activity that reads
        // frames from CameraSource.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LoginActivity login = TestBackend.signIn(email, password);
        restId = AppPreferences.getInstance().getRestId();
        // The server outlives a test: every test starts with no branches and no collection.
        BranchHandlers.clearBranches(restId);
    }

    @After
    public void tearDown() {
        // scanCode clears the frame itself, but a failure between supplying and clearing it would
        // skip that step; clearing here keeps a code out of the next test.
        CameraSource.supplyFrame(null);
    }

    // ------------------------------------------------------------------ the store's linked collection

    @Test
    public void linkCollectionByScanningTheCustomersCodeThenUnlink() throws Exception {
        // The restaurant owner's account is used here so the menu's branch row can be checked as
        // hidden.
        logIn(BackendServer.REST_OWNER_EMAIL, BackendServer.REST_OWNER_PASSWORD);
        String customer = BranchHandlers.customerSignsUp("Cora Collector", 1);
        SettingsActivity settings = openLinkStore();
        View menu = fragment(settings, LinkStoreDialogFragment.class).requireView();
        // A restaurant links a collection only; branches are for stores.
        assertEquals(View.GONE, menu.findViewById(R.id.costumerOptions_llBranch).getVisibility());
        tap(menu.findViewById(R.id.costumerOptions_collection));
        View screen = shown(settings, CollectionFragment.class).requireView();
        // The collection loads asynchronously, so the empty label turns visible only after the
        // reply; asserting at once could see the initial layout state.
        waitUntil(() -> screen.findViewById(R.id.tvNoLinkedCollection).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.cvCollection).getVisibility());

        tap(screen.findViewById(R.id.ibAdd));
        // Robolectric records the started scanner intent instead of launching it; the test then
        // runs the scanner itself through scanCode.
        Intent scan = shadowOf(settings).getNextStartedActivity();
        assertTrue(scan.getBooleanExtra("BUNDLE_IS_LINK_STORE", false));
        Intent result = scanCode(scan, QrCodeUtils.encodeQrBitmap(BranchHandlers.customerCode(customer, 1)));
        // receiveResult delivers the scanner's data to Settings as if the scanner had returned,
        // which triggers the link request.
        shadowOf(settings).receiveResult(scan, Activity.RESULT_OK, result);
        waitUntil(() -> screen.findViewById(R.id.cvCollection).getVisibility() == View.VISIBLE);
        assertEquals("Cora Collector", text(screen, R.id.tvCollection));
        // Checks the link on the server side too: the linked collection id must equal the id
        // customerSignsUp returned.
        assertEquals(customer, BranchHandlers.linkedCollection(restId));

        tap(screen.findViewById(R.id.btnDelete));
        // Unlinking goes through a ConfirmationDialog; only its positive button sends the request.
        tap(shown(settings, ConfirmationDialog.class).requireView().findViewById(R.id.dialog_set_text_btnPositive));
        waitUntil(() -> screen.findViewById(R.id.tvNoLinkedCollection).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.cvCollection).getVisibility());
        // After unlinking, the server keeps no collection for this store, so linkedCollection
        // returns null.
        assertNull(BranchHandlers.linkedCollection(restId));
    }

    // ------------------------------------------------------------------ pickup and delivery branches

    @Test
    public void pickupBranchAddEditDelete_andDeliveryBranchByScan() throws Exception {
        // A store owner sees the branch row that the restaurant test saw hidden.
        logIn(BackendServer.STORE_OWNER_EMAIL, BackendServer.STORE_OWNER_PASSWORD);
        SettingsActivity settings = openLinkStore();
        View menu = fragment(settings, LinkStoreDialogFragment.class).requireView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.costumerOptions_llBranch).getVisibility());

        // Pickup branches: none yet; add one at a point picked on the map.
        tap(menu.findViewById(R.id.costumerOptions_pickupbranch));
        BranchAdminsFragment pickups = shown(settings, BranchAdminsFragment.class);
        View list = pickups.requireView();
        assertEquals("Pickup branches", text(list, R.id.tvTitle));
        // The empty view appears only after the branch list has loaded and come back with nothing.
        waitUntil(() -> list.findViewById(R.id.layout_empty_view_llMain).getVisibility() == View.VISIBLE);
        tap(list.findViewById(R.id.ibAdd));
        View form = shown(settings, AddBranchFragment.class).requireView();
        ((EditText) form.findViewById(R.id.fragment_add_new_branch_etName)).setText("North Pickup");
        // Set before opening the map so LocationFragment starts from a point the shadowed geocoder
        // can resolve.
        deviceAt(24.7136, 46.6753);
        tap(form.findViewById(R.id.fragment_add_new_branch_location));
        View map = shown(settings, LocationFragment.class).requireView();
        // Both conditions depend on async work: the Pick button enables and the address text fills
        // only after the lookup completes.
        waitUntil(() -> map.findViewById(R.id.fragment_location_btnPick).isEnabled()
                && ((TextView) map.findViewById(R.id.tvAddress)).length() > 0);
        tap(map.findViewById(R.id.fragment_location_btnPick));
        // Picking returns to the form, whose location field then shows the geocoded address line.
        waitUntil(() -> text(form, R.id.fragment_add_new_branch_location).contains("King Fahd Rd"));
        // With neither pickup nor drive-thru chosen, Add stays disabled; checking pickup is enough
        // to enable it.
        assertFalse(form.findViewById(R.id.fragment_add_new_admin_btnAdd).isEnabled());
        ((CheckBox) form.findViewById(R.id.fragment_branches_pickup_checkBox)).setChecked(true);
        assertTrue(form.findViewById(R.id.fragment_add_new_admin_btnAdd).isEnabled());
        tap(form.findViewById(R.id.fragment_add_new_admin_btnAdd));
        // The form fragment is removed once the save succeeds; the list then reloads to one row.
        waitUntil(() -> find(settings, AddBranchFragment.class) == null);
        RecyclerView rows = list.findViewById(R.id.fragment_admin_list_rvAdmin);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // Settling after the count check lets the RecyclerView lay out its rows before row() looks
        // up a view holder.
        settle();
        assertEquals("North Pickup", text(row(rows, 0), R.id.itemlist_admins_item_tvName));
        JsonObject saved = BranchHandlers.branchesJson(restId).get(0).getAsJsonObject();
        // The latitude is saved as the same value passed to deviceAt, showing the picked point
        // went through unchanged.
        assertEquals("24.7136", saved.get("branchLat").getAsString());
        assertTrue(saved.get("isPickup").getAsBoolean());
        assertFalse(saved.get("driveThru").getAsBoolean());

        // Edit: rename, drive-thru on, deactivate; back hands the changed row to the list.
        tap(row(rows, 0));
        View details = shown(settings, BranchDetailsFragment.class).requireView();
        assertEquals("North Pickup", text(details, R.id.fragment_admin_details_tvName));
        assertEquals("Pickup", text(details, R.id.fragment_admin_details_tvRole));
        tap(details.findViewById(R.id.fragment_admin_details_rlName));
        SetTextDialog rename = shown(settings, SetTextDialog.class);
        input(rename).setText("North Gate");
        tap(rename.requireView().findViewById(R.id.dialog_set_text_btnPositive));
        // Each change on the details screen is sent at once, so the test polls the server rather
        // than saving anything.
        waitUntil(() -> "North Gate".equals(serverBranch().get("branchName").getAsString()));
        tap(details.findViewById(R.id.fragment_branches_driveThru_checkBox));
        waitUntil(() -> serverBranch().get("driveThru").getAsBoolean());
        tap(details.findViewById(R.id.fragment_admin_details_swStatus));
        waitUntil(() -> !serverBranch().get("isActive").getAsBoolean());
        // At least one of pickup and drive-thru stays on.
        tap(details.findViewById(R.id.fragment_branches_pickup_checkBox));
        waitUntil(() -> !serverBranch().get("isPickup").getAsBoolean());
        // Drive-thru is now the only mode left, so this tap is refused; the switch stays checked
        // and the server value stays true.
        tap(details.findViewById(R.id.fragment_branches_driveThru_checkBox));
        settle();
        // The drive-thru view is cast to Switch, as the layout defines it, despite its id.
        assertTrue(((Switch) details.findViewById(R.id.fragment_branches_driveThru_checkBox)).isChecked());
        assertTrue(serverBranch().get("driveThru").getAsBoolean());

        settings.onBackPressed();
        settle();
        // Back pops only the details screen; the pickup list stays and shows the edits without a
        // new scan.
        assertNull(find(settings, BranchDetailsFragment.class));
        assertNotNull(find(settings, BranchAdminsFragment.class));
        View first = row(rows, 0);
        assertEquals("North Gate", text(first, R.id.itemlist_admins_item_tvName));
        assertEquals("Not active", text(first, R.id.itemlist_admins_item_tvStatus));

        // Delete.
        tap(first);
        View again = shown(settings, BranchDetailsFragment.class).requireView();
        tap(again.findViewById(R.id.fragment_admin_details_rlDelete));
        tap(shown(settings, ConfirmationDialog.class).requireView().findViewById(R.id.dialog_set_text_btnPositive));
        waitUntil(() -> find(settings, BranchDetailsFragment.class) == null);
        settle();
        // Deleting from the details screen also empties the list it returns to, and the server
        // holds no branches.
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(0, BranchHandlers.branchesJson(restId).size());

        // Delivery branches: another store, linked by scanning its store code.
        settings.onBackPressed();
        settle();
        tap(fragment(settings, LinkStoreDialogFragment.class).requireView().findViewById(R.id.costumerOptions_deliverypbranch));
        BranchAdminsFragment deliveries = shown(settings, BranchAdminsFragment.class);
        View deliveryList = deliveries.requireView();
        assertEquals("Delivery branches", text(deliveryList, R.id.tvTitle));
        tap(deliveryList.findViewById(R.id.ibAdd));
        Intent scan = shadowOf(settings).getNextStartedActivity();
        // This flag makes scanCode tap the store card's Add button, which the collection flow does
        // not need.
        assertTrue(scan.getBooleanExtra("BUNDLE_IS_LINK_BRANCHES", false));
        // The id of a store the server already holds; its store code is what gets scanned.
        String other = BranchHandlers.placeId("Seed Restaurant");
        Intent result = scanCode(scan, QrCodeUtils.encodeQrBitmap(BranchHandlers.storeCode(other, 1)));
        shadowOf(settings).receiveResult(scan, Activity.RESULT_OK, result);
        RecyclerView deliveryRows = deliveryList.findViewById(R.id.fragment_admin_list_rvAdmin);
        waitUntil(() -> deliveryRows.getAdapter() != null && deliveryRows.getAdapter().getItemCount() == 1);
        settle();
        assertEquals("Seed Restaurant", text(row(deliveryRows, 0), R.id.itemlist_admins_item_tvName));
        // The new delivery branch records the scanned store's id as branchRestId.
        assertEquals(other, BranchHandlers.branchesJson(restId).get(0).getAsJsonObject().get("branchRestId").getAsString());
    }

    @Test
    public void screenRecreatedWhileABranchIsBeingDeletedDoesNotCrash() throws Exception {
        logIn(BackendServer.STORE_OWNER_EMAIL, BackendServer.STORE_OWNER_PASSWORD);
        // The ActivityController is kept rather than going through openLinkStore, because
        // recreate() needs the controller.
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        tap(shown(screen.get(), SettingsMainFragment.class).requireView().findViewById(R.id.fragment_settings_main_llLinkStore));
        tap(shown(screen.get(), LinkStoreDialogFragment.class).requireView().findViewById(R.id.costumerOptions_deliverypbranch));
        View list = shown(screen.get(), BranchAdminsFragment.class).requireView();
        tap(list.findViewById(R.id.ibAdd));
        Intent scan = shadowOf(screen.get()).getNextStartedActivity();
        String other = BranchHandlers.placeId("Seed Restaurant");
        shadowOf(screen.get()).receiveResult(scan, Activity.RESULT_OK, scanCode(scan, QrCodeUtils.encodeQrBitmap(BranchHandlers.storeCode(other, 1))));
        RecyclerView rows = list.findViewById(R.id.fragment_admin_list_rvAdmin);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        settle();
        tap(row(rows, 0));
        tap(shown(screen.get(), BranchDetailsFragment.class).requireView().findViewById(R.id.fragment_admin_details_rlDelete));

        // Delete is confirmed and the screen turns before the reply is handled.
        View confirm = shown(screen.get(), ConfirmationDialog.class).requireView().findViewById(R.id.dialog_set_text_btnPositive);
        // Advances the main looper clock by 1100 ms before the click, and the click uses
        // performClick instead of tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        confirm.performClick();
        // Taken right after the click, this is the loading dialog for the delete request, so the
        // test can wait on that same dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Recreates the activity while the delete reply is still pending; the reply then arrives
        // for a destroyed screen.
        screen.recreate();
        // The test passes if the old loading dialog closes and nothing throws while the reply is
        // handled.
        waitUntil(() -> !loading.isShowing());
        settle();
        // (SettingsActivity opens on its main list again when it is recreated)
        assertNotNull(find(screen.get(), SettingsMainFragment.class));
    }

    // ------------------------------------------------------------------ helpers

    /** Settings as the home screen opens it, then its "Link store" row. */
    private static SettingsActivity openLinkStore() throws InterruptedException {
        // Builds Settings through setup(), taps the Link store row, and waits until the link-store
        // menu is shown before returning.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(shown(settings, SettingsMainFragment.class).requireView().findViewById(R.id.fragment_settings_main_llLinkStore));
        shown(settings, LinkStoreDialogFragment.class);
        return settings;
    }

    /**
     * The scanner screen opened with the screen's intent is shown the code; returns the data it
     * closes with (RESULT_OK).
     */
    private static Intent scanCode(Intent scan, Bitmap code) throws InterruptedException {
        // The scanner is built from the same intent Settings started, so it sees the same
        // link-store or link-branches extra.
        ScanOrderQRCodeActivity scanner = Robolectric.buildActivity(ScanOrderQRCodeActivity.class, scan).setup().get();
        CameraSource.supplyFrame(code);
        // 300 ms of looper time lets the scanner read the supplied frame; the frame is then
        // cleared so later frames carry no code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        CameraSource.supplyFrame(null);
        // For branch links the scan only lists the store as a card, and the scanner finishes after
        // Add is tapped; the collection flow finishes straight after the scan.
        if (scan.getBooleanExtra("BUNDLE_IS_LINK_BRANCHES", false)) {
            // The scanned store appears as a card; its Add button links it.
            RecyclerView cards = scanner.findViewById(R.id.scanqr_additem_rvHistory);
            waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1);
            settle();
            tap(row(cards, 0).findViewById(R.id.buttonAdd));
        }
        // Both paths end with the scanner finishing with RESULT_OK; its result intent is what the
        // caller passes to receiveResult.
        waitUntil(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        return shadowOf(scanner).getResultIntent();
    }

    /**
     * Reads the first branch the server holds for this store; tests call it only while exactly one
     * branch exists, and an empty list throws.
     */
    private JsonObject serverBranch() {
        JsonArray all = BranchHandlers.branchesJson(restId);
        return all.get(0).getAsJsonObject();
    }

    /** The device stands at (lat, lng): the last fix the app holds. */
    private static void deviceAt(double lat, double lng) {
        // Only the app's stored last fix is set; no location provider is involved.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        ShabApp.getInstance().setLastLocation(here);
    }

    /**
     * Scrolls first because a view holder exists only for a bound row; the assertion names the
     * position when the row was never bound.
     */
    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /**
     * Expects the id to name a TextView, or a subclass such as a button, under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

}
