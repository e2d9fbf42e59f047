package com.dalvevo.common.pf.contract;

import com.dalvevo.common.pf.bean.VideoItemType;

public interface VideoCallback {

    /** onSuccess gets an accepted answer (code "1000"); anything else is onError. */
    interface VideoItemCallback {
        void onSuccess(VideoItemType videoItemType);

        void onError();
    }
}
