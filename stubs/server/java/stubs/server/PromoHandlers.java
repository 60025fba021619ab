// Stand-in for the store's backend (its REST service cannot be had): each place's promo codes
// (create, edit, switch on/off, delete, the visibility check) over in-memory state, for local runs
// and tests.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PromoHandlers {

    /** Sentinels the app sends: no score range, no maximum. */
    static final int NO_SCORE = 999999, NO_LIMIT = 10000000;

    private static final class Promo {
        String id, name, discountType = "ALL", linkedCollectionId = "", linkZone = "";
        LocalDate expires;
        boolean status = true, visible, scoreRepeated;
        int promoCounts, usingTimePerPerson, minSubtotal, discountPercentage, maxLimit = NO_LIMIT;
        int startScore = NO_SCORE, endScore = NO_SCORE;
    }

    private final BackendState st;
    /** place id -> its promo codes, newest first. */
    private final Map<String, List<Promo>> promos = new HashMap<>();

    private PromoHandlers(BackendState st) {
        this.st = st;
    }

    static void register(BackendServer s) {
        PromoHandlers h = new PromoHandlers(s.state);

        // List<PromoCode> {_id, promoCodeName, expirationDate, status}.
        s.route("GET", "getPromocodeList", true, req -> {
            synchronized (h) {
                JsonArray a = new JsonArray();
                for (Promo p : h.list(req.account.restId)) a.add(summary(p));
                req.message = a.size() == 0 ? "No promo codes" : "Promo codes";
                return a;
            }
        });

        // ?_id= : List<PromoCode3> holding the one code.
        s.route("GET", "getPromocodeById", true, req -> {
            synchronized (h) {
                JsonArray a = new JsonArray();
                a.add(full(h.find(req.account.restId, req.query("_id"))));
                req.message = "Promo code";
                return a;
            }
        });

        // Body: PromocodeStatusRequest {promocodeId, status}. PromoCode2 of the code.
        s.route("POST", "changePromocodeStatus", true, req -> {
            JsonElement status = req.body.get("status");
            if (status == null || !status.isJsonPrimitive())
                throw new BackendServer.ApiError(0, "Choose active or not active");
            synchronized (h) {
                Promo p = h.find(req.account.restId, req.str("promocodeId"));
                p.status = status.getAsBoolean();
                req.message = p.status ? "Promo code activated" : "Promo code deactivated";
                return summary(p);
            }
        });

        // Body: PromocodeRequest {promocodeId}. PromoCode2 of the deleted code.
        s.route("POST", "deletePromocode", true, req -> {
            synchronized (h) {
                Promo p = h.find(req.account.restId, req.str("promocodeId"));
                h.list(req.account.restId).remove(p);
                req.message = "Promo code deleted";
                return summary(p);
            }
        });

        // Body: RestaurantUserRequest {restId, type "store" | "user", userId}: may one more code
        // be visible to all customers (store) or to that customer (user)? Each may see one.
        s.route("POST", "checkVisiblePromocode", true, req -> {
            String restId = req.str("restId");
            if (!restId.isEmpty() && !restId.equals(req.account.restId))
                throw new BackendServer.ApiError(0, "This is not your store");
            String type = req.str("type");
            if (!"store".equals(type) && !"user".equals(type))
                throw new BackendServer.ApiError(0, "Unknown promo code audience");
            String userId = "user".equals(type) ? req.str("userId") : "";
            synchronized (h) {
                h.checkVisible(req.account.restId, userId, null);
            }
            req.message = "The promo code can be visible";
            return new JsonObject();
        });

        // Body: PromoCode {type "create" | "update", _id (update), restId, promoCodeName,
        // promoCounts, expirationDate yyyy-MM-dd, usingTimePerPerson, minSubtotal,
        // discountPercentage, discountType, maxLimit, isVisible, startScore, endScore,
        // scoreRepeated, linkedCollectionId, linkZone}. The saved code (PromoCode3 shape).
        s.route("POST", "addPromocode", true, req -> {
            String type = req.str("type");
            if (!"create".equals(type) && !"update".equals(type))
                throw new BackendServer.ApiError(0, "Unknown promo code request");
            String restId = req.str("restId");
            if (!restId.isEmpty() && !restId.equals(req.account.restId))
                throw new BackendServer.ApiError(0, "This is not your store");
            String name = req.str("promoCodeName");
            if (name.isEmpty()) throw new BackendServer.ApiError(0, "Please enter the promo name.");
            int counts = num(req, "promoCounts", 0);
            if (counts <= 0) throw new BackendServer.ApiError(0, "The promo count must be above zero");
            LocalDate expires;
            try {
                expires = LocalDate.parse(req.str("expirationDate"));
            } catch (RuntimeException e) {
                throw new BackendServer.ApiError(0, "Please enter the expiration date.");
            }
            if (expires.isBefore(LocalDate.now(ZoneOffset.UTC)))
                throw new BackendServer.ApiError(0, "The expiration date has passed");
            int discount = num(req, "discountPercentage", 0);
            if (discount < 0 || discount > 100)
                throw new BackendServer.ApiError(0, "The discount must be between 0 and 100 percent");
            int start = num(req, "startScore", NO_SCORE), end = num(req, "endScore", NO_SCORE);
            if ((start == NO_SCORE) != (end == NO_SCORE) || start < 0 || start > end)
                throw new BackendServer.ApiError(0, "The maximum score must not be below the minimum");
            boolean visible = req.body.has("isVisible") && req.body.get("isVisible").getAsBoolean();
            String linked = req.str("linkedCollectionId");
            synchronized (h) {
                Promo p;
                if ("update".equals(type)) {
                    p = h.find(req.account.restId, req.str("_id"));
                } else {
                    p = new Promo();
                    p.id = h.st.newId();
                }
                for (Promo other : h.list(req.account.restId)) {
                    if (other != p && other.name.equalsIgnoreCase(name))
                        throw new BackendServer.ApiError(0, "A promo code named " + name + " already exists");
                }
                if (visible) h.checkVisible(req.account.restId, linked, p);
                p.name = name;
                p.promoCounts = counts;
                p.expires = expires;
                p.usingTimePerPerson = num(req, "usingTimePerPerson", 0);
                p.minSubtotal = num(req, "minSubtotal", 0);
                p.discountPercentage = discount;
                p.discountType = req.str("discountType").isEmpty() ? "ALL" : req.str("discountType");
                int max = num(req, "maxLimit", NO_LIMIT);
                p.maxLimit = max <= 0 ? NO_LIMIT : max;
                p.visible = visible;
                p.startScore = start;
                p.endScore = end;
                p.scoreRepeated = req.body.has("scoreRepeated") && req.body.get("scoreRepeated").getAsBoolean();
                p.linkedCollectionId = linked;
                p.linkZone = linked.isEmpty() ? "" : req.str("linkZone");
                if ("create".equals(type)) h.list(req.account.restId).add(0, p);
                req.message = "create".equals(type) ? "Promo code created" : "Promo code updated";
                return full(p);
            }
        });
    }

    private List<Promo> list(String restId) {
        return promos.computeIfAbsent(restId, k -> new ArrayList<>());
    }

    private Promo find(String restId, String id) throws BackendServer.ApiError {
        for (Promo p : list(restId)) if (p.id.equals(id)) return p;
        throw new BackendServer.ApiError(0, "This promo code no longer exists");
    }

    /** One visible, active, unexpired code per audience (all customers, or one linked customer). */
    private void checkVisible(String restId, String userId, Promo self) throws BackendServer.ApiError {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        for (Promo p : list(restId)) {
            if (p == self || !p.visible || !p.status || p.expires.isBefore(today)) continue;
            if (p.linkedCollectionId.equals(userId == null ? "" : userId))
                throw new BackendServer.ApiError(0, userId == null || userId.isEmpty()
                        ? "Only one promo code can be visible to all customers. Hide " + p.name + " first."
                        : "This customer can already see the promo code " + p.name + ".");
        }
    }

    private static String expiry(Promo p) {
        return HistoryHandlers.ISO.format(p.expires.atStartOfDay(ZoneOffset.UTC).toInstant());
    }

    /** PromoCode / PromoCode2 shape. */
    private static JsonObject summary(Promo p) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", p.id);
        o.addProperty("promoCodeName", p.name);
        o.addProperty("expirationDate", expiry(p));
        o.addProperty("status", p.status);
        return o;
    }

    /** PromoCode3 shape. */
    private static JsonObject full(Promo p) {
        JsonObject o = summary(p);
        o.addProperty("promoCounts", p.promoCounts);
        o.addProperty("usingTimePerPerson", p.usingTimePerPerson);
        o.addProperty("minSubtotal", p.minSubtotal);
        o.addProperty("discountPercentage", p.discountPercentage);
        o.addProperty("discountType", p.discountType);
        o.addProperty("maxLimit", p.maxLimit);
        o.addProperty("isVisible", p.visible);
        o.addProperty("startScore", p.startScore);
        o.addProperty("endScore", p.endScore);
        o.addProperty("scoreRepeated", p.scoreRepeated);
        o.addProperty("linkedCollectionId", p.linkedCollectionId);
        o.addProperty("linkZone", p.linkZone);
        return o;
    }

    private static int num(BackendServer.Request req, String key, int fallback) {
        String v = req.str(key);
        if (v.isEmpty()) return fallback;
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
