/*
 * Plain mutable holder for a user id, restaurant id, store id, table id, zone and order id, tagged
 * with a QrType value. It has no Gson annotations and no logic, so callers set whichever fields
 * apply and leave the rest null.
 */
package com.jalriza.shabrest.model.response;

public class QrCodeInfo {

    public enum QrType {
        INVALID, RESTAURANT, STORE, FRIEND
    }

    private String userId;

    private String restId;

    private String storeId;

    private String tableId;

    private String zone;

    private String orderId;

    /**
     * This field stays null, not INVALID, until setQrType is called, so callers face a missing tag
     * as well as the four enum values.
     */
    private QrType qrType;

    public String getUserId() {

        return this.userId;
    }

    public String getRestId() {
        return this.restId;
    }

    public String getTableId() {
        return this.tableId;
    }

    public String getZone() {
        return this.zone;
    }

    public String getStoreId() {
        return this.storeId;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public QrType getQrType() {
        return this.qrType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setQrType(QrType qrType) {
        this.qrType = qrType;
    }
}
