/*
 * Builds the small JSON request bodies sent to the backend. Each helper puts its arguments, or
 * values read from stored preferences or from a model object, into a map, turns the map into a
 * JSON object string and hands it to toJsonBody. The update helpers take a field selector and copy
 * only the model properties that belong to that field, so one method serves many partial updates.
 * Lists are first serialized with Gson and then reparsed into a JSONArray so they nest as real
 * arrays. Each call builds a fresh body and keeps no state.
 */
package app.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalriza.shabrest.database.entity.Admin;
import com.jalriza.shabrest.model.request.CategoryRequest2;
import com.jalriza.shabrest.model.response.PriceRange;
import com.jalriza.shabrest.model.response.ProfileResponse;
import com.jalriza.shabrest.model.response.RestaurantInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppPreferences;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import app.remote.api.AdminUpdater.AdminField;
import app.remote.api.FieldUpdater.RestaurantField;
import app.remote.api.OrderStatusUpdater.OrderField;

public class RequestBodies {
    public static RequestBody bodyWithName(String name) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        return toJsonBody(new JSONObject(map).toString());
    }

    public static RequestBody bodyWithAreaAndQuantity(int area, int quantity) {
        Map<String, Object> map = new HashMap<>();
        map.put("area", area);
        map.put("quantity", quantity);
        return toJsonBody(new JSONObject(map).toString());
    }

    public static RequestBody bodyWithAdminAccess(String adminId, String accessType) {
        Map<String, Object> map = new HashMap<>();
        map.put("adminId", adminId);
        map.put("adminAccessType", accessType);
        return toJsonBody(new JSONObject(map).toString());
    }

    public static RequestBody bodyWithId(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("_id", id);
        return toJsonBody(new JSONObject(map).toString());
    }

    /**
     * The explanation comes first in the argument list; both values go out as strings under their
     * own keys.
     */
    public static RequestBody bodyWithTotalAmount(String explanation, String totalAmount) {
        Map<String, Object> map = new HashMap<>();
        map.put("totalAmount", totalAmount);
        map.put("explanation", explanation);
        return toJsonBody(new JSONObject(map).toString());
    }

    /**
     * The history id is sent under the generic _id key, next to billId.
     */
    public static RequestBody bodyWithIdAndBillId(String historyId, String billId) {
        Map<String, Object> map = new HashMap<>();
        map.put("_id", historyId);
        map.put("billId", billId);
        return toJsonBody(new JSONObject(map).toString());
    }

    /**
     * The date is sent under the key currentDate, not under the parameter's name.
     */
    public static RequestBody bodyWithFlagAndDate(String flag, String currdate) {
        Map<String, Object> map = new HashMap<>();
        map.put("flag", flag);
        map.put("currentDate", currdate);
        return toJsonBody(new JSONObject(map).toString());
    }

    public static RequestBody bodyWithCurrency(String newCurrency) {
        Map<String, Object> map = new HashMap<>();
        map.put("currency", newCurrency);
        return toJsonBody(new JSONObject(map).toString());
    }

    /**
     * The page size is fixed at 20, so page 3 yields {"page":3,"limit":20}.
     */
    public static RequestBody bodyWithPage(int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("limit", 20);
        return toJsonBody(new JSONObject(map).toString());
    }

    /**
     * Every helper ends here, and OkHttp encodes the string with the charset given in the media
     * type, UTF-8.
     */
    public static RequestBody toJsonBody(String json) {
        return RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
    }

    /**
     * The email address goes under emailId, the same key bodyWithEmailId uses.
     */
    public static RequestBody bodyWithContact(String name, String email, String subject, String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("emailId", email);
        map.put("subject", subject);
        map.put("message", message);
        return toJsonBody(new JSONObject(map).toString());
    }

    public static RequestBody bodyWithEmailId(String emailId) {
        Map<String, Object> map = new HashMap<>();
        map.put("emailId", emailId);
        return toJsonBody(new JSONObject(map).toString());
    }

    /**
     * Reads the stored access type at call time and sends an empty string when none is stored.
     */
    public static RequestBody bodyWithAccessType() {
        Map<String, Object> map = new HashMap<>();
        map.put("accessType", AppPreferences.getInstance().getValue("accessType", ""));
        return toJsonBody(new JSONObject(map).toString());
    }

    /**
     * The restaurant id comes from preferences at call time, not from an argument.
     */
    public static RequestBody bodyWithRestId() {
        Map<String, Object> map = new HashMap<>();
        map.put("restId", AppPreferences.getInstance().getRestId());
        return toJsonBody(new JSONObject(map).toString());
    }

    /**
     * Picks the payload by field, then always appends adminId and adminAccessType from the admin.
     * For example, STATUS gives status, adminId and adminAccessType, while a selector that matches
     * no branch, including null, sends only those two identifiers.
     */
    public static RequestBody bodyWithAdminUpdate(AdminField adminField, Admin admin) {
        Map<String, Object> map = new HashMap<>();
        if (adminField == AdminField.NAME) {
            map.put("name", admin.getName());

        } else if (adminField == AdminField.STATUS) {
            map.put("status", admin.getStatus());

        } else if (adminField == AdminField.PASSWORD) {
            // A password change carries both the new password and the current one.
            map.put("password", admin.getPassword());
            map.put("currentPassword", admin.getCurrentPassword());

        } else if ((adminField == AdminField.PICKUP) || (adminField == AdminField.DRIVETHRU) || (adminField == AdminField.DELIVERY)) {
            map.put("isPickup", admin.isPickup());
            map.put("isDriveThru", admin.isDriveThru());
            map.put("isDelivery", admin.isDelivery());

        }
        map.put("adminId", admin.getId());
        map.put("adminAccessType", admin.getAccessType());
        return toJsonBody(new JSONObject(map).toString());
    }

    /**
     * A null list, or any failure while converting it, yields an empty object {} because the
     * exception is only printed.
     */
    public static RequestBody bodyWithCategoryList(List<CategoryRequest2> requestList) {
        Map<String, Object> map = new HashMap<>();
        try {
            Gson gson = new Gson();
            if(requestList!=null) {
                // Gson produces a string, and reparsing it into a JSONArray makes JSONObject embed
                // it as an array instead of a quoted string.
                String jsonString = gson.toJson(requestList, new TypeToken<ArrayList<CategoryRequest2>>() {
                }.getType());
                JSONArray jsonArray = new JSONArray(jsonString);

                map.put("categoryList", jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toJsonBody(new JSONObject(map).toString());
    }

    /**
     * Always starts with the stored restId, then adds only the properties for the chosen field. An
     * exception anywhere in the try, such as from a null info, is printed, and the body still goes
     * out with restId plus whatever was added before the failure.
     */
    public static RequestBody bodyWithRestaurantSettings(OrderField orderField, RestaurantInfo2 info) {
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("restId", AppPreferences.getInstance().getRestId());
            if (orderField == OrderField.STATUS) {
                map.put("isActive", info.isActive());

            } else if (orderField == OrderField.MIN_ORDER) {
                map.put("minOrder", info.getMinOrder());

            } else if (orderField == OrderField.WORKING_ZONE) {
                map.put("workingZone", info.getWorkingZone());

            } else if (orderField == OrderField.DELIVERY_RANGES) {
                // Delivery ranges are converted the same way as the category list, so they arrive
                // as a JSON array of PriceRange objects.
                Gson gson = new Gson();
                String jsonString = gson.toJson(info.getDeliveryRangeCharges(),
                        new TypeToken<ArrayList<PriceRange>>() {
                        }.getType());
                JSONArray jsonArray = new JSONArray(jsonString);

                map.put("deliveryRangeCharges", jsonArray);

            } else if (orderField == OrderField.PREPARINGTIME_DELIVERYPHONE) {
                // Phone and preparing time are always sent together.
                map.put("deliveryTeamPhone", info.getDeliveryTeamPhone());
                map.put("deliveryPreparingTime", info.getDeliveryPreparingTime());

            } else  if (orderField == OrderField.PICKUPSTATUS) {
                map.put("serviceType", info.isServiceType());
            } else  if (orderField == OrderField.PICKUP_SERVICE_CHARGE) {
                map.put("servicePer", info.getServicePer());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return toJsonBody(new JSONObject(map).toString());
    }

    public static RequestBody bodyWithIdAndName(String categoryId, String categoryName) {
        Map<String, Object> map = new HashMap<>();
        map.put("_id", categoryId);
        map.put("name", categoryName);
        return toJsonBody(new JSONObject(map).toString());
    }

    /**
     * The availability flag is sent under isActive.
     */
    public static RequestBody bodyWithIdAndActive(String itemId, boolean isAvailable) {
        Map<String, Object> map = new HashMap<>();
        map.put("_id", itemId);
        map.put("isActive", isAvailable);
        return toJsonBody(new JSONObject(map).toString());
    }

    /**
     * Maps each field selector to the profile properties the server expects. There is no exception
     * handling, so a null profile throws for any selector that matches, and a selector that
     * matches none gives {}.
     */
    public static RequestBody bodyWithRestaurantUpdate(RestaurantField restField, ProfileResponse profile) {
        Map<String, Object> map = new HashMap<>();
        if (restField == RestaurantField.NAME) {
            map.put("restaurantName", profile.getRestaurantName());
        } else if (restField == RestaurantField.TYPE) {
            map.put("type", profile.getType());

        } else if (restField == RestaurantField.CURRENCY) {
            // Currency and its symbol are always sent as a pair.
            map.put("currency", profile.getCurrency());
            map.put("currencySymbol", profile.getCurrencySymbol());

        } else if (restField == RestaurantField.LOCATION) {
            // A location update carries the coordinates plus country, state, city and the
            // location's display name in one request.
            map.put("restaurantLat", profile.getRestaurantLat());
            map.put("restaurantLong", profile.getRestaurantLong());
            map.put("country", profile.getCountry());
            map.put("state", profile.getState());
            map.put("city", profile.getCity());
            map.put("restaurantLocationName", profile.getRestaurantLocationName());

        } else if (restField == RestaurantField.MAX_PERSON) {
            map.put("maximumPersonOnTable", profile.getMaximumPersonOnTable());

        } else if (restField == RestaurantField.ORDER_STATUS) {
            map.put("orderEnable", profile.getOrderEnable());

        } else if (restField == RestaurantField.PAYMENT_METHOD) {
            map.put("paymentMethod", profile.getPaymentMethod());
        } else if (restField == RestaurantField.SERVICE) {
            map.put("servicePer", profile.getServicePer());
        } else if (restField == RestaurantField.TAX) {
            map.put("taxPer", profile.getTaxPer());
        } else if (restField == RestaurantField.TIME_CLOSE) {
            map.put("closingTime", profile.getClosingTime());

        } else if (restField == RestaurantField.TIME_OPEN) {
            map.put("openingTime", profile.getOpeningTime());

        } else if (restField == RestaurantField.BUZZ_TEXT) {
            map.put("buzzButtonText", profile.getBuzzButtonText());

        } else if (restField == RestaurantField.WORKING_ZONE) {
            map.put("workingZone", profile.getWorkingZone());

        } else if (restField == RestaurantField.BRANCH) {
            map.put("branch", profile.getBranch());

        } else if (restField == RestaurantField.MESSAGE) {
            // The message property is sent under the key description.
            map.put("description", profile.getMessage());

        }
        return toJsonBody(new JSONObject(map).toString());
    }
}
