// Stand-in for the store's backend (its REST service cannot be had): the in-memory state behind
// BackendServer, for local runs and tests. Nothing is persisted; every server starts from the seed.
package stubs.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class BackendState {

    /** A restaurant or a delivery store; staff and (later) menus, tables, orders hang off its id. */
    static final class Place {
        String id, name, storeType, productType, type, currency, currencySymbol, country;
        /** Where the owner put the store at registration (RegistrationRequest's keys). */
        String lat, lng, locationName, city, state;
        int zone;
        /** Its settings (getRestaurantSettings / updateRestaurantSettings, SettingsHandlers). */
        String openingTime = "", closingTime = "", restLogo = "", restCoverLogo = "", taxPer = "0",
                servicePer = "0", orderEnable = "active", paymentMethod = "onTable", buzzButtonText = "",
                branch = "", description = "";
        int maximumPersonOnTable = 4, workingZone = 500;
    }

    static final class Account {
        String id, restId, accessType, name, username, emailId, countryCode, phoneNumber, password;
        String signUpMethod = "byUser";
        boolean isDelivery = true, isPickup = true, isDriveThru = false;
        /** "active" or "inactive" (staff switched off by the owner cannot sign in). */
        String status = "active";
    }

    final Map<String, Place> places = new HashMap<>();
    final List<Account> accounts = new ArrayList<>();
    /** access token -> account id; one account may hold several live sessions (devices). */
    final Map<String, String> sessions = new HashMap<>();

    private final SecureRandom random = new SecureRandom();
    private long nextId = 1;

    BackendState() {
        Place rest = place("Seed Restaurant", "restaurant", "restaurant", "tables", "USD", "$");
        Place store = place("Seed Store", "delivery-store", "delivery-store", "tables", "USD", "$");
        account(rest, "owner", "Restaurant Owner", BackendServer.REST_OWNER_EMAIL, "+1", "5550001",
                BackendServer.REST_OWNER_PASSWORD);
        account(store, "owner", "Store Owner", BackendServer.STORE_OWNER_EMAIL, "+1", "5550002",
                BackendServer.STORE_OWNER_PASSWORD);
        account(rest, "supervisor", "Sam Supervisor", BackendServer.SUPERVISOR_EMAIL,
                BackendServer.SUPERVISOR_COUNTRY_CODE, BackendServer.SUPERVISOR_PHONE,
                BackendServer.SUPERVISOR_PASSWORD);
    }

    /** 24 hex digits, the id form the app's QR codes carry. */
    synchronized String newId() {
        return String.format("5f%022x", nextId++);
    }

    synchronized String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    Place place(String name, String storeType, String productType, String type, String currency, String symbol) {
        Place p = new Place();
        p.id = newId();
        p.name = name;
        p.storeType = storeType;
        p.productType = productType;
        p.type = type;
        p.currency = currency;
        p.currencySymbol = symbol;
        p.country = "US";
        p.zone = 1;
        places.put(p.id, p);
        return p;
    }

    Account account(Place p, String accessType, String name, String email, String cc, String phone, String password) {
        Account a = new Account();
        a.id = newId();
        a.restId = p.id;
        a.accessType = accessType;
        a.name = name;
        a.username = email;
        a.emailId = email;
        a.countryCode = cc;
        a.phoneNumber = phone;
        a.password = password;
        accounts.add(a);
        return a;
    }

    Account accountById(String id) {
        for (Account a : accounts) if (a.id.equals(id)) return a;
        return null;
    }

    /** Owners sign in as "owner"; every staff role (supervisor, waiter) signs in as "admin". */
    Account findForLogin(String loginType, String email, String countryCode, String phone) {
        for (Account a : accounts) {
            boolean owner = "owner".equals(a.accessType);
            if (owner != "owner".equals(loginType)) continue;
            if (!email.isEmpty()) {
                if (email.equalsIgnoreCase(a.emailId)) return a;
            } else if (!phone.isEmpty() && phone.equals(a.phoneNumber)
                    && (countryCode.isEmpty() || countryCode.equals(a.countryCode))) {
                return a;
            }
        }
        return null;
    }

    /** Prints an OTP the real backend would send by SMS or e-mail, so a tester can type it in. */
    static void logOtp(String to, String code) {
        System.out.println("[backend] OTP for " + to + ": " + code);
    }
}
