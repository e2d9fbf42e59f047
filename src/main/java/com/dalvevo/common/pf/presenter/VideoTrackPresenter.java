/*
 * Reports video activity to the platform. videoTrack records a view and returns the record's id,
 * and videoReadCount counts a read. Both answers are parsed as a Gson JsonObject instead of a
 * bean, and success needs a code of "1000".
 */
package com.dalvevo.common.pf.presenter;

import com.dalvevo.common.pf.contract.VideoTrackContract;
import com.dalvevo.util.LogUtil;
import com.google.gson.JsonObject;

import java.util.Map;

public class VideoTrackPresenter extends BasePresenter<VideoTrackContract.View> {

    /** params: VideoHelper.trackVideoMap / trackVideoListMap. The tracked record's id -> trackVideoResult. */
    public void trackVideoInfo(Map<String, String> params) {
        request("videoTrack", params, JsonObject.class, new Answer<JsonObject>() {
            @Override
            public void onAnswer(JsonObject bean, String error) {
                // The id is read from data as a string. It is passed on only when data is present
                // and the code is "1000"; in every other case the answer is logged and the view
                // hears nothing.
                if (bean != null && bean.has("data") && "1000".equals(bean.get("code").getAsString())) {
                    mView.trackVideoResult(bean.get("data").getAsString());
                } else {
                    LogUtil.e("videoTrack: " + (bean == null ? error : bean));
                }
            }
        });
    }

    /** params: VideoHelper.createReadCountMap(videoId). readCountResult(true) when the read was counted. */
    public void trackReadCount(Map<String, String> params) {
        request("videoReadCount", params, JsonObject.class, new Answer<JsonObject>() {
            @Override
            public void onAnswer(JsonObject bean, String error) {
                // has("code") guards the lookup, so a missing code, a failed request, or a
                // non-JSON answer all report false.
                mView.readCountResult(bean != null && bean.has("code")
                        && "1000".equals(bean.get("code").getAsString()));
            }
        });
    }
}
