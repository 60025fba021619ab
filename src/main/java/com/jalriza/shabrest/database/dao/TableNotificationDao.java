/*
 * Declares the queries that list order notifications per table, either once or as observable
 * LiveData.
 */
package com.jalriza.shabrest.database.dao;

import androidx.lifecycle.LiveData;

import com.jalriza.shabrest.database.entity.OrderNotification;

import java.util.List;

public interface TableNotificationDao {

    List<OrderNotification> getTablesWithNotifications( );

    LiveData<List<OrderNotification>> getTablesWithNotificationsLive( );
}
