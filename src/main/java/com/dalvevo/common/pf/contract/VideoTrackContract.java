package com.dalvevo.common.pf.contract;

public interface VideoTrackContract {

    interface View extends BaseView {
        void readCountResult(boolean isSuccess);

        /** The id the server gave the tracked record. */
        void trackVideoResult(String trackVideoId);
    }
}
