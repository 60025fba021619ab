// Stand-in for the store's backend (its REST service cannot be had): the delivery orders of each
// delivery store. Customers' orders and messages arrive "Not received"; the store accepts
// (Preparing) or declines them, follows them through In Its Way to Delivered / Cancelled with a
// paid / unpaid payment status, removes items or the delivery charge, moves them to the order
// history and keeps that history; it also keeps the staff devices' push tokens.
// customerPlacesOrder / customerSendsMessage play the CUSTOMER's side (the customer's own app, which
// is not this staff app): tests and local runs use them to feed the store's order board. What the
// store sends back to customers is kept per store (customerNotifications), and the pushes the real
// backend would send to the staff devices are kept too (pushesSent).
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

public final class DeliveryHandlers {

    static final String NOT_RECEIVED = "Not received";
    static final String PREPARING = "Preparing";
    static final String IN_ITS_WAY = "In Its Way";
    static final String DELIVERED = "Delivered";
    static final String CANCELLED = "Cancelled";
    private static final Set<String> STATUSES = new HashSet<>(Arrays.asList(PREPARING, IN_ITS_WAY, DELIVERED, CANCELLED));

    /** One order or customer message; json is the store.Order shape the app reads. */
    private static final class StoreOrder {
        JsonObject json;
        /** In the order history (delivered, cancelled or moved there) rather than on the board. */
        boolean history;

        String status() {
            return str(json, "orderStatus");
        }

        String type() {
            return str(json, "type");
        }
    }

    private static final class Store {
        final List<StoreOrder> orders = new ArrayList<>();
        final List<JsonObject> customerNotifications = new ArrayList<>();
        final List<JsonObject> pushes = new ArrayList<>();
        int nextNumber = 1001;
    }

    private static DeliveryHandlers current;

    private final BackendState st;
    private final Map<String, Store> stores = new HashMap<>();
    /** account id -> push token of its device. */
    private final Map<String, String> deviceTokens = new HashMap<>();

    private DeliveryHandlers(BackendState st) {
        this.st = st;
    }

    static void register(BackendServer s) {
        DeliveryHandlers h = new DeliveryHandlers(s.state);
        current = h;

        // Body: OrderStatusFilter {restId, statusList, orderServiceType}. Reply OrderListResponse
        // {orders, total}: the board's orders with those statuses, oldest first.
        s.route("POST", "getStoreOrders", true, req -> {
            List<String> statuses = strings(req.body.get("statusList"));
            Set<String> types = typesOf(req.str("orderServiceType"));
            JsonArray list = new JsonArray();
            synchronized (h) {
                for (StoreOrder o : h.store(req.account.restId).orders) {
                    if (o.history || (!statuses.isEmpty() && !statuses.contains(o.status()))) continue;
                    if (types != null && !types.contains(o.type())) continue;
                    list.add(o.json.deepCopy());
                }
            }
            return orderList(list, list.size());
        });

        // Query: driverName, restId, driverPhoneNumber. Reply: the orders on their way with that
        // driver (the one who scanned them, as ScanHandlers recorded).
        s.route("GET", "getAllOnItsWayToDriver", true, req -> {
            String[] driver = {req.query("driverName"), req.query("driverPhoneNumber")};
            JsonArray list = new JsonArray();
            synchronized (h) {
                for (StoreOrder o : h.store(req.account.restId).orders) {
                    if (!o.history && IN_ITS_WAY.equals(o.status())
                            && Arrays.equals(driver, ScanHandlers.driverOf(str(o.json, "_id"))))
                        list.add(o.json.deepCopy());
                }
            }
            return list;
        });

        // Body: OrderCollectionRequest {collectionId, orderId, shabId, shabZone, storeId}. Reply
        // StoreScoreResponse {storeScore}: how many earlier orders of this customer the store took.
        s.route("POST", "getStoreScore", true, req -> {
            synchronized (h) {
                Store store = h.store(req.account.restId);
                StoreOrder order = h.find(store, req.str("orderId"));
                if (order == null) throw new BackendServer.ApiError(0, "This order is no longer available");
                int score = 0;
                for (StoreOrder o : store.orders) {
                    if (o == order || !str(o.json, "shabId").equals(str(order.json, "shabId"))) continue;
                    if (o.type().startsWith("order") && (o.history || STATUSES.contains(o.status()))) score++;
                }
                JsonObject data = new JsonObject();
                data.addProperty("storeScore", score);
                return data;
            }
        });

        // Body: the store.Order with the items, totals and store score the store confirmed. The
        // order becomes Preparing; reply: the order as saved.
        s.route("POST", "acceptDeliveryOrder", true, req -> {
            synchronized (h) {
                Store store = h.store(req.account.restId);
                StoreOrder order = h.find(store, req.str("_id"));
                if (order == null || order.history || !NOT_RECEIVED.equals(order.status()))
                    throw new BackendServer.ApiError(0, "This order has already been handled");
                JsonObject o = order.json;
                if (req.body.has("orderItems") && req.body.get("orderItems").isJsonArray())
                    o.add("orderItems", req.body.get("orderItems").deepCopy());
                for (String key : new String[]{"subTotal", "taxAmount", "totalAmount"}) {
                    if (req.body.has(key)) o.addProperty(key, num(req.body, key));
                }
                o.addProperty("storeScore", req.str("storeScore"));
                o.addProperty("adminName", req.account.name);
                o.addProperty("restaurantName", req.str("restaurantName"));
                o.addProperty("orderStatus", PREPARING);
                o.addProperty("timeOfReceive", now());
                h.tellCustomer(store, o, "accepted", "Your order #" + o.get("orderNumber").getAsInt() + " is being prepared");
                req.message = "Order accepted";
                return o.deepCopy();
            }
        });

        // Body: CollectionOrderRequest {orderId, shabId, shabZone, restaurantName, restId,
        // collectionId, storeId, isReceived (1 once the store had opened it), distance}.
        s.route("POST", "rejectStoreOrder", true, req -> {
            synchronized (h) {
                Store store = h.store(req.account.restId);
                StoreOrder order = h.find(store, req.str("orderId"));
                if (order == null || order.history || !NOT_RECEIVED.equals(order.status()))
                    throw new BackendServer.ApiError(0, "This order has already been handled");
                store.orders.remove(order);
                h.tellCustomer(store, order.json, "declined", req.str("restaurantName") + " could not take your order");
                req.message = "The order has been declined";
                return new JsonObject();
            }
        });

        // Body: OrderStatusRequest {orderId, shabId, shabZone, restaurantName, storeId,
        // isReceived}. A customer's message is acknowledged (received) or deleted; either way it
        // leaves the pending list.
        s.route("POST", "rejectStoreMessage", true, req -> {
            synchronized (h) {
                Store store = h.store(req.account.restId);
                StoreOrder message = h.find(store, req.str("orderId"));
                if (message == null || !message.type().startsWith("message"))
                    throw new BackendServer.ApiError(0, "This message is no longer available");
                store.orders.remove(message);
                boolean received = req.body.has("isReceived") && req.body.get("isReceived").getAsBoolean();
                if (received) {
                    h.tellCustomer(store, message.json, "message-received",
                            req.str("restaurantName") + " has read your message");
                }
                req.message = received ? "Message received" : "Message deleted";
                return new JsonObject();
            }
        });

        // Body: OrderStatusUpdate {orderId, orderStatus, orderPaidStatus, adminName,
        // restaurantName, shabId, shabZone}: an order on the board.
        s.route("POST", "updateDeliveryOrder", true, req -> h.updateStatus(req, false));

        // The same body for an order of the order history (a correction).
        s.route("POST", "updateDeliveryOrderHistory", true, req -> h.updateStatus(req, true));

        // Body: RestaurantZoneRequest {restName, shabId, shabZone}: asks the customer to call.
        s.route("POST", "sendNotificationToOneUser", true, req -> {
            synchronized (h) {
                Store store = h.store(req.account.restId);
                StoreOrder any = null;
                for (StoreOrder o : store.orders) {
                    if (str(o.json, "shabId").equals(req.str("shabId"))) any = o;
                }
                if (any == null) throw new BackendServer.ApiError(0, "This customer has no order here");
                h.tellCustomer(store, any.json, "call", req.str("restName") + " asks you to call the store");
                req.message = "Notification has been sent";
                return new JsonObject();
            }
        });

        // Body: the store.Order with items flagged isDeleted and/or isDeliveryChargeDeleted and
        // the totals the app recomputed.
        s.route("POST", "updateDeliveryOrderItem", true, req -> {
            synchronized (h) {
                Store store = h.store(req.account.restId);
                StoreOrder order = h.find(store, req.str("_id"));
                if (order == null || order.history)
                    throw new BackendServer.ApiError(0, "This order is no longer on the order board");
                JsonObject o = order.json;
                if (req.body.has("orderItems") && req.body.get("orderItems").isJsonArray()) {
                    JsonArray sent = req.body.getAsJsonArray("orderItems");
                    JsonArray items = o.getAsJsonArray("orderItems");
                    for (JsonElement e : sent) {
                        JsonObject it = e.getAsJsonObject();
                        if (!it.has("isDeleted") || !it.get("isDeleted").getAsBoolean()) continue;
                        for (JsonElement mine : items) {
                            JsonObject m = mine.getAsJsonObject();
                            if (str(m, "id").equals(str(it, "id")) && str(m, "name").equals(str(it, "name")))
                                m.addProperty("isDeleted", true);
                        }
                    }
                }
                if (req.body.has("isDeliveryChargeDeleted") && req.body.get("isDeliveryChargeDeleted").getAsBoolean())
                    o.addProperty("isDeliveryChargeDeleted", true);
                for (String key : new String[]{"subTotal", "taxAmount", "totalAmount"}) {
                    if (!req.body.has(key)) continue;
                    double v = num(req.body, key);
                    if (v < 0) throw new BackendServer.ApiError(0, "The total can't be negative");
                    o.addProperty(key, v);
                }
                h.tellCustomer(store, o, "changed", "Your order #" + o.get("orderNumber").getAsInt() + " was changed");
                req.message = "Order updated";
                return new JsonObject();
            }
        });

        // Body: OrderStatusRequest2 {rest_id, orderStatus: "Preparing" | "In Its Way" | "All"}.
        // The board's orders with that status are closed as delivered and move to the history.
        s.route("POST", "moveAllOrdersToOrdersHistory", true, req -> {
            String which = req.str("orderStatus");
            if (!PREPARING.equals(which) && !IN_ITS_WAY.equals(which) && !"All".equals(which))
                throw new BackendServer.ApiError(0, "Choose which orders to move");
            int moved = 0;
            synchronized (h) {
                for (StoreOrder o : h.store(req.account.restId).orders) {
                    if (o.history) continue;
                    boolean match = "All".equals(which)
                            ? PREPARING.equals(o.status()) || IN_ITS_WAY.equals(o.status())
                            : which.equals(o.status());
                    if (!match) continue;
                    o.json.addProperty("orderStatus", DELIVERED);
                    o.history = true;
                    moved++;
                }
            }
            req.message = moved + " orders moved to the order history";
            return new JsonObject();
        });

        // Body: OrderPageRequest {restId, limit, pageCount (offset), orderServiceType}. Reply
        // OrderListResponse: one page of the history, newest first, and the history's size.
        s.route("POST", "getStoreOrderHistory", true, req -> {
            int offset = (int) num(req.body, "pageCount");
            int limit = (int) num(req.body, "limit");
            if (limit <= 0) limit = 20;
            Set<String> types = typesOf(req.str("orderServiceType"));
            List<JsonObject> all = new ArrayList<>();
            synchronized (h) {
                List<StoreOrder> orders = h.store(req.account.restId).orders;
                for (int i = orders.size() - 1; i >= 0; i--) {
                    StoreOrder o = orders.get(i);
                    if (o.history && (types == null || types.contains(o.type()))) all.add(o.json.deepCopy());
                }
            }
            JsonArray page = new JsonArray();
            for (int i = Math.max(offset, 0); i < all.size() && page.size() < limit; i++) page.add(all.get(i));
            return orderList(page, all.size());
        });

        // The daily housekeeping of the order history (clearOrderHistory, served by
        // HistoryHandlers) drops the store's history orders created before the cutoff.
        HistoryHandlers.addClearListener(s, (restId, cutoff, resetMonitor) -> {
            if (resetMonitor) return;
            synchronized (h) {
                h.store(restId).orders.removeIf(o -> {
                    Date created = parse(str(o.json, "createdAt"));
                    return o.history && created != null && created.toInstant().isBefore(cutoff);
                });
            }
        });

        // Body: DeviceTokenRequest {deviceToken, deviceType}: this device gets the store's pushes.
        s.route("POST", "updateDeviceTokenRest", true, req -> {
            String token = req.str("deviceToken");
            if (token.isEmpty()) throw new BackendServer.ApiError(0, "No device token");
            synchronized (h) {
                h.deviceTokens.put(req.account.id, token);
            }
            req.message = "Device registered";
            return new JsonObject();
        });
    }

    private JsonObject updateStatus(BackendServer.Request req, boolean inHistory) throws BackendServer.ApiError {
        String status = req.str("orderStatus");
        String paid = req.str("orderPaidStatus");
        if (!STATUSES.contains(status)) throw new BackendServer.ApiError(0, "Unknown order status");
        if (!paid.isEmpty() && !"Paid".equals(paid) && !"UnPaid".equals(paid))
            throw new BackendServer.ApiError(0, "Unknown payment status");
        synchronized (this) {
            Store store = store(req.account.restId);
            StoreOrder order = find(store, req.str("orderId"));
            if (order == null || order.history != inHistory || NOT_RECEIVED.equals(order.status()))
                throw new BackendServer.ApiError(0, inHistory ? "This order is not in the order history"
                        : "This order is no longer on the order board");
            if (CANCELLED.equals(status) && !CANCELLED.equals(order.status())) requireManager(req);
            boolean statusChanged = !status.equals(order.status());
            order.json.addProperty("orderStatus", status);
            if (!paid.isEmpty()) order.json.addProperty("orderPaidStatus", paid);
            order.json.addProperty("adminName", req.account.name);
            order.history = DELIVERED.equals(status) || CANCELLED.equals(status);
            if (statusChanged) {
                tellCustomer(store, order.json, "status", "Your order #" + order.json.get("orderNumber").getAsInt()
                        + " is " + status.toLowerCase(Locale.US));
            }
            req.message = "Order updated";
            return new JsonObject();
        }
    }

    // ---- the customer's side (simulation) and what tests read ----

    /**
     * Simulates the CUSTOMER's app: customer shabId orders from delivery store restId. type is
     * "order", "order-pickup" or "order-driveThru"; items are name / price pairs, e.g.
     * ("Pizza", 12.0, "Cola", 3.0). taxPercent is charged on the items plus the delivery charge.
     * The order arrives "Not received" and the store's devices get a push. Returns the order id.
     */
    public static String customerPlacesOrder(String restId, String type, String shabId, String shabName,
                                             int shabScore, String phone, String address,
                                             double deliveryCharge, double taxPercent, Object... items) {
        if (!type.startsWith("order")) throw new IllegalArgumentException("not an order type: " + type);
        DeliveryHandlers h = running();
        synchronized (h) {
            Store store = h.store(restId);
            JsonObject o = h.newEntry(store, restId, type, shabId, shabName, shabScore);
            JsonArray list = new JsonArray();
            double subTotal = 0;
            for (int i = 0; i + 1 < items.length; i += 2) {
                JsonObject it = new JsonObject();
                it.addProperty("id", h.st.newId());
                it.addProperty("name", (String) items[i]);
                double price = ((Number) items[i + 1]).doubleValue();
                it.addProperty("fullPrice", price);
                it.addProperty("fullNote", "");
                it.addProperty("itemImage", "");
                it.addProperty("isDeleted", false);
                it.addProperty("discountOrItem", 0);
                list.add(it);
                subTotal += price;
            }
            double taxAmount = (subTotal + deliveryCharge) * taxPercent / 100;
            o.add("orderItems", list);
            o.addProperty("phone", phone);
            o.addProperty("deliveryAddress", address);
            o.addProperty("latitude", "40.7128");
            o.addProperty("longitude", "-74.0060");
            o.addProperty("distance", "1.5");
            o.addProperty("deliveryCharge", plain(deliveryCharge));
            o.addProperty("tax", plain(taxPercent));
            o.addProperty("subTotal", subTotal);
            o.addProperty("taxAmount", taxAmount);
            o.addProperty("totalAmount", subTotal + deliveryCharge + taxAmount);
            h.push(store, restId, type, shabName + " placed order #" + o.get("orderNumber").getAsInt());
            return str(o, "_id");
        }
    }

    /** Sets the photo URL of item index of an order (the customer's menu item picture). */
    public static void setItemImage(String restId, String orderId, int index, String url) {
        DeliveryHandlers h = running();
        synchronized (h) {
            StoreOrder o = h.find(h.store(restId), orderId);
            o.json.getAsJsonArray("orderItems").get(index).getAsJsonObject().addProperty("itemImage", url);
        }
    }

    /**
     * Simulates the CUSTOMER's app: customer shabId writes to the store ("message",
     * "message-pickup" or "message-driveThru"). It waits "Not received" until the store reads or
     * deletes it. Returns its id.
     */
    public static String customerSendsMessage(String restId, String type, String shabId, String shabName,
                                              String contact, String text) {
        if (!type.startsWith("message")) throw new IllegalArgumentException("not a message type: " + type);
        DeliveryHandlers h = running();
        synchronized (h) {
            Store store = h.store(restId);
            JsonObject o = h.newEntry(store, restId, type, shabId, shabName, 0);
            o.addProperty("customerContact", contact);
            o.addProperty("message", text);
            o.add("orderItems", new JsonArray());
            h.push(store, restId, type, shabName + ": " + text);
            return str(o, "_id");
        }
    }

    /**
     * Another staff device of the store changes an order's status (Preparing, In Its Way,
     * Delivered or Cancelled); delivered and cancelled orders go to the history.
     */
    public static void otherDeviceSetsStatus(String restId, String orderId, String status) {
        if (!STATUSES.contains(status)) throw new IllegalArgumentException("unknown status " + status);
        DeliveryHandlers h = running();
        synchronized (h) {
            StoreOrder o = h.find(h.store(restId), orderId);
            if (NOT_RECEIVED.equals(o.status()) && o.json.get("timeOfReceive") == null)
                o.json.addProperty("timeOfReceive", now());
            o.json.addProperty("orderStatus", status);
            o.history = DELIVERED.equals(status) || CANCELLED.equals(status);
        }
    }

    /** Forgets the store's orders, messages and what was sent for them (a fresh start). */
    public static void clearStore(String restId) {
        DeliveryHandlers h = running();
        synchronized (h) {
            h.stores.remove(restId);
        }
    }

    /** The order as the store holds it (store.Order JSON), or null when it is gone. */
    public static JsonObject order(String restId, String orderId) {
        DeliveryHandlers h = running();
        synchronized (h) {
            StoreOrder o = h.find(h.store(restId), orderId);
            return o == null ? null : o.json.deepCopy();
        }
    }

    /** The orders and messages on the store's board (not the history), oldest first (ScanHandlers). */
    public static List<JsonObject> boardOrders(String restId) {
        DeliveryHandlers h = running();
        synchronized (h) {
            List<JsonObject> list = new ArrayList<>();
            for (StoreOrder o : h.store(restId).orders) if (!o.history) list.add(o.json.deepCopy());
            return list;
        }
    }

    /** Whether the order is in the store's order history. */
    public static boolean inHistory(String restId, String orderId) {
        DeliveryHandlers h = running();
        synchronized (h) {
            StoreOrder o = h.find(h.store(restId), orderId);
            return o != null && o.history;
        }
    }

    /** What the store told its customers (accepted, declined, status, call, ...), oldest first. */
    public static List<JsonObject> customerNotifications(String restId) {
        DeliveryHandlers h = running();
        synchronized (h) {
            return new ArrayList<>(h.store(restId).customerNotifications);
        }
    }

    /** Pushes sent to the store's registered devices {to, title (the type), body}, oldest first. */
    public static List<JsonObject> pushesSent(String restId) {
        DeliveryHandlers h = running();
        synchronized (h) {
            return new ArrayList<>(h.store(restId).pushes);
        }
    }

    /** The push token the account's device registered, or null. */
    public static String deviceToken(String accountId) {
        DeliveryHandlers h = running();
        synchronized (h) {
            return h.deviceTokens.get(accountId);
        }
    }

    /** Marks an order of the history as created days ago (for the history housekeeping). */
    public static void ageOrder(String restId, String orderId, int days) {
        DeliveryHandlers h = running();
        synchronized (h) {
            StoreOrder o = h.find(h.store(restId), orderId);
            o.json.addProperty("createdAt", iso(new Date(System.currentTimeMillis() - days * 24L * 3600_000L)));
        }
    }

    // ---- internals ----

    private static DeliveryHandlers running() {
        if (current == null) throw new IllegalStateException("the backend stand-in is not running");
        return current;
    }

    private Store store(String restId) {
        return stores.computeIfAbsent(restId, k -> new Store());
    }

    private StoreOrder find(Store store, String id) {
        for (StoreOrder o : store.orders) if (str(o.json, "_id").equals(id)) return o;
        return null;
    }

    private JsonObject newEntry(Store store, String restId, String type, String shabId, String shabName, int shabScore) {
        BackendState.Place place = st.places.get(restId);
        if (place == null) throw new IllegalArgumentException("no such store: " + restId);
        JsonObject o = new JsonObject();
        o.addProperty("_id", st.newId());
        o.addProperty("collectionId", st.newId());
        o.addProperty("orderNumber", store.nextNumber++);
        o.addProperty("restId", restId);
        o.addProperty("restaurantName", place.name);
        o.addProperty("storeType", place.storeType);
        o.addProperty("shabId", shabId);
        o.addProperty("shabName", shabName);
        o.addProperty("shabScore", shabScore);
        o.addProperty("shabZone", place.zone);
        o.addProperty("type", type);
        o.addProperty("orderStatus", NOT_RECEIVED);
        o.addProperty("orderPaidStatus", "UnPaid");
        o.addProperty("storeScore", "0");
        o.addProperty("adminName", "");
        o.addProperty("promoCode", "");
        o.addProperty("promoCodeValue", 0);
        o.addProperty("promoCodePercentage", 0);
        o.addProperty("isDeliveryChargeDeleted", false);
        o.addProperty("createdAt", now());
        StoreOrder so = new StoreOrder();
        so.json = o;
        store.orders.add(so);
        return o;
    }

    private void push(Store store, String restId, String type, String body) {
        for (BackendState.Account a : st.accounts) {
            String token = deviceTokens.get(a.id);
            if (token == null || !restId.equals(a.restId)) continue;
            JsonObject p = new JsonObject();
            p.addProperty("to", token);
            p.addProperty("title", type);
            p.addProperty("body", body);
            store.pushes.add(p);
            System.out.println("[backend] push to " + a.name + "'s device: " + type + " - " + body);
        }
    }

    private void tellCustomer(Store store, JsonObject order, String kind, String text) {
        JsonObject n = new JsonObject();
        n.addProperty("shabId", str(order, "shabId"));
        n.addProperty("shabZone", order.has("shabZone") ? order.get("shabZone").getAsInt() : 0);
        n.addProperty("orderId", str(order, "_id"));
        n.addProperty("kind", kind);
        n.addProperty("text", text);
        n.addProperty("dateTime", now());
        store.customerNotifications.add(n);
        System.out.println("[backend] to customer " + str(order, "shabName") + ": " + text);
    }

    private static void requireManager(BackendServer.Request req) throws BackendServer.ApiError {
        String t = req.account.accessType;
        if (!"owner".equals(t) && !"supervisor".equals(t))
            throw new BackendServer.ApiError(0, "Only the owner or a supervisor can do this");
    }

    /** Order types of an orderServiceType ("", "delivery", "pickup-driveThru", ...); null = all. */
    private static Set<String> typesOf(String serviceType) {
        if (serviceType.isEmpty()) return null;
        Set<String> types = new HashSet<>();
        for (String service : serviceType.split("-")) {
            if ("delivery".equals(service)) {
                types.add("order");
                types.add("message");
            } else if ("pickup".equals(service) || "driveThru".equals(service)) {
                types.add("order-" + service);
                types.add("message-" + service);
            }
        }
        return types;
    }

    private static JsonObject orderList(JsonArray orders, int total) {
        JsonObject data = new JsonObject();
        data.add("orders", orders);
        data.addProperty("total", total);
        return data;
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return e.getAsDouble();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    private static String plain(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static SimpleDateFormat isoFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static String iso(Date d) {
        return isoFormat().format(d);
    }

    private static String now() {
        return iso(new Date());
    }

    private static Date parse(String s) {
        try {
            return isoFormat().parse(s);
        } catch (ParseException e) {
            return null;
        }
    }
}
