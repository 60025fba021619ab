// Stand-in for the store's backend (its REST service cannot be had): a store's branches and its
// linked collection. Pickup branches are points the owner puts on the map (name, location,
// pickup / drive-thru); delivery branches are other stores of this backend, linked by scanning
// their store code ("<app url>##dev_<storeId>_<zone>"). A collection is a customer of the
// customer app, linked by scanning the customer's code ("<app url>##friend_<customerId>_<zone>");
// customers are registered by customerSignsUp (the customer app's side), one is seeded at start.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BranchHandlers {

    /** Branches per page of getStoreBranches. */
    public static final int PAGE_SIZE = 10;
    public static final String APP_URL = "http://www.restaurant-app.example/apps.html";

    static final class Branch {
        String id, branchRestId = "", name, lat = "", lng = "";
        boolean active = true, pickup, driveThru;
    }

    /** A place's branches document: its id (storeBranchesId) and branches, oldest first. */
    static final class Branches {
        String id;
        final List<Branch> list = new ArrayList<>();
    }

    private static BranchHandlers current;

    private final BackendState st;
    /** restId -> its branches. */
    private final Map<String, Branches> branches = new HashMap<>();
    /** customer id -> full name (the customer app's users). */
    private final Map<String, String> customers = new LinkedHashMap<>();
    /** customer id -> zone of the customer's code. */
    private final Map<String, Integer> customerZones = new HashMap<>();
    /** restId -> linked customer id. */
    private final Map<String, String> collections = new HashMap<>();

    private BranchHandlers(BackendState st) {
        this.st = st;
    }

    static void register(BackendServer s) {
        BranchHandlers h = new BranchHandlers(s.state);
        current = h;
        String seeded = h.addCustomer("Seed Customer", 1);
        System.out.println("[backend] customer code (link as collection): " + customerCode(seeded, 1));

        // Body: PageRequest {page, type "pickup" | "delivery", restId}. Reply StorePage {page (the
        // next page when there are more, else this one), limit, stores: [BranchInfo], _id}.
        s.route("POST", "getStoreBranches", true, req -> {
            synchronized (h) {
                String type = req.str("type");
                if (!"pickup".equals(type) && !"delivery".equals(type))
                    throw new BackendServer.ApiError(0, "Unknown branch type");
                int page = intOf(req, "page");
                Branches b = h.of(req.account.restId);
                List<Branch> ofType = new ArrayList<>();
                for (Branch x : b.list) if (type.equals(typeOf(x))) ofType.add(x);
                JsonArray stores = new JsonArray();
                for (int i = page * PAGE_SIZE; i < Math.min(ofType.size(), (page + 1) * PAGE_SIZE); i++)
                    stores.add(branchJson(ofType.get(i)));
                JsonObject o = new JsonObject();
                o.addProperty("page", ofType.size() > (page + 1) * PAGE_SIZE ? page + 1 : page);
                o.addProperty("limit", PAGE_SIZE);
                o.add("stores", stores);
                o.addProperty("_id", b.id);
                return o;
            }
        });

        // Body: BranchRequest {action ADD | UPDATE | DELETE, storeBranchesId, restId, branchId,
        // branchName, branchLat, branchLong, country, branchRestId, isPickup, driveThru, isActive}.
        // Reply the branch (BranchInfo), {} after DELETE.
        s.route("POST", "addUpdateDeleteStoreBranches", true, req -> {
            synchronized (h) {
                owner(req);
                Branches b = h.of(req.account.restId);
                String action = req.str("action");
                if ("ADD".equals(action)) {
                    return branchJson(h.add(req, b));
                }
                Branch x = find(b, req.str("branchId"));
                if (x == null) throw new BackendServer.ApiError(0, "Branch not found");
                if ("DELETE".equals(action)) {
                    b.list.remove(x);
                    req.message = "Branch deleted";
                    return new JsonObject();
                }
                if (!"UPDATE".equals(action)) throw new BackendServer.ApiError(0, "Unknown action");
                String name = req.str("branchName");
                if (name.isEmpty()) throw new BackendServer.ApiError(0, "Enter the branch name");
                x.name = name;
                if (req.body.has("isActive")) x.active = bool(req, "isActive");
                if (x.branchRestId.isEmpty()) {
                    boolean pickup = bool(req, "isPickup"), driveThru = bool(req, "driveThru");
                    if (!pickup && !driveThru)
                        throw new BackendServer.ApiError(0, "Pick up or drive-thru: at least one must be on");
                    x.pickup = pickup;
                    x.driveThru = driveThru;
                    if (!req.str("branchLat").isEmpty()) x.lat = req.str("branchLat");
                    if (!req.str("branchLong").isEmpty()) x.lng = req.str("branchLong");
                }
                req.message = "Branch updated";
                return branchJson(x);
            }
        });

        // Body: StoreZone {storeId, zone} (from a scanned store code). Reply RestaurantInfo.
        s.route("POST", "getStoreDetail", true, req -> {
            synchronized (h) {
                BackendState.Place p = h.st.places.get(req.str("storeId"));
                if (p == null || !String.valueOf(p.zone).equals(req.str("zone")))
                    throw new BackendServer.ApiError(0, "Store not found");
                JsonObject o = new JsonObject();
                o.addProperty("deliveryIsActive", !"restaurant".equals(p.storeType));
                o.addProperty("restId", p.id);
                o.addProperty("restLogo", "");
                o.addProperty("restaurantLat", p.lat == null ? "" : p.lat);
                o.addProperty("restaurantLong", p.lng == null ? "" : p.lng);
                o.addProperty("restaurantName", p.name);
                o.addProperty("storeType", p.storeType);
                o.addProperty("zone", p.zone);
                return o;
            }
        });

        // Reply CollectionLink {linkedCollectionId, fullName}; {} when none is linked.
        s.route("GET", "getLinkedCollectionOfRest", true, req -> {
            synchronized (h) {
                JsonObject o = new JsonObject();
                String id = h.collections.get(req.account.restId);
                if (id != null) {
                    o.addProperty("linkedCollectionId", id);
                    o.addProperty("fullName", h.customers.get(id));
                }
                return o;
            }
        });

        // Body: ShabCollectionRequest {shabId, zone} (from a scanned customer code).
        s.route("POST", "linkCollectionToRest", true, req -> {
            synchronized (h) {
                owner(req);
                String id = req.str("shabId");
                Integer zone = h.customerZones.get(id);
                if (zone == null || zone != intOf(req, "zone"))
                    throw new BackendServer.ApiError(0, "Customer not found");
                h.collections.put(req.account.restId, id);
                req.message = "Collection linked successfully";
                return new JsonObject();
            }
        });

        // Body: ShabCollectionRequest {collectionId}. Reply LinkedCollection {} (none linked now).
        s.route("POST", "deleteLinkedCollectionFromRest", true, req -> {
            synchronized (h) {
                owner(req);
                String id = h.collections.get(req.account.restId);
                if (id == null || !id.equals(req.str("collectionId")))
                    throw new BackendServer.ApiError(0, "No such collection is linked to your store");
                h.collections.remove(req.account.restId);
                req.message = "Collection unlinked";
                return new JsonObject();
            }
        });
    }

    private Branch add(BackendServer.Request req, Branches b) throws BackendServer.ApiError {
        Branch x = new Branch();
        x.id = st.newId();
        String branchRestId = req.str("branchRestId");
        if (!branchRestId.isEmpty()) {
            // A delivery branch: another store of this backend.
            BackendState.Place p = st.places.get(branchRestId);
            if (p == null) throw new BackendServer.ApiError(0, "Store not found");
            if (p.id.equals(req.account.restId))
                throw new BackendServer.ApiError(0, "Your own store cannot be its branch");
            for (Branch y : b.list)
                if (y.branchRestId.equals(p.id))
                    throw new BackendServer.ApiError(0, p.name + " is already a branch of your store");
            x.branchRestId = p.id;
            x.name = req.str("branchName").isEmpty() ? p.name : req.str("branchName");
            x.lat = p.lat == null ? "" : p.lat;
            x.lng = p.lng == null ? "" : p.lng;
        } else {
            x.name = req.str("branchName");
            if (x.name.length() < 3)
                throw new BackendServer.ApiError(0, "The branch name must have at least 3 characters");
            x.lat = req.str("branchLat");
            x.lng = req.str("branchLong");
            try {
                Double.parseDouble(x.lat);
                Double.parseDouble(x.lng);
            } catch (NumberFormatException e) {
                throw new BackendServer.ApiError(0, "Pick the branch location");
            }
            x.pickup = bool(req, "isPickup");
            x.driveThru = bool(req, "driveThru");
            if (!x.pickup && !x.driveThru)
                throw new BackendServer.ApiError(0, "Pick up or drive-thru: at least one must be on");
        }
        b.list.add(x);
        req.message = "Branch added";
        return x;
    }

    private Branches of(String restId) {
        Branches b = branches.get(restId);
        if (b == null) {
            b = new Branches();
            b.id = st.newId();
            branches.put(restId, b);
        }
        return b;
    }

    private String addCustomer(String fullName, int zone) {
        String id = st.newId();
        customers.put(id, fullName);
        customerZones.put(id, zone);
        return id;
    }

    /** Only the owner links branches and collections. */
    private static void owner(BackendServer.Request req) throws BackendServer.ApiError {
        if (!"owner".equals(req.account.accessType))
            throw new BackendServer.ApiError(0, "Only the store owner can do this");
    }

    private static Branch find(Branches b, String id) {
        for (Branch x : b.list) if (x.id.equals(id)) return x;
        return null;
    }

    private static String typeOf(Branch x) {
        return x.branchRestId.isEmpty() ? "pickup" : "delivery";
    }

    static JsonObject branchJson(Branch x) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", x.id);
        o.addProperty("branchRestId", x.branchRestId);
        o.addProperty("branchName", x.name);
        o.addProperty("isActive", x.active);
        o.addProperty("isPickup", x.pickup);
        o.addProperty("driveThru", x.driveThru);
        o.addProperty("score", 0);
        o.addProperty("branchLat", x.lat);
        o.addProperty("branchLong", x.lng);
        return o;
    }

    private static boolean bool(BackendServer.Request req, String key) {
        JsonElement e = req.body.get(key);
        return e != null && e.isJsonPrimitive() && "true".equals(e.getAsString());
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

    // ---- the customer app's side and what tests read ----

    /** Simulates a customer signing up in the customer app; returns the customer's id. */
    public static String customerSignsUp(String fullName, int zone) {
        synchronized (current) {
            return current.addCustomer(fullName, zone);
        }
    }

    /** The code the customer app shows for linking (a "friend" code). */
    public static String customerCode(String customerId, int zone) {
        return APP_URL + "##friend_" + customerId + "_" + zone;
    }

    /** The code a store shows for being added as a delivery branch. */
    public static String storeCode(String restId, int zone) {
        return APP_URL + "##dev_" + restId + "_" + zone;
    }

    /** The place's branches as the app reads them (BranchInfo), oldest first. */
    public static JsonArray branchesJson(String restId) {
        synchronized (current) {
            JsonArray a = new JsonArray();
            for (Branch x : current.of(restId).list) a.add(branchJson(x));
            return a;
        }
    }

    /** Id of the customer linked as the place's collection, or null. */
    public static String linkedCollection(String restId) {
        synchronized (current) {
            return current.collections.get(restId);
        }
    }

    /** Forgets the place's branches and collection (the server outlives a test). */
    public static void clearBranches(String restId) {
        synchronized (current) {
            current.branches.remove(restId);
            current.collections.remove(restId);
        }
    }

    /** The id of the first place with this name (e.g. "Seed Store"), or null. */
    public static String placeId(String name) {
        synchronized (current) {
            for (BackendState.Place p : current.st.places.values()) if (name.equals(p.name)) return p.id;
            return null;
        }
    }
}
