// Stand-in for the store's backend (its REST service cannot be had): each delivery store's delivery
// settings (open / closed, pickup and its service charge, working zone, minimum order, delivery
// price ranges, auto-tracking) and the platform fees each place owes: a restaurant pays a fee per
// customer served (getBillAndFeesDetails), a delivery store a fee per order received
// (getStoreFeesData), small orders at the lower fee.
// It also stands in for the fee checkout's payment page (the billing host cannot be had either):
// GET /billing/PayBills?restId= sends the browser back to the app's return address
// (http://www.merchant.example?paymentStatus=...&message=...). It always answers "not paid", unless a
// test has called markPaid(restId): then the next visit pays the store's bill.
// customersServed / orderReceived play the customers' side (tables served, orders placed), which
// the staff app does not do itself: tests and local runs use them to run up fees.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class FeesHandlers {

    /** A restaurant's fee per customer served, and the fee before the last change. */
    public static final double CUSTOMER_FEE = 0.10;
    public static final double LAST_CUSTOMER_FEE = 0.05;
    /** A restaurant's unpaid fees from which the fees screen shows a reminder. */
    public static final double ALARM_FEES = 20;
    /** A delivery store's fee per order received: under ORDER_LIMIT the small fee, else the large. */
    public static final double SMALL_ORDER_FEE = 0.25;
    public static final double LARGE_ORDER_FEE = 0.50;
    public static final double ORDER_LIMIT = 20;
    /** The payment service's charge, percent of the fees paid. */
    public static final double TRANSACTION_PERCENT = 3;
    /** Days between two bills. */
    private static final int BILL_DAYS = 30;
    /** Where the payment page sends the browser back to; the app watches for this address. */
    public static final String RETURN_URL = "http://www.merchant.example";
    /** The payment page's path on this server (the app's "shabrest.checkout.url" points here). */
    public static final String PAGE_PATH = "/billing/PayBills";

    static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** A delivery store's delivery settings (RestaurantInfo2's keys). */
    private static final class DeliverySettings {
        boolean active = true;
        /** Pickup: 1 on, 0 off. */
        double serviceType = 1;
        /** Pickup service charge. */
        double servicePer;
        double minOrder;
        int workingZone = 10;
        /** [{from, to, price}], the last one running to the edge of the zone. */
        JsonArray ranges = new JsonArray();
        String deliveryTeamPhone = "";
        int deliveryPreparingTime;

        DeliverySettings() {
            ranges.add(range(0, 5, 2));
            ranges.add(range(5.1, 10, 3.5));
        }
    }

    /** What a place owes since its last payment. */
    private static final class Account {
        final String id;
        final Instant createdAt;
        Instant updatedAt;
        /** When each unpaid customer was served (restaurants). */
        final List<Instant> customers = new ArrayList<>();
        /** The totals of the unpaid orders received (delivery stores). */
        final List<Double> orders = new ArrayList<>();
        Instant lastPayment;
        int paymentCount;
        /** Set by a test only (markPaid): the next visit of the payment page pays. */
        boolean paysOnNextVisit;

        Account(String id) {
            this.id = id;
            this.createdAt = Instant.now();
            this.updatedAt = createdAt;
        }
    }

    /** Every server started in this JVM (tests start one); the last one that knows a place wins. */
    private static final List<FeesHandlers> SERVERS = new ArrayList<>();

    private final BackendState st;
    /** When the customer fee last changed. */
    private final Instant feeChanged = Instant.now().minus(40, ChronoUnit.DAYS);
    private final Map<String, DeliverySettings> settings = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();

    private FeesHandlers(BackendState st) {
        this.st = st;
    }

    static void register(BackendServer s, HttpServer http) {
        FeesHandlers h = new FeesHandlers(s.state);
        synchronized (FeesHandlers.class) {
            SERVERS.add(h);
        }

        // Reply RestaurantInfo2: the store's delivery settings.
        s.route("GET", "getStoreSettings", true, req -> {
            synchronized (h) {
                return h.settingsJson(req.account.restId);
            }
        });

        // Body {restId} with one of: isActive; serviceType (1/0); servicePer; minOrder; workingZone;
        // deliveryRangeCharges [{from, to, price}] (the whole list); deliveryTeamPhone +
        // deliveryPreparingTime (both empty / 0 turn auto-tracking off). Reply: the settings now.
        s.route("POST", "updateStoreSettings", true, req -> {
            requireManager(req);
            String restId = req.account.restId;
            if (!req.str("restId").isEmpty() && !req.str("restId").equals(restId))
                throw new BackendServer.ApiError(0, "You can change only your own store");
            synchronized (h) {
                DeliverySettings d = h.settings(restId);
                JsonObject b = req.body;
                if (b.has("isActive")) d.active = bool(b.get("isActive"));
                if (b.has("serviceType")) d.serviceType = number(b, "serviceType") == 1 ? 1 : 0;
                if (b.has("servicePer")) d.servicePer = notNegative(b, "servicePer", "The service charge");
                if (b.has("minOrder")) d.minOrder = notNegative(b, "minOrder", "The minimum order");
                if (b.has("workingZone")) {
                    int zone = (int) number(b, "workingZone");
                    if (zone < 1) throw new BackendServer.ApiError(0, "The working zone must be at least 1 km");
                    d.workingZone = zone;
                    // the last range runs to the edge of the zone
                    if (d.ranges.size() > 0) {
                        JsonObject last = d.ranges.get(d.ranges.size() - 1).getAsJsonObject();
                        last.addProperty("to", zone);
                    }
                }
                if (b.has("deliveryRangeCharges")) d.ranges = ranges(b.get("deliveryRangeCharges"));
                if (b.has("deliveryTeamPhone") || b.has("deliveryPreparingTime")) {
                    String phone = req.str("deliveryTeamPhone");
                    int minutes = (int) number(b, "deliveryPreparingTime");
                    if (minutes < 0) throw new BackendServer.ApiError(0, "The preparing time cannot be negative");
                    d.deliveryTeamPhone = phone;
                    d.deliveryPreparingTime = minutes;
                }
                req.message = "Settings saved";
                return h.settingsJson(restId);
            }
        });

        // Body {currency}. Reply BillSummary2 {BillInformation: ShopStats, currentFeeValue:
        // ServiceFee}: the restaurant's customers and fees today, before today and in all since the
        // last payment, and the fee per customer.
        s.route("POST", "getBillAndFeesDetails", true, req -> {
            synchronized (h) {
                Account a = h.account(req.account.restId);
                LocalDate today = LocalDate.now(ZoneOffset.UTC);
                int todayCount = 0;
                for (Instant i : a.customers) {
                    if (i.atZone(ZoneOffset.UTC).toLocalDate().equals(today)) todayCount++;
                }
                int total = a.customers.size();
                JsonObject info = new JsonObject();
                info.addProperty("todayDate", ISO.format(Instant.now()));
                info.addProperty("todayCustomerCounts", todayCount);
                info.addProperty("todayFees", round(todayCount * CUSTOMER_FEE));
                info.addProperty("customerCount", total - todayCount);
                info.addProperty("customerFees", round((total - todayCount) * CUSTOMER_FEE));
                info.addProperty("totalCustomerCounts", total);
                double fees = round(total * CUSTOMER_FEE);
                info.addProperty("totalFees", fees);
                info.addProperty("alarmMessage", fees >= ALARM_FEES
                        ? "Your fees have reached " + money(fees) + ". Please pay them soon." : "");
                JsonObject fee = new JsonObject();
                fee.addProperty("currentFee", CUSTOMER_FEE);
                fee.addProperty("lastFee", LAST_CUSTOMER_FEE);
                fee.addProperty("dateOfUpdate", ISO.format(h.feeChanged));
                JsonObject o = new JsonObject();
                o.add("BillInformation", info);
                o.add("currentFeeValue", fee);
                return o;
            }
        });

        // Body {restId}. Reply FeeBreakdown {deliveryFee: FeeRange, storefee: StoreFeeSummary,
        // transactionFees, payableAmount}: the store's orders and fees since its last payment.
        s.route("POST", "getStoreFeesData", true, req -> {
            synchronized (h) {
                return h.storeFees(req.account.restId);
            }
        });

        // The payment page (billing host stand-in), opened by the app's checkout.
        http.createContext(PAGE_PATH, h::servePaymentPage);
    }

    /**
     * GET PAGE_PATH?restId=: the payment page. It answers by sending the browser back to RETURN_URL
     * with paymentStatus (success / failed) and message: "failed" unless a test has called
     * markPaid for the store, in which case this visit pays the store's bill.
     */
    private void servePaymentPage(HttpExchange ex) throws IOException {
        String restId = "";
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String pair : q.split("&")) {
            if (pair.startsWith("restId=")) restId = URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
        }
        boolean paid = false;
        String message;
        synchronized (this) {
            BackendState.Place place = st.places.get(restId);
            if (place == null) {
                message = "Unknown store";
            } else {
                Account a = account(restId);
                double payable = storeFees(a).get("payableAmount").getAsDouble();
                if (!a.paysOnNextVisit) {
                    message = "Your payment was not completed";
                } else if (payable <= 0) {
                    a.paysOnNextVisit = false;
                    message = "There is nothing to pay";
                } else {
                    a.paysOnNextVisit = false;
                    a.orders.clear();
                    a.lastPayment = Instant.now();
                    a.updatedAt = a.lastPayment;
                    a.paymentCount++;
                    paid = true;
                    message = "Payment of " + money(payable) + " received. Thank you!";
                }
            }
        }
        String back = RETURN_URL + "?paymentStatus=" + (paid ? "success" : "failed")
                + "&message=" + URLEncoder.encode(message, StandardCharsets.UTF_8);
        System.out.println("[backend] billing page for " + restId + ": " + message);
        byte[] body = ("<html><body><p>" + message + "</p><p><a href=\"" + back + "\">Back to the app</a></p>"
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.getResponseHeaders().set("Location", back);
        ex.sendResponseHeaders(302, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ---- the customers' side (simulation), the test's payment, and what tests read ----

    /** Simulates count customers served at the restaurant restId at the given moment. */
    public static void customersServed(String restId, int count, Instant when) {
        FeesHandlers h = forPlace(restId);
        synchronized (h) {
            Account a = h.account(restId);
            for (int i = 0; i < count; i++) a.customers.add(when);
            a.updatedAt = Instant.now();
        }
    }

    /** Simulates an order of the given total received by the delivery store restId. */
    public static void orderReceived(String restId, double orderTotal) {
        FeesHandlers h = forPlace(restId);
        synchronized (h) {
            Account a = h.account(restId);
            a.orders.add(orderTotal);
            a.updatedAt = Instant.now();
        }
    }

    /**
     * For tests only: the place's owner completes the payment on the payment page, so its next
     * visit answers paid and settles the bill.
     */
    public static void markPaid(String restId) {
        FeesHandlers h = forPlace(restId);
        synchronized (h) {
            h.account(restId).paysOnNextVisit = true;
        }
    }

    /** How many payments the place has made. */
    public static int paymentCount(String restId) {
        FeesHandlers h = forPlace(restId);
        synchronized (h) {
            return h.account(restId).paymentCount;
        }
    }

    /** The store's delivery settings as the app reads them (RestaurantInfo2 JSON). */
    public static JsonObject storeSettings(String restId) {
        FeesHandlers h = forPlace(restId);
        synchronized (h) {
            return h.settingsJson(restId);
        }
    }

    // ---- internals ----

    private static synchronized FeesHandlers forPlace(String restId) {
        for (int i = SERVERS.size() - 1; i >= 0; i--) {
            if (SERVERS.get(i).st.places.containsKey(restId)) return SERVERS.get(i);
        }
        throw new IllegalArgumentException("No place " + restId);
    }

    private DeliverySettings settings(String restId) {
        return settings.computeIfAbsent(restId, k -> new DeliverySettings());
    }

    private Account account(String restId) {
        return accounts.computeIfAbsent(restId, k -> new Account(st.newId()));
    }

    private JsonObject settingsJson(String restId) {
        DeliverySettings d = settings(restId);
        BackendState.Place p = st.places.get(restId);
        JsonObject o = new JsonObject();
        o.addProperty("restId", restId);
        o.addProperty("qrCode", "http://www.restaurant-app.example/apps.html##dev_" + restId + "_" + (p == null ? 1 : p.zone));
        o.addProperty("isActive", d.active);
        o.addProperty("serviceType", d.serviceType);
        o.addProperty("servicePer", d.servicePer);
        o.addProperty("minOrder", d.minOrder);
        o.addProperty("workingZone", d.workingZone);
        o.add("deliveryRangeCharges", d.ranges.deepCopy());
        o.addProperty("deliveryTeamPhone", d.deliveryTeamPhone);
        o.addProperty("deliveryPreparingTime", d.deliveryPreparingTime);
        return o;
    }

    private JsonObject storeFees(String restId) {
        return storeFees(account(restId));
    }

    private JsonObject storeFees(Account a) {
        int small = 0, large = 0;
        for (double total : a.orders) {
            if (total < ORDER_LIMIT) small++;
            else large++;
        }
        double fees = round(small * SMALL_ORDER_FEE + large * LARGE_ORDER_FEE);
        double transaction = round(fees * TRANSACTION_PERCENT / 100);
        Instant since = a.lastPayment == null ? a.createdAt : a.lastPayment;
        JsonObject range = new JsonObject();
        range.addProperty("_id", a.id);
        range.addProperty("currency", "USD");
        range.addProperty("minDeliveryFees", SMALL_ORDER_FEE);
        range.addProperty("maxDeliveryFees", LARGE_ORDER_FEE);
        JsonObject fee = new JsonObject();
        fee.addProperty("_id", a.id);
        fee.addProperty("currency", "USD");
        fee.addProperty("createdAt", ISO.format(a.createdAt));
        fee.addProperty("updatedAt", ISO.format(a.updatedAt));
        fee.addProperty("lastPayment", a.lastPayment == null ? "" : ISO.format(a.lastPayment));
        fee.addProperty("nextPayment", ISO.format(since.plus(BILL_DAYS, ChronoUnit.DAYS)));
        fee.addProperty("totalReceivedOrderCountsLess", small);
        fee.addProperty("totalReceivedOrderCountsMore", large);
        fee.addProperty("totalFees", fees);
        fee.addProperty("grandTotal", round(fees + transaction));
        fee.addProperty("paymentCount", a.paymentCount);
        fee.addProperty("paymentStatus", fees > 0 ? "Unpaid" : "Paid");
        fee.addProperty("paymentButtonStatus", fees > 0 ? "Active" : "Inactive");
        fee.addProperty("message", fees > 0 ? "" : "You have no bill to pay");
        JsonObject o = new JsonObject();
        o.add("deliveryFee", range);
        o.add("storefee", fee);
        o.addProperty("transactionFees", transaction);
        o.addProperty("payableAmount", round(fees + transaction));
        return o;
    }

    /** The ranges as sent, each checked: from below to (the last may end at its start), no negatives. */
    private static JsonArray ranges(JsonElement e) throws BackendServer.ApiError {
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() == 0)
            throw new BackendServer.ApiError(0, "Add at least one delivery range");
        JsonArray out = new JsonArray();
        JsonArray in = e.getAsJsonArray();
        for (int i = 0; i < in.size(); i++) {
            if (!in.get(i).isJsonObject()) throw new BackendServer.ApiError(0, "Invalid delivery range");
            JsonObject r = in.get(i).getAsJsonObject();
            double from = number(r, "from"), to = number(r, "to"), price = number(r, "price");
            if (from < 0 || price < 0 || to < from || (to == from && i < in.size() - 1))
                throw new BackendServer.ApiError(0, "Invalid delivery range " + plain(from) + " - " + plain(to));
            out.add(range(from, to, price));
        }
        return out;
    }

    private static JsonObject range(double from, double to, double price) {
        JsonObject r = new JsonObject();
        r.addProperty("from", from);
        r.addProperty("to", to);
        r.addProperty("price", price);
        return r;
    }

    private static void requireManager(BackendServer.Request req) throws BackendServer.ApiError {
        String t = req.account.accessType;
        if (!"owner".equals(t) && !"supervisor".equals(t))
            throw new BackendServer.ApiError(0, "Only the owner or a supervisor can do this");
    }

    private static boolean bool(JsonElement e) {
        if (e == null || e.isJsonNull()) return false;
        try {
            return e.getAsBoolean();
        } catch (RuntimeException ex) {
            return "true".equalsIgnoreCase(e.getAsString()) || "1".equals(e.getAsString());
        }
    }

    private static double number(JsonObject o, String key) throws BackendServer.ApiError {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || (e.isJsonPrimitive() && e.getAsString().trim().isEmpty())) return 0;
        try {
            return e.getAsDouble();
        } catch (RuntimeException ex) {
            throw new BackendServer.ApiError(0, "Invalid " + key);
        }
    }

    private static double notNegative(JsonObject o, String key, String what) throws BackendServer.ApiError {
        double v = number(o, key);
        if (v < 0) throw new BackendServer.ApiError(0, what + " cannot be negative");
        return v;
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String plain(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String money(double d) {
        return "$" + String.format(Locale.US, "%.2f", d);
    }
}
