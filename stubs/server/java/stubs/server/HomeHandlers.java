/*
 * Backend replacement (stand-in for the store's REST backend, in memory, for runs and tests):
 * what the home screens read — the signed-in user's profile and the restaurant's notification
 * history (the monitor).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class HomeHandlers {

    /** Notifications the staff handled, newest last, per place. */
    private static final Map<String, List<JsonObject>> MONITOR = new HashMap<>();

    private HomeHandlers() {
    }

    static void register(BackendServer s) {
        s.route("GET", "getRestOwnerProfile", true, req -> profile(s, req.account));
        s.route("GET", "getRestAdminProfile", true, req -> profile(s, req.account));

        // Body: {page}. 20 a page, newest first; nextPage is 0 on the last page.
        s.route("POST", "getMonitorNotificationByRest", true, req -> {
            int page = Math.max(1, req.body.has("page") ? req.body.get("page").getAsInt() : 1);
            List<JsonObject> all;
            synchronized (MONITOR) {
                all = new ArrayList<>(MONITOR.getOrDefault(req.account.restId, new ArrayList<>()));
            }
            JsonArray notifications = new JsonArray();
            for (int i = all.size() - 1 - (page - 1) * 20, n = 0; i >= 0 && n < 20; i--, n++) {
                notifications.add(all.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("notifications", notifications);
            data.addProperty("nextPage", all.size() > page * 20 ? page + 1 : 0);
            return data;
        });
    }

    /** Records a notification the staff handled (an order received, a table reset...). */
    static void record(String restId, String type, JsonObject notice, String adminName) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", Long.toHexString(System.nanoTime()));
        o.addProperty("type", type);
        for (String key : new String[]{"tableId", "tableName", "shabId", "shabName"}) {
            if (notice.has(key) && notice.get(key).isJsonPrimitive()) o.add(key, notice.get(key));
        }
        o.addProperty("shabScore", notice.has("shabScore") ? notice.get("shabScore").getAsInt() : 0);
        o.addProperty("adminName", adminName);
        o.addProperty("dateTime", iso(new Date()));
        synchronized (MONITOR) {
            MONITOR.computeIfAbsent(restId, k -> new ArrayList<>()).add(o);
        }
    }

    private static String iso(Date date) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return iso.format(date);
    }

    /** The place's settings, the user's account and the plan limits (RestaurantInfo3's keys). */
    private static JsonObject profile(BackendServer s, BackendState.Account a) {
        JsonObject o = SettingsHandlers.settings(a.restId);
        JsonObject account = AuthHandlers.accountJson(s.state, a, null);
        account.remove("accessToken");
        for (String key : account.keySet()) o.add(key, account.get(key));
        JsonObject membership = new JsonObject();
        membership.addProperty("membershipLevel", 0);
        o.add("membership", membership);
        o.addProperty("maxTables", TableHandlers.MAX_TABLES_PER_PLACE);
        o.addProperty("maxAdmins", StaffHandlers.MAX_STAFF_PER_PLACE);
        o.addProperty("maxCategories", MenuHandlers.MAX_CATEGORIES_PER_MENU);
        o.addProperty("maxItems", MenuHandlers.MAX_ITEMS_PER_CATEGORY);
        o.addProperty("maxPhotos", MenuHandlers.photoUploadsLeft(a.restId));
        o.addProperty("todayDate", iso(new Date()));
        return o;
    }
}
