// Stand-in for the store's backend (its REST service cannot be had): the active bill of each table
// of a restaurant (its customers, their ordered items and the totals the server computes), dine-in
// orders added to a bill, the bill's extra amount / discount / service / tax / item removal,
// resetting a table after payment, and staff reports or messages about a customer.
// customerOrders / customerPays play the CUSTOMER's side (the customer's own app, which is not this
// staff app): tests and local runs use them to seed a bill the way a customer would.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class BillHandlers {

    static final class Item {
        String id, itemId, name, note, color;
        double price;
        /** 1 marks a discount row: its price is taken off. */
        int discountOrItem;
    }

    static final class Customer {
        String id, shabId, shabName;
        int shabScore, shabZone;
        final List<Item> items = new ArrayList<>();
    }

    static final class Bill {
        String id, restId, tableId;
        double addedAmount, discountAmount, paidAmount;
        /** Percentages, copied from the place's rates when the bill opens. */
        double service, tax;
        final List<Customer> customers = new ArrayList<>();
    }

    /** A place's service and tax percentages (its settings). */
    static final class Rates {
        double service, tax;
    }

    private static BillHandlers current;

    private final BackendState st;
    /** restId + "/" + tableId -> the table's active bill. */
    private final Map<String, Bill> active = new LinkedHashMap<>();
    /** restId -> closed (reset) bills, newest last. */
    private final Map<String, List<JsonObject>> closed = new HashMap<>();
    /** restId -> reported customers (ShabReport shape), newest last. */
    private final Map<String, List<JsonObject>> reports = new HashMap<>();
    /** restId -> staff messages sent to customers ("please come", "order ready"). */
    private final Map<String, List<JsonObject>> messages = new HashMap<>();
    private final Map<String, Rates> rates = new HashMap<>();

    private BillHandlers(BackendState st) {
        this.st = st;
    }

    static void register(BackendServer s) {
        BillHandlers h = new BillHandlers(s.state);
        current = h;

        // Query: tableId. Reply BillResponse {settings, data: TableBill}; a table without an
        // active bill gets a bill with no customers.
        s.route("GET", "getActiveBillByRest", true, req -> {
            String tableId = req.query("tableId");
            if (tableId.isEmpty()) throw new BackendServer.ApiError(0, "Table id is required");
            synchronized (h) {
                Bill bill = h.active.get(key(req.account.restId, tableId));
                if (bill == null) {
                    req.message = "No active bill for this table";
                    JsonObject empty = new JsonObject();
                    empty.addProperty("tableId", tableId);
                    empty.addProperty("restId", req.account.restId);
                    empty.add("customers", new JsonArray());
                    return empty;
                }
                return h.billJson(bill);
            }
        });

        // Body: OrderItemRequest {_id, discountAmount, addedAmount, serviceValue, taxValue,
        // isDiscountOrAdded, isItemDeleted, itemId, shabId, itemPrice, discountOrItem}. The app sends
        // every amount each time; a serviceValue / taxValue of 0 removes that charge.
        s.route("POST", "updateActiveBillByRest", true, req -> {
            requireManager(req);
            synchronized (h) {
                Bill bill = h.billById(req.account.restId, req.str("_id"));
                double discount = num(req.body, "discountAmount");
                double added = num(req.body, "addedAmount");
                if (discount < 0 || added < 0) throw new BackendServer.ApiError(0, "Amounts can't be negative");
                if (req.body.has("isItemDeleted") && req.body.get("isItemDeleted").getAsBoolean()) {
                    h.removeItem(bill, req.str("shabId"), req.str("itemId"));
                } else if (!req.str("isDiscountOrAdded").isEmpty() && discount > subTotal(bill) + added) {
                    throw new BackendServer.ApiError(0, "The discount can't be more than the bill");
                }
                bill.discountAmount = discount;
                bill.addedAmount = added;
                if (req.body.has("serviceValue") && num(req.body, "serviceValue") == 0) bill.service = 0;
                if (req.body.has("taxValue") && num(req.body, "taxValue") == 0) bill.tax = 0;
                req.message = "Bill updated";
                return h.billJson(bill);
            }
        });

        // Body: database.entity.Order {_id, tableId, tableName, shabId, shabName, shabScore,
        // shabZone, collectionId, orderTotal, orderItems[{itemId, name, note, price,
        // discountOrItem, color}], restaurantName}: a received dine-in order joins the table's bill.
        s.route("POST", "addOrderToActiveBill", true, req -> {
            String tableId = req.str("tableId");
            String shabId = req.str("shabId");
            if (tableId.isEmpty()) throw new BackendServer.ApiError(0, "Table id is required");
            if (shabId.isEmpty()) throw new BackendServer.ApiError(0, "The order has no customer");
            JsonElement items = req.body.get("orderItems");
            if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0)
                throw new BackendServer.ApiError(0, "The order has no items");
            synchronized (h) {
                Customer c = h.customer(h.openBill(req.account.restId, tableId), shabId,
                        req.str("shabName"), intNum(req.body, "shabScore"), intNum(req.body, "shabZone"));
                for (JsonElement e : items.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    c.items.add(h.item(str(o, "itemId"), str(o, "name"), str(o, "note"), num(o, "price"),
                            intNum(o, "discountOrItem"), str(o, "color")));
                }
            }
            HomeHandlers.record(req.account.restId, "order", req.body, req.account.name);
            req.message = "Order added to the bill";
            return new JsonObject();
        });

        // Body: NotificationRequest {_id (the bill), restFlag "reset" | "direct", notiData
        // {restaurantName, shabId, shabName, shabScore, shabZone, tableId}}. The bill is closed
        // (kept in the place's history) and the table has no active bill any more.
        s.route("POST", "resetBill", true, req -> {
            requireManager(req);
            String flag = req.str("restFlag");
            if (!"reset".equals(flag) && !"direct".equals(flag))
                throw new BackendServer.ApiError(0, "Unknown reset type");
            synchronized (h) {
                Bill bill = h.billById(req.account.restId, req.str("_id"));
                h.active.remove(key(bill.restId, bill.tableId));
                JsonObject done = h.billJson(bill);
                done.addProperty("restFlag", flag);
                done.addProperty("closedBy", req.account.name);
                done.addProperty("dateTime", now());
                h.list(h.closed, bill.restId).add(done);
            }
            // the paid bill goes to the bill history and the place's fees
            JsonObject paid = h.list(h.closed, req.account.restId).get(h.list(h.closed, req.account.restId).size() - 1);
            HistoryHandlers.recordPaidBill(req.account.restId, paid.get("tableId").getAsString(), req.account.name,
                    paid.get("personsCount").getAsInt(), paid.get("subTotal").getAsDouble(),
                    paid.get("addedAmount").getAsDouble(), paid.get("discountAmount").getAsDouble(),
                    paid.get("service").getAsDouble(), paid.get("tax").getAsDouble());
            FeesHandlers.customersServed(req.account.restId, paid.get("personsCount").getAsInt(), java.time.Instant.now());
            if (req.body.has("notiData") && req.body.get("notiData").isJsonObject()) {
                HomeHandlers.record(req.account.restId, "reset", req.body.getAsJsonObject("notiData"), req.account.name);
            }
            req.message = "The table has been reset";
            return new JsonObject();
        });

        // Body: ShabActionRequest {cause, action "report" | "message", shabId, shabName, shabScore,
        // shabZone, from, tableId, restaurantName}. A report is kept for the place's reported
        // customers list; a message goes to the customer.
        s.route("POST", "addReportedShab", true, req -> {
            String action = req.str("action");
            String cause = req.str("cause");
            String shabId = req.str("shabId");
            if (shabId.isEmpty()) throw new BackendServer.ApiError(0, "No customer given");
            if (cause.isEmpty()) throw new BackendServer.ApiError(0, "Choose a reason");
            JsonObject o = new JsonObject();
            o.addProperty("restId", req.account.restId);
            o.addProperty("shabId", shabId);
            o.addProperty("shabName", req.str("shabName"));
            o.addProperty("shabScore", intNum(req.body, "shabScore"));
            o.addProperty("shabZone", intNum(req.body, "shabZone"));
            o.addProperty("adminName", req.account.name);
            o.addProperty("from", req.str("from"));
            o.addProperty("tableId", req.str("tableId"));
            o.addProperty("dateTime", now());
            synchronized (h) {
                o.addProperty("_id", h.st.newId());
                if ("report".equals(action)) {
                    o.addProperty("type", cause);
                    h.list(h.reports, req.account.restId).add(o);
                    req.message = req.str("shabName") + " has been reported";
                } else if ("message".equals(action)) {
                    o.addProperty("text", cause);
                    h.list(h.messages, req.account.restId).add(o);
                    req.message = "Message sent to " + req.str("shabName");
                } else {
                    throw new BackendServer.ApiError(0, "Unknown action");
                }
            }
            return new JsonObject();
        });
    }

    // ---- the customer's side (simulation) and what other areas read ----

    /**
     * Simulates the CUSTOMER's app: customer shabId, sitting at table tableId of place restId,
     * orders one item (a self-order, or an order the staff already took). Returns the bill id.
     */
    public static String customerOrders(String restId, String tableId, String shabId, String shabName,
                                        int shabScore, String itemName, double price, String note) {
        BillHandlers h = running();
        synchronized (h) {
            Bill bill = h.openBill(restId, tableId);
            h.customer(bill, shabId, shabName, shabScore, 1).items.add(
                    h.item(h.st.newId(), itemName, note, price, 0, null));
            return bill.id;
        }
    }

    /** Simulates the CUSTOMER's app paying part of the table's bill online. */
    public static void customerPays(String restId, String tableId, double amount) {
        BillHandlers h = running();
        synchronized (h) {
            Bill bill = h.active.get(key(restId, tableId));
            if (bill == null) throw new IllegalStateException("no active bill on table " + tableId);
            bill.paidAmount += amount;
        }
    }

    /** The place's service and tax percentages, applied to bills opened from now on (settings). */
    public static void setRates(String restId, double servicePercent, double taxPercent) {
        BillHandlers h = running();
        synchronized (h) {
            Rates r = new Rates();
            r.service = servicePercent;
            r.tax = taxPercent;
            h.rates.put(restId, r);
        }
    }

    /** The table's active bill as the app reads it (TableBill JSON), or null. */
    public static JsonObject activeBill(String restId, String tableId) {
        BillHandlers h = running();
        synchronized (h) {
            Bill bill = h.active.get(key(restId, tableId));
            return bill == null ? null : h.billJson(bill);
        }
    }

    /** The place's reset bills, oldest first (a live list; lock on it to change it). */
    public static List<JsonObject> closedBills(String restId) {
        BillHandlers h = running();
        synchronized (h) {
            return h.list(h.closed, restId);
        }
    }

    /** The place's reported customers in the ShabReport shape (a live list, for removal too). */
    public static List<JsonObject> reportedCustomers(String restId) {
        BillHandlers h = running();
        synchronized (h) {
            return h.list(h.reports, restId);
        }
    }

    /** Staff messages sent to customers of the place, oldest first. */
    public static List<JsonObject> sentMessages(String restId) {
        BillHandlers h = running();
        synchronized (h) {
            return h.list(h.messages, restId);
        }
    }

    // ---- internals ----

    private static BillHandlers running() {
        if (current == null) throw new IllegalStateException("the backend stand-in is not running");
        return current;
    }

    private static String key(String restId, String tableId) {
        return restId + "/" + tableId;
    }

    private static void requireManager(BackendServer.Request req) throws BackendServer.ApiError {
        String t = req.account.accessType;
        if (!"owner".equals(t) && !"supervisor".equals(t))
            throw new BackendServer.ApiError(0, "Only the owner or a supervisor can change a bill");
    }

    private Bill billById(String restId, String billId) throws BackendServer.ApiError {
        for (Bill b : active.values()) {
            if (b.id.equals(billId) && b.restId.equals(restId)) return b;
        }
        throw new BackendServer.ApiError(0, "This bill is no longer active");
    }

    private Bill openBill(String restId, String tableId) {
        Bill bill = active.get(key(restId, tableId));
        if (bill == null) {
            bill = new Bill();
            bill.id = st.newId();
            bill.restId = restId;
            bill.tableId = tableId;
            Rates r = rates.get(restId);
            if (r != null) {
                bill.service = r.service;
                bill.tax = r.tax;
            }
            active.put(key(restId, tableId), bill);
        }
        return bill;
    }

    private Customer customer(Bill bill, String shabId, String name, int score, int zone) {
        for (Customer c : bill.customers) if (c.shabId.equals(shabId)) return c;
        Customer c = new Customer();
        c.id = st.newId();
        c.shabId = shabId;
        c.shabName = name;
        c.shabScore = score;
        c.shabZone = zone;
        bill.customers.add(c);
        return c;
    }

    private Item item(String itemId, String name, String note, double price, int discountOrItem, String color) {
        Item i = new Item();
        i.id = st.newId();
        i.itemId = itemId;
        i.name = name;
        i.note = note;
        i.price = price;
        i.discountOrItem = discountOrItem;
        i.color = color;
        return i;
    }

    /** Removes one ordered item; a customer left with no items leaves the bill. */
    private void removeItem(Bill bill, String shabId, String itemId) throws BackendServer.ApiError {
        for (Customer c : bill.customers) {
            if (!c.shabId.equals(shabId)) continue;
            for (Item i : c.items) {
                if (i.id.equals(itemId)) {
                    c.items.remove(i);
                    if (c.items.isEmpty()) bill.customers.remove(c);
                    return;
                }
            }
        }
        throw new BackendServer.ApiError(0, "This item is not on the bill");
    }

    private static double individualTotal(Customer c) {
        double t = 0;
        for (Item i : c.items) t += i.discountOrItem == 1 ? -i.price : i.price;
        return t;
    }

    private static double subTotal(Bill bill) {
        double t = 0;
        for (Customer c : bill.customers) t += individualTotal(c);
        return t;
    }

    private static double round2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    /**
     * TableBill: subTotal = the customers' items (discount rows taken off); base = subTotal -
     * discountAmount + addedAmount; serviceValue = service% of base; taxValue = tax% of base +
     * service; totalAmount = base + service + tax + fees.
     */
    private JsonObject billJson(Bill bill) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", bill.id);
        o.addProperty("restId", bill.restId);
        o.addProperty("tableId", bill.tableId);
        double sub = round2(subTotal(bill));
        double base = sub - bill.discountAmount + bill.addedAmount;
        double serviceValue = round2(base * bill.service / 100.0);
        double taxValue = round2((base + serviceValue) * bill.tax / 100.0);
        o.addProperty("subTotal", sub);
        o.addProperty("discountAmount", bill.discountAmount);
        o.addProperty("addedAmount", bill.addedAmount);
        o.addProperty("service", bill.service);
        o.addProperty("serviceValue", serviceValue);
        o.addProperty("tax", bill.tax);
        o.addProperty("taxValue", taxValue);
        o.addProperty("shabFees", 0);
        o.addProperty("shabFeeValue", 0);
        o.addProperty("feesInfoPosition", 0);
        o.addProperty("totalAmount", round2(base + serviceValue + taxValue));
        o.addProperty("paidAmount", round2(bill.paidAmount));
        o.addProperty("personsCount", bill.customers.size());
        JsonArray customers = new JsonArray();
        for (Customer c : bill.customers) {
            JsonObject co = new JsonObject();
            co.addProperty("_id", c.id);
            co.addProperty("shabId", c.shabId);
            co.addProperty("shabName", c.shabName);
            co.addProperty("shabScore", c.shabScore);
            co.addProperty("shabZone", c.shabZone);
            double total = round2(individualTotal(c));
            co.addProperty("individualTotal", total);
            co.addProperty("maxTotal", total);
            JsonArray items = new JsonArray();
            for (Item i : c.items) {
                JsonObject io = new JsonObject();
                io.addProperty("_id", i.id);
                io.addProperty("itemId", i.itemId);
                io.addProperty("shabId", c.shabId);
                io.addProperty("name", i.name);
                io.addProperty("note", i.note);
                io.addProperty("color", i.color);
                io.addProperty("price", i.price);
                io.addProperty("discountOrItem", i.discountOrItem);
                items.add(io);
            }
            co.add("orderItems", items);
            customers.add(co);
        }
        o.add("customers", customers);
        return o;
    }

    private <T> List<T> list(Map<String, List<T>> map, String restId) {
        return map.computeIfAbsent(restId, k -> new ArrayList<>());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject o, String key) throws BackendServer.ApiError {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return e.getAsDouble();
        } catch (RuntimeException ex) {
            throw new BackendServer.ApiError(0, "Invalid " + key);
        }
    }

    private static int intNum(JsonObject o, String key) throws BackendServer.ApiError {
        return (int) num(o, key);
    }
}
