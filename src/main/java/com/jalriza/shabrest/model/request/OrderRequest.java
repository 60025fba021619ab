/*
 * Wraps one string that Gson reads and writes under the key productType.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of updateProductTypeOfStore: the store's new product type.
 */
public class OrderRequest {

    @Expose
    @SerializedName("productType")
    private String productType;

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
