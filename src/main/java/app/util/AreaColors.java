package app.util;

import com.jalriza.shabrest.R;

/**
 * Colour of each table area (1 to 3) for the screens that mark tables by area.
 */
public class AreaColors {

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
}
