/*
 * Drives the table screens end to end under Robolectric. Each test signs in as the seeded owner,
 * empties that restaurant's tables on the server, then opens TableActivity and acts through its
 * list, details fragment and dialogs. Results are checked in three places: the shown views, the
 * local Room rows read through tableDao, and the server handlers or Firebase keys. Work finishes
 * asynchronously, so checks go through waitUntil rather than asserting straight after a tap. QR
 * scans build ScannerMlKitActivity from the intent that TableActivity started, and the camera is
 * fed a generated QR bitmap before each scan.
 */
package com.jalriza.shabrest;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.database.DatabaseReference;
import com.jalriza.shabrest.activity.LoginActivity;
import com.jalriza.shabrest.activity.ScannerMlKitActivity;
import com.jalriza.shabrest.activity.TableActivity;
import com.jalriza.shabrest.database.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dialog.ConfirmationDialog;
import app.dialog.CreateTableDialog;
import app.dialog.QrCodeDialog;
import app.dialog.QrScanResultDialog;
import app.dialog.SelectPaymentMethodDialog;
import app.dialog.SetTextDialog;
import app.qrcode.QrCodeUtils;
import app.ui.fragments.TableDetailsFragment;
import app.ui.fragments.TermsFragment;
import app.util.AppPreferences;
import camera.CameraSource;
import stubs.server.BackendServer;
import stubs.server.TableHandlers;

import static com.jalriza.shabrest.TestBackend.tap;
import static com.jalriza.shabrest.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Table list, add tables, table details, table QR, check a sticker, delete, through
 * TableActivity (as the home screen opens it), its fragments and dialogs, the scanner (camera
 * stand-in fed with QR images) and the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {

    /**
     * Restaurant of the signed-in owner, read after logIn. Tests seed, clear and query server
     * tables and Firebase keys under it.
     */
    private String restId;

    @Before
    public void setUp() throws Exception {
        TestBackend.url();
        TestBackend.resetAppState();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the scanner and saving the QR image to Pictures run without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As on a device, the public Pictures folder lies inside external storage (the share's
        // FileProvider root); Robolectric keeps the two apart by default.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Must come before restId is read, because AppPreferences is read right after it for the
        // signed-in restaurant.
        logIn();
        restId = AppPreferences.getInstance().getRestId();
        // The place starts without tables in every test.
        TableHandlers.clearTables(restId);
    }

    @After
    public void tearDown() {
        // supplyFrame is static, so a frame set in one test would otherwise still reach the
        // scanner in the next.
        CameraSource.supplyFrame(null);
    }

    @Test
    public void listShowsServerTablesThenLocalCopy() throws Exception {
        // The two seed calls give 2 tables and then 1, three in all, expected in the grid as names
        // 1 to 3.
        TableHandlers.seedTables(restId, 1, 2);
        TableHandlers.seedTables(restId, 2, 1);
        TableActivity activity = openTables();
        RecyclerView grid = activity.findViewById(R.id.editTables1_recyclerView);
        waitUntil(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("1", tableName(grid, 0));
        assertEquals("3", tableName(grid, 2));
        // The load also fills the local table, one row per server table.
        assertEquals(3, ShabApp.getInstance().getDatabase().tableDao().getAll().size());
        // max_tables reads as the remaining allowance: 17 here with three tables, and
        // MAX_TABLES_PER_PLACE - 1 once a delete leaves one.
        assertEquals(17, (int) AppPreferences.getInstance().getValue("max_tables", 0));

        // The next visit serves the stored copy without asking the server.
        TableHandlers.seedTables(restId, 1, 1);
        TableActivity again = openTables();
        RecyclerView grid2 = again.findViewById(R.id.editTables1_recyclerView);
        // Waiting for 3, not 4, is what detects a server fetch on this second visit.
        waitUntil(() -> grid2.getAdapter().getItemCount() == 3);
    }

    @Test
    public void addTablesAfterTermsAndCountDialog() throws Exception {
        TableActivity activity = openTables();
        waitUntil(() -> activity.findViewById(R.id.ibAdd).getVisibility() == View.VISIBLE);
        tap(activity.findViewById(R.id.ibAdd));

        TermsFragment terms = fragment(activity, TermsFragment.class);
        assertNotNull(terms);
        View agree = activity.findViewById(R.id.btnAgree);
        // The terms run over three pages, each closed with Done; Agree is checked as visible only
        // after the third.
        for (int page = 0; page < 3; page++) tap(activity.findViewById(R.id.btnDone));
        assertEquals(View.VISIBLE, agree.getVisibility());
        tap(agree);

        CreateTableDialog dialog = fragment(activity, CreateTableDialog.class);
        assertNotNull(dialog);
        View view = dialog.requireView();
        ((EditText) view.findViewById(R.id.setNameDialog2_editText)).setText("3");
        ((RadioButton) view.findViewById(R.id.radioArea2)).setChecked(true);
        // Submits count 3 with the second area radio checked. Each stored row is then expected at
        // area 2 and the allowance at 17.
        tap(view.findViewById(R.id.setNameDialog2_addButton));

        RecyclerView grid = activity.findViewById(R.id.editTables1_recyclerView);
        waitUntil(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(17, (int) AppPreferences.getInstance().getValue("max_tables", 0));
        for (TableModel t : ShabApp.getInstance().getDatabase().tableDao().getAll()) {
            assertEquals(2, t.getArea());
        }
    }

    @Test
    public void countAboveAllowanceIsRefusedWithoutAsking() throws Exception {
        // Leaves exactly 2 of the allowance free, so asking for 3 goes over by one.
        TableHandlers.seedTables(restId, 1, TableHandlers.MAX_TABLES_PER_PLACE - 2);
        TableActivity activity = openTables();
        RecyclerView grid = activity.findViewById(R.id.editTables1_recyclerView);
        waitUntil(() -> grid.getAdapter().getItemCount() == TableHandlers.MAX_TABLES_PER_PLACE - 2);
        tap(activity.findViewById(R.id.ibAdd));
        tap(activity.findViewById(R.id.btnDone));
        tap(activity.findViewById(R.id.btnDone));
        tap(activity.findViewById(R.id.btnDone));
        tap(activity.findViewById(R.id.btnAgree));
        View view = fragment(activity, CreateTableDialog.class).requireView();
        ((EditText) view.findViewById(R.id.setNameDialog2_editText)).setText("3");
        tap(view.findViewById(R.id.setNameDialog2_addButton));
        // The toast names the free allowance, 2, and the stored row count stays where seeding left
        // it.
        assertEquals("You can add only 2 more tables", ShadowToast.getTextOfLatestToast());
        assertEquals(TableHandlers.MAX_TABLES_PER_PLACE - 2,
                ShabApp.getInstance().getDatabase().tableDao().getAll().size());
    }

    @Test
    public void countTooLongForANumberShowsTheAllowanceToast() throws Exception {
        TableActivity activity = openTables();
        waitUntil(() -> activity.findViewById(R.id.ibAdd).getVisibility() == View.VISIBLE);
        tap(activity.findViewById(R.id.ibAdd));
        for (int page = 0; page < 3; page++) tap(activity.findViewById(R.id.btnDone));
        tap(activity.findViewById(R.id.btnAgree));
        View view = fragment(activity, CreateTableDialog.class).requireView();
        ((EditText) view.findViewById(R.id.setNameDialog2_editText)).setText("99999999999");
        // Eleven digits exceed the int range, whose largest value 2147483647 has ten. The dialog
        // answers with the full allowance toast, since no tables exist, and stores nothing.
        tap(view.findViewById(R.id.setNameDialog2_addButton));
        assertEquals("You can add only " + TableHandlers.MAX_TABLES_PER_PLACE + " more tables",
                ShadowToast.getTextOfLatestToast());
        assertTrue(ShabApp.getInstance().getDatabase().tableDao().getAll().isEmpty());
    }

    @Test
    public void reopeningAClosedTableShowsItClosedWithoutSavingAgain() throws Exception {
        String id = TableHandlers.seedTables(restId, 1, 1).get(0);
        TableActivity activity = openTables();
        openDetails(activity);
        TextView status = activity.findViewById(R.id.fragment_table_details_tvStatus);
        // Waits for Active so the details have loaded before the close box is tapped.
        waitUntil(() -> "Active".contentEquals(status.getText()));
        tap(activity.findViewById(R.id.fragment_table_details_cbClose));
        // stored() reads Room, so the wait ends once the close has reached the local row.
        waitUntil(() -> !stored(id).isActive());

        // Clears the dialogs recorded so far, so the empty check below sees only dialogs from the
        // second visit.
        ShadowDialog.reset();
        TableActivity again = openTables();
        openDetails(again);
        TextView reopened = again.findViewById(R.id.fragment_table_details_tvStatus);
        waitUntil(() -> "Temporarily closed".contentEquals(reopened.getText()));
        // Lets pending work finish first, so a late save would have had time to show its dialog.
        TestBackend.settle();
        // a save would put up the loading dialog
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // The close box comes back checked from the stored inactive state.
        assertTrue(((android.widget.CheckBox) again.findViewById(R.id.fragment_table_details_cbClose)).isChecked());
    }

    @Test
    public void renameDescribeRetypeAndCloseTable() throws Exception {
        String id = TableHandlers.seedTables(restId, 3, 1).get(0);
        TableActivity activity = openTables();
        TableDetailsFragment details = openDetails(activity);
        TextView status = activity.findViewById(R.id.fragment_table_details_tvStatus);
        waitUntil(() -> "Active".contentEquals(status.getText()));

        // Name and description both open SetTextDialog, the name using the small field and the
        // description the normal one.
        tap(activity.findViewById(R.id.fragment_table_details_cvTableName));
        SetTextDialog nameDialog = fragment(activity, SetTextDialog.class);
        ((EditText) nameDialog.requireView().findViewById(R.id.dialog_set_text_etTextSmall)).setText("Window");
        tap(nameDialog.requireView().findViewById(R.id.dialog_set_text_btnPositive));
        // Each edit is awaited in the local row before the next dialog opens, so the dialogs never
        // overlap.
        waitUntil(() -> "Window".equals(stored(id).getName()));

        tap(activity.findViewById(R.id.fragment_table_details_rlDetails));
        SetTextDialog descDialog = fragment(activity, SetTextDialog.class);
        ((EditText) descDialog.requireView().findViewById(R.id.dialog_set_text_etTextNormal)).setText("By the window");
        tap(descDialog.requireView().findViewById(R.id.dialog_set_text_btnPositive));
        waitUntil(() -> "By the window".equals(stored(id).getDescription()));

        tap(activity.findViewById(R.id.fragment_table_details_rlType));
        // The table type is chosen in SelectPaymentMethodDialog; selfOrder is the stored value and
        // "Self order" its label.
        SelectPaymentMethodDialog typeDialog = fragment(activity, SelectPaymentMethodDialog.class);
        ((RadioButton) typeDialog.requireView().findViewById(R.id.tableTypeSelfOrder)).setChecked(true);
        tap(typeDialog.requireView().findViewById(R.id.setNameDialog2_addButton));
        waitUntil(() -> "selfOrder".equals(stored(id).getTableType()));

        tap(activity.findViewById(R.id.fragment_table_details_cbClose));
        waitUntil(() -> !stored(id).isActive());
        // The labels are read after the last wait, when all four edits have been applied.
        assertEquals("Temporarily closed", status.getText().toString());
        assertEquals("Self order", ((TextView) activity.findViewById(R.id.fragment_table_details_tvType)).getText().toString());
        assertEquals("Window", ((TextView) activity.findViewById(R.id.fragment_table_details_tvTableName)).getText().toString());

        // The server kept the edits: a fresh load shows them.
        ShabApp.getInstance().getDatabase().tableDao().deleteAll();
        // The local rows were wiped, so this open fills them from the server again. Waiting on
        // both fields avoids reading the row before the refill.
        TableDetailsFragment reloaded = openDetails(openTables());
        assertNotNull(reloaded);
        waitUntil(() -> !stored(id).isActive() && "Window".equals(stored(id).getName()));
    }

    @Test
    public void qrDialogSavesSharesAndRescanLinksNewSticker() throws Exception {
        String oldId = TableHandlers.seedTables(restId, 1, 1).get(0);
        TableActivity activity = openTables();
        openDetails(activity);
        waitUntil(() -> "Active".contentEquals(((TextView) activity.findViewById(R.id.fragment_table_details_tvStatus)).getText()));
        Map<String, Object> entry = new HashMap<>();
        entry.put("tId", oldId);
        entry.put("type", "order");
        // Seeds a Firebase entry for the old table id; after the relink it must be gone.
        firebase().child(restId).child("n1").setValue(entry);

        tap(activity.findViewById(R.id.fragment_table_details_llQrCode));
        QrCodeDialog qr = fragment(activity, QrCodeDialog.class);
        // A drawable on the image view shows that the QR code was rendered.
        assertNotNull(((ImageView) qr.requireView().findViewById(R.id.dialog_code1_ivQrCode)).getDrawable());
        tap(qr.requireView().findViewById(R.id.dialog_code1_llSaveToCameraRoll));
        // Saving depends on the storage directory and the permission set up in setUp.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("File saved"));
        tap(qr.requireView().findViewById(R.id.dialog_code1_llShare));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // Rescan: the camera sees a blank sticker, which the server calls new; link it.
        String sticker = TableHandlers.blankStickerCode();
        // Set before the tap so the first frame the scanner receives carries the blank sticker.
        CameraSource.supplyFrame(QrCodeUtils.generateQrBitmap(sticker));
        tap(qr.requireView().findViewById(R.id.dialog_code1_llCamera));
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScannerMlKitActivity.class.getName(), scan.getComponent().getClassName());
        // Robolectric only records the started intent, so the scanner is built from it here.
        ScannerMlKitActivity scanner = Robolectric.buildActivity(ScannerMlKitActivity.class, scan).setup().get();
        QrScanResultDialog result = waitForScanResult(scanner);
        // Opened from the details QR dialog, a NEW sticker comes with a visible link button.
        assertEquals("NEW", text(result, R.id.dialog_qr_scan_result_tvQrCodeStatus));
        View link = result.requireView().findViewById(R.id.dialog_qr_scan_result_btnLink);
        assertEquals(View.VISIBLE, link.getVisibility());
        tap(link);
        // Linking finishes the scanner with a result intent carrying the new table id.
        waitUntil(scanner::isFinishing);
        Intent data = shadowOf(scanner).getResultIntent();
        String newId = data.getStringExtra("id");
        assertEquals(QrCodeUtils.parseQrInfo(sticker).getTableId(), newId);

        // Hands the scanner's result back to TableActivity as the reply to the scan intent.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, data);
        waitUntil(() -> !firebaseHas(restId, "n1"));
        assertTrue(shows(activity.getWindow().getDecorView(), "QR code updated successfully"));
        // The local row moves to the new id: there is none under oldId, and the new row's QR text
        // contains newId.
        assertNull(ShabApp.getInstance().getDatabase().tableDao().getTable(oldId));
        assertTrue(stored(newId).getQrCode().contains(newId));
    }

    @Test
    public void scanStickersFromListShowsTheirStatus() throws Exception {
        String id = TableHandlers.seedTables(restId, 1, 1).get(0);
        TableActivity activity = openTables();
        RecyclerView grid = activity.findViewById(R.id.editTables1_recyclerView);
        waitUntil(() -> grid.getAdapter().getItemCount() == 1);

        // The code of the seeded table, so the scan reports it as linked to table 1.
        CameraSource.supplyFrame(QrCodeUtils.generateQrBitmap(TableHandlers.tableCode(id)));
        tap(activity.findViewById(R.id.fragment_table_btnCamera));
        Intent scan = shadowOf(activity).getNextStartedActivity();
        ScannerMlKitActivity scanner = Robolectric.buildActivity(ScannerMlKitActivity.class, scan).setup().get();

        QrScanResultDialog result = waitForScanResult(scanner);
        assertEquals("LINKED", text(result, R.id.dialog_qr_scan_result_tvQrCodeStatus));
        // tvStatus shows which table the scanned code belongs to.
        assertEquals("TABLE - 1", text(result, R.id.dialog_qr_scan_result_tvStatus));

        result = nextScan(scanner, result, TableHandlers.blankStickerCode());
        assertEquals("NEW", text(result, R.id.dialog_qr_scan_result_tvQrCodeStatus));
        // Checking (not re-linking) offers no link.
        assertFalse(result.requireView().findViewById(R.id.dialog_qr_scan_result_btnLink).getVisibility() == View.VISIBLE);

        // A table code of another restaurant.
        result = nextScan(scanner, result, TableHandlers.tableCode(id).replace(restId, "5fffffffffffffffffffffff"));
        // The table part matches but the restaurant does not, which reports USED.
        assertEquals("USED", text(result, R.id.dialog_qr_scan_result_tvQrCodeStatus));

        // A well-formed code the server never issued.
        result = nextScan(scanner, result, "http://www.restaurant-app.example/apps.html##_shab_5faaaaaaaaaaaaaaaaaaaaaa_1");
        assertEquals("INVALID", text(result, R.id.dialog_qr_scan_result_tvQrCodeStatus));
    }

    @Test
    public void deleteTableRemovesItAndItsFirebaseEntries() throws Exception {
        List<String> ids = TableHandlers.seedTables(restId, 1, 2);
        // One Firebase entry per table; only the one naming the deleted table should go.
        Map<String, Object> gone = new HashMap<>();
        gone.put("tId", ids.get(0));
        firebase().child(restId).child("n1").setValue(gone);
        Map<String, Object> kept = new HashMap<>();
        kept.put("tId", ids.get(1));
        firebase().child(restId).child("n2").setValue(kept);

        TableActivity activity = openTables();
        openDetails(activity);
        waitUntil(() -> "Active".contentEquals(((TextView) activity.findViewById(R.id.fragment_table_details_tvStatus)).getText()));
        tap(activity.findViewById(R.id.fragment_table_details_rlDelete));
        ConfirmationDialog confirm = fragment(activity, ConfirmationDialog.class);
        // Confirming deletes the table that was opened, the first seeded one, so n1 is expected to
        // go and n2 to stay.
        tap(confirm.requireView().findViewById(R.id.dialog_set_text_btnPositive));

        RecyclerView grid = activity.findViewById(R.id.editTables1_recyclerView);
        // Both must hold: details closed and the grid down to the one remaining table.
        waitUntil(() -> fragment(activity, TableDetailsFragment.class) == null && grid.getAdapter().getItemCount() == 1);
        waitUntil(() -> !firebaseHas(restId, "n1"));
        assertTrue(firebaseHas(restId, "n2"));
        // A null code means the server no longer knows the deleted table.
        assertNull(TableHandlers.tableCode(ids.get(0)));
        // One table is left, so the allowance is one short of the maximum.
        assertEquals(TableHandlers.MAX_TABLES_PER_PLACE - 1, (int) AppPreferences.getInstance().getValue("max_tables", 0));
    }

    @Test
    public void tableDeletedElsewhereIsDroppedWithNotice() throws Exception {
        String id = TableHandlers.seedTables(restId, 1, 1).get(0);
        TableActivity activity = openTables();
        RecyclerView grid = activity.findViewById(R.id.editTables1_recyclerView);
        waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        // Cleared only on the server after the list loaded, so the local row still exists when
        // details open.
        TableHandlers.clearTables(restId);

        openDetails(activity);
        waitUntil(() -> fragment(activity, ConfirmationDialog.class) != null);
        ConfirmationDialog notice = fragment(activity, ConfirmationDialog.class);
        // Opening details finds the table missing on the server, removes the local row and shows
        // this notice.
        assertEquals("Table not found", text(notice, R.id.dialog_set_text_tvTitle));
        assertNull(stored(id));
        tap(notice.requireView().findViewById(R.id.dialog_set_text_btnPositive));
        waitUntil(() -> fragment(activity, TableDetailsFragment.class) == null);
        // Confirming closes details, and the grid drops the removed row.
        waitUntil(() -> grid.getAdapter().getItemCount() == 0);
    }

    // ---- helpers ----

    /** Signs in as the seeded restaurant owner through the login screen. */
    private void logIn() throws Exception {
        LoginActivity login = TestBackend.signIn(BackendServer.REST_OWNER_EMAIL, BackendServer.REST_OWNER_PASSWORD);
    }

    private static TableActivity openTables() {
        // Builds a fresh activity on each call, through create, start and resume; earlier
        // instances are left as they were.
        return Robolectric.buildActivity(TableActivity.class).setup().get();
    }

    private static TableDetailsFragment openDetails(TableActivity activity) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.editTables1_recyclerView);
        // Needs bound child views, not just adapter items, because the tap goes to the first
        // child's table layout.
        waitUntil(() -> grid.getAdapter().getItemCount() > 0 && grid.getChildCount() > 0);
        tap(grid.getChildAt(0).findViewById(R.id.tableItemList_tableLayout));
        TableDetailsFragment details = fragment(activity, TableDetailsFragment.class);
        assertNotNull(details);
        return details;
    }

    private static String tableName(RecyclerView grid, int position) {
        // Measure and layout make the RecyclerView bind rows. position is a child index, so it
        // only reaches rows laid out within 1080 by 1920.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tableItemList_tableNumber)).getText().toString();
    }

    private static TableModel stored(String id) {
        // Returns null when the local table has no row for the id, which tests use to prove
        // removal.
        return ShabApp.getInstance().getDatabase().tableDao().getTable(id);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isRemoving()) return (T) f;
        }
        return null;
    }

    private static QrScanResultDialog waitForScanResult(ScannerMlKitActivity scanner) throws Exception {
        // Each poll advances the main looper by 300 ms so work the scanner posted with a delay
        // gets to run.
        waitUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            return fragment(scanner, QrScanResultDialog.class) != null;
        });
        return fragment(scanner, QrScanResultDialog.class);
    }

    /** Points the camera at another code and dismisses the shown result, which resumes scanning. */
    private static QrScanResultDialog nextScan(ScannerMlKitActivity scanner, DialogFragment shown, String code) throws Exception {
        CameraSource.supplyFrame(QrCodeUtils.generateQrBitmap(code));
        // The frame is changed before dismissing, so the resumed scanner sees the new code.
        tap(shown.requireView().findViewById(R.id.dialog_qr_scan_result_btnCancel));
        waitUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            QrScanResultDialog d = fragment(scanner, QrScanResultDialog.class);
            // Excludes the dismissed dialog so the helper returns only the result of the new scan.
            return d != null && d != shown;
        });
        return fragment(scanner, QrScanResultDialog.class);
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    private static DatabaseReference firebase() {
        return ShabApp.getInstance().getFirebaseReference();
    }

    private static boolean firebaseHas(String restId, String key) {
        // A one-element array so the anonymous listener can set the flag.
        final boolean[] has = new boolean[1];
        firebase().child(restId).child(key).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                has[0] = snapshot.exists();
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        // Idles the main looper so a callback posted there runs before the flag is read. With no
        // callback, or on cancel, the answer is false.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return has[0];
    }

    private static boolean shows(View view, String text) {
        // Exact text match over the whole tree, with no visibility check, unlike
        // StartApp.printTexts.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
