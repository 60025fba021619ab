// Stand-in for the store's backend (its REST service cannot be had): each restaurant's tables
// (names, description, type, area, open / temporarily closed), the per-place allowance of tables,
// and the table QR codes: a table's code is "<app url>##_shab_<table id>_<zone>_<restId>" (the form
// the app's QrCodeUtils parses); blank QR stickers are a pool of unlinked codes, printed at start,
// that a table can be re-linked to.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public final class TableHandlers {

    /** How many tables a place may have (its plan's allowance). */
    public static final int MAX_TABLES_PER_PLACE = 20;
    /** Blank stickers made at start. */
    private static final int STICKERS = 5;
    private static final String APP_URL = "http://www.restaurant-app.example/apps.html";

    static final class Table {
        String id, restId, name, description = "", createdAt, tableType = "dining";
        int position, area;
        boolean linked = true, active = true, full;
    }

    private static TableHandlers current;

    private final BackendState st;
    /** table id -> table, of every place. */
    private final Map<String, Table> tables = new LinkedHashMap<>();
    /** Ids of the blank stickers not linked to a table yet. */
    private final Set<String> stickers = new LinkedHashSet<>();

    private TableHandlers(BackendState st) {
        this.st = st;
    }

    static void register(BackendServer s) {
        TableHandlers h = new TableHandlers(s.state);
        current = h;
        for (int i = 0; i < STICKERS; i++) {
            h.newSticker();
        }

        // Reply TableLimitResponse {maxAllowedTable (how many more may be added), tableList}.
        s.route("GET", "getTableList", true, req -> {
            synchronized (h) {
                return h.limitJson(req.account.restId);
            }
        });

        // Body: {area 1..3, quantity}. Adds quantity tables named after their place in the list.
        s.route("POST", "addTable", true, req -> {
            int area = intOf(req, "area");
            int quantity = intOf(req, "quantity");
            synchronized (h) {
                String restId = req.account.restId;
                if (quantity < 1) throw new BackendServer.ApiError(0, "Enter how many tables to add");
                if (area < 1 || area > 3) throw new BackendServer.ApiError(0, "Choose an area from 1 to 3");
                int left = h.allowance(restId);
                if (quantity > left)
                    throw new BackendServer.ApiError(0, "You can add only " + left + " more tables");
                h.add(restId, area, quantity);
                req.message = quantity == 1 ? "Table added" : quantity + " tables added";
                return h.limitJson(restId);
            }
        });

        // Query: _id. Reply TableModel.
        s.route("GET", "getTableDetails", true, req -> {
            synchronized (h) {
                return h.tableJson(h.own(req, req.query("_id")));
            }
        });

        // Body: TableModel; name, description, tableType and isActive are taken over.
        s.route("POST", "editTable", true, req -> {
            synchronized (h) {
                Table t = h.own(req, req.str("_id"));
                String name = req.str("name");
                if (name.isEmpty()) throw new BackendServer.ApiError(0, "Enter the table name");
                t.name = name;
                t.description = req.str("description");
                String type = req.str("tableType");
                if (!type.isEmpty()) t.tableType = "selfOrder".equals(type) ? "selfOrder" : "dining";
                if (req.body.has("isActive")) t.active = req.body.get("isActive").getAsBoolean();
                req.message = "Table updated";
                return h.tableJson(t);
            }
        });

        // Body: TableLimitRequest {removeTables: [ids]}. Reply {maxAllowedTable}.
        s.route("POST", "deleteTable", true, req -> {
            synchronized (h) {
                List<String> ids = new ArrayList<>();
                JsonElement list = req.body.get("removeTables");
                if (list != null && list.isJsonArray())
                    for (JsonElement e : list.getAsJsonArray()) ids.add(e.getAsString());
                if (ids.isEmpty()) throw new BackendServer.ApiError(0, "Choose the tables to delete");
                for (String id : ids) h.own(req, id);
                for (String id : ids) h.tables.remove(id);
                req.message = ids.size() == 1 ? "Table deleted" : ids.size() + " tables deleted";
                JsonObject o = new JsonObject();
                o.addProperty("maxAllowedTable", h.allowance(req.account.restId));
                return o;
            }
        });

        // Body: TableZoneRequest {_id, zone} read off a scanned code. Reply QrCodeStatusResponse
        // {status: "new" (blank sticker), "valid" (a table of this place, with tableName), "used"
        // (a table of another place) or "invalid"}.
        s.route("POST", "checkQRCodeStatus", true, req -> {
            synchronized (h) {
                String id = req.str("_id");
                JsonObject o = new JsonObject();
                Table t = h.tables.get(id);
                if (t != null && t.restId.equals(req.account.restId)) {
                    o.addProperty("status", "valid");
                    o.addProperty("tableName", t.name);
                } else if (t != null) {
                    o.addProperty("status", "used");
                } else if (h.stickers.contains(id)) {
                    o.addProperty("status", "new");
                } else {
                    o.addProperty("status", "invalid");
                }
                return o;
            }
        });

        // Body: TableUpdateRequest {_id: blank sticker id, existingTableData: TableModel}. The
        // table takes the sticker's id (and so its code); its old code stops working. Reply the
        // table as it is now (TableModel).
        s.route("POST", "linkQRCode", true, req -> {
            synchronized (h) {
                JsonElement existing = req.body.get("existingTableData");
                String oldId = existing != null && existing.isJsonObject()
                        && existing.getAsJsonObject().has("_id")
                        ? existing.getAsJsonObject().get("_id").getAsString() : "";
                Table t = h.own(req, oldId);
                String newId = req.str("_id");
                if (h.tables.containsKey(newId))
                    throw new BackendServer.ApiError(0, "This QR code is already linked to a table");
                if (!h.stickers.remove(newId)) throw new BackendServer.ApiError(0, "Invalid QR code");
                h.tables.remove(oldId);
                t.id = newId;
                t.linked = true;
                h.tables.put(t.id, t);
                req.message = "QR code linked";
                return h.tableJson(t);
            }
        });
    }

    // ---- what tests and local runs read ----

    /** The code printed on a blank sticker that no table uses yet (a new one when none is left). */
    public static String blankStickerCode() {
        TableHandlers h = running();
        synchronized (h) {
            String id = h.stickers.isEmpty() ? h.newSticker() : h.stickers.iterator().next();
            return stickerCode(id, h.zoneOfAnyPlace());
        }
    }

    /** The QR code of table tableId (as the app shows it), or null when there is no such table. */
    public static String tableCode(String tableId) {
        TableHandlers h = running();
        synchronized (h) {
            Table t = h.tables.get(tableId);
            return t == null ? null : h.code(t);
        }
    }

    /** Removes every table of place restId (a place that starts without tables). */
    public static void clearTables(String restId) {
        TableHandlers h = running();
        synchronized (h) {
            h.tables.values().removeIf(t -> t.restId.equals(restId));
        }
    }

    /** Seeds count tables in area of place restId, as the owner adding them would; their ids. */
    public static List<String> seedTables(String restId, int area, int count) {
        TableHandlers h = running();
        synchronized (h) {
            return h.add(restId, area, count);
        }
    }

    private static TableHandlers running() {
        if (current == null) throw new IllegalStateException("backend stand-in not started");
        return current;
    }

    // ---- helpers ----

    private List<String> add(String restId, int area, int quantity) {
        List<String> ids = new ArrayList<>();
        int position = 0;
        for (Table t : tablesOf(restId)) position = Math.max(position, t.position);
        for (int i = 0; i < quantity; i++) {
            Table t = new Table();
            t.id = st.newId();
            t.restId = restId;
            t.position = ++position;
            t.name = String.valueOf(position);
            t.area = area;
            t.createdAt = now();
            tables.put(t.id, t);
            ids.add(t.id);
        }
        return ids;
    }

    private String newSticker() {
        String id = st.newId();
        stickers.add(id);
        System.out.println("[backend] blank QR sticker: " + stickerCode(id, zoneOfAnyPlace()));
        return id;
    }

    private String zoneOfAnyPlace() {
        for (BackendState.Place p : st.places.values()) return String.valueOf(p.zone);
        return "1";
    }

    private static String stickerCode(String id, String zone) {
        return APP_URL + "##_shab_" + id + "_" + zone;
    }

    private String code(Table t) {
        BackendState.Place p = st.places.get(t.restId);
        return stickerCode(t.id, String.valueOf(p == null ? 1 : p.zone)) + "_" + t.restId;
    }

    /** The table of the signed-in account's place; error 10 when it does not exist (any more). */
    private Table own(BackendServer.Request req, String id) throws BackendServer.ApiError {
        Table t = tables.get(id);
        if (t == null || !t.restId.equals(req.account.restId))
            throw new BackendServer.ApiError(10, "Table not found");
        return t;
    }

    private List<Table> tablesOf(String restId) {
        List<Table> list = new ArrayList<>();
        for (Table t : tables.values()) if (t.restId.equals(restId)) list.add(t);
        list.sort(Comparator.comparingInt((Table t) -> t.area).thenComparingInt(t -> t.position));
        return list;
    }

    private int allowance(String restId) {
        return Math.max(0, MAX_TABLES_PER_PLACE - tablesOf(restId).size());
    }

    private JsonObject limitJson(String restId) {
        JsonArray list = new JsonArray();
        for (Table t : tablesOf(restId)) list.add(tableJson(t));
        JsonObject o = new JsonObject();
        o.addProperty("maxAllowedTable", allowance(restId));
        o.add("tableList", list);
        return o;
    }

    private JsonObject tableJson(Table t) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", t.id);
        o.addProperty("qrCode", code(t));
        o.addProperty("restId", t.restId);
        o.addProperty("position", t.position);
        o.addProperty("name", t.name);
        o.addProperty("description", t.description);
        o.addProperty("createdAt", t.createdAt);
        o.addProperty("tableType", t.tableType);
        o.addProperty("area", t.area);
        o.addProperty("isLinked", t.linked);
        o.addProperty("isActive", t.active);
        o.addProperty("isFull", t.full);
        return o;
    }

    private static int intOf(BackendServer.Request req, String key) throws BackendServer.ApiError {
        String v = req.str(key);
        if (v.isEmpty()) return 0;
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiError(0, "Invalid " + key);
        }
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
