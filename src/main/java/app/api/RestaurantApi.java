/*
 * Declares the Retrofit service for the restaurant-side backend: each method maps one server path
 * to a typed call, and Retrofit generates the implementation from the annotations. Relative paths
 * resolve against the base URL of the Retrofit instance that creates the proxy. The only exception
 * is postToUrl, which takes a full URL. Every method except postToUrl takes a header map that is
 * applied to that single request. Request bodies are either typed objects serialized by the
 * configured converter or prebuilt RequestBody values sent unchanged, and most replies are wrapped
 * in ApiResponse. A returned Call does nothing until execute or enqueue is called, and it can run
 * only once, so retries need clone.
 */
package app.api;

import app.payment.fees.FeeBreakdown;

import com.google.gson.JsonObject;
import com.jalriza.shabrest.database.TableModel;
import com.jalriza.shabrest.database.entity.Admin;
import com.jalriza.shabrest.database.entity.store.Order;
import com.jalriza.shabrest.model.request.AuthRequest;
import com.jalriza.shabrest.model.request.BillFlag;
import com.jalriza.shabrest.model.request.BranchRequest;
import com.jalriza.shabrest.model.request.CategoryRequest;
import com.jalriza.shabrest.model.request.CollectionOrderRequest;
import com.jalriza.shabrest.model.request.ContactRequest;
import com.jalriza.shabrest.model.request.DateRestRequest;
import com.jalriza.shabrest.model.request.DeviceTokenRequest;
import com.jalriza.shabrest.model.request.ItemFileRequest;
import com.jalriza.shabrest.model.request.LoginRequest;
import com.jalriza.shabrest.model.request.MenuCategoryRequest;
import com.jalriza.shabrest.model.request.NotificationRequest;
import com.jalriza.shabrest.model.request.NotificationRequest2;
import com.jalriza.shabrest.model.request.OrderCollectionRequest;
import com.jalriza.shabrest.model.request.OrderContactRequest;
import com.jalriza.shabrest.model.request.OrderItemRequest;
import com.jalriza.shabrest.model.request.OrderPageRequest;
import com.jalriza.shabrest.model.request.OrderRequest;
import com.jalriza.shabrest.model.request.OrderStatusFilter;
import com.jalriza.shabrest.model.request.OrderStatusRequest;
import com.jalriza.shabrest.model.request.OrderStatusRequest2;
import com.jalriza.shabrest.model.request.OrderStatusUpdate;
import com.jalriza.shabrest.model.request.PageRequest;
import com.jalriza.shabrest.model.request.PromoCode;
import com.jalriza.shabrest.model.request.PromocodeRequest;
import com.jalriza.shabrest.model.request.PromocodeStatusRequest;
import com.jalriza.shabrest.model.request.RegistrationRequest;
import com.jalriza.shabrest.model.request.RestaurantInfo;
import com.jalriza.shabrest.model.request.RestaurantSummary;
import com.jalriza.shabrest.model.request.RestaurantZoneRequest;
import com.jalriza.shabrest.model.request.ShabActionRequest;
import com.jalriza.shabrest.model.request.ShabCollectionRequest;
import com.jalriza.shabrest.model.request.ShabScoreRequest;
import com.jalriza.shabrest.model.request.StoreZone;
import com.jalriza.shabrest.model.request.TableLimitRequest;
import com.jalriza.shabrest.model.request.TableUpdateRequest;
import com.jalriza.shabrest.model.request.TableVerificationRequest;
import com.jalriza.shabrest.model.request.TableZoneRequest;
import com.jalriza.shabrest.model.request.UserAuthRequest;
import com.jalriza.shabrest.model.request.RestaurantUserRequest;
import com.jalriza.shabrest.model.response.AdminLimit;
import com.jalriza.shabrest.model.response.BillResponse;
import com.jalriza.shabrest.model.response.BillSummary;
import com.jalriza.shabrest.model.response.BillSummary2;
import com.jalriza.shabrest.model.response.Category;
import com.jalriza.shabrest.model.response.CategoryLimitResponse;
import com.jalriza.shabrest.model.response.CategoryList;
import com.jalriza.shabrest.model.response.CollectionLink;
import com.jalriza.shabrest.model.response.IncomeSummary;
import com.jalriza.shabrest.model.response.CommonImageLibrariesResponse;
import com.jalriza.shabrest.model.response.DateInfo;
import com.jalriza.shabrest.model.response.LinkedCollection;
import com.jalriza.shabrest.model.response.ImageListResponse;
import com.jalriza.shabrest.model.response.ItemFileResponse;
import com.jalriza.shabrest.model.response.ItemIcons;
import com.jalriza.shabrest.model.response.ItemLimit;
import com.jalriza.shabrest.model.response.LimitSettings;
import com.jalriza.shabrest.model.response.MenuListResponse;
import com.jalriza.shabrest.model.response.Menu2;
import com.jalriza.shabrest.model.response.MonitorResponse;
import com.jalriza.shabrest.model.response.OrderListResponse;
import com.jalriza.shabrest.model.response.OtpUser;
import com.jalriza.shabrest.model.response.ProfileResponse;
import com.jalriza.shabrest.model.response.PromoCode2;
import com.jalriza.shabrest.model.response.PromoCode3;
import com.jalriza.shabrest.model.response.QrCodeStatusResponse;
import com.jalriza.shabrest.model.response.ReportedShabsPageResponse;
import com.jalriza.shabrest.model.response.RestaurantAccount;
import com.jalriza.shabrest.model.response.RestaurantAdminResponse;
import com.jalriza.shabrest.model.response.RestaurantInfo2;
import com.jalriza.shabrest.model.response.RestaurantInfo3;
import com.jalriza.shabrest.model.response.SettingsBillResponse;
import com.jalriza.shabrest.model.response.StaffLimits;
import com.jalriza.shabrest.model.response.StorePage;
import com.jalriza.shabrest.model.response.StoreScoreResponse;
import com.jalriza.shabrest.model.response.TableBill;
import com.jalriza.shabrest.model.response.TableLimit;
import com.jalriza.shabrest.model.response.TableLimitResponse;
import com.jalriza.shabrest.model.response.TransactionRecord;

import java.util.List;
import java.util.Map;

import app.model.ApiResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The interface holds no state, so one proxy from Retrofit.create can be shared, while each Call
 * it returns is single-use.
 */
public interface RestaurantApi {
    /**
     * The annotation string is what reaches the server and it differs from the Java method name,
     * so renaming the method is harmless but editing the string changes the endpoint that is hit.
     */
    @POST("sendOtpForNewRestaurentRegistration")
    Call<ApiResponse<OtpUser>> sendOtpForNewRestaurantRegistration(@HeaderMap Map<String, String> headers, @Body ContactRequest body);

    /**
     * Retrofit drops String query values that are null, but the int page and limit are always
     * sent. For example, page 2 with limit 20 appends page=2&limit=20 even when restId, tableId or
     * zone are null and therefore omitted.
     */
    @GET("getAllImages")
    Call<ApiResponse<ImageListResponse>> getAllImages(@HeaderMap Map<String, String> headers, @Query("restId")
            String restId, @Query("tableId") String tableId, @Query("zone") String zone, @Query("page") int page, @Query("limit") int limit);

    /**
     * A raw RequestBody bypasses the converter, so the caller decides both the content and its
     * media type.
     */
    @POST("sendToSupportByRest")
    Call<ApiResponse<JsonObject>> sendToSupportByRest(@HeaderMap Map<String, String> headers,
                                                            @Body RequestBody body);

    /**
     * RegistrationRequest goes through the converter, and a successful reply is parsed into the
     * same RestaurantAccount type that loginRestaurant and verifyOtpForResetPassword return.
     */
    @POST("restaurantRegister")
    Call<ApiResponse<RestaurantAccount>> restaurantRegister(@HeaderMap Map<String, String> headers,
                                                                  @Body RegistrationRequest request);

    @POST("setNewPassword")
    Call<ApiResponse<JsonObject>> setNewPassword(@HeaderMap Map<String, String> headers,
                                                       @Body UserAuthRequest request);

    /**
     * This takes the same AuthRequest body type as verifyOtpForResetPassword and updateRestOwner,
     * but each path decides which fields the server reads.
     */
    @POST("loginRestaurant")
    Call<ApiResponse<RestaurantAccount>> loginRestaurant(@HeaderMap Map<String, String> headers, @Body AuthRequest body);

    /**
     * The logout payload is a prebuilt RequestBody, so its JSON shape is the caller's
     * responsibility.
     */
    @POST("logoutRest")
    Call<ApiResponse<JsonObject>> logoutRest(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * No parameter names a store, so which menu list comes back depends only on the headers passed
     * in.
     */
    @GET("getMenuList")
    Call<ApiResponse<MenuListResponse>> getMenuList(@HeaderMap Map<String, String> headers);

    /**
     * addMenu and editMenu share one signature and both return Menu2; only the path separates
     * creating from editing.
     */
    @POST("addMenu")
    Call<ApiResponse<Menu2>> addMenu(@HeaderMap Map<String, String> headers,
                                          @Body RequestBody file);

    @POST("editMenu")
    Call<ApiResponse<Menu2>> editMenu(@HeaderMap Map<String, String> headers,
                                          @Body RequestBody file);

    /**
     * Unlike add and edit, deleteMenu answers with the whole MenuListResponse, so a caller can
     * replace its list rather than patch a single Menu2.
     */
    @POST("deleteMenu")
    Call<ApiResponse<MenuListResponse>> deleteMenu(@HeaderMap Map<String, String> headers,
                                           @Body RequestBody request);

    /**
     * Under Multipart, each named RequestBody becomes a form-data part with that name, and
     * Retrofit omits parts passed as null. The final unnamed part must be a MultipartBody.Part
     * that already carries its own field name and filename, for example one built with
     * createFormData, because Retrofit accepts an unnamed Part only of that type. Parts are
     * written in parameter order.
     */
    @POST("fileUpload")
    @Multipart
    Call<ApiResponse<ItemFileResponse>> uploadFile(@
            HeaderMap Map<String, String> headers,
                                                        @Part("oldFilePath") RequestBody oldFilePath,
                                                        @Part("restId") RequestBody restId,
                                                    @Part("type") RequestBody type,
                                                    @Part("itemId") RequestBody itemId,
                                                    @Part("categoryId") RequestBody categoryId,
                                                    @Part("state") RequestBody state,
                                                    @Part("country") RequestBody country,
                                                    @Part("needThumb") RequestBody needThumb,
                                                    @Part("photoId") RequestBody photoId,
                                                    @Part("notSavedInElasticSearch") RequestBody notSavedInElasticSearch,
                                                    @Part MultipartBody.Part file);

    /**
     * Null keyword or library values are left out of the query, while page and limit are always
     * sent as numbers.
     */
    @GET("getCommonImages")
    Call<ApiResponse<ImageListResponse>> getCommonImages(@HeaderMap Map<String, String> headers, @Query("keyword")
            String keyword, @Query("library") String library, @Query("page") int page, @Query("limit") int limit);

    @GET("getCommonImageLibraries")
    Call<ApiResponse<CommonImageLibrariesResponse>> getCommonImageLibraries(@HeaderMap Map<String, String> headers);

    /**
     * The reply type matches getCategoryList, so the same handling can refresh the category list
     * after a delete.
     */
    @POST("deleteCategory")
    Call<ApiResponse<CategoryLimitResponse>> deleteCategory(@HeaderMap Map<String, String> headers ,
                                                          @Body RequestBody body);

    @POST("updateCategoryPosition")
    Call<ApiResponse<JsonObject>> updateCategoryPosition(@HeaderMap Map<String, String> headers,
                                                               @Body RequestBody requestBody);

    @GET("getIcons")
    Call<ApiResponse<ItemIcons>> getIcons(@HeaderMap Map<String, String> headers );

    /**
     * This sends the same ContactRequest body type as the registration OTP and owner-update OTP
     * calls and gets back OtpUser; only the path selects the purpose.
     */
    @POST("sendOtpForPasswordReset")
    Call<ApiResponse<OtpUser>> sendOtpForPasswordReset(@HeaderMap Map<String, String> headers,
                                        @Body ContactRequest contactRequest);

    /**
     * On success this yields a RestaurantAccount, the same type login returns.
     */
    @POST("verifyOtpForResetPassword")
    Call<ApiResponse<RestaurantAccount>> verifyOtpForResetPassword(@HeaderMap Map<String, String> headers,
                                         @Body AuthRequest authRequest);


    /**
     * The path reads getStoreDetail but the request is a POST with a StoreZone JSON body, and the
     * Java method is named fetchStoreDetail.
     */
    @POST("getStoreDetail")
    Call<ApiResponse<RestaurantInfo>> fetchStoreDetail(@HeaderMap Map<String, String> headers,
                                                                    @Body StoreZone storeZone);

    /**
     * The reply is a single TableLimit, not the TableLimitResponse that addTable and getTableList
     * return.
     */
    @POST("updateTableVerification")
    Call<ApiResponse<TableLimit>> updateTableVerification(@HeaderMap Map<String, String> headers,
                                                                   @Body TableVerificationRequest tableVerificationRequest);

    /**
     * Unlike uploadFile this is not multipart and carries no file part; everything sent comes from
     * the serialized ItemFileRequest fields.
     */
    @POST("fileUploadToLibrary")
    Call<ApiResponse<ItemFileResponse>> fileUploadToLibrary(@
            HeaderMap Map<String, String> headers, @Body ItemFileRequest body);

    /**
     * The reply type matches getTableList, so the returned table data can stand in for a fresh
     * list fetch.
     */
    @POST("addTable")
    Call<ApiResponse<TableLimitResponse>> addTable(@HeaderMap Map<String, String> headers,
                                                        @Body RequestBody requestBody);

    /**
     * The same TableModel type is both sent and parsed back, so fields the server fills in come
     * back in the reply object.
     */
    @POST("editTable")
    Call<ApiResponse<TableModel>> editTable(@HeaderMap Map<String, String> headers,
                                                        @Body TableModel tableModel);

    /**
     * The score request uses an OrderCollectionRequest body, while the order listing below uses
     * OrderStatusFilter, even though both are store queries.
     */
    @POST("getStoreScore")
    Call<ApiResponse<StoreScoreResponse>> getStoreScore(@HeaderMap Map<String, String> headers,
                                                              @Body OrderCollectionRequest orderRequest);

    /**
     * This returns OrderListResponse, the same type as getStoreOrderHistory, so one parser serves
     * both live and historical lists.
     */
    @POST("getStoreOrders")
    Call<ApiResponse<OrderListResponse>> getStoreOrders(@HeaderMap Map<String, String> headers,
                                                              @Body OrderStatusFilter orderRequest);

    @POST("rejectStoreMessage")
    Call<ApiResponse<JsonObject>> rejectStoreMessage(@HeaderMap Map<String, String> headers,
                                                           @Body OrderStatusRequest orderRequest);

    /**
     * Rejecting an order takes a CollectionOrderRequest, while rejecting a message above takes
     * OrderStatusRequest, so the two bodies cannot be swapped.
     */
    @POST("rejectStoreOrder")
    Call<ApiResponse<JsonObject>> rejectStoreOrder(@HeaderMap Map<String, String> headers,
                                                                     @Body CollectionOrderRequest orderRequest);

    /**
     * The update and getStoreSettings both use RestaurantInfo2, while the restaurant-settings pair
     * below uses ProfileResponse. Each update should be matched with its own getter.
     */
    @POST("updateStoreSettings")
    Call<ApiResponse<RestaurantInfo2>> updateStoreSettings(@HeaderMap Map<String, String> headers,
                                                       @Body RequestBody storeSettings);

    @POST("updateRestaurantSettings")
    Call<ApiResponse<ProfileResponse>> updateRestaurantSettings(@HeaderMap Map<String, String> headers,
                                                                 @Body RequestBody storeSettings);

    @GET("getRestaurantSettings")
    Call<ApiResponse<ProfileResponse>> getRestaurantSettings(@HeaderMap Map<String, String> headers);

    /**
     * The admin id is sent under the query key adminId, whereas getRestAdminInfo sends its id
     * under _id.
     */
    @GET("getRestAdminProfile")
    Call<ApiResponse<RestaurantInfo3>> getRestAdminProfile(@HeaderMap Map<String, String> headers ,
                                                                         @Query("adminId") String _id);

    @GET("getStoreSettings")
    Call<ApiResponse<RestaurantInfo2>> getStoreSettings(@HeaderMap Map<String, String> headers);

    @GET("getAllRestAdmins")
    Call<ApiResponse<StaffLimits>> getAllRestAdmins(@HeaderMap Map<String, String> headers);

    /**
     * A new admin is created from a LoginRequest body, and the reply is RestaurantAdminResponse
     * rather than the Admin type that profile updates return.
     */
    @POST("addRestAdmin")
    Call<ApiResponse<RestaurantAdminResponse>> addRestAdmin(@HeaderMap Map<String, String> headers,
                                                         @Body LoginRequest storeSettings);

    @POST("updateRestAdminProfile")
    Call<ApiResponse<Admin>> updateRestAdminProfile(@HeaderMap Map<String, String> headers,
                                                         @Body RequestBody storeSettings);

    /**
     * The delete reply is AdminLimit, not Admin, so callers read different fields after deleting
     * than after updating.
     */
    @POST("deleteRestAdminProfile")
    Call<ApiResponse<AdminLimit>> deleteRestAdminProfile(@HeaderMap Map<String, String> headers,
                                                          @Body RequestBody storeSettings);

    /**
     * The response PromoCode is written fully qualified because the imported PromoCode is the
     * request class used by addPromocode. Changing either reference would change how the JSON is
     * mapped.
     */
    @GET("getPromocodeList")
    Call<ApiResponse<List<com.jalriza.shabrest.model.response.PromoCode>>> getPromocodeList(@HeaderMap Map<String, String> headers);

    @POST("addPromocode")
    Call<ApiResponse<JsonObject>> addPromocode(@HeaderMap Map<String, String> headers,
                                                              @Body PromoCode orderRequest);

    /**
     * Lookup by one id still parses a List of PromoCode3, so callers must handle an empty or
     * multi-element list.
     */
    @GET("getPromocodeById")
    Call<ApiResponse<List<PromoCode3>>> getPromocodeById(@HeaderMap Map<String, String> headers,
                                                               @Query("_id") String _id);

    @POST("checkVisiblePromocode")
    Call<ApiResponse<JsonObject>> checkVisiblePromocode(@HeaderMap Map<String, String> headers,
                                                              @Body RestaurantUserRequest request);

    @GET("getTableList")
    Call<ApiResponse<TableLimitResponse>> getTableList(@HeaderMap Map<String, String> headers);

    /**
     * The tableId argument is sent under the query key _id, not tableId.
     */
    @GET("getTableDetails")
    Call<ApiResponse<TableModel>> getTableDetails(@HeaderMap Map<String, String> headers ,
                                                              @Query("_id") String tableId);

    /**
     * The categoryId argument is sent under the query key _id, the same key used by several other
     * GET lookups here.
     */
    @GET("getItemList")
    Call<ApiResponse<ItemLimit>> getItemList(@HeaderMap Map<String, String> headers ,
                                                              @Query("_id") String categoryId);

    @GET("getRestAdminInfo")
    Call<ApiResponse<Admin>> getRestAdminInfo(@HeaderMap Map<String, String> headers ,
                                                              @Query("_id") String _id);

    @GET("getRestOwnerProfile")
    Call<ApiResponse<RestaurantInfo3>> getRestOwnerProfile(@HeaderMap Map<String, String> headers);

    /**
     * The owner update sends an AuthRequest and returns RestaurantInfo3, the same type
     * getRestOwnerProfile returns.
     */
    @POST("updateRestOwner")
    Call<ApiResponse<RestaurantInfo3>> updateRestOwner(@HeaderMap Map<String, String> headers,
                                                           @Body AuthRequest storeSettings);

    @POST("sendOtpForUpdateRestOwner")
    Call<ApiResponse<OtpUser>> sendOtpForUpdateRestOwner(@HeaderMap Map<String, String> headers,
                                                                 @Body ContactRequest storeSettings);

    /**
     * The result is an untyped JsonObject, so callers must read its fields by name with no
     * compile-time check.
     */
    @POST("checkIfEmailExists")
    Call<ApiResponse<JsonObject>> checkIfEmailExists(@HeaderMap Map<String, String> headers,
                                                                @Body RequestBody storeSettings);

    /**
     * Status change and delete both answer with PromoCode2, unlike the list and lookup calls,
     * which use other promo types.
     */
    @POST("changePromocodeStatus")
    Call<ApiResponse<PromoCode2>> changePromocodeStatus(@HeaderMap Map<String, String> headers,
                                                              @Body PromocodeStatusRequest orderRequest);

    @POST("deletePromocode")
    Call<ApiResponse<PromoCode2>> deletePromocode(@HeaderMap Map<String, String> headers,
                                                       @Body PromocodeRequest orderRequest);

    /**
     * Paging or filter values for reported items travel inside the raw RequestBody, not as query
     * parameters.
     */
    @POST("getReportedShabsByRest")
    Call<ApiResponse<ReportedShabsPageResponse>> getReportedShabsByRest(@HeaderMap Map<String, String> headers,
                                                                                   @Body RequestBody requestBody);

    /**
     * This reply is parsed directly as BillResponse with no ApiResponse envelope. A null tableId
     * is omitted from the query.
     */
    @GET("getActiveBillByRest")
    Call<BillResponse> getActiveBillByRest(@HeaderMap Map<String, String> headers, @Query("tableId") String tableId);

    @POST("addReportedShab")
    Call<ApiResponse<JsonObject>> addReportedShab(@HeaderMap Map<String, String> headers,
                                                              @Body ShabActionRequest shabActionRequest);

    /**
     * The raw body is sent unchanged, and the reply is parsed as BillSummary, not the BillSummary2
     * that getBillAndFeesDetails returns.
     */
    @POST("addAmountDirectToStoreCash")
    Call<ApiResponse<BillSummary>> addAmountDirectToStoreCash(@HeaderMap Map<String, String> headers,
                                                                    @Body RequestBody shabActionRequest);

    /**
     * An OrderItemRequest body changes the active bill, and the updated TableBill comes back in
     * the reply.
     */
    @POST("updateActiveBillByRest")
    Call<ApiResponse<TableBill>> updateActiveBillByRest(@HeaderMap Map<String, String> headers,
                                                            @Body OrderItemRequest requestBody);

    @POST("moveAllOrdersToOrdersHistory")
    Call<ApiResponse<JsonObject>> moveAllOrdersToOrdersHistory(@HeaderMap Map<String, String> headers,
                                                                     @Body OrderStatusRequest2 requestBody);

    /**
     * The table and zone travel in a TableZoneRequest JSON body, although this is a status check.
     */
    @POST("checkQRCodeStatus")
    Call<ApiResponse<QrCodeStatusResponse>> checkQrCodeStatus(@HeaderMap Map<String, String> headers,
                                                               @Body TableZoneRequest requestBody);

    /**
     * The body type is the fully qualified entity Order, not the imported entity.store Order used
     * by the delivery calls, so the two serialize to different JSON shapes.
     */
    @POST("addOrderToActiveBill")
    Call<ApiResponse<JsonObject>> addOrderToActiveBill(@HeaderMap Map<String, String> headers,
                                                              @Body com.jalriza.shabrest.database.entity.Order requestBody);

    /**
     * The Java name getStoreFees differs from the path getStoreFeesData, and the reply is parsed
     * into FeeBreakdown from the app's own payment package.
     */
    @POST("getStoreFeesData")
    Call<ApiResponse<FeeBreakdown>> getStoreFees(@HeaderMap Map<String, String> headers , @Body RequestBody requestBody);

    @POST("getBillAndFeesDetails")
    Call<ApiResponse<BillSummary2>> getBillAndFeesDetails(@HeaderMap Map<String, String> headers,
                                                                @Body RequestBody requestBody);

    /**
     * History paging uses an OrderPageRequest body and shares OrderListResponse with
     * getStoreOrders.
     */
    @POST("getStoreOrderHistory")
    Call<ApiResponse<OrderListResponse>> getStoreOrderHistory(@HeaderMap Map<String, String> headers,
                                                                    @Body OrderPageRequest orderPageRequest);

    /**
     * Like getActiveBillByRest, this reply is parsed as MonitorResponse itself, with no
     * ApiResponse wrapper.
     */
    @POST("getMonitorNotificationByRest")
    Call<MonitorResponse> getMonitorNotificationByRest(@HeaderMap Map<String, String> headers ,
                                                              @Body RequestBody requestBody);

    /**
     * Linking and unlinking send the same ShabCollectionRequest body type, and only the path
     * decides the action. Unlinking returns a LinkedCollection, while linking returns a plain
     * JsonObject.
     */
    @POST("linkCollectionToRest")
    Call<ApiResponse<JsonObject>> linkCollection(@HeaderMap Map<String, String> headers, @Body ShabCollectionRequest requestBody);

    @POST("deleteLinkedCollectionFromRest")
    Call<ApiResponse<LinkedCollection>> deleteLinkedCollectionFromRest(@HeaderMap Map<String, String> headers, @Body ShabCollectionRequest requestBody);

    /**
     * addCategory and editCategory send and receive the same Category response-model type.
     */
    @POST("addCategory")
    Call<ApiResponse<Category>> addCategory(@HeaderMap Map<String, String> headers, @Body Category requestBody);

    /**
     * Linking a QR code sends a TableUpdateRequest and returns the updated TableModel.
     */
    @POST("linkQRCode")
    Call<ApiResponse<TableModel>> linkQrCode(@HeaderMap Map<String, String> headers, @Body TableUpdateRequest requestBody);

    @GET("getLinkedCollectionOfRest")
    Call<ApiResponse<CollectionLink>> getLinkedCollectionOfRest(@HeaderMap Map<String, String> headers);

    @POST("receivedNotificationByRest")
    Call<ApiResponse<JsonObject>> receivedNotificationByRest(@HeaderMap Map<String, String> headers, @Body NotificationRequest2 requestBody);

    /**
     * updateDeliveryOrder and updateDeliveryOrderHistory take the same OrderStatusUpdate body, so
     * only the path decides whether the active order or its history entry changes.
     */
    @POST("updateDeliveryOrder")
    Call<ApiResponse<JsonObject>> updateDeliveryOrder(@HeaderMap Map<String, String> headers, @Body OrderStatusUpdate requestBody);

    @POST("updateDeliveryOrderHistory")
    Call<ApiResponse<JsonObject>> updateDeliveryOrderHistory(@HeaderMap Map<String, String> headers, @Body OrderStatusUpdate requestBody);

    /**
     * All three driver filters are optional String queries that Retrofit omits when null. The
     * reply is a plain list of entity.store Order objects.
     */
    @GET("getAllOnItsWayToDriver")
    Call<ApiResponse<List<Order>>> getAllOnItsWayToDriver(@HeaderMap Map<String, String> headers, @Query("driverName") String driverName,
                                                    @Query("restId") String restId, @Query("driverPhoneNumber") String driverPhoneNumber);

    @POST("updateDeliveryOrderItem")
    Call<ApiResponse<JsonObject>> updateDeliveryOrderItem(@HeaderMap Map<String, String> headers, @Body Order order);

    /**
     * Accepting a delivery sends the whole Order and parses the server's version back, whereas
     * updateDeliveryOrderItem only returns a JsonObject.
     */
    @POST("acceptDeliveryOrder")
    Call<ApiResponse<Order>> acceptDeliveryOrder(@HeaderMap Map<String, String> headers, @Body Order order);

    /**
     * The driver-scan update replies with PromoCode2, the same type the promo status calls use.
     */
    @POST("updateOrderByDriverScanning")
    Call<ApiResponse<PromoCode2>> updateOrderByDriverScanning(@HeaderMap Map<String, String> headers,
                                                          @Body OrderContactRequest orderRequest);

    @POST("updateProductTypeOfStore")
    Call<ApiResponse<JsonObject>> updateProductTypeOfStore(@HeaderMap Map<String, String> headers,
                                                          @Body OrderRequest orderRequest);

    /**
     * The bill history reply is parsed straight into SettingsBillResponse with no ApiResponse
     * wrapper, while the detail call below is wrapped.
     */
    @POST("getStoreBillHistory")
    Call<SettingsBillResponse> getStoreBillHistory(@HeaderMap Map<String, String> headers ,
                                                          @Body RequestBody request);

    @POST("getStoreBillHistoryDetails")
    Call<ApiResponse<TransactionRecord>> getStoreBillHistoryDetails(@HeaderMap Map<String, String> headers,
                                                          @Body RequestBody request);


    /**
     * An absolute Url argument replaces the base URL for this call, while a relative one is
     * resolved against it. There is no header map, so no per-call headers come from this
     * interface. The secret and response values are appended as query parameters. With no Body,
     * Retrofit sends an empty POST body, and the reply stays an unparsed ResponseBody.
     */
    @POST
    Call<ResponseBody> postToUrl(@Url String url, @Query("secret") String secret, @Query("response") String response);


    /**
     * This is a POST with a raw body, and it returns CategoryList rather than the
     * CategoryLimitResponse used by the category list calls.
     */
    @POST("getDefaultCustomizations")
    Call<ApiResponse<CategoryList>> getDefaultCustomizations(@HeaderMap Map<String, String> headers, @Body RequestBody request);

    /**
     * The menuId argument is sent under the query key _id.
     */
    @GET("getCategoryList")
    Call<ApiResponse<CategoryLimitResponse>> getCategoryList(@HeaderMap Map<String, String> headers ,
                                                                        @Query("_id") String menuId);

    /**
     * This reset returns a DateInfo, the same type clearOrderHistory returns, so both can update
     * the same last-reset display.
     */
    @POST("resetAllMonitorAndBill")
    Call<ApiResponse<DateInfo>> resetAllMonitorAndBill(@HeaderMap Map<String, String> headers ,
                                                             @Body RequestBody request);


    /**
     * addSubCategory and deleteSubCategory take the same CategoryRequest body; only the path
     * chooses add or delete, and both reply with a JsonObject.
     */
    @POST("addSubCategory")
    Call<ApiResponse<JsonObject>> addSubCategory(@HeaderMap Map<String, String> headers ,
                                                             @Body CategoryRequest request);

    @POST("deleteSubCategory")
    Call<ApiResponse<JsonObject>> deleteSubCategory(@HeaderMap Map<String, String> headers ,
                                                       @Body CategoryRequest request);

    @POST("editCategory")
    Call<ApiResponse<Category>> editCategory(@HeaderMap Map<String, String> headers ,
                                                     @Body Category request);

    /**
     * The reply is parsed into TableLimitRequest, the same class sent as the body.
     */
    @POST("deleteTable")
    Call<ApiResponse<TableLimitRequest>> deleteTable(@HeaderMap Map<String, String> headers ,
                                                                        @Body TableLimitRequest tableId);

    /**
     * Deleting one bill sends a BillFlag and returns an IncomeSummary, so totals can be refreshed
     * from the reply.
     */
    @POST("deleteIndividualBill")
    Call<ApiResponse<IncomeSummary>> deleteIndividualBill(@HeaderMap Map<String, String> headers ,
                                                               @Body BillFlag request);

    /**
     * The DateRestRequest body carries the range or date for clearing, and the reply is a
     * DateInfo.
     */
    @POST("clearOrderHistory")
    Call<ApiResponse<DateInfo>> clearOrderHistory(@HeaderMap Map<String, String> headers ,
                                                               @Body DateRestRequest request);

    /**
     * The reply is left as a raw ResponseBody with no envelope, so any result must be read from
     * the body bytes.
     */
    @POST("updateDeviceTokenRest")
    Call<ResponseBody> updateDeviceTokenRest(@HeaderMap Map<String, String> headers ,
                                                        @Body DeviceTokenRequest request);

    /**
     * One path handles every item change. The signature holds only headers and a
     * MenuCategoryRequest, so whatever selects add, update or remove travels inside that body. The
     * reply is LimitSettings.
     */
    @POST("addUpdateRemoveItem")
    Call<ApiResponse<LimitSettings>> addUpdateRemoveItem(@HeaderMap Map<String, String> headers ,
                                                                         @Body MenuCategoryRequest request);

    /**
     * Branch add, update and delete also share one path, so the operation is chosen by the
     * contents of BranchRequest.
     */
    @POST("addUpdateDeleteStoreBranches")
    Call<ApiResponse<JsonObject>> addUpdateDeleteStoreBranches(@HeaderMap Map<String, String> headers ,
                                                               @Body BranchRequest request);

    @POST("sendOfferNotification")
    Call<ApiResponse<JsonObject>> sendOfferNotification(@HeaderMap Map<String, String> headers ,
                                                                     @Body RestaurantSummary request);

    /**
     * Branch listing is paged through a PageRequest JSON body rather than query parameters, and
     * the reply is a StorePage.
     */
    @POST("getStoreBranches")
    Call<ApiResponse<StorePage>> getStoreBranches(@HeaderMap Map<String, String> headers ,
                                                              @Body PageRequest request);


    /**
     * Single-user notifications are targeted through a RestaurantZoneRequest body, unlike
     * sendOfferNotification, which takes a RestaurantSummary.
     */
    @POST("sendNotificationToOneUser")
    Call<ApiResponse<JsonObject>> sendNotificationToOneUser(@HeaderMap Map<String, String> headers ,
                                                                     @Body RestaurantZoneRequest request);

    /**
     * Resetting a bill sends a NotificationRequest body, while removeReportedShab below sends a
     * ShabScoreRequest; neither is interchangeable with the other calls' bodies.
     */
    @POST("resetBill")
    Call<ApiResponse<JsonObject>> resetBill(@HeaderMap Map<String, String> headers ,
                                                                  @Body NotificationRequest request);

    @POST("removeReportedShab")
    Call<ApiResponse<JsonObject>> removeReportedShab(@HeaderMap Map<String, String> headers ,
                                                           @Body ShabScoreRequest request);


}
