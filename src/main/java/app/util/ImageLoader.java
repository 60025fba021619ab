package app.util;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.response.ImageUploadState;

import s3.g_2;

public class ImageLoader {
    public static void loadImage(Context context,
                                 SimpleDraweeView imageView,
                                 String imageUrl,
                                 boolean loadImage) {

        // getDimensionPixelSize converts the dimension to whole pixels, so this value is in pixels
        // despite its name.
        int cornerRadiusDp = context.getResources().getDimensionPixelSize(R.dimen.radios_shab_6dp);

        // A null or empty URL shows the static placeholder and clears the view. Any other URL is
        // loaded, with loadImage choosing the loading placeholder over the static one.
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setHierarchy(
                    d3.b_2
                            .u(context.getResources())
                            .C(R.drawable.placeholder)
                            .K(new d3.e_2()
                                    .m(cornerRadiusDp, cornerRadiusDp, cornerRadiusDp, cornerRadiusDp))
                            .a());

            imageView.setImageURI(Uri.parse("")); // Clear the image
        } else {

            d3.b_2 builder;

            if (loadImage) {
                builder = d3.b_2
                        .u(context.getResources())
                        .C(R.drawable.placeholder_loading_new)
                        .K(new d3.e_2()
                                .m(cornerRadiusDp, cornerRadiusDp, cornerRadiusDp, cornerRadiusDp));
            } else {
                builder = d3.b_2
                        .u(context.getResources())
                        .C(R.drawable.placeholder)
                        .K(new d3.e_2()
                                .m(cornerRadiusDp, cornerRadiusDp, cornerRadiusDp, cornerRadiusDp));
            }

            imageView.setHierarchy(builder.a());


            w3.a_2 request = w3.b_2
                    .u(Uri.parse(imageUrl))
                    .E(true)
                    .a();

            imageView.setController(u2.c_2.e()
                    .B(request)
                    .a());
        }
    }

    /**
     * Null is turned into an empty string first, because Uri.parse throws on null.
     */
    public static void showImage(SimpleDraweeView imageView, String imageUrl) {
        imageView.setImageURI(Uri.parse(TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
    }

    /**
     * uploadState is only read when the URL is non-empty, and must then be non-null. The listener
     * below also keeps a reference to it until one of its callbacks runs.
     */
    public static void loadImageWithUploadState(Context context, SimpleDraweeView imageView, String imageUrl, ImageUploadState uploadState) {
        int cornerRadiusDp = context.getResources().getDimensionPixelSize(R.dimen.radios_shab_6dp);

        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setHierarchy(
                    d3.b_2
                            .u(context.getResources())
                            .C(R.drawable.placeholder)
                            .K(new d3.e_2()
                                    .m(cornerRadiusDp, cornerRadiusDp, cornerRadiusDp, cornerRadiusDp))
                            .a());

            imageView.setImageURI(Uri.parse("")); // Clear the image
        } else {
            boolean isUploading = uploadState.isImageUploading();

            d3.b_2 builder = d3.b_2
                    .u(context.getResources())
                    .C(R.drawable.placeholder_loading_new)
                    .K(isUploading ?
                            new d3.e_2().m(cornerRadiusDp, cornerRadiusDp, cornerRadiusDp, cornerRadiusDp) :
                            new d3.e_2().m(cornerRadiusDp, cornerRadiusDp, cornerRadiusDp, cornerRadiusDp));

            imageView.setHierarchy(builder.a());

            w3.a_2 request = w3.b_2
                    .u(Uri.parse(imageUrl))
                    .E(true)
                    .a();

            imageView.setController(((u2.e_2) u2.c_2.e()
                    .B(request))
                    .A(new z2.c_2<g_2>() {
                        @Override
                        public void f(String id, Throwable throwable) {
                            super.f(id, throwable);
                            // Clear the uploading flag
                            uploadState.setImageUploading(false);
                        }

                        @Override
                        public void d(String id, g_2 imageInfo, Animatable animatable) {
                            super.d(id, imageInfo, animatable);
                            // Clear the uploading flag
                            uploadState.setImageUploading(false);
                        }
                    })
                    .a());
        }
    }
}
