package com.jalriza.shabrest.model.response;

/**
 * Holds a UI upload flag; transient keeps it out of Gson output and Java serialization.
 */
public class ImageUploadState {
    protected transient boolean isImageUploading;

    public boolean isImageUploading() {
        return isImageUploading;
    }

    public void setImageUploading(boolean imageUploading) {
        isImageUploading = imageUploading;
    }
}
