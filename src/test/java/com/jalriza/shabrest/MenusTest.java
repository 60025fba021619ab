/*
 * Robolectric tests of the owner's menus, categories, category items, bulk item editor and photo
 * library. Each test calls logIn, which signs in, records restId and clears the menus through
 * MenuHandlers. openMenus then pushes MenuMajorFragment into a HomeRestaurantActivity, and taps on
 * rows, popups and dialogs drive the app. Assertions read both the views and the server-side JSON
 * through MenuHandlers. Activities the app starts are not launched automatically: startedActivity
 * pulls their intent, the test builds the activity with Robolectric, and receiveResult hands its
 * result back. tearDown waits for LoadingDialogManager's static dialog to close and then nulls it.
 */
package com.jalriza.shabrest;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.activity.AddItemsActivityNew;
import com.jalriza.shabrest.activity.HomeRestaurantActivity;
import com.jalriza.shabrest.activity.LoginActivity;
import com.jalriza.shabrest.activity.PhotoLibraryActivity;
import com.jalriza.shabrest.activity.ScannerMlKitActivity;
import com.jalriza.shabrest.model.response.MenuItemModel;
import com.jalriza.shabrest.model.response.PhotoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.dialog.ConfirmationDialog;
import app.dialog.IconsDialog;
import app.dialog.ImagePickerDialog;
import app.dialog.LibraryTypePickerDialog;
import app.dialog.LinkCategoryDialog;
import app.dialog.SetTextDialog;
import app.dialog.SubCategoryDialog;
import app.dialog.ChoiceListDialog;
import app.qrcode.QrCodeUtils;
import app.ui.fragments.CategoryListFragment;
import app.ui.fragments.ItemListFragment;
import app.ui.fragments.MenuMajorFragment;
import app.util.AppPreferences;
import camera.CameraSource;
import stubs.server.BackendServer;
import stubs.server.MenuHandlers;
import stubs.server.TableHandlers;

import static com.jalriza.shabrest.TestBackend.settle;
import static com.jalriza.shabrest.TestBackend.shown;
import static com.jalriza.shabrest.TestBackend.find;
import static com.jalriza.shabrest.TestBackend.firstEditText;
import static com.jalriza.shabrest.TestBackend.input;
import static com.jalriza.shabrest.TestBackend.tap;
import static com.jalriza.shabrest.TestBackend.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Menus, categories, items of a category, the bulk item editor, the photo library:
 * the menus screen as the restaurant home screen hosts it (MenuMajorFragment pushed into its
 * fragmentContainer), then the app's own screens and dialogs, through the loaders to the backend
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    /**
     * Restaurant id of the signed-in account, set by logIn. menuId, serverMenu, categoryPhoto and
     * the MenuHandlers calls all key on it, so logIn must come first in every test.
     */
    private String restId;

    @Before
    public void setUp() throws Exception {
        TestBackend.url();
        TestBackend.resetAppState();
        Application app = RuntimeEnvironment.getApplication();
        // Grants the camera and storage permissions up front, so the camera, gallery and scanner
        // paths never stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        // Clears the frame the QR test supplies to the camera source, so a later scanner starts
        // without a leftover code.
        CameraSource.supplyFrame(null);
        // The last reply is handled (and its loading dialog closed) before the next test's app.
        java.lang.reflect.Field dialog = app.dialog.LoadingDialogManager.class.getDeclaredField("progressDialog");
        dialog.setAccessible(true);
        // Polls the field on each wait step; a null field counts as closed, just as a hidden
        // dialog does.
        waitUntil(() -> {
            try {
                android.app.Dialog d = (android.app.Dialog) dialog.get(null);
                return d == null || !d.isShowing();
            } catch (IllegalAccessException e) {
                // Rethrown unchecked because the lambda cannot throw a checked exception;
                // setAccessible above makes this path unexpected.
                throw new AssertionError(e);
            }
        });
        // Nulls the static field so the next test does not find this test's dialog, whose activity
        // is gone.
        dialog.set(null, null);
    }

    // ------------------------------------------------------------------ menus

    @Test
    public void menusAddRenameDisableDelete() throws Exception {
        // After logIn clears the menus, the restaurant still lists exactly one menu, "Main menu",
        // and shows the bottom bar.
        logIn(BackendServer.REST_OWNER_EMAIL, BackendServer.REST_OWNER_PASSWORD);
        HomeRestaurantActivity home = openMenus();
        RecyclerView rows = home.findViewById(R.id.fragment_menu_major_new_rvMenu);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Main menu", text(row(rows, 0), R.id.row_menu_tvName));
        assertEquals(View.VISIBLE, home.findViewById(R.id.fragment_menu_major_new_llBottom).getVisibility());

        // add: the name dialog suggests "Menu 1"
        tap(home.findViewById(R.id.menuMajor_addText));
        SetTextDialog add = shown(home, SetTextDialog.class);
        assertEquals("Menu 1", input(add).getText().toString());
        // Typing "Drinks" over the suggestion and confirming adds a second row at position 1 and a
        // second menu on the server.
        enter(add, "Drinks");
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        // settle lets the new row bind before its text is read.
        settle();
        assertEquals("Drinks", text(row(rows, 1), R.id.row_menu_tvName));
        assertEquals(2, MenuHandlers.menusJson(restId).size());

        // rename through the row's menu
        tap(row(rows, 1).findViewById(R.id.row_menu_ivMore));
        // The row's more icon opens a popup window list, hence pickFromWindow rather than
        // pickFromMenu.
        pickFromWindow("Edit menu name");
        enter(shown(home, SetTextDialog.class), "Bar");
        // Waits on the server copy first and then on the row, so both the request and the redraw
        // are checked.
        waitUntil(() -> serverMenu("Bar") != null);
        waitUntil(() -> "Bar".equals(text(row(rows, 1), R.id.row_menu_tvName)));

        // disable it (two menus are active): the row dims and the server keeps it off
        tap(row(rows, 1).findViewById(R.id.row_menu_ivMore));
        pickFromWindow("Disable");
        // Disabling sets isActive false on the server; the row is then drawn below half opacity.
        waitUntil(() -> !serverMenu("Bar").get("isActive").getAsBoolean());
        waitUntil(() -> row(rows, 1).getAlpha() < 0.5f);
        // the last active menu offers neither disable nor delete
        tap(row(rows, 0).findViewById(R.id.row_menu_ivMore));
        // With "Bar" disabled, "Main menu" is the only active menu, so its popup holds exactly one
        // entry.
        assertEquals(1, windowEntries().size());
        assertEquals("Edit menu name", windowEntries().get(0));
        // Dismisses the popup so that the window opened by the next tap is the one
        // getLatestPopupWindow returns.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // delete the empty menu
        tap(row(rows, 1).findViewById(R.id.row_menu_ivMore));
        // "Bar" has no categories, so the delete goes through and both the list and the server
        // drop back to one menu.
        pickFromWindow("Delete");
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(1, MenuHandlers.menusJson(restId).size());
    }

    @Test
    public void aMenuWithCategoriesIsNotDeleted() throws Exception {
        logIn(BackendServer.REST_OWNER_EMAIL, BackendServer.REST_OWNER_PASSWORD);
        HomeRestaurantActivity home = openMenus();
        RecyclerView rows = home.findViewById(R.id.fragment_menu_major_new_rvMenu);
        tap(home.findViewById(R.id.menuMajor_addText));
        enter(shown(home, SetTextDialog.class), "Lunch");
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);

        // The screen knows of no category in "Lunch" yet, so it asks the server, which refuses.
        MenuHandlers.seedCategory(restId, serverMenu("Lunch").get("_id").getAsString(), "Soups", "Category");
        tap(row(rows, 1).findViewById(R.id.row_menu_ivMore));
        pickFromWindow("Delete");
        // The server's refusal shows as text on the window naming one category, and the menu count
        // stays at two.
        waitUntil(() -> SignInTest.findText(home.getWindow().getDecorView(),
                "Please delete the 1 categories of this menu first"));
        assertEquals(2, MenuHandlers.menusJson(restId).size());

        // Once the list is fresh, the screen itself tells the count and sends nothing.
        home.getSupportFragmentManager().popBackStackImmediate();
        HomeRestaurantActivity again = openMenus();
        RecyclerView rows2 = again.findViewById(R.id.fragment_menu_major_new_rvMenu);
        // Position 1 is "Lunch"; its children count now reads "1".
        waitUntil(() -> "1".equals(text(row(rows2, 1), R.id.row_menu_tvChildren)));
        tap(row(rows2, 1).findViewById(R.id.row_menu_ivMore));
        pickFromWindow("Delete");
        // This time the block comes from a local confirmation dialog, and the server still holds
        // both menus.
        ConfirmationDialog blocked = shown(again, ConfirmationDialog.class);
        assertTrue(SignInTest.findText(blocked.requireView(), "Remove all categories first"));
        assertEquals(2, MenuHandlers.menusJson(restId).size());
    }

    // ------------------------------------------------------------------ categories

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void categoriesAddRenameHideMoveDeleteAndLogo() throws Exception {
        // Runs in Robolectric's native graphics mode, which really decodes and draws bitmaps; the
        // last step waits for the category logo to be drawn.
        logIn(BackendServer.REST_OWNER_EMAIL, BackendServer.REST_OWNER_PASSWORD);
        // Seeds "Mains" with two items, which the row's children count shows as "2".
        MenuHandlers.seedCategory(restId, null, "Mains", "Category", "Steak", "Fish");
        HomeRestaurantActivity home = openMenus();
        RecyclerView rows = openCategories(home);
        assertEquals("Mains", text(row(rows, 0), R.id.itemListCategory_name));
        assertEquals("2", text(row(rows, 0), R.id.row_menu_tvChildren));

        // add a plain category, then a days category, which goes on top
        tap(home.findViewById(R.id.category_addButton));
        enter(shown(home, SetTextDialog.class), "Starters");
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        // The second add changes the category type through the dialog's type popup before
        // confirming.
        tap(home.findViewById(R.id.category_addButton));
        SetTextDialog add = shown(home, SetTextDialog.class);
        tap(add.requireView().findViewById(R.id.tv_category_type));
        pickFromMenu("Days category");
        enter(add, "Daily");
        // The server order Daily, Mains, Starters shows the days category placed first and the
        // plain category appended last.
        waitUntil(() -> names(MenuHandlers.categoriesJson(menuId())).equals(List.of("Daily", "Mains", "Starters")));
        settle();
        assertEquals("Daily", text(row(rows, 0), R.id.itemListCategory_name));
        // The server records the new category's type as "daysCategory".
        assertEquals("daysCategory", MenuHandlers.categoriesJson(menuId()).get(0).getAsJsonObject()
                .get("categoryType").getAsString());

        // rename, then hide "Starters"
        tap(row(rows, 2).findViewById(R.id.itemListCategory_moreIcon));
        pickFromMenu("Edit category name");
        enter(shown(home, SetTextDialog.class), "Soups");
        waitUntil(() -> "Soups".equals(text(row(rows, 2), R.id.itemListCategory_name)));
        tap(row(rows, 2).findViewById(R.id.itemListCategory_moreIcon));
        pickFromMenu("Hide from menu");
        // Hiding sets isActive false on the third server category.
        waitUntil(() -> !MenuHandlers.categoriesJson(menuId()).get(2).getAsJsonObject().get("isActive").getAsBoolean());

        // move "Soups" above "Mains"
        tap(row(rows, 2).findViewById(R.id.itemListCategory_moreIcon));
        // Move mode shows a radio on each row; choosing row 1 and then the move button places
        // "Soups" at position 1.
        pickFromMenu("Move");
        settle();
        tap(row(rows, 1).findViewById(R.id.itemListCategory_hereRadio));
        tap(home.findViewById(R.id.category_moveButton2));
        waitUntil(() -> names(MenuHandlers.categoriesJson(menuId())).equals(List.of("Daily", "Soups", "Mains")));
        assertEquals("Soups", text(row(rows, 1), R.id.itemListCategory_name));

        // a category with items is kept; an empty one goes
        tap(row(rows, 2).findViewById(R.id.itemListCategory_moreIcon));
        pickFromMenu("Delete");
        ConfirmationDialog blocked = shown(home, ConfirmationDialog.class);
        assertTrue(SignInTest.findText(blocked.requireView(), "Remove all items first"));
        tap(blocked.requireView().findViewById(R.id.dialog_set_text_btnPositive));
        // Row 0 is the empty "Daily", which is removed, leaving Soups and Mains.
        tap(row(rows, 0).findViewById(R.id.itemListCategory_moreIcon));
        pickFromMenu("Delete");
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(List.of("Soups", "Mains"), names(MenuHandlers.categoriesJson(menuId())));
        // the reply told the photo uploads left
        assertEquals(MenuHandlers.photoUploadsLeft(restId), (int) AppPreferences.getInstance().getValue("maxPhotos", -1));

        // logo from the gallery: the picked file is uploaded and shown on the row
        tap(row(rows, 0).findViewById(R.id.itemListCategory_cvImage));
        ImagePickerDialog picker = shown(home, ImagePickerDialog.class);
        // The picker shows the same remaining upload count as text.
        assertEquals(String.valueOf(MenuHandlers.photoUploadsLeft(restId)),
                text(picker.requireView(), R.id.dialog_image_picker_tvAvailableCount));
        tap(picker.requireView().findViewById(R.id.dialog_image_picker_tv_gallery));
        // The gallery tap starts an ACTION_GET_CONTENT intent, which Robolectric only records, so
        // the test answers it itself.
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        byte[] photo = MenuHandlers.png("soup photo");
        // Writes a real PNG into the cache and returns its file Uri as the picked content.
        File file = new File(home.getCacheDir(), "soup.png");
        Files.write(file.toPath(), photo);
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Waits until the server's first category has a photo, then compares the stored bytes with
        // the ones written.
        waitUntil(() -> MenuHandlers.categoriesJson(menuId()).get(0).getAsJsonObject().has("photo"));
        String url = MenuHandlers.categoriesJson(menuId()).get(0).getAsJsonObject().get("photo").getAsString();
        assertArrayEquals(photo, MenuHandlers.photoBytes(url));
        // After the upload, the preference again matches the server's remaining count.
        waitUntil(() -> MenuHandlers.photoUploadsLeft(restId) == AppPreferences.getInstance().getValue("maxPhotos", -1));
        // the row draws the uploaded picture
        com.facebook.drawee.view.SimpleDraweeView logo = row(rows, 0).findViewById(R.id.itemListCategory_ivPhoto);
        // The drawee view reports an image once the uploaded picture has loaded.
        waitUntil(() -> logo.getHierarchy().hasImage());
    }

    @Test
    public void categoriesRetriedWhileOfflineKeepTheAddButtonHidden() throws Exception {
        logIn(BackendServer.REST_OWNER_EMAIL, BackendServer.REST_OWNER_PASSWORD);
        HomeRestaurantActivity home = openMenus();
        // Keeps the current network info so it can be restored, then reports no active network.
        ConnectivityManager network = home.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // Opening the first menu while offline leaves the category list on its retry view.
        tap(row(home.findViewById(R.id.fragment_menu_major_new_rvMenu), 0));
        CategoryListFragment list = shown(home, CategoryListFragment.class);
        View retry = list.requireView().findViewById(R.id.layout_empty_view_llMain);
        View add = list.requireView().findViewById(R.id.category_addButton);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // still offline: the list stays empty and nothing can be added yet
        tap(retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The add button stays hidden while the list has not loaded; openCategories relies on this
        // when it waits for the button to appear.
        assertNotEquals(View.VISIBLE, add.getVisibility());

        // back online, the next retry loads the menu and offers the add button
        shadowOf(network).setActiveNetworkInfo(online);
        tap(retry);
        waitUntil(() -> add.getVisibility() == View.VISIBLE);
        tap(add);
        // Once shown, the add button opens the name dialog.
        assertNotNull(shown(home, SetTextDialog.class));
    }

    // ------------------------------------------------------------------ items of a category

    @Test
    public void itemsEditedInPlaceAndPhotoFromCamera() throws Exception {
        logIn(BackendServer.REST_OWNER_EMAIL, BackendServer.REST_OWNER_PASSWORD);
        // Seeds "Mains" with "# Grill", "Steak" and "Fish". The list shows a header, then "Grill"
        // as a subtitle row, then the two items, four rows in all.
        String categoryId = MenuHandlers.seedCategory(restId, null, "Mains", "Category", "# Grill", "Steak", "Fish");
        HomeRestaurantActivity home = openMenus();
        RecyclerView categories = openCategories(home);
        tap(row(categories, 0).findViewById(R.id.itemListCategory_rlParent));
        RecyclerView rows = openItems(home);
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("Mains", text(row(rows, 0), R.id.itemlist_items_category_tvCategoryName));
        assertEquals("Grill", text(row(rows, 1), R.id.itemlist_sub_item_tvName));
        assertEquals("Steak", text(row(rows, 2), R.id.vertical3Menu_item_name));

        // price, name, details, subtitle: each saved on the server, then shown
        tap(row(rows, 2).findViewById(R.id.vertical3Menu_item_price));
        enter(shown(home, SetTextDialog.class), "12.5");
        waitUntil(() -> "12.5".equals(text(row(rows, 2), R.id.vertical3Menu_item_price)));
        tap(row(rows, 2).findViewById(R.id.vertical3Menu_item_name));
        enter(shown(home, SetTextDialog.class), "Rib steak");
        waitUntil(() -> "Rib steak".equals(text(row(rows, 2), R.id.vertical3Menu_item_name)));
        tap(row(rows, 2).findViewById(R.id.vertical3Menu_item_details));
        enter(shown(home, SetTextDialog.class), "Grilled, with fries");
        waitUntil(() -> "Grilled, with fries".equals(text(row(rows, 2), R.id.vertical3Menu_item_details)));
        tap(row(rows, 1).findViewById(R.id.itemlist_sub_item_tvName));
        enter(shown(home, SetTextDialog.class), "From the grill");
        waitUntil(() -> "From the grill".equals(text(row(rows, 1), R.id.itemlist_sub_item_tvName)));
        // Server item 1 carries all three edits, and item 0, the subtitle, carries its new name.
        JsonObject steak = MenuHandlers.itemsJson(categoryId).get(1).getAsJsonObject();
        assertEquals("Rib steak", steak.get("name").getAsString());
        assertEquals(12.5, steak.get("price").getAsDouble(), 0.001);
        assertEquals("Grilled, with fries", steak.get("details").getAsString());
        assertEquals("From the grill", MenuHandlers.itemsJson(categoryId).get(0).getAsJsonObject().get("name").getAsString());

        // hide, then delete "Fish"
        tap(row(rows, 3).findViewById(R.id.vertical3Menu_item_moreIcon));
        pickFromMenu("Hide from menu");
        waitUntil(() -> !MenuHandlers.itemsJson(categoryId).get(2).getAsJsonObject().get("isActive").getAsBoolean());
        waitUntil(() -> row(rows, 3).findViewById(R.id.vertical3Menu_mainLayout).getAlpha() < 0.5f);
        tap(row(rows, 3).findViewById(R.id.vertical3Menu_item_moreIcon));
        pickFromMenu("Delete");
        // Deleting asks for confirmation; afterwards three rows remain and the server holds two
        // items.
        ConfirmationDialog sure = shown(home, ConfirmationDialog.class);
        tap(sure.requireView().findViewById(R.id.dialog_set_text_btnPositive));
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals(2, MenuHandlers.itemsJson(categoryId).size());

        // photo from the camera: the picture taken is uploaded as the item's photo
        Intent capture = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Registers an activity for ACTION_IMAGE_CAPTURE so the capture intent resolves; the names
        // only have to exist in the shadow package manager.
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "CameraActivity";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(capture, camera);
        // Row 2 is still "Rib steak", which is server item 1, since "Fish" was last in the list.
        tap(row(rows, 2).findViewById(R.id.vertical3Menu_item_cvImage));
        ImagePickerDialog picker = shown(home, ImagePickerDialog.class);
        tap(picker.requireView().findViewById(R.id.dialog_image_picker_tv_camera));
        Intent shot = shadowOf(home).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The capture intent carries an output Uri, and one file exists in the app's pictures
        // directory. The test writes the PNG into that file and answers RESULT_OK with no data, so
        // the upload must read the file the app prepared.
        assertNotNull(shot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT));
        File[] taken = home.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, taken.length);
        byte[] photo = MenuHandlers.png("steak photo");
        Files.write(taken[0].toPath(), photo);
        shadowOf(home).receiveResult(shot, Activity.RESULT_OK, null);
        // Server item 1 is "Rib steak"; its photo's stored bytes must equal the PNG written.
        waitUntil(() -> MenuHandlers.itemsJson(categoryId).get(1).getAsJsonObject().has("photo"));
        assertArrayEquals(photo, MenuHandlers.photoBytes(
                MenuHandlers.itemsJson(categoryId).get(1).getAsJsonObject().get("photo").getAsString()));
    }

    @Test
    public void anExtraPhotoStaysWithTheItemAfterItsPriceIsEdited() throws Exception {
        // Signs in as the store owner rather than the restaurant owner.
        logIn(BackendServer.STORE_OWNER_EMAIL, BackendServer.STORE_OWNER_PASSWORD);
        // One item, "Polo", sits under the header, so its row is position 1, which is the row
        // pickExtraPhoto uses.
        String categoryId = MenuHandlers.seedCategory(restId, null, "Shirts", "Category", "Polo");
        HomeRestaurantActivity home = openMenus();
        tap(row(openCategories(home), 0).findViewById(R.id.itemListCategory_rlParent));
        RecyclerView rows = openItems(home);
        // Adds a first extra photo, "front", and returns once the server has counted the upload.
        pickExtraPhoto(home, rows, "front");

        // Editing the price saves the item again between the two photo picks.
        tap(row(rows, 1).findViewById(R.id.vertical3Menu_item_price));
        enter(shown(home, SetTextDialog.class), "20");
        waitUntil(() -> "20".equals(text(row(rows, 1), R.id.vertical3Menu_item_price)));

        // the extra photo is still the item's: a new picture replaces it
        pickExtraPhoto(home, rows, "back");
        // After the second pick the item holds one extra photo, the "back" one: the new upload
        // replaced the first instead of being added to it.
        JsonArray more = MenuHandlers.itemsJson(categoryId).get(0).getAsJsonObject().getAsJsonArray("morePhotos");
        assertEquals(1, more.size());
        assertArrayEquals(MenuHandlers.png("back"),
                MenuHandlers.photoBytes(more.get(0).getAsJsonObject().get("photo").getAsString()));
    }

    @Test
    public void anItemsExtraPhotoTravelsWithItInAParcel() {
        // (the items reach the bulk editor inside an Intent, which Android parcels)
        PhotoModel front = new PhotoModel();
        front.setId("photo-1");
        front.setPhoto("front.png");
        MenuItemModel item = new MenuItemModel();
        item.setMorePhoto(java.util.Collections.singletonList(front));
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewinds to the start so that createFromParcel reads what writeToParcel wrote.
        parcel.setDataPosition(0);
        MenuItemModel copy = MenuItemModel.CREATOR.createFromParcel(parcel);
        // The parcel is recycled after reading; the copy must still hold the photo's id and path.
        parcel.recycle();
        assertEquals(1, copy.getMorePhoto().size());
        assertEquals("photo-1", copy.getMorePhoto().get(0).getId());
        assertEquals("front.png", copy.getMorePhoto().get(0).getPhoto());
    }

    // ------------------------------------------------------------------ the bulk item editor

    @Test
    public void bulkEditorWithinQuotaIconsOptionsSubcategoriesAndSave() throws Exception {
        // Store owner again; the item allowance of 3 for this restaurant is what caps the editor
        // below.
        logIn(BackendServer.STORE_OWNER_EMAIL, BackendServer.STORE_OWNER_PASSWORD);
        String categoryId = MenuHandlers.seedCategory(restId, null, "Drinks", "Category");
        MenuHandlers.setItemAllowance(restId, 3);
        HomeRestaurantActivity home = openMenus();
        RecyclerView categories = openCategories(home);
        tap(row(categories, 0).findViewById(R.id.itemListCategory_rlParent));
        // an empty category opens the editor at once
        Intent open = startedActivity(home, AddItemsActivityNew.class);
        AddItemsActivityNew editor = Robolectric.buildActivity(AddItemsActivityNew.class, open).setup().get();
        RecyclerView rows = editor.findViewById(R.id.itemSubtitle_recycleView);

        tap(editor.findViewById(R.id.itemSubtitle_addItemButton));
        // Each edit sets the text and settles. The rows grow to Cola, the subtitle "Cold drinks"
        // and Lemonade, three entries in all.
        edit(row(rows, 0), R.id.itemListItemSubtitle_editName, "Cola");
        edit(row(rows, 0), R.id.itemListItemSubtitle_editPrice, "2.5");
        tap(editor.findViewById(R.id.itemSubtitle_addSubtitleButton));
        enter(shown(editor, SetTextDialog.class), "Cold drinks");
        tap(editor.findViewById(R.id.itemSubtitle_addItemButton));
        edit(row(rows, 2), R.id.itemListItemSubtitle_editName, "Lemonade");
        assertEquals(3, rows.getAdapter().getItemCount());
        // the server allows three entries in this category
        tap(editor.findViewById(R.id.itemSubtitle_addItemButton));
        // A fourth entry is refused with a toast and the row count stays at three.
        assertEquals("You have added the maximum number of items", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows.getAdapter().getItemCount());

        // move the subtitle to the top, delete "Lemonade"
        tap(row(rows, 1).findViewById(R.id.itemListItemSubtitle_subtitleMoreIcon));
        pickFromMenu(R.id.popup_move);
        tap(row(rows, 0).findViewById(R.id.itemListItemSubtitle_hereRadio));
        tap(editor.findViewById(R.id.itemSubtitle_moveButton2));
        assertEquals("Cold drinks", text(row(rows, 0), R.id.itemListItemSubtitle_subtitle));
        assertEquals("Cola", text(row(rows, 1), R.id.itemListItemSubtitle_editName));
        // "Lemonade", now row 2, is deleted after confirmation, leaving two rows.
        tap(row(rows, 2).findViewById(R.id.itemListItemSubtitle_moreIcon));
        pickFromMenu(R.id.popup_delete);
        tap(shown(editor, ConfirmationDialog.class).requireView().findViewById(R.id.dialog_set_text_btnPositive));
        assertEquals(2, rows.getAdapter().getItemCount());

        // an icon for "Cola"
        tap(row(rows, 1).findViewById(R.id.itemListItemSubtitle_addIcon));
        // Icon 1 of the icon grid is picked; the saved icon path later ends with "icon-chef.png".
        IconsDialog icons = shown(editor, IconsDialog.class);
        RecyclerView iconList = icons.requireView().findViewById(R.id.iconsDialog_recyclerView);
        settle();
        tap(row(iconList, 1).findViewById(R.id.orderItem_icon));

        // default options: "Size", with "Large" picked
        tap(row(rows, 1).findViewById(R.id.itemListItemSubtitle_linkIcon));
        LinkCategoryDialog link = shown(editor, LinkCategoryDialog.class);
        RecyclerView sets = link.requireView().findViewById(R.id.dialog_link_category_rvCategories);
        // Waits for the three option sets to be listed, with "Size" first.
        waitUntil(() -> sets.getAdapter() != null && sets.getAdapter().getItemCount() == 3);
        settle();
        assertEquals("Size", text(row(sets, 0), R.id.row_default_category_tvName));
        // Tapping the set expands its values; value 2 is the one later saved as "Large".
        tap(row(sets, 0));
        RecyclerView sizes = row(sets, 0).findViewById(R.id.row_default_category_rvItems);
        settle();
        tap(row(sizes, 2));
        tap(link.requireView().findViewById(R.id.dialog_link_category_btnDone));

        // a new subcategory for "Cola" (saved on the server at once)
        tap(row(rows, 1).findViewById(R.id.itemListItemSubtitle_tvSubcategory));
        SubCategoryDialog subs = shown(editor, SubCategoryDialog.class);
        tap(subs.requireView().findViewById(R.id.dialog_sub_category_tvAddNew));
        // A new subcategory, "Soft", is typed in. The subcategory dialog closes itself, and the
        // server's category already lists it before the editor saves.
        enter(shown(editor, SetTextDialog.class), "Soft");
        waitUntil(() -> find(editor, SubCategoryDialog.class) == null);
        assertEquals("Soft", text(row(rows, 1), R.id.itemListItemSubtitle_tvSubcategory));
        assertEquals("Soft", MenuHandlers.categoriesJson(menuId()).get(0).getAsJsonObject()
                .getAsJsonArray("subCategories").get(0).getAsJsonObject().get("name").getAsString());

        // save: one request with the new entries, in order; the item list shows them
        tap(editor.findViewById(R.id.AddAndEdit_save));
        // Save finishes the editor once the request is done. The server then holds the subtitle
        // first and Cola second, with its price, subcategory, icon and options.
        waitUntil(editor::isFinishing);
        JsonArray saved = MenuHandlers.itemsJson(categoryId);
        assertEquals(2, saved.size());
        assertEquals("Cold drinks", saved.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("subtitle", saved.get(0).getAsJsonObject().get("type").getAsString());
        JsonObject cola = saved.get(1).getAsJsonObject();
        assertEquals("Cola", cola.get("name").getAsString());
        assertEquals(2.5, cola.get("price").getAsDouble(), 0.001);
        assertEquals("Soft", cola.get("subCategory").getAsString());
        assertTrue(cola.get("icon").getAsString().endsWith("icon-chef.png"));
        JsonObject options = cola.getAsJsonObject("customizations");
        assertEquals("Size", options.get("categoryShabName").getAsString());
        assertEquals("Large", options.getAsJsonArray("items").get(0).getAsJsonObject().get("name").getAsString());

        // Hands the editor's result back to the home, which reloads the item list: the header plus
        // two entries, with Cola last.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        RecyclerView items = openItems(home);
        waitUntil(() -> items.getAdapter().getItemCount() == 3);
        assertEquals("Cola", text(row(items, 2), R.id.vertical3Menu_item_name));
    }

    @Test
    public void daysCategoryNeedsADayForEachItem() throws Exception {
        logIn(BackendServer.REST_OWNER_EMAIL, BackendServer.REST_OWNER_PASSWORD);
        // A days category: each item needs a working day before it can be saved.
        String categoryId = MenuHandlers.seedCategory(restId, null, "Daily", "daysCategory");
        AddItemsActivityNew editor = openEmptyCategory();
        RecyclerView rows = editor.findViewById(R.id.itemSubtitle_recycleView);
        tap(editor.findViewById(R.id.itemSubtitle_addItemButton));
        edit(row(rows, 0), R.id.itemListItemSubtitle_editName, "Soup of the day");

        // no day yet: the editor refuses to save
        tap(editor.findViewById(R.id.AddAndEdit_save));
        // Without a day, the editor shows an incomplete-item dialog and sends nothing, so the
        // server has no items.
        ConfirmationDialog incomplete = shown(editor, ConfirmationDialog.class);
        assertTrue(SignInTest.findText(incomplete.requireView(), "Please make sure you filled the name of each item."));
        tap(incomplete.requireView().findViewById(R.id.dialog_set_text_btnPositive));
        assertEquals(0, MenuHandlers.itemsJson(categoryId).size());

        tap(row(rows, 0).findViewById(R.id.itemListItemSubtitle_tvSubcategory));
        ChoiceListDialog days = shown(editor, ChoiceListDialog.class);
        ListView list = days.requireView().findViewById(R.id.dialog_select_currency_lvCurrency);
        // Position 0 of the day list is "Monday"; the click is made on the ListView directly,
        // without a row view.
        list.performItemClick(null, 0, 0);
        settle();
        assertEquals("Monday", text(row(rows, 0), R.id.itemListItemSubtitle_tvSubcategory));
        tap(editor.findViewById(R.id.AddAndEdit_save));
        waitUntil(editor::isFinishing);
        // The saved item's workingDay is the day picked.
        assertEquals("Monday", MenuHandlers.itemsJson(categoryId).get(0).getAsJsonObject().get("workingDay").getAsString());
    }

    @Test
    public void subcategoryPickedAndAnotherDeleted() throws Exception {
        logIn(BackendServer.REST_OWNER_EMAIL, BackendServer.REST_OWNER_PASSWORD);
        MenuHandlers.seedCategory(restId, null, "Drinks", "Category");
        AddItemsActivityNew editor = openEmptyCategory();
        RecyclerView rows = editor.findViewById(R.id.itemSubtitle_recycleView);
        tap(editor.findViewById(R.id.itemSubtitle_addItemButton));
        // Creates two subcategories, "Soft" and "Fizzy", each through the add-new entry; each time
        // the dialog closes itself after the name is entered.
        for (String name : new String[]{"Soft", "Fizzy"}) {
            tap(row(rows, 0).findViewById(R.id.itemListItemSubtitle_tvSubcategory));
            tap(shown(editor, SubCategoryDialog.class).requireView().findViewById(R.id.dialog_sub_category_tvAddNew));
            enter(shown(editor, SetTextDialog.class), name);
            waitUntil(() -> find(editor, SubCategoryDialog.class) == null);
        }

        // two rows: pick "Soft", delete "Fizzy", then Done
        tap(row(rows, 0).findViewById(R.id.itemListItemSubtitle_tvSubcategory));
        SubCategoryDialog subs = shown(editor, SubCategoryDialog.class);
        ListView list = subs.requireView().findViewById(R.id.dialog_sub_category_lvSubcategories);
        // Both subcategories are listed; the first row is picked, and the second is deleted after
        // confirmation.
        assertEquals(2, list.getChildCount());
        tap(list.getChildAt(0).findViewById(R.id.row_sub_category_rlParent));
        tap(list.getChildAt(1).findViewById(R.id.row_sub_category_ibDelete));
        tap(shown(editor, ConfirmationDialog.class).requireView().findViewById(R.id.dialog_set_text_btnPositive));
        // The list drops to one entry and the server's category keeps one subcategory.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, MenuHandlers.categoriesJson(menuId()).get(0).getAsJsonObject()
                .getAsJsonArray("subCategories").size());
        // Done closes the dialog; the row shows the picked "Soft", which is the subcategory left
        // on the server.
        tap(subs.requireView().findViewById(R.id.dialog_sub_category_btnDone));
        waitUntil(() -> find(editor, SubCategoryDialog.class) == null);
        assertEquals("Soft", text(row(rows, 0), R.id.itemListItemSubtitle_tvSubcategory));
        assertEquals("Soft", MenuHandlers.categoriesJson(menuId()).get(0).getAsJsonObject()
                .getAsJsonArray("subCategories").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void aScoreTooLongForANumberIsIgnored() throws Exception {
        logIn(BackendServer.REST_OWNER_EMAIL, BackendServer.REST_OWNER_PASSWORD);
        // A score category: the row's subcategory field takes a number typed into a text dialog.
        MenuHandlers.seedCategory(restId, null, "Top rated", "scoreCategory");
        AddItemsActivityNew editor = openEmptyCategory();
        RecyclerView rows = editor.findViewById(R.id.itemSubtitle_recycleView);
        tap(editor.findViewById(R.id.itemSubtitle_addItemButton));

        tap(row(rows, 0).findViewById(R.id.itemListItemSubtitle_tvSubcategory));
        // Ten digits, larger than Integer.MAX_VALUE (2147483647); the dialog closes and the field
        // stays empty.
        enter(shown(editor, SetTextDialog.class), "9999999999");
        waitUntil(() -> find(editor, SetTextDialog.class) == null);
        assertEquals("", text(row(rows, 0), R.id.itemListItemSubtitle_tvSubcategory));

        tap(row(rows, 0).findViewById(R.id.itemListItemSubtitle_tvSubcategory));
        // A small value such as 120 is shown as typed, with no wait needed.
        enter(shown(editor, SetTextDialog.class), "120");
        assertEquals("120", text(row(rows, 0), R.id.itemListItemSubtitle_tvSubcategory));
    }

    @Test
    public void savedOptionsStayWhenTheOptionsDialogIsClosedUnchanged() throws Exception {
        logIn(BackendServer.STORE_OWNER_EMAIL, BackendServer.STORE_OWNER_PASSWORD);
        String categoryId = MenuHandlers.seedCategory(restId, null, "Drinks", "Category");
        HomeRestaurantActivity home = openMenus();
        tap(row(openCategories(home), 0).findViewById(R.id.itemListCategory_rlParent));
        // First pass: pick "Large" in the options of a new "Cola", save, and hand the result back
        // to the home.
        Intent open = startedActivity(home, AddItemsActivityNew.class);
        AddItemsActivityNew editor = Robolectric.buildActivity(AddItemsActivityNew.class, open).setup().get();
        RecyclerView rows = editor.findViewById(R.id.itemSubtitle_recycleView);
        tap(editor.findViewById(R.id.itemSubtitle_addItemButton));
        edit(row(rows, 0), R.id.itemListItemSubtitle_editName, "Cola");
        RecyclerView sets = openOptions(editor, rows);
        tap(row(sets, 0));
        settle();
        tap(row(row(sets, 0).findViewById(R.id.row_default_category_rvItems), 2));
        tap(find(editor, LinkCategoryDialog.class).requireView().findViewById(R.id.dialog_link_category_btnDone));
        tap(editor.findViewById(R.id.AddAndEdit_save));
        waitUntil(editor::isFinishing);
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        // edit again: the saved "Large" is offered as picked, and Done keeps it
        openItems(home);
        // The edit button of the now non-empty item list starts the editor again with the saved
        // item.
        tap(find(home, ItemListFragment.class).requireView().findViewById(R.id.tvEditAdd));
        AddItemsActivityNew again = Robolectric.buildActivity(AddItemsActivityNew.class,
                startedActivity(home, AddItemsActivityNew.class)).setup().get();
        RecyclerView rows2 = again.findViewById(R.id.itemSubtitle_recycleView);
        openOptions(again, rows2);
        // Done without any change closes the dialog; the later save must still carry "Large".
        tap(find(again, LinkCategoryDialog.class).requireView().findViewById(R.id.dialog_link_category_btnDone));
        assertNull(find(again, LinkCategoryDialog.class));
        tap(again.findViewById(R.id.AddAndEdit_save));
        waitUntil(again::isFinishing);
        JsonObject options = MenuHandlers.itemsJson(categoryId).get(0).getAsJsonObject().getAsJsonObject("customizations");
        assertEquals("Large", options.getAsJsonArray("items").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void optionsPickedThenMenusRadioAndBackDoNotPickTheWholeSet() throws Exception {
        logIn(BackendServer.STORE_OWNER_EMAIL, BackendServer.STORE_OWNER_PASSWORD);
        MenuHandlers.seedCategory(restId, null, "Drinks", "Category");
        AddItemsActivityNew editor = openEmptyCategory();
        RecyclerView rows = editor.findViewById(R.id.itemSubtitle_recycleView);
        tap(editor.findViewById(R.id.itemSubtitle_addItemButton));
        RecyclerView sets = openOptions(editor, rows);
        tap(row(sets, 0));
        settle();
        tap(row(row(sets, 0).findViewById(R.id.row_default_category_rvItems), 2));
        View link = find(editor, LinkCategoryDialog.class).requireView();
        // Switches to the customised radio and back to the default radio after a value was picked.
        tap(link.findViewById(R.id.dialog_link_category_rbCustomised));
        tap(link.findViewById(R.id.dialog_link_category_rbDefault));
        settle();

        RecyclerView sizes = row(sets, 0).findViewById(R.id.row_default_category_rvItems);
        // Counts the values drawn with a non-white background as highlighted. At least one must
        // stay unhighlighted, so the switch did not select the whole set.
        int highlighted = 0;
        for (int i = 0; i < sizes.getAdapter().getItemCount(); i++) {
            ColorDrawable back = (ColorDrawable) row(sizes, i).findViewById(R.id.row_subcategory_item_tvName).getBackground();
            if (back.getColor() != Color.WHITE) highlighted++;
        }
        assertTrue(highlighted < sizes.getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ the photo library

    @Test
    public void photoLibraryKindsSearchPagesAndAnotherPlacesPhotosByQr() throws Exception {
        logIn(BackendServer.REST_OWNER_EMAIL, BackendServer.REST_OWNER_PASSWORD);
        MenuHandlers.seedCategory(restId, null, "Mains", "Category");
        // Upload count before the library pick, compared afterwards to show that none was used.
        int uploads = MenuHandlers.photoUploadsLeft(restId);
        HomeRestaurantActivity home = openMenus();
        RecyclerView categories = openCategories(home);

        // the category has no library kind yet: the library asks for one and keeps it
        Intent open = openLibrary(home, categories);
        PhotoLibraryActivity library = Robolectric.buildActivity(PhotoLibraryActivity.class, open).setup().get();
        // Since the category has no library kind, the kind picker shows as the library opens,
        // offering four kinds with "Food" first.
        LibraryTypePickerDialog kinds = shown(library, LibraryTypePickerDialog.class);
        RecyclerView kindRows = kinds.requireView().findViewById(R.id.dialog_link_category_rvCategories);
        waitUntil(() -> kindRows.getAdapter().getItemCount() == 4);
        settle();
        assertEquals("Food", text(row(kindRows, 0), R.id.row_link_tvCategory));
        tap(row(kindRows, 0));
        tap(kinds.requireView().findViewById(R.id.dialog_link_category_btnDone));
        RecyclerView grid = library.findViewById(R.id.activity_photo_library_rvLibrary);
        // The first page fills 20 cells, and the chosen kind is saved on the category.
        waitUntil(() -> grid.getAdapter().getItemCount() == 20);
        assertEquals("Food", MenuHandlers.categoriesJson(menuId()).get(0).getAsJsonObject().get("libraryType").getAsString());

        // scrolling down brings the next page, a search narrows the grid
        grid.scrollToPosition(19);
        waitUntil(() -> grid.getAdapter().getItemCount() == 25);
        ((EditText) library.findViewById(R.id.etSearch)).setText("piz");
        // The "piz" search narrows the grid to one cell; picking it shows the send button.
        waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        settle();
        tap(row(grid, 0));
        waitUntil(() -> library.findViewById(R.id.activity_photo_library_btnSend).getVisibility() == View.VISIBLE);
        tap(library.findViewById(R.id.activity_photo_library_btnSend));
        // Send finishes the library with the picked image's path under BUNDLE_KEY_SELECTED_IMAGE.
        assertTrue(library.isFinishing());
        Intent picked = shadowOf(library).getResultIntent();
        String pizza = picked.getStringExtra("BUNDLE_KEY_SELECTED_IMAGE");
        assertTrue(pizza.endsWith("lib-food-pizza.png"));
        // Passing that result back to the home sets the category photo on the server to the same
        // path.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, picked);
        waitUntil(() -> pizza.equals(categoryPhoto()));
        // a library photo uses none of the place's uploads
        assertEquals(uploads, MenuHandlers.photoUploadsLeft(restId));

        // another place's photos, found by scanning one of its table codes
        String bistro = MenuHandlers.seedPlaceWithPhotos("Corner Bistro", "tart", "quiche");
        String tableCode = TableHandlers.tableCode(TableHandlers.seedTables(bistro, 1, 1).get(0));
        settle();
        Intent again = openLibrary(home, categories);
        PhotoLibraryActivity library2 = Robolectric.buildActivity(PhotoLibraryActivity.class, again).setup().get();
        RecyclerView grid2 = library2.findViewById(R.id.activity_photo_library_rvLibrary);
        waitUntil(() -> grid2.getAdapter().getItemCount() == 20);
        tap(library2.findViewById(R.id.ibLibraryType));
        LibraryTypePickerDialog kinds2 = shown(library2, LibraryTypePickerDialog.class);
        // Supplies a QR bitmap of the table code as the camera frame before the scanner starts, so
        // the frame it reads holds the code.
        CameraSource.supplyFrame(QrCodeUtils.generateQrBitmap(tableCode));
        tap(kinds2.requireView().findViewById(R.id.dialog_link_category_btnByQrCode));
        Intent scan = startedActivity(library2, ScannerMlKitActivity.class);
        // The scanner is started with from set to FROM_LIBRARY.
        assertEquals("FROM_LIBRARY", scan.getStringExtra("from"));
        ScannerMlKitActivity scanner = Robolectric.buildActivity(ScannerMlKitActivity.class, scan).setup().get();
        // The scanner finishes on its own after reading the frame, and its result goes back to the
        // library.
        waitUntil(scanner::isFinishing);
        shadowOf(library2).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        // The grid then lists the other place's two photos.
        waitUntil(() -> grid2.getAdapter().getItemCount() == 2);
        settle();
        tap(row(grid2, 0));
        tap(library2.findViewById(R.id.activity_photo_library_btnSend));
        Intent picked2 = shadowOf(library2).getResultIntent();
        String quiche = picked2.getStringExtra("BUNDLE_KEY_SELECTED_IMAGE");
        // Row 0's picked path holds the "quiche" PNG, and the home stores it as the category
        // photo.
        assertArrayEquals(MenuHandlers.png("quiche"), MenuHandlers.photoBytes(quiche));
        shadowOf(home).receiveResult(again, Activity.RESULT_OK, picked2);
        waitUntil(() -> quiche.equals(categoryPhoto()));
    }

    // -------------------------------------------------------------- helpers

    /** The row's first extra photo from the gallery; returns once the app has the server's reply. */
    private void pickExtraPhoto(HomeRestaurantActivity home, RecyclerView rows, String name) throws Exception {
        // Notes the remaining uploads and picks a gallery photo for row 1's second image. It then
        // waits until both the server count and the maxPhotos preference are one lower: 10 before
        // gives 9 on both.
        int uploads = MenuHandlers.photoUploadsLeft(restId);
        tap(row(rows, 1).findViewById(R.id.vertical3Menu_item_image2));
        tap(shown(home, ImagePickerDialog.class).requireView().findViewById(R.id.dialog_image_picker_tv_gallery));
        Intent gallery = shadowOf(home).getNextStartedActivity();
        File file = new File(home.getCacheDir(), name + ".png");
        Files.write(file.toPath(), MenuHandlers.png(name));
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitUntil(() -> MenuHandlers.photoUploadsLeft(restId) == uploads - 1
                && AppPreferences.getInstance().getValue("maxPhotos", -1).equals(uploads - 1));
    }

    /** The row's options icon → the options dialog, once its option sets are listed. */
    private static RecyclerView openOptions(AddItemsActivityNew editor, RecyclerView rows) throws InterruptedException {
        // Always uses row 0's options icon, then waits for three option sets and settles so they
        // can be tapped.
        tap(row(rows, 0).findViewById(R.id.itemListItemSubtitle_linkIcon));
        LinkCategoryDialog link = shown(editor, LinkCategoryDialog.class);
        RecyclerView sets = link.requireView().findViewById(R.id.dialog_link_category_rvCategories);
        waitUntil(() -> sets.getAdapter() != null && sets.getAdapter().getItemCount() == 3);
        settle();
        return sets;
    }

    /** The category's logo → the picker → "Photo library": the library's intent. */
    private Intent openLibrary(HomeRestaurantActivity home, RecyclerView categories) throws InterruptedException {
        // Taps the first category's logo; the library's intent comes from the started queue, not
        // from a real launch.
        tap(row(categories, 0).findViewById(R.id.itemListCategory_cvImage));
        ImagePickerDialog picker = shown(home, ImagePickerDialog.class);
        tap(picker.requireView().findViewById(R.id.dialog_image_picker_tv_library));
        return startedActivity(home, PhotoLibraryActivity.class);
    }

    private String categoryPhoto() {
        // The first category of the first menu; returns null while it has no photo key.
        JsonObject c = MenuHandlers.categoriesJson(menuId()).get(0).getAsJsonObject();
        return c.has("photo") ? c.get("photo").getAsString() : null;
    }

    private void logIn(String email, String password) throws InterruptedException {
        // Signs in, records this account's restaurant id, then clears its menus through
        // MenuHandlers.
        LoginActivity login = TestBackend.signIn(email, password);
        restId = AppPreferences.getInstance().getRestId();
        MenuHandlers.clearMenus(restId);
    }

    /** The next activity started of that type (earlier ones, such as the login's home, are skipped). */
    private static Intent startedActivity(Activity from, Class<?> type) throws InterruptedException {
        // A one-slot array holds the match because a lambda cannot assign a local. Each poll
        // drains the started queue: intents of other types, or with no component such as the
        // gallery's, are consumed and lost, so callers must collect those first.
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    /** Menus → categories → the first one, which is empty: the bulk editor opens at once. */
    private AddItemsActivityNew openEmptyCategory() throws InterruptedException {
        // Only valid where the first category has no items, since only then is the editor started
        // at once.
        HomeRestaurantActivity home = openMenus();
        RecyclerView categories = openCategories(home);
        tap(row(categories, 0).findViewById(R.id.itemListCategory_rlParent));
        return Robolectric.buildActivity(AddItemsActivityNew.class,
                startedActivity(home, AddItemsActivityNew.class)).setup().get();
    }

    private static void edit(View row, int id, String value) {
        ((EditText) row.findViewById(id)).setText(value);
        // Settles after each edit so that queued work runs before the next step.
        settle();
    }

    /** Picks an entry of the framework PopupMenu now showing, by its id. */
    private static void pickFromMenu(int id) {
        // Calls the popup's click listener directly with the item found by id, then dismisses the
        // popup and runs the main looper.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(id);
        assertNotNull(item);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView openItems(HomeRestaurantActivity home) throws InterruptedException {
        ItemListFragment items = shown(home, ItemListFragment.class);
        RecyclerView rows = items.requireView().findViewById(R.id.verticalMenu_recyclerView);
        // tvEditAdd becoming visible is the sign that the items have loaded.
        waitUntil(() -> items.requireView().findViewById(R.id.tvEditAdd).getVisibility() == View.VISIBLE);
        settle();
        return rows;
    }

    /** Taps the first menu and waits for its categories. */
    private RecyclerView openCategories(HomeRestaurantActivity home) throws InterruptedException {
        RecyclerView menus = home.findViewById(R.id.fragment_menu_major_new_rvMenu);
        // The category add button shows only once the list has loaded, as the offline test checks;
        // waiting on it avoids reading an empty list.
        tap(row(menus, 0));
        CategoryListFragment categories = shown(home, CategoryListFragment.class);
        RecyclerView rows = categories.requireView().findViewById(R.id.category_recycleView);
        waitUntil(() -> categories.requireView().findViewById(R.id.category_addButton).getVisibility() == View.VISIBLE);
        settle();
        return rows;
    }

    private String menuId() {
        // Always the first menu on the server.
        return MenuHandlers.menusJson(restId).get(0).getAsJsonObject().get("_id").getAsString();
    }

    private static List<String> names(JsonArray list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) names.add(list.get(i).getAsJsonObject().get("name").getAsString());
        return names;
    }

    /** Opens the menus the way the home screen does: pushed into its fragmentContainer. */
    private HomeRestaurantActivity openMenus() throws InterruptedException {
        HomeRestaurantActivity home = Robolectric.buildActivity(HomeRestaurantActivity.class).setup().get();
        // Pushes the fragment into fragmentContainer as the home screen does, then waits until the
        // menu list exists and has at least one row.
        home.pushFragment(R.id.fragmentContainer, null, new MenuMajorFragment(), false, false);
        RecyclerView rows = home.findViewById(R.id.fragment_menu_major_new_rvMenu);
        waitUntil(() -> home.findViewById(R.id.fragment_menu_major_new_rvMenu) != null
                && ((RecyclerView) home.findViewById(R.id.fragment_menu_major_new_rvMenu)).getAdapter().getItemCount() > 0);
        settle();
        return home;
    }

    private JsonObject serverMenu(String name) {
        // Re-reads the server's menus on each step and returns the first with that name, or null
        // if there is none.
        for (int i = 0; i < MenuHandlers.menusJson(restId).size(); i++) {
            JsonObject m = MenuHandlers.menusJson(restId).get(i).getAsJsonObject();
            if (name.equals(m.get("name").getAsString())) return m;
        }
        return null;
    }

    private static View row(RecyclerView rv, int position) {
        // Scrolls the position into view and settles so its holder is bound; fails with "row n" if
        // it is still missing.
        rv.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types into the dialog and taps its positive button. */
    private static void enter(SetTextDialog dialog, String value) {
        // Replaces any suggested text, then confirms.
        input(dialog).setText(value);
        tap(dialog.requireView().findViewById(R.id.dialog_set_text_btnPositive));
    }

    /** The entries of the popup list now showing (androidx PopupMenu / list popups). */
    private static List<String> windowEntries() {
        // Reads the latest popup window, finds its first ListView, and takes each adapter entry's
        // MenuItem title.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()));
        }
        return titles;
    }

    private static void pickFromWindow(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = findList(popup.getContentView());
        // Finds the index by title and clicks that position on the list, failing with the entries
        // shown if the title is absent.
        int index = windowEntries().indexOf(title);
        assertTrue(title + " in " + windowEntries(), index >= 0);
        list.performItemClick(null, index, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an entry of the framework PopupMenu now showing. */
    private static void pickFromMenu(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = null;
        // Scans every entry, so if two share the title the last one wins; contentEquals compares
        // against the title's CharSequence.
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (title.contentEquals(popup.getMenu().getItem(i).getTitle())) item = popup.getMenu().getItem(i);
        }
        assertNotNull(title, item);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findList(View v) {
        // Depth-first search that returns the first ListView it meets, or null when the tree has
        // none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }
}
