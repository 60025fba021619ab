/*
 * Builds, saves and parses QR codes for a restaurant app. createQrCode joins table details into
 * one text payload and encodes it through encodeQrBitmap. markLinked saves a guide image and then
 * one QR image per table into a public pictures folder, marking each table by whether its save
 * worked. parseQrInfo drops an optional prefix before "##" and then tries the restaurant, store,
 * order and friend formats in that order. getDevQrContent builds "APP_URL##dev_restId_zone", which
 * parseStoreQr accepts once the prefix is dropped, provided the id is 24 hex digits and the zone
 * is non-empty and has no underscore.
 */
package app.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.database.TableModel;
import com.jalriza.shabrest.model.response.QrCodeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.AppPreferences;

import net.glxn.qrgen.android.QRCode;

public class QrCodeUtils {


    /**
     * "##" splits an optional leading URL from the payload, and "_" splits the payload into
     * fields; String.split treats both as regexes, and neither holds a special character.
     */
    private static String  SECTION_SEPARATOR = "##";
    private static String  PART_SEPARATOR = "_";
    private static String RESTAURANT_PREFIX = "shab";
    private static String FRIEND_PREFIX = "friend";
    private static String APP_URL = "http://www.restaurant-app.example/apps.html";



    /**
     * The returned file is ignored, so a failed guide save does not stop the table images in
     * markLinked.
     */
    private void saveGuideImage() {
        Bitmap bitmap = BitmapFactory.decodeResource(ShabApp.getInstance().getResources(), R.drawable.qrcode_guide);
        saveBitmapToGallery(bitmap);
    }

    /**
     * A null file is a no-op; otherwise the broadcast asks the media scanner to index the new file
     * so it shows in the gallery.
     */
    private static void notifyMediaScanner(File file) {
        if (file == null) return;
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        ShabApp.getInstance().sendBroadcast(intent);
    }

    /**
     * Returns true only when the bitmap is generated and then written to disk; a null from either
     * step gives false.
     */
    private boolean saveQrFromContent(String qrContent) {
        Bitmap qr = generateQrBitmap(qrContent);
        if(qr != null){
            File qrImageFile = saveBitmapToGallery(qr);
            if(qrImageFile != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same list is returned after being changed in place; a null or empty list comes back as
     * is, without saving the guide image. Each table's linked flag comes from its own save, so one
     * failed save does not affect the others.
     */
    public List<TableModel> markLinked(List<TableModel> tables) {
        if(tables == null || tables.size() == 0){
            return tables;
        }
        saveGuideImage();
        for (TableModel table:tables){
            table.setLinked(saveQrFromContent(table.getQrCode()));
        }
        return tables;
    }

    /**
     * Example: name "T1", area "Hall", chairType "x-4", key "abc" gives "T1_Hall$4#abc". The "_"
     * and "$" are appended whenever the builder already has text, so name "T1" with no area yields
     * "T1_$".
     */
    public static Bitmap createQrCode(String name, String area, String chairType, String qrCodeKey) {

        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            sb.append(name);
        }
        if (sb.toString().trim().length() > 0) {
            sb.append("_");
        }
        if (!TextUtils.isEmpty(area)) {
            // Only area and key lose "$" and "#"; name and chairType are appended unchanged.
            area = area.replaceAll("\\$", "");
            area = area.replaceAll("#", "");
            if (!TextUtils.isEmpty(area)) {
                sb.append(area);
            }
        }
        if (sb.toString().trim().length() > 0) {
            sb.append("$");
        }
        if (!TextUtils.isEmpty(chairType)) {
            // "x-4" splits into two pieces and keeps "4"; "a-b-c" has three pieces and keeps "a";
            // "5-" splits to just ["5"] because split drops trailing empty strings, so "5" is
            // kept.
            if (chairType.contains("-")) {
                String[] chair = chairType.split("-");
                if (chair.length == 2) {
                    chairType = chair[1];
                } else {
                    chairType = chair[0];
                }
            }
            sb.append(chairType);
        }
        if (!TextUtils.isEmpty(qrCodeKey)) {
            qrCodeKey = qrCodeKey.replaceAll("\\$", "");
            qrCodeKey = qrCodeKey.replaceAll("#", "");
            if (!TextUtils.isEmpty(qrCodeKey)) {
                // "#" is added only when text precedes the key, so a key given alone encodes as
                // just the key.
                if (sb.toString().trim().length() > 0) {
                    sb.append("#");
                }
                sb.append(qrCodeKey);
            }
        }

        Log.e("QRCodeGenerator", "QRCodeInformation===" + sb.toString());
        return encodeQrBitmap(sb.toString());
    }

    /**
     * Same 400x400 size as encodeQrBitmap but with the library's default charset; markLinked uses
     * this one for stored table codes.
     */
    public static Bitmap generateQrBitmap(String qrContent){
        return QRCode.from(qrContent)
                            .withSize(400, 400)
                            .bitmap();
    }

    /**
     * Null or empty gives ""; text without "##" is returned whole; otherwise the part after "##"
     * is returned only when there are exactly two sections. "url##" splits to one section (the
     * trailing empty is dropped), and "a##b##c" to three, so both give "".
     */
    private static String extractPayload(final String qrRawContent){
        if(TextUtils.isEmpty(qrRawContent)){
            return "";
        }

        if(!qrRawContent.contains(SECTION_SEPARATOR)){
            return qrRawContent;
        }

        String payload = "";
        String[] qrSections = qrRawContent.split(SECTION_SEPARATOR);
        if(qrSections.length == 2){
            payload = qrSections[1];
        }

        return payload;
    }


    public static QrCodeInfo parseQrInfo(String qrRawContent){

        String qrContent = extractPayload(qrRawContent);
        Log.e("QrCodeGenerator","QRCode Information: --"+qrContent);

        QrCodeInfo qrCodeInfo = parseRestaurantQr(qrContent);
        if(qrCodeInfo != null && qrCodeInfo.getQrType() == QrCodeInfo.QrType.RESTAURANT){
            return qrCodeInfo;
        }

        qrCodeInfo = parseStoreQr(qrContent);
        if(qrCodeInfo != null && qrCodeInfo.getQrType() == QrCodeInfo.QrType.STORE){
            return qrCodeInfo;
        }

        qrCodeInfo = parseOrderQr(qrContent);
        if(qrCodeInfo != null && qrCodeInfo.getQrType() == QrCodeInfo.QrType.STORE){
            return qrCodeInfo;
        }


        return parseFriendQr(qrContent);
    }

    public static Bitmap encodeQrBitmap(String qrRawContent) {
        return QRCode.from(qrRawContent)
                            .withSize(400, 400)
                            .withCharset("utf-8")
                            .bitmap();
    }

    public static String getDevQrContent(){
        StringBuilder sb = new StringBuilder();
        sb.append(APP_URL);
        sb.append(SECTION_SEPARATOR);
        sb.append("dev");
        sb.append(PART_SEPARATOR);
        sb.append(String.valueOf(AppPreferences.getInstance().getRestId()));
        sb.append(PART_SEPARATOR);
        sb.append(AppPreferences.getInstance().getZone());
        return sb.toString();
    }

    /**
     * True unless the whole id is exactly 24 hex characters; empty input is also true.
     */
    private static boolean isNotHexId(String id){
        Pattern p = Pattern.compile("^[0-9a-fA-F]{24}$");
        Matcher m = p.matcher(id);
        return !m.matches();
    }


    /**
     * Only a five-part payload can give true, when its fifth part differs from the stored "restId"
     * preference; any other part count gives false. Example: "_shab_<id>_A1_<rid>" splits to ["",
     * "shab", id, "A1", rid], since a leading empty part is kept.
     */
    public static boolean isForOtherRestaurant(String qrContent){
        boolean error = false;
        qrContent = extractPayload(qrContent);
        String[] qrParts = qrContent.split(PART_SEPARATOR);
        if(qrParts.length == 5){
            String tempRestId = qrParts[4];
            String appRestId = AppPreferences.getInstance().getValue("restId", "");
            if(appRestId.equals(tempRestId)){
                error = false;
            }
            else {
             error = true;
            }
        }
        return error;
    }

    /**
     * Expected form is "_shab_<24 hex>_<zone>[_<24 hex restaurant id>]", so the leading underscore
     * makes the first part empty. A trailing "_" with nothing after it is dropped by split and
     * treated as having no restaurant id.
     */
    private static QrCodeInfo parseRestaurantQr(String qrContent){

        if(TextUtils.isEmpty(qrContent)){
            return null;
        }

        String[] qrParts = qrContent.split(PART_SEPARATOR);

        if(qrParts.length != 4 && qrParts.length != 5){
            return null;
        }

        String type = qrParts[0];             //1. must be empty
        String name = qrParts[1];             //2. restaurant prefix
        String entityId = qrParts[2];         //3. id
        String zone = qrParts[3];             //4. zone
        String restId = "";                   //5. restaurant id (optional)
        if(qrParts.length == 5){
            restId = qrParts[4];
        }

        if(!TextUtils.isEmpty(type)){
            return null;
        }

        if(TextUtils.isEmpty(name) || !name.equals(RESTAURANT_PREFIX)){
            return null;
        }

        if(isNotHexId(entityId)){
          return null;
        }

        if(TextUtils.isEmpty(zone)){
            return null;
        }

        if(!TextUtils.isEmpty(restId)){
            if(isNotHexId(restId)){
                return null;
            }
        }

        QrCodeInfo qrCodeInfo = new QrCodeInfo();
        qrCodeInfo.setQrType(QrCodeInfo.QrType.RESTAURANT);
        qrCodeInfo.setTableId(entityId);
        qrCodeInfo.setRestId(restId);
        qrCodeInfo.setZone(zone);
        return qrCodeInfo;
    }


    /**
     * Expected form is "dev_<24 hex id>_<zone>", the payload that getDevQrContent produces; a zone
     * containing "_" gives more than three parts and is rejected.
     */
    private static QrCodeInfo parseStoreQr(String qrContent){

        if(TextUtils.isEmpty(qrContent)){
            return null;
        }

        String[] qrParts = qrContent.split(PART_SEPARATOR);

        if(qrParts.length != 3){
            return null;
        }

        String type = qrParts[0];             //1. Prefix
        String entityId = qrParts[1];         //2. id
        String zone = qrParts[2];             //3. zone

        if(TextUtils.isEmpty(type) || !type.equals("dev")){
            return null;
        }

        if(TextUtils.isEmpty(entityId) || isNotHexId(entityId)){
            return null;
        }

        if(TextUtils.isEmpty(zone)){
            return null;
        }

        QrCodeInfo qrCodeInfo = new QrCodeInfo();
        qrCodeInfo.setQrType(QrCodeInfo.QrType.STORE);
        qrCodeInfo.setStoreId(entityId);
        qrCodeInfo.setZone(zone);
        return qrCodeInfo;
    }

    /**
     * Accepts any two-part payload with a non-empty first part; the second part is not checked,
     * and only the order id is set on the result.
     */
    private static QrCodeInfo parseOrderQr(String qrContent){

        Log.e("QrCodeGenerator","isValidOrderQrCode__"+qrContent);
        if(TextUtils.isEmpty(qrContent)){
            return null;
        }

        String[] qrParts = qrContent.split(PART_SEPARATOR);
        Log.e("QrCodeGenerator","isValidOrderQrCode SPLIT__"+(qrParts.length > 0 ? qrParts[0] : ""));
        Log.e("QrCodeGenerator","isValidOrderQrCode LENGTH__"+qrParts.length);

        // "abc_" splits to just ["abc"], so a trailing empty second part fails this check.
        if(qrParts.length != 2){
            return null;
        }

        String orderId = qrParts[0];              //1. orderId
        Log.e("QrCodeGenerator","isValidOrderQrCode orderId__"+orderId);

        if(TextUtils.isEmpty(orderId)){
            return null;
        }


        QrCodeInfo qrCodeInfo = new QrCodeInfo();
        qrCodeInfo.setQrType(QrCodeInfo.QrType.STORE);
        qrCodeInfo.setOrderId(orderId);
        return qrCodeInfo;
    }

    /**
     * Expected form is "friend_<24 hex user id>_<zone>"; a code carrying the current user's own id
     * is rejected.
     */
    private static QrCodeInfo parseFriendQr(String qrContent){

        if(TextUtils.isEmpty(qrContent)){
            return null;
        }

        String[] qrParts = qrContent.split(PART_SEPARATOR);

        if(qrParts.length != 3){
            return null;
        }

        String type = qrParts[0];             //1. Prefix
        String entityId = qrParts[1];         //2. id
        String zone = qrParts[2];             //3. zone

        if(TextUtils.isEmpty(type) || !type.equals(FRIEND_PREFIX)){
            return null;
        }

        if(TextUtils.isEmpty(entityId) || isNotHexId(entityId)){
            return null;
        }

        if(entityId.equals(AppPreferences.getInstance().getUserId())){
            return null;
        }

        if(TextUtils.isEmpty(zone)){
            return null;
        }

        QrCodeInfo qrCodeInfo = new QrCodeInfo();
        qrCodeInfo.setQrType(QrCodeInfo.QrType.FRIEND);
        qrCodeInfo.setUserId(entityId);
        qrCodeInfo.setZone(zone);
        return qrCodeInfo;
    }


    /**
     * Writes a JPEG at quality 90 to Pictures/Tables_QR, named by the current time in
     * milliseconds. The mkdirs result is not checked, so a missing folder surfaces as an
     * IOException from the stream. On that exception null is returned and the scanner is not
     * notified.
     */
    public static File saveBitmapToGallery(Bitmap bitmap){
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tables_QR");
        dir.mkdirs();
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, fileName);
        try {
            try (FileOutputStream  fOut = new FileOutputStream (file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                fOut.flush();
                fOut.close();
            }
            notifyMediaScanner(file);
        }
        catch(IOException e){
            e.printStackTrace();
            file = null;
        }
        return file;
    }


}
