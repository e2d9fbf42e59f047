/*
 * Builds string parameter maps for video, banner, goods and read-count requests, and also holds
 * screen-size helpers and per-user watch-time helpers. Every map builder starts from
 * createBaseMap, which reads the current platform entity and member info from PlatformManager and
 * adds the user id, role, server code, sign and timestamp. Each builder then adds its own keys to
 * that map. The single instance comes from a holder class, and its constructor creates the static
 * DisplayMetrics that getFp refills on each call. Watch times are stored in shared preferences per
 * user and tag, and they are compared by day number.
 */
package com.dalvevo.tw.pf.helper;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.dalvevo.common.pf.bean.MemberInfo;
import com.dalvevo.tw.pf.PlatformEntity;
import com.dalvevo.tw.pf.PlatformManager;
import com.dalvevo.util.SPUtil;

import java.util.HashMap;

public class VideoHelper {
    private static final String TAG = "VideoHelper";

    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_BANNER = "banner";

    public static final String ACTION_VIEW = "view";
    public static final String ACTION_BANNER_CLICK = "click";
    public static final String ACTION_VIDEO_CLOSE = "close";
    public static final String ACTION_LIST_SHOW = "listShow";

    private static DisplayMetrics outMetrics;

    private VideoHelper(){
        outMetrics = new DisplayMetrics();
    }

    public static VideoHelper getInstance(){
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        static final VideoHelper instance = new VideoHelper();
    }


    /**
     * Timestamps of zero or below count as unset and are left out of the map. The other four
     * values are always put, even when null.
     */
    public HashMap<String,String> trackVideoMap(String mediaId, String description, String type,
                                                String action, long start_timestamp, long end_timestamp){
        HashMap<String, String> map = createBaseMap(false);
        map.put("mediaId", mediaId);
        map.put("description", description);
        map.put("type", type);
        map.put("action", action);
        if(start_timestamp > 0)
            map.put("startTimestamp", String.valueOf(start_timestamp));
        if(end_timestamp > 0)
            map.put("endTimestamp", String.valueOf(end_timestamp));

        return map;
    }

    public HashMap<String, String> trackVideoListMap(){
        HashMap<String, String> map = createBaseMap(false);

        map.put("type", TYPE_VIDEO);
        map.put("action", ACTION_LIST_SHOW);

        return map;
    }

    public HashMap<String,String> createReadCountMap(String dataId){
        HashMap<String, String> map = createBaseMap(false);

        map.put("dataId", dataId);

        return map;
    }

    public HashMap<String,String> createGoodsMap(String goods_id){
        // The purchase form of the base map keys the user id as uid instead of userId, and goodsId
        // is added only when it is non-empty.
        HashMap<String, String> map = createBaseMap(true);
        if(!TextUtils.isEmpty(goods_id))
            map.put("goodsId", goods_id);

        return map;
    }

    public HashMap<String, String> createVideoMap(String type, String pageSize, String currentPage){
        HashMap<String, String> map = createBaseMap(false);

        map.put("type", type);
        map.put("pageSize", pageSize);
        map.put("currentPage", currentPage);

        return map;
    }

    public HashMap<String, String> createBannerMap(String bannerId){
        HashMap<String, String> map = createBaseMap(false);
        map.put("bannerId", bannerId);
        return map;
    }

    private HashMap<String, String> createBaseMap(boolean isPurchaseMap){
        PlatformEntity platformEntity = PlatformManager.getInstance().getPlatformEntity();
        MemberInfo memberInfo = PlatformManager.getInstance().getMemberInfo();
        // When any source is missing, the caller gets an empty map and still adds its own keys to
        // it, so the result then lacks the identity and sign fields.
        if(platformEntity == null || memberInfo == null || memberInfo.getResult() == null) return new HashMap<>();

        // getUid gives an empty string rather than null, while the other four values are put
        // exactly as the getters return them.
        String uid = getUid();
        String roleId = platformEntity.getRoleId();
        String serverCode = platformEntity.getServerCode();
        String sign = memberInfo.getResult().getSign();
        String timestamp = memberInfo.getResult().getTimestamp();

        HashMap<String, String> map = new HashMap<>();

        if(isPurchaseMap){
            map.put("uid", uid);
        }else{
            map.put("userId", uid);
        }
        map.put("roleId", roleId);
        map.put("serverCode", serverCode);
        map.put("sign", sign);
        map.put("timestamp", timestamp);

        return map;
    }

    public boolean isLandscape(Activity activity){
        return activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns the size of the decor view's visible display frame, and a null activity gives a 0x0
     * point.
     */
    public Point getWindowVisibleSize(Activity activity) {
        Point point = new Point();
        if (activity != null) {
            Rect rect = new Rect();
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            decorView.getWindowVisibleDisplayFrame(rect);
            point.x = rect.width();
            point.y = rect.height();
        }
        return point;
    }

    /**
     * Scales a size meant for a 1080-wide reference. It fits a 1080:1960 box inside the screen and
     * uses the box's short side, and max and min make orientation irrelevant. A 1080x2400 screen
     * keeps the box at 1080x1960, so the size comes back unchanged. On a 1440x2560 screen the box
     * would need 2613 tall, so it becomes 1410x2560, and size 30 gives 1410 / 1080 * 30, truncated
     * to 39.
     */
    public int getFp(Activity activity, int size) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        int maxWidthOrHeight = Math.max(width, height);
        int minWidthOrHeight = Math.min(width, height);
        int resWidth;
        int resHeight;
        if (minWidthOrHeight / 1080d * 1960d <= maxWidthOrHeight) {
            resWidth = minWidthOrHeight;
            resHeight = (int) (minWidthOrHeight / 1080d * 1960d);
        } else {
            resWidth = (int) (maxWidthOrHeight / 1960d * 1080d);
            resHeight = maxWidthOrHeight;
        }
        int minWidthOrHeightRes = Math.min(resWidth, resHeight);

        //按照基准线计算结果
        return (int) (minWidthOrHeightRes / 1080d * size);
    }

    /**
     * 保存用户本次观看视频的时间
     * @param activity activity
     * @param tag tag
     */
    public void saveReportTime(Activity activity,String tag){
        // Nothing is saved without an activity, a tag and a user id. The key joins user id and tag
        // with an underscore, so each user keeps a separate time per tag.
        if(activity == null || TextUtils.isEmpty(tag)) return;

        String uid = getUid();
        if(TextUtils.isEmpty(uid)) return;

        SPUtil.putLong(activity, "twpf.db", uid + "_" + tag, System.currentTimeMillis());
    }

    /**
     * 获取对应id用户上次看视频的时间
     * @param activity activity
     * @param tag tag
     * @return ms
     */
    public Long getLastTime(Activity activity,String tag){
        // Returns 0 when the activity or tag is missing, or when nothing has been stored under
        // this user and tag.
        if(activity == null || TextUtils.isEmpty(tag)) return 0L;

        return SPUtil.getLong(activity, "twpf.db", getUid() + "_" + tag, 0L);
    }

    /**
     * 是否是新的一天开始了
     * @param activity activity
     * @param tag tag
     * @return true新的一天,false否
     */
    public boolean isNextDay(Activity activity, String tag){
        long lastTime = getLastTime(activity, tag);
        // No stored time counts as a new day, so the first check for a user and tag returns true.
        if(lastTime <= 0){
            return true;
        }

        long nowTime = System.currentTimeMillis();
        // Whole days since the epoch are compared, so the boundary is midnight UTC, not local
        // midnight. For example, 86,399,999 ms falls in day 0 and 86,400,000 ms in day 1.
        return ((lastTime / DateUtils.DAY_IN_MILLIS) != (nowTime / DateUtils.DAY_IN_MILLIS));
    }

    private String getUid(){
        PlatformEntity platformEntity = PlatformManager.getInstance().getPlatformEntity();
        // Never returns null: a missing entity and an empty uid both give an empty string.
        if(platformEntity == null) return "";
        String uid = platformEntity.getUid();
        if(TextUtils.isEmpty(uid)) return "";
        return uid;
    }
}
