// Stand-in for the store's backend (its REST service cannot be had): registration of a new store,
// forgotten password, the owner's own account (contact and password), and the reCAPTCHA verify
// page that the sign-up's Skip path posts to. One-time codes are random, written to the server
// log (BackendState.logOtp) as the real service would send them by SMS or e-mail, and checked.
package stubs.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class AccountHandlers {

    /** settings.status codes the screens test. */
    static final int WRONG_OTP = 2, FATAL = 6, IN_USE = 8, WRONG_CURRENT_PASSWORD = 9;
    static final int MAX_SENDS = 5, MAX_TRIES = 5;
    static final long OTP_LIFETIME_MS = 10 * 60 * 1000;

    /** What the log shows: last code written for each contact (e-mail, or country code + number). */
    private static final Map<String, String> SENT = new HashMap<>();

    /** The code last written to the log for this contact ("name@host" or "+9647701234567"), or null. */
    public static synchronized String lastOtp(String contact) {
        return SENT.get(contact.toLowerCase());
    }

    private static final class Otp {
        String code, accountId;
        long issued;
        int sends, tries;
        boolean verified;
    }

    private final BackendState st;
    private final SecureRandom random = new SecureRandom();
    /** purpose + contact key -> the pending code. */
    private final Map<String, Otp> pending = new HashMap<>();
    /** reCAPTCHA tokens already verified (each is good for one check). */
    private final Set<String> usedTokens = new HashSet<>();

    private AccountHandlers(BackendState st) {
        this.st = st;
    }

    static void register(BackendServer s) {
        AccountHandlers h = new AccountHandlers(s.state);

        // Body: {emailId}. Registration by e-mail checks the address is free before going on.
        s.route("POST", "checkIfEmailExists", false, req -> {
            String email = req.str("emailId");
            if (!validEmail(email)) throw new BackendServer.ApiError(0, "Enter a valid email address");
            if (h.findByEmail(email) != null)
                throw new BackendServer.ApiError(IN_USE, "This email is already registered");
            req.message = "Email is available";
            return new JsonObject();
        });

        // Body: ContactRequest. Sends a sign-up code to a phone number (or e-mail) not yet in use.
        s.route("POST", "sendOtpForNewRestaurentRegistration", false, req -> {
            Contact c = contact(req);
            if (c.email.isEmpty() ? h.findByPhone(c.cc, c.phone) != null : h.findByEmail(c.email) != null)
                throw new BackendServer.ApiError(IN_USE, c.email.isEmpty()
                        ? "This phone number is already registered" : "This email is already registered");
            h.send("register", c, null);
            req.message = "Code sent";
            return otpUser(c, null);
        });

        // Body: RegistrationRequest. With a phone number the sign-up code must be given; without
        // one the e-mail (checked free, reCAPTCHA passed) is the account's contact.
        s.route("POST", "restaurantRegister", false, req -> {
            String name = req.str("restaurantName");
            String storeType = req.str("storeType");
            String password = untrimmed(req, "password");
            String email = req.str("emailId");
            String cc = req.str("countryCode");
            String phone = stripZeros(req.str("phoneNumber"));
            if (name.isEmpty()) throw new BackendServer.ApiError(0, "Enter the store's name");
            if (!storeType.equals("restaurant") && !storeType.equals("delivery") && !storeType.equals("delivery-store"))
                throw new BackendServer.ApiError(0, "Choose a store type");
            if (password.length() < 6) throw new BackendServer.ApiError(0, "The password must be at least 6 characters");
            if (email.isEmpty() && phone.isEmpty())
                throw new BackendServer.ApiError(0, "Enter your email or phone number");
            if (!email.isEmpty() && !validEmail(email)) throw new BackendServer.ApiError(0, "Enter a valid email address");
            if (!email.isEmpty() && h.findByEmail(email) != null)
                throw new BackendServer.ApiError(IN_USE, "This email is already registered");
            if (!phone.isEmpty() && h.findByPhone(cc, phone) != null)
                throw new BackendServer.ApiError(IN_USE, "This phone number is already registered");
            String key = null;
            if (!phone.isEmpty()) {
                key = h.check("register", new Contact("", cc, phone), req.str("otp"), null);
            }
            String currency = req.str("currency");
            String symbol = req.str("currencySymbol");
            BackendState.Place p = h.st.place(name, storeType, storeType, "tables",
                    currency.isEmpty() ? "USD" : currency, symbol.isEmpty() ? "$" : symbol);
            p.country = req.str("country");
            p.lat = req.str("restaurantLat");
            p.lng = req.str("restaurantLong");
            p.locationName = req.str("restaurantLocationName");
            p.city = req.str("city");
            p.state = req.str("state");
            BackendState.Account a = h.st.account(p, "owner", name, email, phone.isEmpty() ? "" : cc, phone, password);
            if (email.isEmpty()) a.username = cc + phone;
            if (key != null) h.pending.remove(key);
            String token = h.st.newToken();
            h.st.sessions.put(token, a.id);
            System.out.println("[backend] registered " + storeType + " \"" + name + "\" for "
                    + (email.isEmpty() ? cc + phone : email));
            req.message = "Registered successfully";
            return AuthHandlers.accountJson(h.st, a, token);
        });

        // Body: ContactRequest (e-mail, or country code + phone). Sends a reset code to an account.
        s.route("POST", "sendOtpForPasswordReset", false, req -> {
            Contact c = contact(req);
            BackendState.Account a = c.email.isEmpty() ? h.findByPhone(c.cc, c.phone) : h.findByEmail(c.email);
            if (a == null) throw new BackendServer.ApiError(IN_USE, c.email.isEmpty()
                    ? "No account uses this phone number" : "No account uses this email");
            h.send("reset", c, a.id);
            req.message = "Code sent";
            return otpUser(c, a.id);
        });

        // Body: AuthRequest {emailId | countryCode+phoneNumber, otp}. Answers the account whose
        // password may then be set with the same code.
        s.route("POST", "verifyOtpForResetPassword", false, req -> {
            Contact c = contact(req);
            String key = h.check("reset", c, req.str("otp"), null);
            Otp o = h.pending.get(key);
            o.verified = true;
            req.message = "Code verified";
            return AuthHandlers.accountJson(h.st, h.st.accountById(o.accountId), null);
        });

        // Body: UserAuthRequest {userId, otp, contact, password}.
        s.route("POST", "setNewPassword", false, req -> {
            Contact c = contact(req);
            String key = h.check("reset", c, req.str("otp"), req.str("userId"));
            if (!h.pending.get(key).verified) throw new BackendServer.ApiError(0, "Verify the code first");
            String password = untrimmed(req, "password");
            if (password.length() < 6) throw new BackendServer.ApiError(0, "The password must be at least 6 characters");
            h.st.accountById(h.pending.remove(key).accountId).password = password;
            req.message = "Password changed successfully";
            return new JsonObject();
        });

        // Body: ContactRequest with the owner's new e-mail, or new country code + phone.
        s.route("POST", "sendOtpForUpdateRestOwner", true, req -> {
            Contact c = contact(req);
            BackendState.Account other = c.email.isEmpty() ? h.findByPhone(c.cc, c.phone) : h.findByEmail(c.email);
            if (other != null) throw new BackendServer.ApiError(IN_USE, other == req.account
                    ? "This is already your " + (c.email.isEmpty() ? "phone number" : "email")
                    : (c.email.isEmpty() ? "This phone number" : "This email") + " is already in use");
            h.send("update", c, req.account.id);
            req.message = "Code sent";
            return otpUser(c, req.account.id);
        });

        // Body: AuthRequest. Either {otp + new contact} (confirms the contact change) or
        // {currentPassword, password} (changes the owner's own password).
        s.route("POST", "updateRestOwner", true, req -> {
            BackendState.Account a = req.account;
            if (!"owner".equals(a.accessType)) throw new BackendServer.ApiError(0, "Only the owner can change this account");
            if (!req.str("otp").isEmpty()) {
                Contact c = contact(req);
                String key = h.check("update", c, req.str("otp"), a.id);
                BackendState.Account other = c.email.isEmpty() ? h.findByPhone(c.cc, c.phone) : h.findByEmail(c.email);
                if (other != null && other != a) throw new BackendServer.ApiError(IN_USE, "Already in use");
                h.pending.remove(key);
                if (c.email.isEmpty()) {
                    a.countryCode = c.cc;
                    a.phoneNumber = c.phone;
                } else {
                    a.emailId = c.email;
                    a.username = c.email;
                }
                req.message = c.email.isEmpty() ? "Phone number updated" : "Email updated";
            } else {
                String current = untrimmed(req, "currentPassword");
                String password = untrimmed(req, "password");
                if (!a.password.equals(current))
                    throw new BackendServer.ApiError(WRONG_CURRENT_PASSWORD, "The current password is incorrect");
                if (password.length() < 6) throw new BackendServer.ApiError(0, "The password must be at least 6 characters");
                a.password = password;
                req.message = "Password has been changed successfully";
            }
            return ownerJson(h.st, a);
        });

        // The reCAPTCHA verify page (another host's API: its reply is not the store's envelope).
        // Query: secret, response (the token). A token passes once.
        s.bareRoute("POST", "recaptcha/siteverify", req -> {
            String secret = req.query("secret").trim();
            String token = req.query("response").trim();
            JsonObject o = new JsonObject();
            boolean ok;
            synchronized (h) {
                ok = !secret.isEmpty() && !token.isEmpty() && h.usedTokens.add(token);
            }
            o.addProperty("success", ok);
            if (!ok) {
                com.google.gson.JsonArray errors = new com.google.gson.JsonArray();
                errors.add(secret.isEmpty() ? "missing-input-secret"
                        : token.isEmpty() ? "missing-input-response" : "timeout-or-duplicate");
                o.add("error-codes", errors);
            }
            return o;
        });
    }

    /** A contact as the screens send it: the e-mail when given, else country code + number. */
    private static final class Contact {
        final String email, cc, phone;

        Contact(String email, String cc, String phone) {
            this.email = email;
            this.cc = cc;
            this.phone = phone;
        }

        String key() {
            return email.isEmpty() ? "p:" + cc + phone : "e:" + email.toLowerCase();
        }

        String to() {
            return email.isEmpty() ? cc + phone : email;
        }
    }

    private static Contact contact(BackendServer.Request req) throws BackendServer.ApiError {
        String email = req.str("emailId");
        String cc = req.str("countryCode");
        String phone = stripZeros(req.str("phoneNumber"));
        if (!email.isEmpty()) {
            if (!validEmail(email)) throw new BackendServer.ApiError(0, "Enter a valid email address");
            return new Contact(email, "", "");
        }
        if (phone.isEmpty() || !phone.matches("[0-9]{5,15}"))
            throw new BackendServer.ApiError(0, "Enter a valid phone number");
        if (!cc.matches("\\+[0-9]{1,4}")) throw new BackendServer.ApiError(0, "Choose a country code");
        return new Contact("", cc, phone);
    }

    private static JsonObject otpUser(Contact c, String accountId) {
        JsonObject o = new JsonObject();
        if (accountId != null) o.addProperty("_id", accountId);
        o.addProperty("emailId", c.email);
        o.addProperty("countryCode", c.cc);
        o.addProperty("phoneNumber", c.phone);
        return o;
    }

    /** The RestaurantInfo3 (owner profile) shape. */
    private static JsonObject ownerJson(BackendState st, BackendState.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", a.id);
        o.addProperty("name", a.name);
        o.addProperty("phoneNumber", a.phoneNumber);
        o.addProperty("countryCode", a.countryCode);
        o.addProperty("emailId", a.emailId);
        o.addProperty("username", a.username);
        o.addProperty("accessType", a.accessType);
        o.addProperty("signUpMethod", a.signUpMethod);
        o.addProperty("isDelivery", a.isDelivery);
        o.addProperty("isPickup", a.isPickup);
        o.addProperty("isDriveThru", a.isDriveThru);
        o.addProperty("zone", st.places.get(a.restId).zone);
        return o;
    }

    /** Writes a new code for the contact (a resend replaces the old one). */
    private synchronized void send(String purpose, Contact c, String accountId) throws BackendServer.ApiError {
        String key = purpose + "|" + c.key();
        Otp o = pending.get(key);
        if (o == null || !java.util.Objects.equals(o.accountId, accountId)) o = new Otp();
        if (o.sends >= MAX_SENDS) {
            pending.remove(key);
            throw new BackendServer.ApiError(FATAL, "Too many codes were requested. Please try again later.");
        }
        o.sends++;
        o.tries = 0;
        o.verified = false;
        o.accountId = accountId;
        o.code = String.format("%04d", random.nextInt(10000));
        o.issued = System.currentTimeMillis();
        pending.put(key, o);
        synchronized (AccountHandlers.class) {
            SENT.put(c.to().toLowerCase(), o.code);
        }
        BackendState.logOtp(c.to(), o.code);
    }

    /** Checks a typed code; returns the pending key. accountId, when given, must be the code's. */
    private synchronized String check(String purpose, Contact c, String code, String accountId) throws BackendServer.ApiError {
        String key = purpose + "|" + c.key();
        Otp o = pending.get(key);
        if (o == null || System.currentTimeMillis() - o.issued > OTP_LIFETIME_MS
                || (accountId != null && !accountId.equals(o.accountId))) {
            pending.remove(key);
            throw new BackendServer.ApiError(0, "The code has expired. Please request a new one.");
        }
        if (!o.code.equals(code)) {
            if (++o.tries >= MAX_TRIES) {
                pending.remove(key);
                throw new BackendServer.ApiError(0, "Too many wrong codes. Please request a new one.");
            }
            throw new BackendServer.ApiError(WRONG_OTP, "The code is incorrect");
        }
        return key;
    }

    private BackendState.Account findByEmail(String email) {
        for (BackendState.Account a : st.accounts)
            if (a.emailId != null && !a.emailId.isEmpty() && a.emailId.equalsIgnoreCase(email)) return a;
        return null;
    }

    private BackendState.Account findByPhone(String cc, String phone) {
        for (BackendState.Account a : st.accounts)
            if (phone.equals(a.phoneNumber) && cc.equals(a.countryCode)) return a;
        return null;
    }

    /** A password as typed (not trimmed), "" when missing. */
    private static String untrimmed(BackendServer.Request req, String key) {
        com.google.gson.JsonElement e = req.body.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static String stripZeros(String phone) {
        return phone.replaceFirst("^0+", "");
    }
}
