/*
 * Plays a video item in a floating sub-window over the host activity that FloatingManager
 * supplies, using an EsdkWebView that loads the item's URL. show() attaches the two presenters,
 * sends the read report, builds the window through initView and initListeners, then loads the
 * banner and the video; a repeat show while the window is attached only swaps the item through
 * updateVideo. setWindowMode sizes the window for the medium, small or fullscreen mode, taking a
 * 16:9 video height from the width plus an optional banner that setVideoBanner turns on
 * asynchronously. A drag handle moves the window, taps toggle auto-hiding controls, and the
 * WebView's custom-view callbacks show HTML fullscreen video in a container on the activity's
 * decor view. All state lives in one lazily created singleton; hide() sends a close event with the
 * elapsed time and tears down the window and the WebView.
 */
package com.dalvevo.tw.pf.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvevo.common.pf.bean.VideoBannerBean;
import com.dalvevo.common.pf.contract.VideoBannerContract;
import com.dalvevo.common.pf.contract.VideoTrackContract;
import com.dalvevo.common.pf.presenter.VideoBannerPresenter;
import com.dalvevo.common.pf.presenter.VideoTrackPresenter;
import com.dalvevo.common.web.EsdkWebView;
import com.dalvevo.common.web.ProgressListener;
import com.dalvevo.tw.pf.floating.FloatingManager;
import com.dalvevo.tw.pf.helper.VideoHelper;
import com.dalvevo.tw.pf.view.video.bean.VideoItem;
import com.dalvevo.util.LogUtil;
import com.dalvevo.util.PackageUtil;
import com.mover.twrxjhw.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the view for both presenters, so their callbacks (setVideoBanner, readCountResult,
 * trackVideoResult) arrive here, and context() hands them the weakly held activity.
 */
public class VideoFloatingPlayer implements VideoBannerContract.View, VideoTrackContract.View {
    private static final String TAG = "VideoFloatingPlayer";
    /**
     * Created lazily by getInstance and never cleared in this class, so fields such as mLastMode
     * and mVideoItem carry over from one show/hide cycle to the next; the static isShowing reads
     * through it.
     */
    private static VideoFloatingPlayer sInstance;

    /**
     * Taken from the host activity in initView and set to null by hide; isDestroyed treats a null
     * here, together with a null mWebView, as torn down.
     */
    private WindowManager mWindowManager;
    /**
     * A single LayoutParams object that setWindowMode and handleDragEvent change in place (x, y,
     * width, height, flags) before passing it to updateViewLayout.
     */
    private WindowManager.LayoutParams mWindowParams;
    /**
     * Root of the floating window; isShowing checks whether it is attached, and it is also the
     * handler that posts and cancels the auto-hide runnable.
     */
    private View mVideoLayout;
    private EsdkWebView mWebView;
    private FrameLayout mWebViewContainer;
    private ImageView mScreenBtn;
    private ImageView mSmallScreenBtn;
    private ImageView mCloseBtn;
    private ImageView mGiftImage;
    private View mScreenBtnsContainer;
    private View mDragHandle; // 拖拽控制指針
    private VideoItem mVideoItem;
    /**
     * Held weakly so the singleton does not keep the activity alive; getActivity can return null
     * once it is collected, and most methods then return early.
     */
    private WeakReference<Activity> mActivityRef;
    private VideoBannerPresenter bannerPresenter = new VideoBannerPresenter();
    private VideoTrackPresenter trackPresenter = new VideoTrackPresenter();
    /**
     * Reset on every show, including a repeat show on a visible window but not on a direct
     * updateVideo call; hide reports the span from this value to the close time.
     */
    private long videoStartTime = 0L;

    // 自动隐藏相关
    private Runnable mHideControlsRunnable;
    /**
     * Milliseconds the controls stay visible after the latest showControls call; each call
     * restarts the countdown.
     */
    private static final long HIDE_CONTROLS_DELAY = 3000;
    private boolean mControlsVisible = false;

    // 视图模式常量
    public static final int MODE_FULLSCREEN = 0;           // 全屏模式
    public static final int MODE_MEDIUM = 1;               // 中屏模式
    public static final int MODE_SMALL = 2;                // 小屏模式

    // 当前视图模式
    private int mCurrentMode = MODE_MEDIUM;
    /**
     * The mode in effect before the latest change of mode; leaving fullscreen returns to small
     * only when this is MODE_SMALL, and the fullscreen button icon is chosen from it.
     */
    private int mLastMode = MODE_MEDIUM;
    /**
     * True only while a banner image with an https URL is shown; every mode then adds a banner
     * height to the window. Each video load resets it to false before the banner request.
     */
    private boolean mNeedBanner = false;

    // 拖拽状态
    private float mLastTouchX, mLastTouchY;
    /**
     * Offset from the finger to the window origin taken at ACTION_DOWN, so the same point of the
     * window stays under the finger while dragging.
     */
    private int mXDelta, mYDelta;
    /**
     * Becomes true once the finger moves more than 10 px on either axis from the down point and
     * stays true until up or cancel, so small jitters do not move the window.
     */
    private boolean mIsDragging = false;

    // 用于全屏模式的视图
    private View mCustomView;
    /**
     * A non-null mCustomView means the WebView is in HTML fullscreen; exitFullscreen and
     * onHideCustomView both clear all three of these fields.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private FrameLayout mFullscreenContainer;

    /**
     * Private so that getInstance is the only way to obtain a player.
     */
    private VideoFloatingPlayer() {}

    /**
     * Creates the player on first use; later calls return the same object even after hide.
     */
    public static VideoFloatingPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new VideoFloatingPlayer();
        }
        return sInstance;
    }

    /**
     * Ignores a null item; otherwise records the activity, item and start time, then either
     * refreshes a visible window or builds a new one.
     */
    public void show(VideoItem item) {
        if (item == null) {
            return;
        }

        // 从FloatingManager获取宿主Activity
        Activity hostActivity = FloatingManager.getInstance().getHostActivity();
        // Checked before any state changes, so nothing is attached to an activity that is gone or
        // closing.
        if (hostActivity == null || hostActivity.isFinishing()) {
            LogUtil.e(TAG, "Host activity is null or finishing, cannot show video player");
            return;
        }

        // 保存Activity引用
        mActivityRef = new WeakReference<>(hostActivity);

        // 保存视频项目
        this.mVideoItem = item;
        this.videoStartTime = System.currentTimeMillis();
        // A visible window is reused as is: the presenters are already attached and the listeners
        // already set, so only the read report and the content are refreshed.
        if (isShowing()) {
            report();
            updateVideo(this.mVideoItem);
            return;
        }

        // Attached before report() so that the read-count result has a view to return to.
        bannerPresenter.attachView(this);
        trackPresenter.attachView(this);

        report();

        // initView must come before initListeners, because the listeners go on the views it finds;
        // if addView fails there, mWebView is null and the later loadVideo returns without
        // loading.
        initView(hostActivity);
        initListeners();

        // 加载视频数据
        loadVideoData();
    }

    /**
     * Sends a read count only when VideoHelper.isNextDay is true for this item id; on success
     * readCountResult passes the same id to saveReportTime.
     */
    private void report() {
        if (VideoHelper.getInstance().isNextDay(getActivity(), mVideoItem.getId())) {
            HashMap<String, String> readCountMap = VideoHelper.getInstance().createReadCountMap(mVideoItem.getId());
            trackPresenter.trackReadCount(readCountMap);
        }
    }

    /**
     * The close event is built first, while mVideoItem and videoStartTime still hold; for example,
     * a start at 10000 ms and a close at 25000 ms pass a 15000 ms span to trackVideoMap.
     */
    public void hide() {
        if (mVideoItem != null) {
            HashMap<String, String> closeVideoInfoMap = VideoHelper.getInstance().trackVideoMap(mVideoItem.getId(), mVideoItem.getTitle(), VideoHelper.TYPE_VIDEO, VideoHelper.ACTION_VIDEO_CLOSE, videoStartTime, System.currentTimeMillis());
            trackPresenter.trackVideoInfo(closeVideoInfoMap);
        }

        try {
            // 如果处于全屏模式，先退出全屏
            exitFullscreen();

            if (mWindowManager != null && mVideoLayout != null) {
                // removeViewImmediate detaches synchronously, so isShowing is already false when
                // hide returns.
                mWindowManager.removeViewImmediate(mVideoLayout);
            }

            if (mWebView != null) {
                mWebView.stopLoading();
                // Destroyed after stopLoading and then set to null, so loadVideo skips it and
                // isDestroyed can report true.
                mWebView.destroy();
                mWebView = null;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Failed to remove view: " + e.getMessage());
        }

        bannerPresenter.detachView();

        // With both fields null, isShowing returns false and initView is needed before the window
        // can appear again.
        mVideoLayout = null;
        mWindowManager = null;
    }

    /**
     * 退出全屏模式
     */
    private void exitFullscreen() {
        // Does nothing unless a custom fullscreen view is currently shown.
        if (mCustomView == null) return;

        Activity activity = getActivity();
        if (activity == null) return;

        try {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            if (mFullscreenContainer != null) {
                decorView.removeView(mFullscreenContainer);
            }

            // 恢复屏幕设置
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // 显示被隐藏的视图
            if (mVideoLayout != null) {
                // Undoes the GONE that onShowCustomView applied to the floating layout.
                mVideoLayout.setVisibility(View.VISIBLE);
            }

            // 通知WebView已退出全屏
            if (mCustomViewCallback != null) {
                // Tells the WebView that its fullscreen view is gone, so the page leaves its
                // fullscreen state.
                mCustomViewCallback.onCustomViewHidden();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Failed to exit fullscreen: " + e.getMessage());
        }

        // 清理资源
        mCustomView = null;
        mCustomViewCallback = null;
        mFullscreenContainer = null;
    }

    /**
     * Builds the floating window on the given activity: it finds the child views, adds the
     * WebView, then adds the layout to the activity's WindowManager.
     */
    private void initView(Activity activity) {
        mWindowManager = activity.getWindowManager();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent, so the window size comes from the LayoutParams of
        // createWindowParams and later setWindowMode rather than from the layout root.
        mVideoLayout = inflater.inflate(R.layout.m_twpf_video_float_window, null);

        // 初始化视图引用
        mCloseBtn = mVideoLayout.findViewById(R.id.video_float_close_btn);
        mWebViewContainer = mVideoLayout.findViewById(R.id.video_float_webview_container);
        mScreenBtn = mVideoLayout.findViewById(R.id.video_float_screen_btn);
        mSmallScreenBtn = mVideoLayout.findViewById(R.id.video_float_s_screen_btn);
        mScreenBtnsContainer = mVideoLayout.findViewById(R.id.video_float_screen_btns);
        mGiftImage = mVideoLayout.findViewById(R.id.video_float_gift_image);
        mDragHandle = mVideoLayout.findViewById(R.id.video_float_drag_handle);

        // 创建隐藏控件的Runnable
        mHideControlsRunnable = new Runnable() {
            @Override
            public void run() {
                hideControls();
            }
        };

        // 初始化WebView
        initWebView(activity);

        // A fresh params object for each new window, starting at wrap-content size until the
        // posted setWindowMode replaces it.
        mWindowParams = createWindowParams();

        try {
            mWindowManager.addView(mVideoLayout, mWindowParams);
        } catch (Exception e) {
            LogUtil.e(TAG, "Failed to add view to WindowManager: " + e.getMessage());
            // On failure the layout stays unattached, so isShowing() stays false and no mode is
            // applied. The WebView made for it is released; the next show makes another.
            mWebView.destroy();
            mWebView = null;
            return;
        }

        // Posted so that the mode is applied after the view is attached; on every new window this
        // also sets mCurrentMode to medium.
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                setWindowMode(MODE_MEDIUM);
            }
        });
    }

    /**
     * 显示控制按钮
     */
    private void showControls() {
        // Shows the close button and the screen-button row, then schedules hideControls for 3000
        // ms later.
        mControlsVisible = true;
        if (mCloseBtn != null) {
            mCloseBtn.setVisibility(View.VISIBLE);
        }
        if (mScreenBtnsContainer != null) {
            mScreenBtnsContainer.setVisibility(View.VISIBLE);
        }

        // 设置自动隐藏
        if (mVideoLayout != null && mHideControlsRunnable != null) {
            // Removing the pending hide first keeps repeated taps from stacking several hides, so
            // the last tap alone sets when the controls vanish.
            mVideoLayout.removeCallbacks(mHideControlsRunnable);
            mVideoLayout.postDelayed(mHideControlsRunnable, HIDE_CONTROLS_DELAY);
        }
    }

    /**
     * 隐藏控制按钮
     */
    private void hideControls() {
        // Hides both control groups; a hide still pending from showControls just runs it again
        // with no further effect.
        mControlsVisible = false;
        if (mCloseBtn != null) {
            mCloseBtn.setVisibility(View.GONE);
        }
        if (mScreenBtnsContainer != null) {
            mScreenBtnsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 切换控制按钮显示状态
     */
    private void toggleControls() {
        // Driven by single taps on the video and by taps on the drag handle that did not turn into
        // a drag.
        if (mControlsVisible) {
            hideControls();
        } else {
            showControls();
        }
    }

    /**
     * Creates the WebView, places it in the container and wires the tap detection, the WebView
     * client and the chrome client that handles HTML fullscreen.
     */
    private void initWebView(Activity activity) {
        mWebView = new EsdkWebView(activity);

        mWebView.setBackgroundColor(Color.BLACK);

        mWebView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        // Index 0 makes the WebView the first child, so other children of the container are drawn
        // above it.
        mWebViewContainer.addView(mWebView, 0);

        // A single tap that ends without a scroll or fling toggles the controls.
        GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                toggleControls();
                return true;
            }
        });

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning false lets the WebView still handle every touch itself; the detector
                // only watches the events.
                return false;
            }
        });

        mWebView.setProgressListener(new ProgressListener() {
            @Override
            public void onPageStarted(String url) {

            }

            @Override
            public void onPageFinished(String url) {

            }

            @Override
            public void onProgressChanged(String url, int newProgress) {
            }
        });
        mWebView.setEsdkWebViewClient(activity);
        // Takes over the page's fullscreen requests: the view the WebView supplies goes into a
        // black container on the decor view, and the floating layout is hidden meanwhile.
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A second request while one fullscreen view is shown is refused at once through
                // its own callback.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                mCustomView = view;
                mCustomViewCallback = callback;

                Activity activity = getActivity();
                if (activity == null) return;

                // 创建全屏容器
                mFullscreenContainer = new FrameLayout(activity);
                mFullscreenContainer.setBackgroundColor(Color.BLACK);
                mFullscreenContainer.addView(mCustomView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));

                // This close button ends playback altogether: hide() first leaves fullscreen
                // through exitFullscreen, then removes the window.
                ImageView closeButton = new ImageView(activity);
                closeButton.setImageResource(R.drawable.m_twpf_video_close_icon);
                int buttonPadding = VideoHelper.getInstance().getFp(activity, 10);
                closeButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 关闭自己
                        hide();
                    }
                });

                // All sizes here pass through VideoHelper.getFp, as do the other sizes in this
                // class.
                int buttonSize = VideoHelper.getInstance().getFp(activity, 60);
                int margin = VideoHelper.getInstance().getFp(activity, 30);
                FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
                        buttonSize,
                        buttonSize
                );
                // Places the button in the top-end corner, inset by the same margin from the top
                // and from the end side.
                buttonParams.gravity = Gravity.TOP | Gravity.END;
                buttonParams.setMargins(0, margin, margin, 0);

                mFullscreenContainer.addView(closeButton, buttonParams);

                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                decorView.addView(mFullscreenContainer, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));

                if (mDragHandle != null) {
                    mDragHandle.setVisibility(View.GONE);
                }
                if (mVideoLayout != null) {
                    mVideoLayout.setVisibility(View.GONE);
                }

                // FLAG_FULLSCREEN hides the status bar while the custom view is shown; both exit
                // paths clear it.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // Called by the WebView when the page leaves fullscreen; it does the same as
            // exitFullscreen and also shows the drag handle again.
            public void onHideCustomView() {
                if (mCustomView == null) {
                    return;
                }

                Activity activity = getActivity();
                if (activity == null) return;

                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                decorView.removeView(mFullscreenContainer);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                if (mDragHandle != null) {
                    mDragHandle.setVisibility(View.VISIBLE);
                }
                if (mVideoLayout != null) {
                    mVideoLayout.setVisibility(View.VISIBLE);
                }

                if (mCustomViewCallback != null) {
                    // Confirms to the WebView that the custom view was removed.
                    mCustomViewCallback.onCustomViewHidden();
                }

                mCustomView = null;
                mCustomViewCallback = null;
                mFullscreenContainer = null;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Connects the close, gift, mode and drag-handle views; initView must have run first so that
     * these fields are set.
     */
    private void initListeners() {
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        mGiftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes an empty banner id when no item is set.
                openWebView(mVideoItem==null? "":mVideoItem.getBannerId());
            }
        });

        mSmallScreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling showControls first keeps the buttons visible and restarts the 3000 ms
                // countdown across the mode change.
                showControls();
                // The small-screen button switches back and forth between small and medium; it is
                // hidden in fullscreen.
                if (mCurrentMode == MODE_SMALL) {
                    setWindowMode(MODE_MEDIUM);
                } else {
                    setWindowMode(MODE_SMALL);
                }
            }
        });

        mScreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showControls();
                // Leaving fullscreen goes back to small only when small came just before it; for
                // example, small → fullscreen sets mLastMode to MODE_SMALL, so the next click
                // returns to small, and every other case returns to medium.
                if (mCurrentMode == MODE_FULLSCREEN) {
                    if (mLastMode == MODE_SMALL) {
                        setWindowMode(MODE_SMALL);
                    } else {
                        setWindowMode(MODE_MEDIUM);
                    }
                } else {
                    setWindowMode(MODE_FULLSCREEN);
                }
            }
        });

        // 设置拖拽支持
        mDragHandle.setOnTouchListener(new View.OnTouchListener() {
            // Kept apart from mLastTouchX/Y: these only decide whether the gesture was a tap,
            // while handleDragEvent moves the window.
            private float startX, startY;
            private boolean isClick = true;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getRawX();
                        startY = event.getRawY();
                        isClick = true;
                        handleDragEvent(event);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float deltaX = Math.abs(event.getRawX() - startX);
                        float deltaY = Math.abs(event.getRawY() - startY);

                        // More than 10 px of movement from the down point on either axis turns the
                        // gesture into a drag; it stays one until the next ACTION_DOWN.
                        if (deltaX > 10 || deltaY > 10) {
                            isClick = false;
                        }

                        handleDragEvent(event);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handleDragEvent(event);

                        // Only a gesture that never passed the threshold toggles the controls, so
                        // a drag leaves them as they are.
                        if (isClick) {
                            toggleControls();
                        }
                        break;

                    default:
                        // Other actions, such as extra pointers, are consumed without any drag
                        // handling.
                        return true;
                }
                return true;
            }
        });

    }

    @Override
    public void trackVideoResult(String result) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public boolean hideLoading() {
        // Always returns false; the loading callbacks have no effect in this player.
        return false;
    }

    @Override
    public void toast(CharSequence string) {

    }

    @Override
    public Context context() {
        // May be null once the activity is collected or before the first show.
        return getActivity();
    }

    /**
     * Applies the banner result on the UI thread and relayouts only when the banner state flips.
     */
    @Override
    public void setVideoBanner(VideoBannerBean.DataBean bean) {
        final Activity activity = getActivity();
        if (activity == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped when the activity is finishing or the window was torn down after the
                // request was sent.
                if (!activity.isFinishing() && mVideoLayout != null) {
                    // Example: with mNeedBanner false, a bean with an https picture makes
                    // needModeChange true and the window grows by the banner height; the same
                    // result again leaves it false and causes no relayout.
                    boolean needModeChange = false;
                    if (bean == null) {
                        needModeChange = mNeedBanner;
                        mNeedBanner = false;
                        mGiftImage.setVisibility(View.GONE);
                    } else {
                        String picUrl = bean.getPic();
                        if (!TextUtils.isEmpty(picUrl) && picUrl.startsWith("https://")) {
                            needModeChange = !mNeedBanner;
                            mNeedBanner = true;

                            mGiftImage.setVisibility(View.VISIBLE);
                            // Loaded with the application context, so Glide ties the request to
                            // the application's lifecycle rather than the activity's.
                            Glide.with(activity.getApplicationContext())
                                    .load(picUrl)
                                    .into(mGiftImage);
                        } else {
                            needModeChange = mNeedBanner;
                            mNeedBanner = false;
                            mGiftImage.setVisibility(View.GONE);
                        }
                    }

                    // 如果需要更新视图模式
                    if (needModeChange) {
                        // The same mode is reapplied only when the banner state flips, to add or
                        // remove the banner height. mLastMode stays, so leaving fullscreen still
                        // goes back to the mode before it.
                        setWindowMode(mCurrentMode);
                    }
                }
            }
        });
    }

    @Override
    public void readCountResult(boolean result) {
        // Stores the report time only on success, so a failed report is sent again by the next
        // report() that finds isNextDay true.
        if (result) {
            VideoHelper.getInstance().saveReportTime(getActivity(), mVideoItem.getId());
        }
    }

    /**
     * 加载视频数据
     */
    private void loadVideoData() {
        // Cleared before the request so that a banner from an earlier item does not size the
        // window; with no banner id, setVideoBanner is never called and the flag stays false.
        mNeedBanner = false;
        if (mVideoItem != null) {
            // 加载banner数据
            String bannerId = mVideoItem.getBannerId();
            if (!TextUtils.isEmpty(bannerId)) {
                HashMap<String, String> bannerMap = VideoHelper.getInstance().createBannerMap(bannerId);
                bannerPresenter.getVideoBanner(bannerMap);
            }

            loadVideo(mVideoItem.getVideoUrl());
        }
    }

    /**
     * Swaps the item on an existing window; unlike show, it neither sends a read report nor resets
     * videoStartTime.
     */
    public void updateVideo(VideoItem item) {
        if (item == null) {
            return;
        }

        // Set to false without a relayout; a later setVideoBanner compares against this value when
        // it decides whether to resize.
        mNeedBanner = false;

        mVideoItem = item;

        String bannerId = mVideoItem.getBannerId();
        if (!TextUtils.isEmpty(bannerId)) {
            HashMap<String, String> bannerMap = VideoHelper.getInstance().createBannerMap(bannerId);
            bannerPresenter.getVideoBanner(bannerMap);
        }

        loadVideo(mVideoItem.getVideoUrl());
    }

    /**
     * Returns silently for a null or empty path, a collected activity or a released WebView.
     */
    private void loadVideo(String path) {
        Activity activity = getActivity();
        if (path == null || path.isEmpty()|| activity == null || mWebView == null) return;
        String appIdReferer = "https://"+PackageUtil.getPackageName(activity).toLowerCase();
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", appIdReferer);
        mWebView.loadUrl(path, headers);
    }

    /**
     * 打开WebView Activity显示礼物链接
     */
    private void openWebView(String bannerId) {
        // Reads the id and title of mVideoItem and sends the click with zero start and end times
        // before opening the gift page.
        HashMap<String, String> clickVideoInfoMap = VideoHelper.getInstance().trackVideoMap(mVideoItem.getId(), mVideoItem.getTitle(), VideoHelper.TYPE_BANNER, VideoHelper.ACTION_BANNER_CLICK, 0, 0);
        trackPresenter.trackVideoInfo(clickVideoInfoMap);
        if (getActivity() != null) {
            // The activity receives the banner id and a flag asking for a close button.
            Intent intent = new Intent(getActivity(), VideoGiftWebActivity.class);
            intent.putExtra("bannerId", bannerId);
            intent.putExtra("needCloseButton", true);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Moves the window with the finger while not in fullscreen, keeping it at least 10 px inside
     * the real screen size.
     */
    private void handleDragEvent(MotionEvent event) {
        if (mCurrentMode == MODE_FULLSCREEN) return;

        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();

        // ACTION_MASK removes the pointer index bits, so the switch sees the bare action.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = x;
                mLastTouchY = y;
                // Example: a down at raw (300, 500) with the window at (100, 400) gives offsets
                // (200, 100).
                mXDelta = x - mWindowParams.x;
                mYDelta = y - mWindowParams.y;
                mIsDragging = false;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // mLastTouchX/Y are set only on down, so this is the total movement from the down
                // point, not the step since the last move.
                float dx = x - mLastTouchX;
                float dy = y - mLastTouchY;

                if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                    mIsDragging = true;
                }

                // Following the example above, a move to (350, 520) puts the window origin at
                // (150, 420).
                if (mIsDragging) {
                    mWindowParams.x = x - mXDelta;
                    mWindowParams.y = y - mYDelta;

                    Activity activity = getActivity();
                    if (activity != null) {
                        Point screenSize = new Point();
                        activity.getWindowManager().getDefaultDisplay().getRealSize(screenSize);
                        // Example: on a screen 1080 px wide with a window 432 px wide, x is capped
                        // at 1080 − 432 − 10 = 638.
                        if (mWindowParams.x >= screenSize.x - mWindowParams.width - 10) {
                            mWindowParams.x = screenSize.x - mWindowParams.width - 10;
                        }
                        if (mWindowParams.x < 10) {
                            mWindowParams.x = 10;
                        }
                        if (mWindowParams.y >= screenSize.y - mWindowParams.height - 10) {
                            mWindowParams.y = screenSize.y - mWindowParams.height - 10;
                        }
                        if (mWindowParams.y < 10) {
                            mWindowParams.y = 10;
                        }

                        if (mWindowManager != null && mVideoLayout != null) {
                            // Each accepted move updates the window at once; nothing batches the
                            // moves.
                            mWindowManager.updateViewLayout(mVideoLayout, mWindowParams);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 设置窗口模式，基于窗口可见尺寸计算
     * @param mode 窗口模式
     */
    public void setWindowMode(int mode) {
        // The previous mode is recorded before any early return, unless the same mode is only
        // reapplied. It decides where leaving fullscreen goes and which icon the fullscreen button
        // shows.
        if (mode != mCurrentMode) {
            mLastMode = mCurrentMode;
        }
        // Stored even when the early return below skips layout, so the requested mode is what
        // getCurrentMode reports.
        mCurrentMode = mode;

        Activity activity = getActivity();
        if (activity == null || mWindowManager == null || mVideoLayout == null) return;

        boolean isLandscape = VideoHelper.getInstance().isLandscape(activity);

        // All sizes come from the visible window size that VideoHelper gives, not from the raw
        // display.
        Point realSize = VideoHelper.getInstance().getWindowVisibleSize(activity);
        int screenWidth = realSize.x;
        int screenHeight = realSize.y;
        // Using the shorter side gives the medium and small widths the same size in portrait and
        // landscape.
        int minSize = Math.min(screenWidth, screenHeight);

        // Banner高度
        int bannerHeight = VideoHelper.getInstance().getFp(activity, 150);

        int windowWidth;
        int windowHeight;

        switch (mode) {
            case MODE_FULLSCREEN:
                // In landscape the window and the video container fill the screen and the banner
                // is hidden.
                if(isLandscape) {
                    // 横屏全屏
                    mGiftImage.setVisibility(View.GONE);
                    windowWidth = WindowManager.LayoutParams.MATCH_PARENT;
                    windowHeight = WindowManager.LayoutParams.MATCH_PARENT;
                    mWindowParams.width = windowWidth;
                    mWindowParams.height = windowHeight;
                    ViewGroup.LayoutParams webViewParams = mWebViewContainer.getLayoutParams();
                    webViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    webViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mWebViewContainer.setLayoutParams(webViewParams);
                } else {

                    // 竖屏全屏（按比例切割，不留黑边）
                    // 计算视频在窗口中的实际高度（不包含Banner）
                    int videoHeight = (int) (screenWidth * 9f / 16f);

                    // Portrait fullscreen spans the full width at 16:9; for example, a width of
                    // 1080 gives a video height of 607 (607.5 truncated), plus the banner height
                    // when mNeedBanner is true.
                    windowWidth = WindowManager.LayoutParams.MATCH_PARENT;
                    windowHeight = videoHeight + (mNeedBanner ? bannerHeight : 0);

                    mWindowParams.width = windowWidth;
                    mWindowParams.height = windowHeight;

                    ViewGroup.LayoutParams webViewParams = mWebViewContainer.getLayoutParams();
                    webViewParams.height = videoHeight;
                    mWebViewContainer.setLayoutParams(webViewParams);

                }
                mWindowParams.x = 0;
                // In portrait the window is centred vertically; for example, a height of 2340 and
                // a window 607 tall give y = 866.
                mWindowParams.y = isLandscape? 0 : (screenHeight - mWindowParams.height) / 2;

                // 全屏时不获取焦点
                mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                // Dragging is also off here, since handleDragEvent returns early in fullscreen.
                mDragHandle.setVisibility(View.GONE);

                // Only the height is set; the banner stays visible or hidden as it was before.
                if(mNeedBanner) mGiftImage.getLayoutParams().height = bannerHeight;

                mSmallScreenBtn.setVisibility(View.GONE);

                // The icon shows the mode that the next click on this button will return to.
                if (mLastMode == MODE_SMALL) {
                    mScreenBtn.setImageResource(R.drawable.m_twpf_video_screen_s_icon);
                } else {
                    mScreenBtn.setImageResource(R.drawable.m_twpf_video_screen_m_icon);
                }
                break;

            // Example on 1080 × 2340: width 864 (80% of 1080), video height 486, and without a
            // banner the window is centred at x 108, y 927.
            case MODE_MEDIUM:
                // 中屏模式
                windowWidth = (int) (minSize * 0.8f);
                // 计算视频在窗口中的实际高度（不包含Banner）
                int videoHeight = (int) (windowWidth * 9f / 16f);

                windowHeight = videoHeight + (mNeedBanner ? bannerHeight : 0);

                mWindowParams.width = windowWidth;
                mWindowParams.height = windowHeight;
                mWindowParams.x = (screenWidth - windowWidth) / 2;
                mWindowParams.y = (screenHeight - windowHeight) / 2;

                // 不获取焦点，窗口外的事件传递到下面的窗口
                mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

                ViewGroup.LayoutParams webViewParams = mWebViewContainer.getLayoutParams();
                webViewParams.height = videoHeight;
                mWebViewContainer.setLayoutParams(webViewParams);

                if(mNeedBanner) {
                    mGiftImage.getLayoutParams().height = bannerHeight;
                    mGiftImage.setVisibility(View.VISIBLE);
                }

                // The drag handle is shown again in case a fullscreen mode had hidden it.
                mDragHandle.setVisibility(View.VISIBLE);

                mSmallScreenBtn.setVisibility(View.VISIBLE);
                mSmallScreenBtn.setImageResource(R.drawable.m_twpf_video_screen_s_icon);
                mScreenBtn.setImageResource(R.drawable.m_twpf_video_screen_full_icon);
                break;

            // Example on 1080 × 2340: width 540 (50% of 1080) and video height 303 (303.75
            // truncated); the banner here uses its own smaller height.
            case MODE_SMALL:
                // 小屏模式
                windowWidth = (int) (minSize * 0.5f);
                // 计算视频在窗口中的实际高度（不包含Banner）
                videoHeight = (int) (windowWidth * 9f / 16f);

                // 小屏模式的Banner高度
                int smallBannerHeight = VideoHelper.getInstance().getFp(activity, 92);

                windowHeight = videoHeight + (mNeedBanner ? smallBannerHeight : 0);

                mWindowParams.width = windowWidth;
                mWindowParams.height = windowHeight;

                int margin = VideoHelper.getInstance().getFp(activity, 40);

                // Centred first, then shifted right by 15% of the width and down by 10% of the
                // height; in the example, x = 270 + 162 = 432 and y = 1018.5 + 234 = 1252.
                mWindowParams.x = (int) ((screenWidth - windowWidth) / 2f + (screenWidth * 0.15f));
                mWindowParams.y = (int) ((screenHeight - windowHeight) / 2f + (screenHeight * 0.1f));

                // 确保拖拽位置在安全范围内
                mWindowParams.x = Math.max(margin, Math.min(mWindowParams.x, screenWidth - windowWidth - margin));
                // The lower bound is applied last, so when the window does not fit between the
                // margins it sits at the margin.
                mWindowParams.y = Math.max(margin, Math.min(mWindowParams.y, screenHeight - windowHeight - margin));

                // 不获取焦点，窗口外的事件传递到下面的窗口
                mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

                // The video container gets the 16:9 height, and the banner below it takes the
                // remaining window height.
                ViewGroup.LayoutParams smallWebViewParams = mWebViewContainer.getLayoutParams();
                smallWebViewParams.height = videoHeight;
                mWebViewContainer.setLayoutParams(smallWebViewParams);

                if(mNeedBanner) {
                    mGiftImage.getLayoutParams().height = smallBannerHeight;
                    mGiftImage.setVisibility(View.VISIBLE);
                }

                mDragHandle.setVisibility(View.VISIBLE);

                mSmallScreenBtn.setVisibility(View.VISIBLE);
                mSmallScreenBtn.setImageResource(R.drawable.m_twpf_video_screen_m_icon);
                mScreenBtn.setImageResource(R.drawable.m_twpf_video_screen_full_icon);

                break;
        }

        try {
            // Errors are logged and not thrown, so a failed update leaves the previous window
            // layout on screen.
            mWindowManager.updateViewLayout(mVideoLayout, mWindowParams);
        } catch (Exception e) {
            LogUtil.e(TAG, "Failed to update window layout: " + e.getMessage());
        }
    }

    public int getCurrentMode() {
        return mCurrentMode;
    }

    /**
     * Starting parameters for a new window: wrap-content size at (50, 50), replaced by the
     * setWindowMode call that initView posts.
     */
    private WindowManager.LayoutParams createWindowParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.x = 50;
        params.y = 50;

        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A translucent format keeps the window's transparent areas see-through.
        params.format = PixelFormat.TRANSLUCENT;

        // TOP|START makes x and y offsets from the top-left corner, which both the mode layout and
        // the drag code assume.
        params.gravity = Gravity.TOP | Gravity.START;
        // A sub-window type, so the window belongs to the host activity's window and is added
        // through the activity's WindowManager.
        params.type = WindowManager.LayoutParams.LAST_SUB_WINDOW;

        // 不获取焦点，窗口外的事件传递到下面的窗口
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        return params;
    }

    /**
     * Only lets the window size itself to its content; the position and the stored mode stay as
     * they were.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (isShowing() && mWindowManager != null && mVideoLayout != null) {
            mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            try {
                mWindowManager.updateViewLayout(mVideoLayout, mWindowParams);
            } catch (Exception e) {
                LogUtil.e(TAG, "Failed to update on configuration changed: " + e.getMessage());
            }
        }
    }

    /**
     * Static so callers can ask without an instance; it is false before the first show, after hide
     * and after a failed addView.
     */
    public static boolean isShowing() {
        return sInstance != null && sInstance.mVideoLayout != null &&
                sInstance.mVideoLayout.isAttachedToWindow();
    }

    /**
     * Returns null before the first show and once the activity has been collected.
     */
    private Activity getActivity() {
        return mActivityRef != null ? mActivityRef.get() : null;
    }

    /**
     * Also true before the first show, when both fields are still null.
     */
    public boolean isDestroyed() {
        return mWindowManager == null && mWebView == null;
    }
}
