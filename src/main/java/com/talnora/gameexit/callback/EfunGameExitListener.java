/*
 * Exit dialog answer: EXIT, or CANCEL for the cancel button or back.
 */
package com.talnora.gameexit.callback;

public interface EfunGameExitListener {
    void onSelect(EfunGameExitType type);

    enum EfunGameExitType {
        EXIT, CANCEL
    }
}
