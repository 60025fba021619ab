// Stand-in for the store's backend (its REST service cannot be had): sign-in and session
// endpoints over the in-memory accounts of BackendState, for local runs and tests.
package stubs.server;

import com.google.gson.JsonObject;

final class AuthHandlers {

    private AuthHandlers() {
    }

    static void register(BackendServer s) {
        BackendState st = s.state;

        // Body: AuthRequest {deviceType, emailId, phoneNumber, countryCode, password, loginType}.
        // loginType "owner" or "admin" (staff). The e-mail is used when given, else the phone.
        s.route("POST", "loginRestaurant", false, req -> {
            String loginType = req.str("loginType");
            if (!"owner".equals(loginType) && !"admin".equals(loginType))
                throw new BackendServer.ApiError(0, "Unknown login type");
            String email = req.str("emailId");
            String phone = req.str("phoneNumber");
            if (email.isEmpty() && phone.isEmpty())
                throw new BackendServer.ApiError(0, "Enter your email or phone number");
            String password = req.str("password");
            if (password.isEmpty())
                throw new BackendServer.ApiError(0, "Enter your password");
            BackendState.Account a = st.findForLogin(loginType, email, req.str("countryCode"), phone);
            if (a == null || !a.password.equals(password))
                throw new BackendServer.ApiError(0, email.isEmpty()
                        ? "Invalid phone number or password" : "Invalid email or password");
            if (!"active".equals(a.status))
                throw new BackendServer.ApiError(0, "This account is not active. Please ask the store owner.");
            String token = st.newToken();
            st.sessions.put(token, a.id);
            req.message = "Logged in successfully";
            return accountJson(st, a, token);
        });

        // Body: {accessType}. Ends the session of the token in the headers.
        s.route("POST", "logoutRest", true, req -> {
            st.sessions.remove(req.token);
            req.message = "Logged out successfully";
            return new JsonObject();
        });
    }

    /** The RestaurantAccount shape the app saves with AppPreferences.saveUser. */
    static JsonObject accountJson(BackendState st, BackendState.Account a, String token) {
        BackendState.Place p = st.places.get(a.restId);
        JsonObject o = new JsonObject();
        o.addProperty("_id", a.id);
        o.addProperty("restaurantName", p.name);
        o.addProperty("emailId", a.emailId);
        o.addProperty("accessToken", token);
        o.addProperty("accessType", a.accessType);
        o.addProperty("phoneNumber", a.phoneNumber);
        o.addProperty("countryCode", a.countryCode);
        o.addProperty("productType", p.productType);
        o.addProperty("username", a.username);
        o.addProperty("isDelivery", a.isDelivery);
        o.addProperty("isPickup", a.isPickup);
        o.addProperty("isDriveThru", a.isDriveThru);
        o.addProperty("restId", p.id);
        o.addProperty("type", p.type);
        o.addProperty("name", a.name);
        o.addProperty("signUpMethod", a.signUpMethod);
        o.addProperty("currencySymbol", p.currencySymbol);
        o.addProperty("storeType", p.storeType);
        o.addProperty("zone", p.zone);
        return o;
    }
}
