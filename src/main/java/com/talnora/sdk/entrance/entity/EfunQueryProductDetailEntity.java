/*
 * Bundles a product-detail query: the pay type to query against, the product ids to look up, and
 * the callback that receives the answer. The list reference is stored as given, so later changes
 * by the caller show through getProductIds.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.callback.EfunQueryProductInfoCallback;
import com.talnora.sdk.entrance.constant.EfunPayType;

import java.util.List;

public class EfunQueryProductDetailEntity {
    private final EfunPayType payType;
    private final List<String> productIds;
    private final EfunQueryProductInfoCallback callback;

    public EfunQueryProductDetailEntity(EfunPayType payType, List<String> productIds, EfunQueryProductInfoCallback callback) {
        this.payType = payType;
        this.productIds = productIds;
        this.callback = callback;
    }

    public EfunPayType getPayType() {
        return payType;
    }

    public List<String> getProductIds() {
        return productIds;
    }

    public EfunQueryProductInfoCallback getCallback() {
        return callback;
    }
}
