/*
 * Value object for one product entry: id, display price and its type, name, description, micros
 * price and currency, all kept as strings exactly as passed to the constructor.
 */
package com.talnora.sdk.entrance.entity;

/** One product of the stand-in's products answer (field names as in its JSON). */
public class EfunProductInfoEntity {
    private String productId;
    private String price;
    private String priceType;
    private String productName;
    private String productDesc;
    /**
     * Kept as a string like every other field; nothing here parses it to a number, so callers must
     * convert it themselves before doing any arithmetic.
     */
    private String microsPrice;
    private String currency;

    public EfunProductInfoEntity(String productId, String price, String priceType, String productName, String productDesc, String microsPrice, String currency) {
        this.productId = productId;
        this.price = price;
        this.priceType = priceType;
        this.productName = productName;
        this.productDesc = productDesc;
        this.microsPrice = microsPrice;
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceType() {
        return priceType;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getMicrosPrice() {
        return microsPrice;
    }

    public String getCurrency() {
        return currency;
    }
}
