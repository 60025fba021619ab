package app.util;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;

/**
 * Colour of each table area (1 to 3) for the screens that mark tables by area. Any other area
 * number is drawn as area 1. Notification types (order, bill, message, reset, check) are drawn in
 * their own colour inside the area's frame; other types get the area's plain background.
 */
public class AreaColors {

    private static final String[] TYPES = {"order", "bill", "message", "reset", "check"};

    /** A free table: white, framed in the area colour (layer-lists). */
    private static final int[] LAYER = {
            R.drawable.area1_layer, R.drawable.area2_layer, R.drawable.area3_layer};

    /** A history row: white, with the area colour as a left stripe (layer-lists). */
    private static final int[] ROW = {
            R.drawable.area1_row, R.drawable.area2_row, R.drawable.area3_row};

    /** A table with a waiting notification, by area and type (order in TYPES). */
    private static final int[][] CELL = {
            {R.drawable.area1_order, R.drawable.area1_bill, R.drawable.area1_message, R.drawable.area1_reset, R.drawable.area1_check},
            {R.drawable.area2_order, R.drawable.area2_bill, R.drawable.area2_message, R.drawable.area2_reset, R.drawable.area2_check},
            {R.drawable.area3_order, R.drawable.area3_bill, R.drawable.area3_message, R.drawable.area3_reset, R.drawable.area3_check}};

    /** A history row of a notification, by area and type (order in TYPES). */
    private static final int[][] TYPED_ROW = {
            {R.drawable.area1_row_order, R.drawable.area1_row_bill, R.drawable.area1_row_message, R.drawable.area1_row_reset, R.drawable.area1_row_check},
            {R.drawable.area2_row_order, R.drawable.area2_row_bill, R.drawable.area2_row_message, R.drawable.area2_row_reset, R.drawable.area2_row_check},
            {R.drawable.area3_row_order, R.drawable.area3_row_bill, R.drawable.area3_row_message, R.drawable.area3_row_reset, R.drawable.area3_row_check}};

    public static int getAreaColor(int area) {
        switch (area) {
            case 2:
                return R.drawable.area2_background;
            case 3:
                return R.drawable.area3_background;
            default:
                return R.drawable.area1_background;
        }
    }

    /** A full (occupied) table is filled with its area colour. */
    public static int getFullBackground(int area) {
        return getAreaColor(area);
    }

    /** A free table; a layer-list. */
    public static int getLayerBackground(int area) {
        return LAYER[index(area)];
    }

    /** A history row without a notification type; a layer-list. */
    public static int getDefaultBackground(int area) {
        return ROW[index(area)];
    }

    /** A table showing a waiting notification of the given type. */
    public static int getNotificationBackground(int area, String type) {
        int t = typeIndex(type);
        return t < 0 ? getLayerBackground(area) : CELL[index(area)][t];
    }

    /** A history row of a notification of the given type. */
    public static int getAreaBackground(int area, String type) {
        int t = typeIndex(type);
        return t < 0 ? getDefaultBackground(area) : TYPED_ROW[index(area)][t];
    }

    /** A card announcing waiting orders of the given kind ("order", "message"). */
    public static int getOrderBackground(int area, String kind) {
        int t = typeIndex(kind);
        return t < 0 ? getLayerBackground(area) : CELL[index(area)][t];
    }

    /** "Area 1" to "Area 3". */
    public static String getAreaName(int area) {
        return ShabApp.getInstance().getString(R.string.area_name, index(area) + 1);
    }

    private static int index(int area) {
        return area == 2 || area == 3 ? area - 1 : 0;
    }

    private static int typeIndex(String type) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(type)) return i;
        }
        return -1;
    }
}
