/*
 * Wraps a list of Order objects on top of TableModel, reachable both as the public field and
 * through its getter and setter.
 */
package com.jalriza.shabrest.database.entity;

import com.jalriza.shabrest.database.TableModel;

import java.util.List;

public class OrderNotification extends TableModel {

    public List<Order> notificationList;

    public List<Order> getNotificationList() {
        return notificationList;
    }

    public void setNotificationList(List<Order> notificationList) {
        this.notificationList = notificationList;
    }
}
