/*
 * Purchase outcome: onFinish when done, onFail with a message.
 */
package com.dalvevo.common.pay.contract;

public interface PayCallBack {
    void onFinish();

    void onFail(String msg);
}
