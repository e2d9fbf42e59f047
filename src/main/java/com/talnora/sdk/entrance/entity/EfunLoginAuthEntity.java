/*
 * Immutable holder for six authorization strings: user id, timestamp, expiry, signature, access
 * token and event.
 */
package com.talnora.sdk.entrance.entity;

/** The game's authorization, passed back after login (passBackSDK). */
public class EfunLoginAuthEntity {
    private final String userId;
    private final String timestamp;
    private final String expired;
    private final String sign;
    private final String accessToken;
    private final String event;

    /**
     * Every value is stored without parsing, so timestamp and expired are not checked as numbers
     * or dates, and the sign is not verified against the other fields here.
     */
    public EfunLoginAuthEntity(String userId, String timestamp, String expired, String sign, String accessToken, String event) {
        this.userId = userId;
        this.timestamp = timestamp;
        this.expired = expired;
        this.sign = sign;
        this.accessToken = accessToken;
        this.event = event;
    }

    public String getUserId() {
        return userId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getExpired() {
        return expired;
    }

    public String getSign() {
        return sign;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getEvent() {
        return event;
    }
}
