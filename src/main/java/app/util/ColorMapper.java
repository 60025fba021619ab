package app.util;

import com.jalriza.shabrest.R;

public class ColorMapper {
    /**
     * Returns a color resource id. Unmatched actions, and a null one, get white.
     */
    public static int getColorForType(String action) {
        switch (action == null ? "" : action){
            case "order":
                return R.color.nomber_nine_color;
            case "bill":
                return R.color.red;
            case "message":
                return R.color.nomber_five_color;
            case "reset":
                return R.color.colorSnackbarSuccessBg;
            default:
                return R.color.white;
        }
    }
}
