package com.dalvevo.tw.pf.helper;

/**
 * Called once when a platform page that a caller opened is closed.
 */
public interface OnPageCloseCallBack {
    void callBack();
}
