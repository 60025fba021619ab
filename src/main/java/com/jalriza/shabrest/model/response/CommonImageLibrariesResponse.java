package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The library types of the common image library. Null when "libraryType" is absent.
 */
public class CommonImageLibrariesResponse {

    @Expose
    @SerializedName("libraryType")
    private List<String> libraryType;

    public List<String> getLibraryType() {
        return libraryType;
    }
}
