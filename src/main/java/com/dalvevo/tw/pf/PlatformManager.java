/*
 * Runs the platform's floating-button overlay for the game. init fetches a menu configuration
 * (cdkg) that later supplies page URLs. startPlatform chains requests: floating-button config,
 * then member info, then red dots and video tags, and shows the button once the red-dot request
 * answers. Each callback is accepted only when the createTime it reports equals mCreateTime, so
 * answers from an earlier startPlatform call are dropped after a restart. The singleton keeps the
 * fetched results for other screens to read, destroyPlatform clears them, and button clicks build
 * URLs from the menu and the entity, then open PlatformActivity or a browser.
 */
package com.dalvevo.tw.pf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalvevo.common.pf.PlatformCallback;
import com.dalvevo.common.pf.PlatformHelper;
import com.dalvevo.common.pf.bean.CdkgBean;
import com.dalvevo.common.pf.bean.FloatingButtons;
import com.dalvevo.common.pf.bean.MemberInfo;
import com.dalvevo.common.pf.bean.VideoItemType;
import com.dalvevo.common.pf.contract.RedDotCallback;
import com.dalvevo.common.pf.contract.VideoCallback;
import com.dalvevo.tw.pf.floating.FloatingManager;
import com.dalvevo.tw.pf.helper.OnPageCloseCallBack;
import com.dalvevo.tw.pf.helper.OnlineTimeCounter;
import com.dalvevo.tw.pf.view.video.bean.VideoCategory;
import com.dalvevo.util.ConfigUtil;
import com.dalvevo.util.LogUtil;
import com.dalvevo.tw.pf.helper.VideoHelper;
import com.mover.twrxjhw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. startPlatform replaces its per-session fields and destroyPlatform clears
 * them. mCdkgBean, mActivity, mCreateTime and the two close callbacks outlive destroyPlatform.
 */
public class PlatformManager {
    private static final String TAG = PlatformManager.class.getSimpleName();
    /**
     * Created lazily by getInstance and never reset, so every caller shares the same state.
     */
    private static PlatformManager manager;

    /**
     * Set by startPlatform and not cleared by destroyPlatform. initRedDot and the click handler
     * use it instead of a passed-in activity.
     */
    private Activity mActivity;
    /**
     * Stored only when the cdkg response code is "e1000"; getMenuInfoList checks that same code
     * again before reading the menu.
     */
    private CdkgBean mCdkgBean;
    /**
     * Non-null only after a floating-button response passed its checks in startPlatform. isOpen,
     * initRedDot and showFloatingButton all read their button list from it.
     */
    private FloatingButtons mFloatButtons;
    /**
     * Needed by startPersonPage and startVideoPage. Its result's sign and timestamp are sent with
     * the red-dot and video-tag requests instead of the entity's own.
     */
    private MemberInfo mMemberInfo;
    //PlatformEntity 使用于打开嵌入页
    private PlatformEntity mPlatformEntity;
    /**
     * Maps each requested button type to its red-dot flag. It is null before initRedDot runs and
     * again after destroyPlatform.
     */
    private HashMap<String, Boolean> mRedDotInfo;
    /**
     * The list object itself is swapped on each getVideoItem call, and the callback compares
     * identity against it.
     */
    private List<VideoCategory> mVideoType;
    /**
     * Both callbacks are kept for whoever reads them through the getters; destroyPlatform leaves
     * them in place.
     */
    private OnPageCloseCallBack mCloseCallBack;
    private OnPageCloseCallBack mVideoCloseCallBack;

    // 记录悬浮球展开的时间
    private long mCreateTime = 0;

    /**
     * Returns the one shared instance, creating it on first use.
     */
    public static PlatformManager getInstance() {
        if (manager == null) {
            manager = new PlatformManager();
        }
        return manager;
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private PlatformManager() {
    }

    /**
     * 调用台湾平台cdkg接口
     */
    public void init(final Activity activity) {
        LogUtil.i(TAG, "init");
        ConfigUtil.setPlatform(activity, "tn");

        // The result arrives later. Until then getMenuInfoList returns null, and the click
        // branches fall back to built-in URLs, an empty URL, or a toast.
        PlatformHelper.cdkg(activity, new PlatformCallback.CdkgCallback() {
            @Override
            public void onSuccess(CdkgBean cdkgBean) {
                if (cdkgBean == null) {
                    LogUtil.e(TAG, "cdkg onSuccess: CdkgBean is null");
                    return;
                }
                LogUtil.i(TAG, "init cdkg: " + cdkgBean.getMessage());
                // A response with any other code is only logged, and an mCdkgBean stored by an
                // earlier init stays in use.
                if ("e1000".equals(cdkgBean.getCode())) {
                    mCdkgBean = cdkgBean;
                }
            }

            @Override
            public void onFail(String errorMessage) {
                LogUtil.e(TAG, "cdkg onFail: " + errorMessage);
            }
        });
    }

    /**
     * 启动平台并请求悬浮球配置
     */
    public void startPlatform(final Activity activity, final PlatformEntity entity) {
        // Without an activity and an entity nothing is started, and any current session is left
        // untouched.
        if (activity == null || entity == null) {
            return;
        }

        // 再次启动SDK时，先关闭已经存在的SDK
        if (mPlatformEntity != null) {
            // Clears the previous session's button and results. mCreateTime is renewed right after
            // this, so answers still in flight for the old session fail their createTime check.
            destroyPlatform(activity);
        }
        // 设置悬浮球展开时的时间戳
        mCreateTime = System.currentTimeMillis();

        // These must be set before any callback fires, because the later steps read mActivity and
        // mPlatformEntity from fields.
        this.mActivity = activity;
        this.mPlatformEntity = entity;

        //计算登录后的累计游戏时间
        String previousTime = OnlineTimeCounter.getPreviousOnlineTime(activity, entity.getUid());
        // Sends the online time saved for this uid along with mCreateTime. The createTime
        // delivered to onSuccess is then compared against the current mCreateTime.
        PlatformHelper.openFloatButton(activity, "3.5.14", entity.getPayFrom(), previousTime, entity.getUid(),
                entity.getSign(), entity.getTimestamp(), entity.getEfunLevel(), mCreateTime, new PlatformCallback.FloatingButtonCallback() {
                    @Override
                    public void onSuccess(FloatingButtons floatingButtons, long createTime) {
                        // All five checks must pass. An empty button list or a code other than "1"
                        // ends the chain, so no button is shown. Example: calls at T1 and then T2
                        // set mCreateTime to T2, and a late reply carrying T1 is ignored.
                        if (floatingButtons != null
                                && floatingButtons.getButtons() != null
                                && floatingButtons.getButtons().size() > 0
                                && "1".equals(floatingButtons.getCode())
                                && mCreateTime == createTime) {
                            mFloatButtons = floatingButtons;
                            // Member info is requested only after mFloatButtons is stored, because
                            // initRedDot and getVideoItem both depend on it.
                            getMemberInfo(activity, entity);
                        }
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        LogUtil.e(TAG, errorMessage);
                    }
                });
    }

    /**
     * Second step of the chain. It runs only from a valid floating-button response and is tagged
     * with the same mCreateTime.
     */
    private void getMemberInfo(final Activity activity, final PlatformEntity entity) {
        if (activity == null || entity == null) {
            return;
        }
        PlatformHelper.getMemberInfo(activity, "3.5.14", entity.getLoginType(), entity.getRoleId(),
                entity.getServerCode(), entity.getSign(), entity.getTimestamp(), entity.getUid(), mCreateTime, new PlatformCallback.MemberInfoCallback() {
                    @Override
                    public void onSuccess(MemberInfo memberInfo, long createTime) {
                        // A non-null result is required because initRedDot and getVideoItem call
                        // getResult() and use its sign without checking it again.
                        if (memberInfo != null
                                && "1000".equals(memberInfo.getCode())
                                && memberInfo.getResult() != null
                                && createTime == mCreateTime) {
                            mMemberInfo = memberInfo;
                            // The red-dot and video-tag requests run side by side. The floating
                            // button appears only from initRedDot's callbacks, while the video
                            // tags fill mVideoType in the background.
                            initRedDot(entity);
                            getVideoItem(activity, entity);
                        }
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        LogUtil.e(TAG, errorMessage);
                    }
                });
    }

    /**
     * Third step. It asks which buttons have red dots, then shows the floating button whatever the
     * outcome.
     */
    private void initRedDot(final PlatformEntity entity) {
        if (entity == null || mFloatButtons == null || mFloatButtons.getButtons() == null) {
            return;
        }
        // A fresh map replaces any previous one. Types are sent comma-joined; for example, buttons
        // person, cs and gift give "person,cs,gift".
        mRedDotInfo =new HashMap<>();
        // The callback reads the same type list to decide which keys to pull from the response.
        final ArrayList<String> items = new ArrayList<>();
        List<FloatingButtons.ButtonsBean> buttonsBeans = mFloatButtons.getButtons();
        for (FloatingButtons.ButtonsBean bean : buttonsBeans) {
            items.add(bean.getType());
        }
        String types = TextUtils.join(",", items);
        MemberInfo.ResultBean resultBean = mMemberInfo.getResult();
        PlatformHelper.getEfeRedDot(mActivity, types,  entity.getUid(),resultBean.getSign(),resultBean.getTimestamp(),
                entity.getRoleId(), entity.getServerCode(),new RedDotCallback.EfeRedDotCallback() {
                    @Override
                    public void onSuccess(String jsonString) {
                        try{
                            JSONObject jsonObject = new JSONObject(jsonString);
                            String code = jsonObject.optString("code");
                            String message = jsonObject.optString("message");
                            // Only code "1000" fills the map. Any other code is logged, and the
                            // map stays empty but still non-null.
                            if ("1000".equals(code)) {
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                if(dataObject != null){
                                    for (String item : items) {
                                        // A type missing from data, or not a boolean, counts as
                                        // false. Example: data {"gift":true} with items person and
                                        // gift gives person=false and gift=true.
                                        boolean hasRedDot = dataObject.optBoolean(item,false);
                                        // destroyPlatform may have set the map to null before this
                                        // reply arrives.
                                        if(mRedDotInfo != null){
                                            mRedDotInfo.put(item,hasRedDot);
                                        }
                                    }
                                }
                            }else{
                                LogUtil.e("请求红点错误，错误为：" + message);
                            }
                        }catch(JSONException e){
                            LogUtil.e("解析红点数据错误");
                        }
                        // The button is shown after a parse failure too, and onError below does
                        // the same, so red-dot problems never hide it.
                        showFloatingButton();
                    }

                    @Override
                    public void onError() {
                        LogUtil.e("红点加载失败");
                        showFloatingButton();
                    }
                });
    }

    /**
     * Runs alongside initRedDot. It fills mVideoType with the categories used by the video page.
     */
    private void getVideoItem(Activity activity, final PlatformEntity entity) {
        LogUtil.i("getVideoItem: called!");
        if (activity == null || entity == null) {
            return;
        }

        // Without a "gameVideo" button no request is made and mVideoType keeps its current value,
        // which is null after destroyPlatform.
        if(!isOpen("gameVideo")){
            LogUtil.e("video: does not open!");
            return;
        }

        // The empty list is published before the request, so getVideoType can hand out a list that
        // fills in later. The local reference lets the callback tell whether it is still the
        // current one.
        final List<VideoCategory> videoType = new ArrayList<>();
        mVideoType = videoType;
        MemberInfo.ResultBean resultBean = mMemberInfo.getResult();
        PlatformHelper.getVideoTags(activity, entity.getUid(), entity.getRoleId(), entity.getServerCode(),
                resultBean.getSign(), resultBean.getTimestamp(), new VideoCallback.VideoItemCallback() {
                    @Override
                    public void onSuccess(VideoItemType videoItemType) {
                        List<VideoItemType.DataBean> data = videoItemType.getData();
                        // destroyPlatform nulls mVideoType, and a newer request replaces it, while this one
                        // may still be pending; its tags are then dropped.
                        if(data != null && !data.isEmpty() && mVideoType == videoType){
                            LogUtil.i("获取视频分类配置成功！");
                            for(VideoItemType.DataBean itembean:data){
                                // mVideoType is the same object as videoType here, so readers
                                // already holding that list see the new items.
                                mVideoType.add(new VideoCategory(itembean.getTypeMark(),itembean.getName()));
                            }
                        }else{
                            LogUtil.e("视频分类没有配置！");
                        }
                    }

                    @Override
                    public void onError() {
                        LogUtil.e("请求视频分类错误！");
                    }
                });
    }

    /**
     * Orders the configured buttons and hands them to FloatingManager, with a click handler that
     * routes by type.
     */
    private void showFloatingButton() {
        if (mFloatButtons == null || mFloatButtons.getButtons() == null) {
            return;
        }
        ArrayList<FloatingButtons.ButtonsBean> btnList = new ArrayList<>();
        // 悬浮球按钮的显示顺序
        String[] sortList = new String[]{
                "newsandactivity",
                "activity",
                "person", //个人中心
                "cs",//客服
                "gift", //礼包
                "purchase", //购买
                "coupon", //优惠券
                "points", //积分
                "gameVideo", //视频
                "fhide"
        };
        // Buttons are picked in sortList order. Types not in sortList are dropped, and duplicate
        // types are all kept. Example: server order [gift, person, other] gives [person, gift].
        for (int i = 0; i < sortList.length; i++) {
            for (int j = 0; j < mFloatButtons.getButtons().size(); j++) {
                if (sortList[i].equals(mFloatButtons.getButtons().get(j).getType())) {
                    btnList.add(mFloatButtons.getButtons().get(j));
                }
            }
        }
        // FloatingManager receives mActivity and mPlatformEntity as they are at this moment.
        FloatingManager.getInstance().showFloatingButton(mActivity, btnList, mPlatformEntity, new FloatingManager.FloatingManagerCallback() {
            @Override
            public void onItemClicked(FloatingButtons.ButtonsBean bean) {
                // One Intent serves every branch that opens PlatformActivity; each branch adds its
                // own type, the entity, and its own URL extra key.
                Intent intent = new Intent();
                if ("gift".equals(bean.getType())) {//礼包
                    String giftUrl = "";
                    List<CdkgBean.DataBean.SubListBean> menuInfoList = getMenuInfoList(mActivity);
                    if (menuInfoList != null && !menuInfoList.isEmpty()) {
                        for (CdkgBean.DataBean.SubListBean subBean : menuInfoList) {
                            // Takes the URL of the first top-level menu entry with id "5". If
                            // there is none, giftUrl stays empty and only the query is sent.
                            if ("5".equals(subBean.getId())) {//礼包
                                giftUrl = subBean.getUrl();
                                break;
                            }
                        }
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append(giftUrl);
                    // "&" is used only when the URL does not end in "html" and already has "?".
                    // Example: ".../gift?a=1" becomes "...?a=1&gameCode=G", while ".../gift.html"
                    // or an empty URL gets "?gameCode=G".
                    if(!giftUrl.endsWith("html") && giftUrl.contains("?")){
                        sb.append("&gameCode=").append(mPlatformEntity.getGameCode());
                    }else{
                        sb.append("?gameCode=").append(mPlatformEntity.getGameCode());
                    }
                    sb.append("&uid=").append(mPlatformEntity.getUid());
                    sb.append("&serverCode=").append(mPlatformEntity.getServerCode());
                    sb.append("&roleId=").append(mPlatformEntity.getRoleId());
                    sb.append("&sign=").append(mPlatformEntity.getSign());
                    sb.append("&timestamp=").append(mPlatformEntity.getTimestamp());
                    sb.append("&language=").append(ConfigUtil.getSdkLanguage(mActivity));
                    // Only the gift URL carries a screen parameter, taken from VideoHelper's
                    // orientation check on mActivity.
                    sb.append("&from=sdk&platform=tn").append("&screen=").append(VideoHelper.getInstance().isLandscape(mActivity) ? "landscape" : "portrait");
                    if (mPlatformEntity != null) {
                        intent.putExtra("giftUrl", sb.toString());
                        intent.setClass(mActivity, PlatformActivity.class);
                        intent.putExtra("type", bean.getType());
                        intent.putExtra("PlatformEntity", mPlatformEntity);
                        mActivity.startActivity(intent);
                    }
                } else if ("cs".equals(bean.getType())) {//打开客服详情
                    String helpUrl = "";
                    List<CdkgBean.DataBean.SubListBean> menuInfoList = getMenuInfoList(mActivity);
                    if(menuInfoList != null && !menuInfoList.isEmpty()){
                        for (CdkgBean.DataBean.SubListBean subBean : menuInfoList) {
                            // Every entry with id "3" is searched for a child "3-2". The break
                            // leaves only the inner loop, so a later "3" entry that has a "3-2"
                            // child overrides an earlier match.
                            if ("3".equals(subBean.getId())) {//CS - FAQ
                                List<CdkgBean.DataBean.SubListBean> subList = subBean.getSubList();
                                if(subList != null && !subList.isEmpty()){
                                    for(CdkgBean.DataBean.SubListBean sub:subList){
                                        if("3-2".equals(sub.getId())){
                                            helpUrl = sub.getUrl();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Falls back to a built-in help URL when the menu gives none.
                    if(TextUtils.isEmpty(helpUrl)){
                        helpUrl = "https://www.game-platform.example/login-redirect.html?redirectUrl=/customer/questions";
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append(helpUrl);
                    // There are three cases. A URL ending in "?" gets no separator, a URL with "?"
                    // elsewhere gets "&", and one without "?" gets "?". The built-in fallback
                    // contains "?", so it gets "&gameCode=".
                    if(helpUrl.contains("?")){
                        if(helpUrl.endsWith("?")){
                            sb.append("gameCode=").append(mPlatformEntity.getGameCode());
                        }else{
                            sb.append("&gameCode=").append(mPlatformEntity.getGameCode());
                        }
                    }else{
                        sb.append("?gameCode=").append(mPlatformEntity.getGameCode());
                    }
                    sb.append("&uid=").append(mPlatformEntity.getUid());
                    sb.append("&serverCode=").append(mPlatformEntity.getServerCode());
                    sb.append("&roleId=").append(mPlatformEntity.getRoleId());
                    sb.append("&sign=").append(mPlatformEntity.getSign());
                    sb.append("&timestamp=").append(mPlatformEntity.getTimestamp());
                    sb.append("&language=").append(ConfigUtil.getSdkLanguage(mActivity));
                    sb.append("&from=sdk&platform=tn");

                    if (mPlatformEntity != null) {
                        intent.putExtra("csUrl", sb.toString());
                        intent.setClass(mActivity, PlatformActivity.class);
                        intent.putExtra("type", bean.getType());
                        intent.putExtra("PlatformEntity", mPlatformEntity);
                        mActivity.startActivity(intent);
                    }
                } else if ("person".equals(bean.getType()) || "newsandactivity".equals(bean.getType())) {
                    if (mPlatformEntity != null) {
                        intent.setClass(mActivity, PlatformActivity.class);
                        intent.putExtra("type", bean.getType());
                        intent.putExtra("PlatformEntity", mPlatformEntity);
                        mActivity.startActivity(intent);
                    }
                } else if ("activity".equals(bean.getType())) {//活动-tab
                    //打开外部的浏览器
                    String url = "";
                    List<CdkgBean.DataBean.SubListBean> menuInfoList = getMenuInfoList(mActivity);
                    if(menuInfoList != null && !menuInfoList.isEmpty()){
                        for(CdkgBean.DataBean.SubListBean subBean:menuInfoList){
                            if("4".equals(subBean.getId())){ //活动
                                url = subBean.getUrl();
                                break;
                            }
                        }
                    }
                    // Without an activity URL, only a toast is shown and nothing is opened.
                    if (TextUtils.isEmpty(url)) {//如果没有返回活动url，给出提示
                        Toast.makeText(mActivity, R.string.m_twpf_activity_url_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append(url);
                    // The separator depends only on the "html" ending, not on whether "?" is
                    // present. Example: ".../event.html" gets "?gameCode=", and ".../event?id=2"
                    // gets "&gameCode=".
                    if (url.endsWith("html")) {
                        sb.append("?gameCode=").append(mPlatformEntity.getGameCode());
                    } else {
                        sb.append("&gameCode=").append(mPlatformEntity.getGameCode());
                    }
                    sb.append("&uid=").append(mPlatformEntity.getUid());
                    sb.append("&serverCode=").append(mPlatformEntity.getServerCode());
                    sb.append("&roleId=").append(mPlatformEntity.getRoleId());
                    sb.append("&sign=").append(mPlatformEntity.getSign());
                    sb.append("&timestamp=").append(mPlatformEntity.getTimestamp());
                    // Logs the URL as the menu gave it, before the parameters were added.
                    LogUtil.d("activity url : " + url);
                    String urlString = sb.toString();
                    Intent intentBrowser = new Intent();
                    intentBrowser.setAction(Intent.ACTION_VIEW);
                    Uri contentUrl = Uri.parse(urlString);
                    intentBrowser.setData(contentUrl);
                    String title = mActivity.getResources().getString(R.string.m_twpf_browser_chooser);
                    // The chooser lets the user pick the app that opens the URL, with a title read
                    // from resources.
                    mActivity.startActivity(Intent.createChooser(intentBrowser, title));
                } else if ("purchase".equals(bean.getType())) { //购买
                    String purchaseUrl = "";
                    List<CdkgBean.DataBean.SubListBean> menuInfoList = getMenuInfoList(mActivity);
                    if(menuInfoList != null && !menuInfoList.isEmpty()){
                        for(CdkgBean.DataBean.SubListBean subBean:menuInfoList){
                            // Takes the URL of the first top-level entry with id "6".
                            if("6".equals(subBean.getId())){ //充值
                                purchaseUrl = subBean.getUrl();
                                break;
                            }
                        }
                    }
                    if(TextUtils.isEmpty(purchaseUrl)){
                        purchaseUrl = "https://www.game-platform.example/login-redirect.html?redirectUrl=/recharge/gameRecharge%3Fsource%3DfloatButton";
                    }
                    // The purchase URL is passed on as it is, without the gameCode, uid or sign
                    // parameters that the gift and cs URLs get.
                    if (mPlatformEntity != null) {
                        intent.putExtra("purchaseUrl", purchaseUrl);
                        intent.setClass(mActivity, PlatformActivity.class);
                        intent.putExtra("type", bean.getType());
                        intent.putExtra("PlatformEntity", mPlatformEntity);
                        mActivity.startActivity(intent);
                    }
                } else if ("coupon".equals(bean.getType())) {//优惠券
                    String couponUrl = "";
                    List<CdkgBean.DataBean.SubListBean> menuInfoList = getMenuInfoList(mActivity);
                    if(menuInfoList != null && !menuInfoList.isEmpty()){
                        for(CdkgBean.DataBean.SubListBean subBean:menuInfoList){
                            if("7".equals(subBean.getId())){
                                couponUrl = subBean.getUrl();
                                break;
                            }
                        }
                    }
                    // Falls back to a built-in coupon URL, and like purchase adds no query
                    // parameters.
                    if(TextUtils.isEmpty(couponUrl)){
                        couponUrl = "https://www.game-platform.example/login-redirect.html?redirectUrl=/recharge/myRights/coupon%3Fsource%3DfloatButton";
                    }
                    if (mPlatformEntity != null) {
                        intent.putExtra("couponUrl", couponUrl);
                        intent.setClass(mActivity, PlatformActivity.class);
                        intent.putExtra("type", bean.getType());
                        intent.putExtra("PlatformEntity", mPlatformEntity);
                        mActivity.startActivity(intent);
                    }
                } else if ("points".equals(bean.getType())) {//积分管理
                    String pointUrl = "";
                    List<CdkgBean.DataBean.SubListBean> menuInfoList = getMenuInfoList(mActivity);
                    if(menuInfoList != null && !menuInfoList.isEmpty()){
                        for(CdkgBean.DataBean.SubListBean subBean:menuInfoList){
                            if("8".equals(subBean.getId())){
                                pointUrl = subBean.getUrl();
                                break;
                            }
                        }
                    }
                    // There is no fallback here, so pointsUrl is an empty string when no entry
                    // with id "8" exists.
                    if (mPlatformEntity != null) {
                        intent.putExtra("pointsUrl", pointUrl);
                        intent.setClass(mActivity, PlatformActivity.class);
                        intent.putExtra("type", bean.getType());
                        intent.putExtra("PlatformEntity", mPlatformEntity);
                        mActivity.startActivity(intent);
                    }
                } else if ("gameVideo".equals(bean.getType())) {//视频
                    // No URL is passed; the video page can get its categories through
                    // getVideoType.
                    if (mPlatformEntity != null) {
                        intent.setClass(mActivity, PlatformActivity.class);
                        intent.putExtra("type", bean.getType());
                        intent.putExtra("PlatformEntity", mPlatformEntity);
                        mActivity.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Hides the button, clears the session results, and stops online-time counting. mCreateTime is
     * not reset here, because startPlatform renews it.
     */
    public void destroyPlatform(Activity activity) {
        FloatingManager.getInstance().hideFloatingButton();
        this.mPlatformEntity = null;
        this.mFloatButtons = null;
        this.mMemberInfo = null;
        this.mRedDotInfo = null;
        this.mVideoType = null;
        OnlineTimeCounter.changeCountingState(activity, false);
    }

    /**
     * Resumes online-time counting for the given activity.
     */
    public void resume(Activity activity) {
        OnlineTimeCounter.continueCount(activity);
    }

    /**
     * Stops online-time counting for the given activity.
     */
    public void pause(Activity activity) {
        OnlineTimeCounter.stop(activity);
    }

    public MemberInfo getMemberInfo() {
        return mMemberInfo;
    }

    /**
     * Returns the live map, which may be null or still empty while the red-dot request is pending.
     */
    public HashMap<String, Boolean> getRedDotInfo(){
        return mRedDotInfo;
    }

    public PlatformEntity getPlatformEntity() {
        return mPlatformEntity;
    }

    /**
     * A null argument is ignored, so the current member info is kept.
     */
    public void setMemberInfo(MemberInfo memberInfo) {
        if (memberInfo != null) {
            this.mMemberInfo = memberInfo;
        }
    }

    public CdkgBean getCdkgBean() {
        return mCdkgBean;
    }

    /**
     * Returns the menu only when the code is "e1000" and data is present, otherwise null. Every
     * click branch checks for both null and an empty list.
     */
    public List<CdkgBean.DataBean.SubListBean> getMenuInfoList(Context context) {
        if (mCdkgBean != null && "e1000".equals(mCdkgBean.getCode()) && mCdkgBean.getData() != null) {
            return mCdkgBean.getData().getMenuInfo();
        }
        return null;
    }

    /**
     * True when any configured button's type equals flag. It is false for an empty flag, and
     * before the floating-button response has been accepted.
     */
    public boolean isOpen(String flag) {
        if (mFloatButtons != null && mFloatButtons.getButtons() != null && !TextUtils.isEmpty(flag)) {
            for (FloatingButtons.ButtonsBean bean : mFloatButtons.getButtons()) {
                if (bean.getType().equals(flag)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * May be null, or an empty list still being filled by the pending video-tag request.
     */
    public List<VideoCategory> getVideoType(){
       return mVideoType;
    }

    /**
     * Opens the person page in single bind-phone mode, but only while a session with member info
     * exists, and stores the callback for getCloseCallBack. Otherwise it shows a toast and runs
     * the callback at once.
     */
    public void startPersonPage(Activity activity, String bindType, OnPageCloseCallBack closeCallBack){
        if(mPlatformEntity != null && mMemberInfo != null){
            mCloseCallBack = closeCallBack;
            Intent intent = new Intent(activity,PlatformActivity.class);
            intent.putExtra("type","person");
            intent.putExtra("isSingleBindPhone",true);
            intent.putExtra("bindType",bindType);
            intent.putExtra("PlatformEntity",mPlatformEntity);
            activity.startActivity(intent);
        }else{
            Toast.makeText(activity, R.string.m_twpf_floating_close, Toast.LENGTH_SHORT).show();
            if (closeCallBack != null) {
                closeCallBack.callBack();
            }
        }
    }

    /**
     * Same contract as startPersonPage but for the video page, storing the callback for
     * getVideoCloseCallBack.
     */
    public void startVideoPage(Activity activity, OnPageCloseCallBack closeCallBack){
        if(mPlatformEntity != null && mMemberInfo != null){
            mVideoCloseCallBack = closeCallBack;
            Intent intent = new Intent(activity,PlatformActivity.class);
            intent.putExtra("type","gameVideo");
            intent.putExtra("PlatformEntity",mPlatformEntity);
            activity.startActivity(intent);
        }else{
            Toast.makeText(activity, R.string.m_twpf_floating_close, Toast.LENGTH_SHORT).show();
            if (closeCallBack != null) {
                closeCallBack.callBack();
            }
        }
    }

    /**
     * Returns the callback from the last successful startPersonPage call, or null if there has
     * been none.
     */
    public OnPageCloseCallBack getCloseCallBack(){
        return mCloseCallBack;
    }

    /**
     * Returns the callback from the last successful startVideoPage call, or null if there has been
     * none.
     */
    public OnPageCloseCallBack getVideoCloseCallBack(){
        return mVideoCloseCallBack;
    }
}
