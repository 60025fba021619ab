// Stand-in for the store's backend (its REST service cannot be had): a place's staff - supervisors
// and waiters (drivers in delivery stores) - kept as accounts of BackendState, so a member added
// here signs in on the staff login and a deleted one no longer can. The plan allows
// MAX_STAFF_PER_PLACE members; replies carry maxAllowedAdmin = how many more may be added.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class StaffHandlers {

    /** How many supervisors and waiters a place may have (its plan's allowance). */
    public static final int MAX_STAFF_PER_PLACE = 10;
    /** Status codes the app treats specially: 8 = mobile number in use (shown under the field),
     * 9 = wrong current password (shown under the field), 10 = the member no longer exists. */
    static final int NUMBER_IN_USE = 8, WRONG_PASSWORD = 9, NOT_FOUND = 10;

    private static BackendState current;

    private StaffHandlers() {
    }

    static void register(BackendServer s) {
        BackendState st = s.state;
        current = st;

        // Reply StaffLimits {maxAllowedAdmin, supervisor: [Admin], waiter: [Admin]}.
        s.route("GET", "getAllRestAdmins", true, req -> {
            synchronized (st) {
                manager(req);
                JsonArray supervisors = new JsonArray();
                JsonArray waiters = new JsonArray();
                for (BackendState.Account a : st.accounts) {
                    if (!a.restId.equals(req.account.restId)) continue;
                    if ("supervisor".equals(a.accessType)) supervisors.add(adminJson(a));
                    else if ("waiter".equals(a.accessType)) waiters.add(adminJson(a));
                }
                JsonObject o = new JsonObject();
                o.addProperty("maxAllowedAdmin", allowance(st, req.account.restId));
                o.add("supervisor", supervisors);
                o.add("waiter", waiters);
                return o;
            }
        });

        // Body: LoginRequest {accessType, countryCode, phoneNumber, name, password, isDelivery,
        // isPickup, isDriveThru}. Reply RestaurantAdminResponse {maxAllowedAdmin, restAdminData}.
        s.route("POST", "addRestAdmin", true, req -> {
            synchronized (st) {
                manager(req);
                String accessType = req.str("accessType");
                if (!"supervisor".equals(accessType) && !"waiter".equals(accessType))
                    throw new BackendServer.ApiError(0, "Choose supervisor or waiter");
                String cc = req.str("countryCode");
                String phone = req.str("phoneNumber").replaceFirst("^0+", "");
                String name = req.str("name");
                String password = untrimmed(req, "password");
                if (phone.isEmpty() || !phone.matches("[0-9]{3,20}"))
                    throw new BackendServer.ApiError(0, "Enter a valid mobile number");
                if (name.length() < 3)
                    throw new BackendServer.ApiError(0, "The name must have at least 3 characters");
                if (password.length() < 6)
                    throw new BackendServer.ApiError(0, "The password must have at least 6 characters");
                if (allowance(st, req.account.restId) <= 0)
                    throw new BackendServer.ApiError(0, "You have reached the maximum number of staff accounts");
                for (BackendState.Account a : st.accounts)
                    if (phone.equals(a.phoneNumber) && cc.equals(a.countryCode))
                        throw new BackendServer.ApiError(NUMBER_IN_USE, "This mobile number is already registered");
                BackendState.Account a = st.account(st.places.get(req.account.restId), accessType, name,
                        null, cc, phone, password);
                a.username = cc + phone;
                a.isDelivery = bool(req, "isDelivery");
                a.isPickup = bool(req, "isPickup");
                a.isDriveThru = bool(req, "isDriveThru");
                req.message = "Staff member added";
                JsonObject o = new JsonObject();
                o.addProperty("maxAllowedAdmin", allowance(st, req.account.restId));
                o.add("restAdminData", adminJson(a));
                return o;
            }
        });

        // Query _id. Reply Admin.
        s.route("GET", "getRestAdminInfo", true, req -> {
            synchronized (st) {
                return adminJson(member(st, req, req.query("_id")));
            }
        });

        // Body: {adminId, adminAccessType} plus {name} | {status} | {isPickup, isDriveThru,
        // isDelivery} | {password, currentPassword} (currentPassword is the signed-in user's own).
        // Reply Admin.
        s.route("POST", "updateRestAdminProfile", true, req -> {
            synchronized (st) {
                BackendState.Account a = member(st, req, req.str("adminId"));
                if (!a.id.equals(req.account.id)) manager(req);
                if (req.body.has("name")) {
                    String name = req.str("name");
                    if (name.length() < 3)
                        throw new BackendServer.ApiError(0, "The name must have at least 3 characters");
                    a.name = name;
                }
                if (req.body.has("status")) {
                    String status = req.str("status");
                    if (!"active".equals(status) && !"inactive".equals(status))
                        throw new BackendServer.ApiError(0, "Unknown status");
                    if (a.id.equals(req.account.id))
                        throw new BackendServer.ApiError(0, "You cannot change your own status");
                    a.status = status;
                    // Someone switched off is signed out everywhere.
                    if ("inactive".equals(status)) st.sessions.values().removeIf(a.id::equals);
                }
                if (req.body.has("isPickup")) a.isPickup = bool(req, "isPickup");
                if (req.body.has("isDriveThru")) a.isDriveThru = bool(req, "isDriveThru");
                if (req.body.has("isDelivery")) a.isDelivery = bool(req, "isDelivery");
                if (req.body.has("password")) {
                    String password = untrimmed(req, "password");
                    if (!req.account.password.equals(untrimmed(req, "currentPassword")))
                        throw new BackendServer.ApiError(WRONG_PASSWORD, "The current password is incorrect");
                    if (password.length() < 6)
                        throw new BackendServer.ApiError(0, "The password must have at least 6 characters");
                    a.password = password;
                    req.message = "Password has been changed successfully";
                } else {
                    req.message = "Profile updated";
                }
                return adminJson(a);
            }
        });

        // Body: {adminId, adminAccessType}. Reply AdminLimit {maxAllowedAdmin}.
        s.route("POST", "deleteRestAdminProfile", true, req -> {
            synchronized (st) {
                manager(req);
                BackendState.Account a = member(st, req, req.str("adminId"));
                if (a.id.equals(req.account.id))
                    throw new BackendServer.ApiError(0, "You cannot delete your own account");
                st.accounts.remove(a);
                st.sessions.values().removeIf(a.id::equals);
                req.message = "Staff member deleted";
                JsonObject o = new JsonObject();
                o.addProperty("maxAllowedAdmin", allowance(st, req.account.restId));
                return o;
            }
        });
    }

    /** Only the owner and supervisors manage staff. */
    private static void manager(BackendServer.Request req) throws BackendServer.ApiError {
        String type = req.account.accessType;
        if (!"owner".equals(type) && !"supervisor".equals(type))
            throw new BackendServer.ApiError(0, "Only the owner or a supervisor can manage staff");
    }

    /** A staff member of the signed-in user's place; status 10 when there is none by that id. A
     * supervisor may only reach waiters and their own account. */
    private static BackendState.Account member(BackendState st, BackendServer.Request req, String id)
            throws BackendServer.ApiError {
        BackendState.Account a = id.isEmpty() ? null : st.accountById(id);
        if (a == null || !a.restId.equals(req.account.restId) || "owner".equals(a.accessType))
            throw new BackendServer.ApiError(NOT_FOUND, "User not found");
        if ("supervisor".equals(req.account.accessType) && "supervisor".equals(a.accessType)
                && !a.id.equals(req.account.id))
            throw new BackendServer.ApiError(0, "A supervisor cannot change another supervisor");
        return a;
    }

    private static int allowance(BackendState st, String restId) {
        int staff = 0;
        for (BackendState.Account a : st.accounts)
            if (a.restId.equals(restId) && !"owner".equals(a.accessType)) staff++;
        return Math.max(0, MAX_STAFF_PER_PLACE - staff);
    }

    /** The app's Admin shape. */
    static JsonObject adminJson(BackendState.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", a.id);
        o.addProperty("restId", a.restId);
        o.addProperty("status", a.status);
        o.addProperty("accessType", a.accessType);
        o.addProperty("name", a.name);
        o.addProperty("phoneNumber", a.phoneNumber);
        o.addProperty("countryCode", a.countryCode);
        o.addProperty("isPickup", a.isPickup);
        o.addProperty("isDelivery", a.isDelivery);
        o.addProperty("isDriveThru", a.isDriveThru);
        return o;
    }

    private static boolean bool(BackendServer.Request req, String key) {
        JsonElement e = req.body.get(key);
        return e != null && e.isJsonPrimitive() && "true".equals(e.getAsString());
    }

    /** A password as typed (not trimmed), "" when missing. */
    private static String untrimmed(BackendServer.Request req, String key) {
        JsonElement e = req.body.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    // ---- for tests and local runs ----

    /** Adds a staff member to the place as the owner would; returns the member's id. */
    public static String seedStaff(String restId, String accessType, String name, String countryCode,
                                   String phone, String password) {
        synchronized (current) {
            return current.account(current.places.get(restId), accessType, name, null, countryCode,
                    phone, password).id;
        }
    }

    /** The member as the app reads it (Admin), or null when there is none by that id. */
    public static JsonObject staffJson(String id) {
        synchronized (current) {
            BackendState.Account a = current.accountById(id);
            return a == null ? null : adminJson(a);
        }
    }
}
