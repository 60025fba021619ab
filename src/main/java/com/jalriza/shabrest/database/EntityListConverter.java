/*
 * Room type converter between a list of OrderItem and one JSON text column; Gson works in both
 * directions, so a list is stored as a JSON array string.
 */
package com.jalriza.shabrest.database;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.jalriza.shabrest.database.entity.OrderItem;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class EntityListConverter {

    /**
     * Null or empty text maps to null. Otherwise Gson parses the JSON array: "[]" yields an empty
     * list, and malformed text makes Gson throw.
     */
    @TypeConverter
    public static List<OrderItem> getList(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic List<OrderItem> type that erasure
        // would lose, so Gson builds OrderItem objects rather than maps.
        Type listType = new TypeToken<List<OrderItem>>() {
        }.getType();

        return new Gson().fromJson(data, listType);
    }

    /**
     * A null list is stored as "", which getList turns back into null, so null survives a round
     * trip; an empty list is stored as "[]".
     */
    @TypeConverter
    public static String getString(List<OrderItem> someObjects) {
        if (someObjects == null) {
            return "";
        }
        return new Gson().toJson(someObjects);
    }
}
