package com.talnora.sdk.entrance.entity;

/** The text a scan read. */
public class EfunScanResultEntity {
    /**
     * Set once with no validation, so null or empty text is returned as given.
     */
    private final String text;

    public EfunScanResultEntity(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
