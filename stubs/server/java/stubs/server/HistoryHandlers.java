// Stand-in for the store's backend (its REST service cannot be had): the bill history of each
// place (paid bills, extra cash bills, soft delete / undo, clearing) over in-memory state, for
// local runs and tests.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HistoryHandlers {

    /** Server time stamps, as the app parses them: UTC with milliseconds and a literal Z. */
    static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** Told when a place's history is cleared, so other areas can clear what hangs off it. */
    interface ClearListener {
        /**
         * @param cutoff everything before this moment is gone
         * @param resetMonitor true for a restaurant's resetAllMonitorAndBill, false for a store's
         *                     clearOrderHistory
         */
        void cleared(String restId, Instant cutoff, boolean resetMonitor);
    }

    private static final class Bill {
        String id, tableId = "", adminName = "", explanation = "", status = "active";
        Instant paidAt;
        int personsCount;
        double subTotal, addedAmount, discountAmount, service, serviceValue, tax, taxValue,
                shabFees, shabFeeValue, totalAmount;
    }

    /** One history per place; its id is the "_id" the app sends back with a bill id. */
    private static final class PlaceHistory {
        String id;
        /** Newest first. */
        final List<Bill> bills = new ArrayList<>();
    }

    /** Clear listeners of each server's state. */
    private static final Map<BackendState, List<ClearListener>> CLEAR_LISTENERS = new java.util.IdentityHashMap<>();

    /** Every server started in this JVM (tests start one); the last one that knows a place wins. */
    private static final List<HistoryHandlers> SERVERS = new ArrayList<>();

    private final BackendState st;
    private final Map<String, PlaceHistory> histories = new HashMap<>();

    private HistoryHandlers(BackendState st) {
        this.st = st;
    }

    /**
     * Records a paid table bill in the place's history: what resetting a table after payment
     * produces. Service is a percent of subtotal + added - discount, tax a percent of that plus
     * the service; the bill's total is what the customer paid. Returns the bill id.
     */
    public static String recordPaidBill(String restId, String tableId, String adminName, int personsCount,
                                        double subTotal, double addedAmount, double discountAmount,
                                        double servicePercent, double taxPercent) {
        return recordPaidBill(restId, tableId, adminName, personsCount, subTotal, addedAmount,
                discountAmount, servicePercent, taxPercent, Instant.now());
    }

    /** As above, paid at the given moment (e.g. an earlier day). */
    public static String recordPaidBill(String restId, String tableId, String adminName, int personsCount,
                                        double subTotal, double addedAmount, double discountAmount,
                                        double servicePercent, double taxPercent, Instant paidAt) {
        HistoryHandlers h = forPlace(restId);
        Bill b = new Bill();
        b.tableId = tableId == null ? "" : tableId;
        b.adminName = adminName == null ? "" : adminName;
        b.paidAt = paidAt;
        b.personsCount = personsCount;
        b.subTotal = subTotal;
        b.addedAmount = addedAmount;
        b.discountAmount = discountAmount;
        double base = subTotal + addedAmount - discountAmount;
        b.service = servicePercent;
        b.serviceValue = round(base * servicePercent / 100);
        b.tax = taxPercent;
        b.taxValue = round((base + b.serviceValue) * taxPercent / 100);
        b.totalAmount = round(base + b.serviceValue + b.taxValue);
        return h.add(restId, b).id;
    }

    private static synchronized HistoryHandlers forPlace(String restId) {
        for (int i = SERVERS.size() - 1; i >= 0; i--) {
            if (SERVERS.get(i).st.places.containsKey(restId)) return SERVERS.get(i);
        }
        throw new IllegalArgumentException("No place " + restId);
    }

    /**
     * Lets another area hear of clearing (e.g. delivered orders, the table monitor); callable from
     * its own register, before or after this one's.
     */
    static void addClearListener(BackendServer s, ClearListener l) {
        synchronized (CLEAR_LISTENERS) {
            CLEAR_LISTENERS.computeIfAbsent(s.state, k -> new ArrayList<>()).add(l);
        }
    }

    static void register(BackendServer s) {
        HistoryHandlers h = new HistoryHandlers(s.state);
        synchronized (HistoryHandlers.class) {
            SERVERS.add(h);
        }

        // Body: {page, limit}. SettingsBillResponse: data {_id, todayDate, totalIncome, nextPage
        // (0 = no more), billHistory: [BillRecord]}, newest first.
        s.route("POST", "getStoreBillHistory", true, req -> {
            int page = Math.max(1, intOf(req.str("page"), 1));
            int limit = Math.max(1, intOf(req.str("limit"), 20));
            synchronized (h) {
                PlaceHistory ph = h.history(req.account.restId);
                JsonObject o = new JsonObject();
                o.addProperty("_id", ph.id);
                o.addProperty("todayDate", ISO.format(Instant.now()));
                o.addProperty("totalIncome", totalIncome(ph));
                int from = (page - 1) * limit;
                int to = Math.min(ph.bills.size(), from + limit);
                JsonArray rows = new JsonArray();
                for (int i = from; i < to; i++) rows.add(record(ph.bills.get(i)));
                o.addProperty("nextPage", to < ph.bills.size() ? page + 1 : 0);
                o.add("billHistory", rows);
                req.message = rows.size() == 0 ? "No bills" : "Bill history";
                return o;
            }
        });

        // Body: {_id (history id), billId}. TransactionRecord of the bill.
        s.route("POST", "getStoreBillHistoryDetails", true, req -> {
            synchronized (h) {
                Bill b = h.bill(req.account.restId, req.str("_id"), req.str("billId"));
                JsonObject o = record(b);
                o.addProperty("paidAmount", b.totalAmount);
                o.addProperty("personsCount", b.personsCount);
                o.addProperty("subTotal", b.subTotal);
                o.addProperty("addedAmount", b.addedAmount);
                o.addProperty("discountAmount", b.discountAmount);
                o.addProperty("service", b.service);
                o.addProperty("serviceValue", b.serviceValue);
                o.addProperty("tax", b.tax);
                o.addProperty("taxValue", b.taxValue);
                o.addProperty("shabFees", b.shabFees);
                o.addProperty("shabFeeValue", b.shabFeeValue);
                req.message = "Bill details";
                return o;
            }
        });

        // Body: BillFlag {_id (history id), billId, flag "active" | "inactive"}: deletes a bill
        // softly or undoes that. IncomeSummary {totalIncome} of the active bills.
        s.route("POST", "deleteIndividualBill", true, req -> {
            String flag = req.str("flag");
            if (!"active".equals(flag) && !"inactive".equals(flag))
                throw new BackendServer.ApiError(0, "Unknown bill status");
            synchronized (h) {
                Bill b = h.bill(req.account.restId, req.str("_id"), req.str("billId"));
                b.status = flag;
                JsonObject o = new JsonObject();
                o.addProperty("totalIncome", totalIncome(h.history(req.account.restId)));
                req.message = "inactive".equals(flag) ? "Bill deleted" : "Bill restored";
                return o;
            }
        });

        // Body: {totalAmount, explanation}: a cash amount taken outside any table bill, recorded
        // now by the signed-in user. BillSummary {extra: BillRecord, totalIncome}.
        s.route("POST", "addAmountDirectToStoreCash", true, req -> {
            double amount;
            try {
                amount = Double.parseDouble(req.str("totalAmount"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (!(amount > 0)) throw new BackendServer.ApiError(0, "Enter an amount above zero");
            String name = req.str("explanation");
            if (name.isEmpty()) throw new BackendServer.ApiError(0, "Enter a name for the bill");
            Bill b = new Bill();
            b.adminName = req.account.name;
            b.explanation = name;
            b.paidAt = Instant.now();
            b.subTotal = amount;
            b.totalAmount = amount;
            synchronized (h) {
                h.add(req.account.restId, b);
                JsonObject o = new JsonObject();
                o.add("extra", record(b));
                o.addProperty("totalIncome", totalIncome(h.history(req.account.restId)));
                req.message = "Amount added";
                return o;
            }
        });

        // Body: DateRestRequest {restId, type, currentDate}: a store keeps the last `type` days
        // ("0" nothing, "1" today, "2" since yesterday, "90" ...). DateInfo {todayDate}.
        s.route("POST", "clearOrderHistory", true, req -> {
            String restId = req.str("restId");
            if (!restId.isEmpty() && !restId.equals(req.account.restId))
                throw new BackendServer.ApiError(0, "This is not your store");
            int days = intOf(req.str("type"), -1);
            if (days < 0) throw new BackendServer.ApiError(0, "Unknown history period");
            Instant cutoff = days == 0 ? Instant.now()
                    : today(req.str("currentDate")).minusDays(days - 1).atStartOfDay(ZoneOffset.UTC).toInstant();
            h.clear(req.account.restId, cutoff, false);
            req.message = "History cleared";
            return todayDate();
        });

        // Body: {flag: "now" | yyyy-MM-dd, currentDate}: a restaurant keeps its history from
        // that moment (the start of that day) on. DateInfo {todayDate}.
        s.route("POST", "resetAllMonitorAndBill", true, req -> {
            String flag = req.str("flag");
            Instant cutoff;
            if ("now".equals(flag)) {
                cutoff = Instant.now();
            } else {
                try {
                    cutoff = LocalDate.parse(flag).atStartOfDay(ZoneOffset.UTC).toInstant();
                } catch (RuntimeException e) {
                    throw new BackendServer.ApiError(0, "Unknown history period");
                }
            }
            h.clear(req.account.restId, cutoff, true);
            req.message = "History cleared";
            return todayDate();
        });
    }

    private synchronized Bill add(String restId, Bill b) {
        b.id = st.newId();
        PlaceHistory ph = history(restId);
        int i = 0;
        while (i < ph.bills.size() && !ph.bills.get(i).paidAt.isBefore(b.paidAt)) i++;
        ph.bills.add(i, b);
        return b;
    }

    private void clear(String restId, Instant cutoff, boolean resetMonitor) {
        synchronized (this) {
            history(restId).bills.removeIf(b -> b.paidAt.isBefore(cutoff));
        }
        List<ClearListener> listeners;
        synchronized (CLEAR_LISTENERS) {
            listeners = new ArrayList<>(CLEAR_LISTENERS.getOrDefault(st, new ArrayList<>()));
        }
        for (ClearListener l : listeners) l.cleared(restId, cutoff, resetMonitor);
    }

    private PlaceHistory history(String restId) {
        PlaceHistory ph = histories.get(restId);
        if (ph == null) {
            ph = new PlaceHistory();
            ph.id = st.newId();
            histories.put(restId, ph);
        }
        return ph;
    }

    private Bill bill(String restId, String historyId, String billId) throws BackendServer.ApiError {
        PlaceHistory ph = history(restId);
        if (!ph.id.equals(historyId))
            throw new BackendServer.ApiError(0, "This bill is not in your history");
        for (Bill b : ph.bills) if (b.id.equals(billId)) return b;
        throw new BackendServer.ApiError(0, "This bill is no longer in your history");
    }

    /** The BillRecord shape (a row of the history). */
    private static JsonObject record(Bill b) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", b.id);
        o.addProperty("tableId", b.tableId);
        o.addProperty("dateTime", ISO.format(b.paidAt));
        o.addProperty("adminName", b.adminName);
        o.addProperty("explanation", b.explanation);
        o.addProperty("status", b.status);
        o.addProperty("totalAmount", b.totalAmount);
        return o;
    }

    private static double totalIncome(PlaceHistory ph) {
        double sum = 0;
        for (Bill b : ph.bills) if ("active".equals(b.status)) sum += b.totalAmount;
        return round(sum);
    }

    private static JsonObject todayDate() {
        JsonObject o = new JsonObject();
        o.addProperty("todayDate", ISO.format(Instant.now()));
        return o;
    }

    /** The device's date when it sent a valid one, else the server's (UTC). */
    private static LocalDate today(String currentDate) {
        try {
            return LocalDate.parse(currentDate);
        } catch (RuntimeException e) {
            return LocalDate.now(ZoneOffset.UTC);
        }
    }

    private static int intOf(String s, int fallback) {
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }
}
