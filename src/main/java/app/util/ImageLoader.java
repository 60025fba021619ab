/*
 * Binds image URLs to Fresco SimpleDraweeView widgets with a rounded-corner placeholder. Each load
 * first sets a new hierarchy on the view, then a new controller carrying a progressive image
 * request, which replaces whatever the view was loading before. An empty URL skips the request:
 * the plain placeholder is shown and the view's image URI is cleared. The upload-state variant
 * also attaches a listener to the controller that clears the caller's uploading flag once the
 * request ends.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.response.ImageUploadState;

public class ImageLoader {
    public static void loadImage(Context context,
                                 SimpleDraweeView imageView,
                                 String imageUrl,
                                 boolean loadImage) {

        // getDimensionPixelSize already converts the dimension to whole pixels, the unit the
        // corner radii take.
        int cornerRadiusDp = context.getResources().getDimensionPixelSize(R.dimen.radios_shab_6dp);

        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setHierarchy(
                    GenericDraweeHierarchyBuilder
                            .newInstance(context.getResources())
                            .setPlaceholderImage(R.drawable.placeholder)
                            .setRoundingParams(new RoundingParams()
                                    .setCornersRadii(cornerRadiusDp, cornerRadiusDp, cornerRadiusDp, cornerRadiusDp))
                            .build());

            // With no request attached, the placeholder stays visible.
            imageView.setImageURI(Uri.parse("")); // Clear the image
        } else {

            GenericDraweeHierarchyBuilder builder;

            // loadImage only picks the placeholder: the loading drawable when true, the plain one
            // when false. Corner rounding and the request are the same in both cases.
            if (loadImage) {
                builder = GenericDraweeHierarchyBuilder
                        .newInstance(context.getResources())
                        .setPlaceholderImage(R.drawable.placeholder_loading_new)
                        .setRoundingParams(new RoundingParams()
                                .setCornersRadii(cornerRadiusDp, cornerRadiusDp, cornerRadiusDp, cornerRadiusDp));
            } else {
                builder = GenericDraweeHierarchyBuilder
                        .newInstance(context.getResources())
                        .setPlaceholderImage(R.drawable.placeholder)
                        .setRoundingParams(new RoundingParams()
                                .setCornersRadii(cornerRadiusDp, cornerRadiusDp, cornerRadiusDp, cornerRadiusDp));
            }

            imageView.setHierarchy(builder.build());


            // Progressive rendering lets a progressive JPEG appear in coarse passes before the
            // full image arrives.
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(imageUrl))
                    .setProgressiveRenderingEnabled(true)
                    .build();

            imageView.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .build());
        }
    }

    /**
     * Only sets the URI and keeps whatever hierarchy the view already has; a null or empty URL
     * gives an empty URI.
     */
    public static void showImage(SimpleDraweeView imageView, String imageUrl) {
        imageView.setImageURI(Uri.parse(TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
    }

    public static void loadImageWithUploadState(Context context, SimpleDraweeView imageView, String imageUrl, ImageUploadState uploadState) {
        int cornerRadiusDp = context.getResources().getDimensionPixelSize(R.dimen.radios_shab_6dp);

        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setHierarchy(
                    GenericDraweeHierarchyBuilder
                            .newInstance(context.getResources())
                            .setPlaceholderImage(R.drawable.placeholder)
                            .setRoundingParams(new RoundingParams()
                                    .setCornersRadii(cornerRadiusDp, cornerRadiusDp, cornerRadiusDp, cornerRadiusDp))
                            .build());

            imageView.setImageURI(Uri.parse("")); // Clear the image
        } else {
            // uploadState is read only on this branch, so it may be null when the URL is empty but
            // must not be null otherwise.
            boolean isUploading = uploadState.isImageUploading();

            GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder
                    .newInstance(context.getResources())
                    .setPlaceholderImage(R.drawable.placeholder_loading_new)
                    .setRoundingParams(isUploading ?
                            new RoundingParams().setCornersRadii(cornerRadiusDp, cornerRadiusDp, cornerRadiusDp, cornerRadiusDp) :
                            new RoundingParams().setCornersRadii(cornerRadiusDp, cornerRadiusDp, cornerRadiusDp, cornerRadiusDp));

            imageView.setHierarchy(builder.build());

            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(imageUrl))
                    .setProgressiveRenderingEnabled(true)
                    .build();

            // onIntermediateImageSet is not overridden, so progressive passes leave the flag set;
            // only the final image or a failure clears it.
            imageView.setController(((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request))
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            // Clear the uploading flag
                            uploadState.setImageUploading(false);
                        }

                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);
                            // Clear the uploading flag
                            uploadState.setImageUploading(false);
                        }
                    })
                    .build());
        }
    }
}
