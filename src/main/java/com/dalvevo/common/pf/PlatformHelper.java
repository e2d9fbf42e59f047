/*
 * Each method puts the game code and its own arguments into a form, posts it through RequestHelper
 * to one platform call, and hands the result to its callback on the main looper. The cdkg,
 * floating button and member info calls parse the answer with the shared Gson and report an
 * unparsable answer through onFail with the raw text. The red dot call passes the raw answer on
 * unparsed, and the video tags call also requires code "1000". The floating button and member info
 * calls echo the caller's createTime back with the answer.
 */
package com.dalvevo.common.pf;

import android.content.Context;

import com.dalvevo.common.net.RequestHelper;
import com.dalvevo.common.pf.bean.CdkgBean;
import com.dalvevo.common.pf.bean.FloatingButtons;
import com.dalvevo.common.pf.bean.MemberInfo;
import com.dalvevo.common.pf.bean.VideoItemType;
import com.dalvevo.common.pf.contract.RedDotCallback;
import com.dalvevo.common.pf.contract.VideoCallback;
import com.dalvevo.util.ConfigUtil;
import com.dalvevo.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;

/**
 * The platform's calls that PlatformManager makes while it starts: menu, floating buttons, member info, red
 * dots and video categories. Answers arrive on the main looper.
 */
public class PlatformHelper {
    private static final String TAG = "PlatformHelper";
    /**
     * One Gson serves every parse; Gson instances are thread-safe and hold no per-call state.
     */
    private static final Gson GSON = new Gson();

    public static void cdkg(Context context, final PlatformCallback.CdkgCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gameCode", ConfigUtil.getGameCode(context));
        params.put("language", ConfigUtil.getSdkLanguage(context));
        RequestHelper.post(context, "cdkg", params, new RequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String json) {
                CdkgBean bean = parse(json, CdkgBean.class);
                if (bean == null) {
                    // A null parse means the answer was not valid JSON for CdkgBean; the raw text
                    // is appended so the message shows what came back.
                    callback.onFail("cdkg: bad answer " + json);
                } else {
                    callback.onSuccess(bean);
                }
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }
        });
    }

    /**
     * createTime is not sent; it is only held in the callback and handed back with the answer.
     */
    public static void openFloatButton(Context context, String version, String payFrom, String onlineTime,
                                       String uid, String sign, String timestamp, String efunLevel,
                                       final long createTime, final PlatformCallback.FloatingButtonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gameCode", ConfigUtil.getGameCode(context));
        params.put("version", version);
        params.put("payFrom", payFrom);
        params.put("onlineTime", onlineTime);
        params.put("uid", uid);
        params.put("sign", sign);
        params.put("timestamp", timestamp);
        params.put("efunLevel", efunLevel);
        RequestHelper.post(context, "floatButton", params, new RequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String json) {
                FloatingButtons bean = parse(json, FloatingButtons.class);
                if (bean == null) {
                    callback.onFail("floatButton: bad answer " + json);
                } else {
                    callback.onSuccess(bean, createTime);
                }
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }
        });
    }

    /**
     * Same shape as openFloatButton: createTime stays local and returns with the parsed
     * MemberInfo, while loginType, roleId and serverCode identify the role.
     */
    public static void getMemberInfo(Context context, String version, String loginType, String roleId,
                                     String serverCode, String sign, String timestamp, String uid,
                                     final long createTime, final PlatformCallback.MemberInfoCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gameCode", ConfigUtil.getGameCode(context));
        params.put("version", version);
        params.put("loginType", loginType);
        params.put("roleId", roleId);
        params.put("serverCode", serverCode);
        params.put("sign", sign);
        params.put("timestamp", timestamp);
        params.put("uid", uid);
        RequestHelper.post(context, "memberInfo", params, new RequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String json) {
                MemberInfo bean = parse(json, MemberInfo.class);
                if (bean == null) {
                    callback.onFail("memberInfo: bad answer " + json);
                } else {
                    callback.onSuccess(bean, createTime);
                }
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }
        });
    }

    /** items: the button types, comma-joined; the answer's data holds true/false per type. */
    public static void getEfeRedDot(Context context, String items, String uid, String sign, String timestamp,
                                    String roleId, String serverCode, final RedDotCallback.EfeRedDotCallback callback) {
        // The red dot answer is handed on as raw JSON, so the callback parses data itself; a
        // failed request is logged and reported through onError with no message.
        HashMap<String, String> params = new HashMap<>();
        params.put("gameCode", ConfigUtil.getGameCode(context));
        params.put("items", items);
        params.put("uid", uid);
        params.put("sign", sign);
        params.put("timestamp", timestamp);
        params.put("roleId", roleId);
        params.put("serverCode", serverCode);
        RequestHelper.post(context, "redDot", params, new RequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String json) {
                callback.onSuccess(json);
            }

            @Override
            public void onFail(String error) {
                // Only the failure path logs; on success the answer is passed on even if its code
                // is an error.
                LogUtil.e(TAG, "redDot: " + error);
                callback.onError();
            }
        });
    }

    /**
     * The categories call needs the role's uid, roleId and serverCode, together with the login
     * sign and timestamp.
     */
    public static void getVideoTags(Context context, String uid, String roleId, String serverCode, String sign,
                                    String timestamp, final VideoCallback.VideoItemCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gameCode", ConfigUtil.getGameCode(context));
        params.put("uid", uid);
        params.put("roleId", roleId);
        params.put("serverCode", serverCode);
        params.put("sign", sign);
        params.put("timestamp", timestamp);
        RequestHelper.post(context, "videoTags", params, new RequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String json) {
                VideoItemType bean = parse(json, VideoItemType.class);
                // Unlike the other calls, this one checks the code itself: a parsed answer with a
                // code other than "1000", or an unparsable one, is logged and becomes onError.
                if (bean != null && "1000".equals(bean.getCode())) {
                    callback.onSuccess(bean);
                } else {
                    LogUtil.e(TAG, "videoTags: " + json);
                    callback.onError();
                }
            }

            @Override
            public void onFail(String error) {
                LogUtil.e(TAG, "videoTags: " + error);
                callback.onError();
            }
        });
    }

    /** The answer parsed into type, or null when it is not a JSON object. */
    public static <T> T parse(String json, Class<T> type) {
        // Gson throws JsonSyntaxException, a JsonParseException, for malformed text or a
        // mismatched shape such as an array for an object type; both cases become null here.
        try {
            // An empty answer makes Gson return null without an exception, which callers treat
            // like a parse failure.
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
