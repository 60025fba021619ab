// Stand-in for the store's backend (its REST service cannot be had): a place's own settings
// (name, hours, tax, service, type, branch, message, max persons, payment method, orders on/off,
// QR radius, buzz text, address, currency, product type), its reported customers (the reports come
// from BillHandlers' addReportedShab) and the messages its staff send to support.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public final class SettingsHandlers {

    /** What each role may change: staff (not the owner) only the service settings of the floor. */
    private static final Set<String> STAFF_KEYS = new HashSet<>(Arrays.asList(
            "maximumPersonOnTable", "paymentMethod", "orderEnable", "workingZone", "buzzButtonText"));
    private static final List<String> PRODUCT_TYPES = Arrays.asList(
            "delivery-store-clothes", "delivery-store-jewelry", "delivery-store");

    private static SettingsHandlers current;

    private final BackendState st;
    /** restId -> messages sent to support ({name, emailId, subject, message, dateTime}), oldest first. */
    private final Map<String, List<JsonObject>> support = new HashMap<>();

    private SettingsHandlers(BackendState st) {
        this.st = st;
    }

    static void register(BackendServer s) {
        SettingsHandlers h = new SettingsHandlers(s.state);
        current = h;

        // Reply ProfileResponse (RestaurantInfo keys + restaurantLat, restaurantLong, city).
        s.route("GET", "getRestaurantSettings", true, req -> {
            synchronized (h) {
                return h.profile(h.place(req));
            }
        });

        // Body: the keys of the one setting being changed (RequestBodies.bodyWithRestaurantUpdate).
        // Reply: the place's whole profile after the change.
        s.route("POST", "updateRestaurantSettings", true, req -> {
            synchronized (h) {
                BackendState.Place p = h.place(req);
                h.update(req, p);
                req.message = "Settings updated";
                return h.profile(p);
            }
        });

        // Body: OrderRequest {productType}. Only the owner of a delivery store sets what it sells.
        s.route("POST", "updateProductTypeOfStore", true, req -> {
            synchronized (h) {
                BackendState.Place p = h.place(req);
                if (!"owner".equals(req.account.accessType))
                    throw new BackendServer.ApiError(0, "Only the owner can change the product type");
                if (!p.storeType.contains("delivery-store"))
                    throw new BackendServer.ApiError(0, "Only a delivery store has a product type");
                String type = req.str("productType");
                if (!PRODUCT_TYPES.contains(type)) throw new BackendServer.ApiError(0, "Choose a product type");
                p.productType = type;
                req.message = "Product type updated";
                JsonObject o = new JsonObject();
                o.addProperty("productType", type);
                return o;
            }
        });

        // Body: {page, limit}. Reply ReportedShabsPageResponse {reportedShabs: [ShabReport], nextPage
        // (0 on the last page)}, newest report first.
        s.route("POST", "getReportedShabsByRest", true, req -> {
            int page = Math.max(1, intOf(req.body, "page", 1));
            int limit = Math.max(1, intOf(req.body, "limit", 20));
            List<JsonObject> reports = BillHandlers.reportedCustomers(req.account.restId);
            List<JsonObject> newestFirst;
            synchronized (reports) {
                newestFirst = new ArrayList<>(reports);
            }
            java.util.Collections.reverse(newestFirst);
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * limit; i < Math.min(newestFirst.size(), page * limit); i++) {
                JsonObject o = newestFirst.get(i).deepCopy();
                o.addProperty("dateTime", isoUtc(o.has("dateTime") ? o.get("dateTime").getAsString() : ""));
                rows.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("reportedShabs", rows);
            o.addProperty("nextPage", page * limit < newestFirst.size() ? page + 1 : 0);
            return o;
        });

        // Body: ShabScoreRequest {shabId, shabScore, shabZone}. The customer is no longer reported
        // at this place (all of its reports here are removed).
        s.route("POST", "removeReportedShab", true, req -> {
            String shabId = req.str("shabId");
            if (shabId.isEmpty()) throw new BackendServer.ApiError(0, "No customer given");
            List<JsonObject> reports = BillHandlers.reportedCustomers(req.account.restId);
            boolean removed;
            synchronized (reports) {
                removed = reports.removeIf(o -> o.has("shabId") && shabId.equals(o.get("shabId").getAsString()));
            }
            if (!removed) throw new BackendServer.ApiError(0, "This customer is not reported");
            req.message = "The customer has been removed from the reported list";
            return new JsonObject();
        });

        // Body: {name, emailId, subject, message} (RequestBodies.bodyWithContact).
        s.route("POST", "sendToSupportByRest", true, req -> {
            String name = req.str("name");
            String email = req.str("emailId");
            String subject = req.str("subject");
            String message = req.str("message");
            if (name.isEmpty() || subject.isEmpty() || message.isEmpty())
                throw new BackendServer.ApiError(0, "Fill in your name, the subject and the message");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                throw new BackendServer.ApiError(0, "Enter a valid email address");
            JsonObject o = new JsonObject();
            o.addProperty("name", name);
            o.addProperty("emailId", email);
            o.addProperty("subject", subject);
            o.addProperty("message", message);
            o.addProperty("dateTime", isoUtc(new Date()));
            synchronized (h) {
                h.support.computeIfAbsent(req.account.restId, k -> new ArrayList<>()).add(o);
            }
            System.out.println("[backend] support message from " + name + " <" + email + ">: " + subject);
            req.message = "Your message has been sent to support";
            return new JsonObject();
        });
    }

    // ---- what tests and local runs read ----

    /** Messages the place's staff sent to support, oldest first. */
    public static List<JsonObject> supportMessages(String restId) {
        synchronized (running()) {
            return new ArrayList<>(running().support.getOrDefault(restId, new ArrayList<>()));
        }
    }

    /** The place's settings as getRestaurantSettings answers them. */
    public static JsonObject settings(String restId) {
        synchronized (running()) {
            return running().profile(running().st.places.get(restId));
        }
    }

    // ---- internals ----

    private static SettingsHandlers running() {
        if (current == null) throw new IllegalStateException("the backend stand-in is not running");
        return current;
    }

    private BackendState.Place place(BackendServer.Request req) throws BackendServer.ApiError {
        BackendState.Place p = st.places.get(req.account.restId);
        if (p == null) throw new BackendServer.ApiError(0, "Store not found");
        return p;
    }

    /** Applies every settings key of the body; nothing changes when one of them is refused. */
    private void update(BackendServer.Request req, BackendState.Place p) throws BackendServer.ApiError {
        JsonObject b = req.body;
        if (b.size() == 0) throw new BackendServer.ApiError(0, "Nothing to update");
        boolean owner = "owner".equals(req.account.accessType);
        boolean direct = "direct".equals(req.account.signUpMethod);
        for (String key : b.keySet()) {
            if (direct && !"restaurantName".equals(key))
                throw new BackendServer.ApiError(0, "Complete your registration to change this setting");
            if (!owner && !STAFF_KEYS.contains(key))
                throw new BackendServer.ApiError(0, "Only the owner can change this setting");
        }
        // check everything first
        String name = has(b, "restaurantName") ? req.str("restaurantName") : p.name;
        if (name.isEmpty()) throw new BackendServer.ApiError(0, "Enter the name");
        String opening = has(b, "openingTime") ? time(req.str("openingTime")) : p.openingTime;
        String closing = has(b, "closingTime") ? time(req.str("closingTime")) : p.closingTime;
        String tax = has(b, "taxPer") ? percent(req.str("taxPer"), "tax") : p.taxPer;
        String service = has(b, "servicePer") ? percent(req.str("servicePer"), "service") : p.servicePer;
        String type = has(b, "type") ? req.str("type") : p.type;
        if (has(b, "type") && !Arrays.asList("tables", "rooms", "codes").contains(type))
            throw new BackendServer.ApiError(0, "Choose tables, rooms or codes");
        String payment = has(b, "paymentMethod") ? req.str("paymentMethod") : p.paymentMethod;
        if (!Arrays.asList("online", "onTable", "both").contains(payment))
            throw new BackendServer.ApiError(0, "Choose a payment method");
        String orders = has(b, "orderEnable") ? req.str("orderEnable") : p.orderEnable;
        if (!"active".equals(orders) && !"inactive".equals(orders))
            throw new BackendServer.ApiError(0, "Unknown order status");
        int persons = has(b, "maximumPersonOnTable") ? intOf(b, "maximumPersonOnTable", -1) : p.maximumPersonOnTable;
        if (persons < 1 || persons > 10) throw new BackendServer.ApiError(0, "Choose 1 to 10 persons");
        int radius = has(b, "workingZone") ? intOf(b, "workingZone", -1) : p.workingZone;
        if (radius < 100 || radius > 1000) throw new BackendServer.ApiError(0, "Choose a radius of 100 to 1000 meters");
        String currency = has(b, "currency") ? req.str("currency") : p.currency;
        if (has(b, "currency") && (currency.isEmpty() || "#".equals(currency)))
            throw new BackendServer.ApiError(0, "Choose a currency");
        boolean location = has(b, "restaurantLat") || has(b, "restaurantLong");
        if (location) {
            try {
                double lat = Double.parseDouble(req.str("restaurantLat"));
                double lng = Double.parseDouble(req.str("restaurantLong"));
                if (Math.abs(lat) > 90 || Math.abs(lng) > 180) throw new NumberFormatException();
            } catch (NumberFormatException e) {
                throw new BackendServer.ApiError(0, "The location is not valid");
            }
        }
        // then apply
        p.name = name;
        p.openingTime = opening;
        p.closingTime = closing;
        p.taxPer = tax;
        p.servicePer = service;
        p.type = type;
        p.paymentMethod = payment;
        p.orderEnable = orders;
        p.maximumPersonOnTable = persons;
        p.workingZone = radius;
        p.currency = currency;
        if (has(b, "currencySymbol")) p.currencySymbol = req.str("currencySymbol");
        if (has(b, "buzzButtonText")) p.buzzButtonText = req.str("buzzButtonText");
        if (has(b, "branch")) p.branch = req.str("branch");
        if (has(b, "description")) p.description = req.str("description");
        if (location) {
            p.lat = req.str("restaurantLat");
            p.lng = req.str("restaurantLong");
            p.country = req.str("country");
            p.state = req.str("state");
            p.city = req.str("city");
            p.locationName = req.str("restaurantLocationName");
        }
        if (has(b, "taxPer") || has(b, "servicePer")) {
            // bills opened from now on use the new rates
            BillHandlers.setRates(p.id, Double.parseDouble(p.servicePer), Double.parseDouble(p.taxPer));
        }
    }

    private JsonObject profile(BackendState.Place p) {
        JsonObject o = new JsonObject();
        o.addProperty("restId", p.id);
        o.addProperty("restaurantName", p.name);
        o.addProperty("storeType", p.storeType);
        o.addProperty("productType", p.productType);
        o.addProperty("type", p.type);
        o.addProperty("openingTime", p.openingTime);
        o.addProperty("closingTime", p.closingTime);
        o.addProperty("restLogo", p.restLogo);
        o.addProperty("restCoverLogo", p.restCoverLogo);
        o.addProperty("currency", p.currency);
        o.addProperty("currencySymbol", p.currencySymbol);
        o.addProperty("taxPer", p.taxPer);
        o.addProperty("servicePer", p.servicePer);
        o.addProperty("maximumPersonOnTable", String.valueOf(p.maximumPersonOnTable));
        o.addProperty("orderEnable", p.orderEnable);
        o.addProperty("paymentMethod", p.paymentMethod);
        o.addProperty("workingZone", p.workingZone);
        o.addProperty("buzzButtonText", p.buzzButtonText);
        o.addProperty("branch", p.branch);
        o.addProperty("description", p.description);
        o.addProperty("restaurantLocationName", nz(p.locationName));
        o.addProperty("restaurantLat", nz(p.lat));
        o.addProperty("restaurantLong", nz(p.lng));
        o.addProperty("country", nz(p.country));
        o.addProperty("state", nz(p.state));
        o.addProperty("city", nz(p.city));
        o.addProperty("menuCount", MenuHandlers.menusJson(p.id).size());
        o.addProperty("reportTimes", BillHandlers.reportedCustomers(p.id).size());
        Set<String> customers = new HashSet<>();
        List<JsonObject> bills = BillHandlers.closedBills(p.id);
        synchronized (bills) {
            for (JsonObject bill : bills) {
                if (!bill.has("customers")) continue;
                for (JsonElement c : bill.getAsJsonArray("customers"))
                    customers.add(c.getAsJsonObject().get("shabId").getAsString());
            }
        }
        o.addProperty("customersCount", customers.size());
        return o;
    }

    private static boolean has(JsonObject b, String key) {
        return b.has(key) && !b.get(key).isJsonNull();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static int intOf(JsonObject b, String key, int fallback) {
        try {
            return b.get(key).getAsInt();
        } catch (RuntimeException e) {
            try {
                return Integer.parseInt(b.get(key).getAsString().trim());
            } catch (RuntimeException e2) {
                return fallback;
            }
        }
    }

    /** "h:mm a" in English, as the app's time pickers write it (e.g. "9:05 PM"). */
    private static String time(String value) throws BackendServer.ApiError {
        SimpleDateFormat f = new SimpleDateFormat("h:mm a", Locale.US);
        f.setLenient(false);
        try {
            return f.format(f.parse(value));
        } catch (ParseException e) {
            throw new BackendServer.ApiError(0, "The time is not valid");
        }
    }

    private static String percent(String value, String what) throws BackendServer.ApiError {
        try {
            double d = Double.parseDouble(value);
            if (d < 0 || d > 100) throw new NumberFormatException();
            return value;
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiError(0, "The " + what + " must be a percentage from 0 to 100");
        }
    }

    /** ISO-8601 in UTC with milliseconds, the form the app's lists parse. */
    private static String isoUtc(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    /** The reports keep local "yyyy-MM-dd'T'HH:mm:ss" times; they are sent as ISO-8601 UTC. */
    private static String isoUtc(String local) {
        if (local.endsWith("Z")) return local;
        try {
            return isoUtc(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(local));
        } catch (ParseException e) {
            return local;
        }
    }
}
