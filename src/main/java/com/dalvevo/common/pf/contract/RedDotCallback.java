package com.dalvevo.common.pf.contract;

public interface RedDotCallback {

    /** onSuccess gets the answer's JSON text (the caller parses it); onError a failed request. */
    interface EfeRedDotCallback {
        void onSuccess(String jsonString);

        void onError();
    }
}
