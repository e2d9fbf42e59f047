/*
 * Product query answer: products keyed by id, or an error message.
 */
package com.talnora.sdk.callback;

import com.talnora.sdk.entrance.entity.EfunProductInfoEntity;

import java.util.Map;

public interface EfunQueryProductInfoCallback {
    void success(Map<String, EfunProductInfoEntity> map);

    void failed(String error);
}
