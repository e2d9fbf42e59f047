/*
 * Enum of payment channels a pay request can name; it holds one constant.
 */
package com.talnora.sdk.entrance.constant;

public enum EfunPayType {
    PAY_GOOGLE
}
