/*
 * Static helpers shared across screens: number formatting and lenient parsing, form-field checks,
 * text localisation through string resources, keyboard and intent shortcuts, and a scroll test for
 * paging lists. localizeTableLabel and openHomeScreen read the stored store settings through
 * AppPreferences, so their results follow whatever the last save wrote. None of these methods keep
 * state of their own.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.activity.HomeDeliveryActivityNew;
import com.jalriza.shabrest.activity.HomeRestaurantActivity;

import java.io.File;
import java.util.Locale;

public class AppUtils {

    /**
     * Locale.US fixes the dot as the decimal separator whatever the device locale is; 3.456 gives
     * "3.46" and 2 gives "2.00".
     */
    public static String formatAmount(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    public static String formatPrice(double price) {
        return String.format(Locale.US, "%.2f", price);
    }

    /**
     * Swaps the table wording for room or code wording according to the stored restaurantType. The
     * resource strings are passed to replaceAll as regular expressions, and each of the three
     * replacements runs on the result of the one before. Any other type, including the "tables"
     * default, returns the line unchanged; null or empty gives "".
     */
    public static String localizeTableLabel(String line) {
        if(!TextUtils.isEmpty(line)) {
            String restaurantType = AppPreferences.getInstance().getValue("restaurantType", "tables");
            if("rooms".equals(restaurantType)) {
                line = line.replaceAll(ShabApp.getInstance().getString(R.string.type_label_tabel), ShabApp.getInstance().getString(R.string.type_label_room))
                        .replaceAll(ShabApp.getInstance().getString(R.string.type_label_Tabel), ShabApp.getInstance().getString(R.string.type_label_Room))
                        .replaceAll(ShabApp.getInstance().getString(R.string.type_label_Tabel_cap),
                                ShabApp.getInstance().getString(R.string.type_label_Room_cap));
                return line;
            }else if("codes".equals(restaurantType)) {
                line = line.replaceAll(ShabApp.getInstance().getString(R.string.type_label_tabel), ShabApp.getInstance().getString(R.string.type_label_code))
                        .replaceAll(ShabApp.getInstance().getString(R.string.type_label_Tabel), ShabApp.getInstance().getString(R.string.type_label_Code))
                        .replaceAll(ShabApp.getInstance().getString(R.string.type_label_Tabel_cap),
                                ShabApp.getInstance().getString(R.string.type_label_Code_cap));
                return line;
            }
            return line;
        }
        return "";
    }


    /**
     * Any failure is printed and swallowed, so callers never get an exception from here.
     */
    public static void hideKeyboard(final Context context, final View editText) {
        try {
            final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isValidEmail(String email) {
        return (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }

    /**
     * Counts characters after trimming: "abc " has length 3 and fails, "abcd" passes. A null
     * password throws.
     */
    public static boolean isValidPasswordLength(String password) {
        return password.trim().length() >= 4;
    }

    /**
     * phoneNumber must not be null. After trimming, an empty number fails and a leading "00" fails
     * (a bare "00" fails the four-character rule instead). A leading single 0 needs 4 to 20
     * characters, anything else 3 to 20. Example: "0123" passes, "012" fails, "123" passes.
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        if(phoneNumber.trim().length() == 0)  {
            return false;
        }
        if(phoneNumber.trim().length() >= 3 && phoneNumber.trim().substring(0,2).startsWith("00")) {
            return false;
        }
        // numbers starting with 0 need at least 4 digits
        if(phoneNumber.trim().substring(0,1).startsWith("0")) {
            return (!TextUtils.isEmpty(phoneNumber) && phoneNumber.trim().length() >= 4 && phoneNumber.trim().length() <= 20);
        }

        return (!TextUtils.isEmpty(phoneNumber) && phoneNumber.trim().length() >= 3 && phoneNumber.trim().length() <= 20);

    }

    /**
     * The trimmed length must be more than five: "abcdef" passes, " abcde " does not.
     */
    public static boolean isLongerThanFiveChars(String data){
        if(data.trim().length() > 5)  {
            return true;
        }

        return false;
    }

    /**
     * Accepts 2 to 40 characters after trimming; a null name throws.
     */
    public static boolean isValidNameLength(String name) {
        return name.trim().length() >= 2 && name.trim().length() <= 40;
    }

    /**
     * A null activity returns before the logged-in flag is set. isDeliveryType picks the home
     * screen, and finishing the calling activity removes it from the back stack.
     */
    public static void openHomeScreen(Activity activity, boolean isLoggedIn) {

        if (activity == null) return;
        ShabApp.getInstance().setLoggedIn(isLoggedIn);

        Intent intent = null;
        if (AppPreferences.getInstance().isDeliveryType()) {
            Log.e("HOMESCREEN", "ONE");

            intent = new Intent(activity, HomeDeliveryActivityNew.class);
        } else {
            Log.e("HOMESCREEN", "TWO");
            intent = new Intent(activity, HomeRestaurantActivity.class);
        }

        activity.startActivity(intent);
        activity.finish();
    }

    public static void openMap(Context context, String lat, String lng, String title) {
        // Missing coordinates skip the intent entirely. A failure to start a map, such as no app
        // handling geo URIs, is printed and ignored.
        if(TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("geo:"+lat+","+lng+"?q="+lat+","+lng+"("+Uri.encode(title)+")"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any parse failure, including null or text like "abc", gives 0 rather than an exception.
     */
    public static float parseFloatSafe(String string) {
        float value;
        try {
            value = Float.parseFloat(string);
        } catch (Exception e) {
            value = 0;
        }
        return value;
    }

    /**
     * Same fallback as parseFloatSafe: "1.5" gives 1.5 and "" gives 0.
     */
    public static double parseDoubleSafe(String string) {
        double value;
        try {
            value = Double.parseDouble(string);
        } catch (Exception e) {
            value = 0;
        }
        return value;
    }

    /**
     * The translation of a fixed English text: the string resource named after its words
     * ("User not found" is R.string.user_not_found). A text without such a resource is returned
     * as it is; null gives "".
     */
    public static String localize(String text) {
        if (TextUtils.isEmpty(text)) return "";
        // Example: "  Order, Ready! " is trimmed and lowercased to "order, ready!". Each run of
        // other characters becomes one underscore, giving "order_ready_", and the underscores at
        // the edges are stripped, leaving "order_ready".
        String name = text.trim().toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "_")
                .replaceAll("^_+|_+$", "");
        ShabApp app = ShabApp.getInstance();
        // getIdentifier returns 0 when no string resource has that name, which sends the original
        // text back.
        int id = app.getResources().getIdentifier(name, "string", app.getPackageName());
        return id != 0 ? app.getString(id) : text;
    }

    /**
     * Example: "00450" gives "450"; an all-zero or empty input gives "". A null number throws.
     */
    public static String stripLeadingZeros(String number){
        for(int i = 0; i < number.length(); i++){
            if(number.charAt(i) != '0')return number.substring(i);
        }
        return "";
    }

    public static void showKeyboard(final Context context, View view) {
        try {
            final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // When no app can open the URI, nothing happens and the caller gets no signal.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * An empty path passes, and so does a missing file, because File.length gives 0 for it.
     * Integer division floors the size: 51199 bytes is 49 KB and passes, while 51200 bytes is 50
     * KB and fails.
     */
    public static boolean isImageUnderLimit(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return true;
        }
        File file = new File(imagePath);
        long sizeInKB = file.length() / 1024;
        return sizeInKB < 50;
    }

    /**
     * Example: a total of 10 gives the threshold (int) 8.0 = 8, so position 8 or later passes. The
     * current >= 0 part rejects -1, which findLastVisibleItemPosition returns when no item is
     * visible. With a total of 0 the threshold is 0, and only that guard makes the result false.
     */
    private static boolean isAboveThreshold(int current, int total) {
        return current >= (int) (total * 0.8) && current >= 0;
    }

    /**
     * Checks whether the user has scrolled at least 80% down the list.
     *
     * @param layoutManager The LinearLayoutManager used by the RecyclerView
     * @return true if scrolled 80% or more, false otherwise
     */
    public static boolean isScrolledNearEnd(LinearLayoutManager layoutManager) {
        int total = layoutManager.getItemCount();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        return isAboveThreshold(lastItem, total);
    }
}
