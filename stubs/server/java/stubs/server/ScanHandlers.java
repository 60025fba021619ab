// Stand-in for the store's backend (its REST service cannot be had): a driver of a delivery store
// takes an order for the road by scanning the order's QR code (the code the customer's app shows:
// "<app url>##<order id>_<customer zone>", which the app's QrCodeUtils reads as an order code) or
// by typing the customer's phone number. The order, held by DeliveryHandlers, goes "In Its Way"
// with that driver; the drivers of the orders are kept here. The phone lookup reads the store's
// board through DeliveryHandlers.boardOrders.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class ScanHandlers {

    private static final String APP_URL = "http://www.restaurant-app.example/apps.html";

    private static ScanHandlers current;

    /** order id -> {driver name, driver phone number} of the driver who took it. */
    private final Map<String, String[]> drivers = new HashMap<>();

    private ScanHandlers() {
    }

    static void register(BackendServer s) {
        ScanHandlers h = new ScanHandlers();
        current = h;

        // Body: OrderContactRequest {orderId (scanned) or shabUserPhoneNumber ("+<cc>-<number>",
        // typed), adminName, adminPhoneNumber (the driver), restId}. Reply PromoCode2: {}.
        s.route("POST", "updateOrderByDriverScanning", true, req -> {
            String restId = req.account.restId;
            String orderId = req.str("orderId");
            String customerPhone = req.str("shabUserPhoneNumber");
            if (orderId.isEmpty() && !customerPhone.isEmpty()) {
                orderId = orderOfPhone(restId, customerPhone);
            }
            JsonObject order = orderId.isEmpty() ? null : DeliveryHandlers.order(restId, orderId);
            if (order == null || !str(order, "type").startsWith("order"))
                throw new BackendServer.ApiError(0, "This QR code is not an order of your store");
            String status = str(order, "orderStatus");
            if (DeliveryHandlers.NOT_RECEIVED.equals(status))
                throw new BackendServer.ApiError(0, "This order has not been accepted yet");
            if (DeliveryHandlers.DELIVERED.equals(status))
                throw new BackendServer.ApiError(0, "This order has already been delivered");
            if (DeliveryHandlers.CANCELLED.equals(status))
                throw new BackendServer.ApiError(0, "This order has been cancelled");
            String driver = req.str("adminName").isEmpty() ? req.account.name : req.str("adminName");
            String phone = req.str("adminPhoneNumber").isEmpty() ? req.account.phoneNumber : req.str("adminPhoneNumber");
            synchronized (h) {
                h.drivers.put(orderId, new String[]{driver, phone});
            }
            if (!DeliveryHandlers.IN_ITS_WAY.equals(status)) {
                DeliveryHandlers.otherDeviceSetsStatus(restId, orderId, DeliveryHandlers.IN_ITS_WAY);
            }
            req.message = "Order #" + order.get("orderNumber").getAsInt() + " is on its way with " + driver;
            return new JsonObject();
        });
    }

    /**
     * The order the customer with this phone number ("+<cc>-<number>") has on the store's board:
     * the oldest one being prepared, else one already on its way, else one not accepted yet (which
     * is then refused). The order's phone may be written with or without the country code.
     */
    private static String orderOfPhone(String restId, String phone) throws BackendServer.ApiError {
        String full = digits(phone);
        String national = digits(phone.substring(phone.indexOf('-') + 1));
        String found = null;
        int rank = 0;
        for (JsonObject o : DeliveryHandlers.boardOrders(restId)) {
            String p = digits(str(o, "phone"));
            if (!str(o, "type").startsWith("order") || p.isEmpty() || (!p.equals(full) && !p.equals(national)))
                continue;
            String status = str(o, "orderStatus");
            int r = DeliveryHandlers.PREPARING.equals(status) ? 3 : DeliveryHandlers.IN_ITS_WAY.equals(status) ? 2 : 1;
            if (r > rank) {
                rank = r;
                found = str(o, "_id");
            }
        }
        if (found == null) throw new BackendServer.ApiError(0, "No order of your store for " + phone);
        return found;
    }

    private static String digits(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    // ---- the customer's side (simulation) and what tests read ----

    /** The QR code the customer's app shows for an order of store restId. */
    public static String orderCode(String restId, String orderId) {
        JsonObject order = DeliveryHandlers.order(restId, orderId);
        if (order == null) throw new IllegalArgumentException("no such order: " + orderId);
        return APP_URL + "##" + orderId + "_" + order.get("shabZone").getAsInt();
    }

    /** {name, phone number} of the driver who took the order, or null. */
    public static String[] driverOf(String orderId) {
        ScanHandlers h = running();
        synchronized (h) {
            String[] d = h.drivers.get(orderId);
            return d == null ? null : d.clone();
        }
    }

    private static ScanHandlers running() {
        if (current == null) throw new IllegalStateException("the backend stand-in is not running");
        return current;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
