/*
 * Hosts one platform screen chosen by the "type" extra and places a single fragment in
 * R.id.container. The screens are customer service, personal, news, gift, purchase, coupon, points
 * or game video. onCreate needs both a non-empty type and a PlatformEntity extra or it finishes;
 * an unknown type leaves the container empty. Saved state, activity results and permission results
 * go to the ImagePicker singleton. Activity results also go to the container fragment when it is a
 * web or customer-service fragment. While the activity is started the floating widget is hidden,
 * and when it was opened for single phone binding its destruction fires the platform close
 * callback.
 */
package com.dalvevo.tw.pf;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalvevo.tw.pf.floating.FloatingManager;
import com.dalvevo.tw.pf.helper.AndroidBug5497Workaround;
import com.dalvevo.tw.pf.helper.ImagePicker;
import com.dalvevo.tw.pf.view.cs.CsFragment;
import com.dalvevo.tw.pf.view.news.NewsFragment;
import com.dalvevo.tw.pf.view.person.PersonFragment;
import com.dalvevo.tw.pf.view.video.VideoListFragment;
import com.dalvevo.tw.pf.webview.WebViewFragment;
import com.dalvevo.util.ConfigUtil;
import com.mover.twrxjhw.R;

public class PlatformActivity extends FragmentActivity {

    /**
     * Intent extra keys read by this activity. Each URL key is copied into the fragment's "url"
     * argument for the matching type.
     */
    public static final String TYPE = "type";
    public static final String PLATFORM_ENTITY = "PlatformEntity";
    public static final String CS_URL = "csUrl";
    public static final String GIFT_URL = "giftUrl";
    public static final String PURCHASE_URL = "purchaseUrl";
    public static final String POINTS_URL = "pointsUrl";
    public static final String COUPON_URL = "couponUrl";
    /**
     * Boolean extra. When it is true, onDestroy invokes PlatformManager's close callback if one is
     * set.
     */
    public static final String BIND_PHONE = "isSingleBindPhone";
    public static final String BIND_TYPE = "bindType";

    private String mType;
    private PlatformEntity mPlatformEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 28 and later the window may draw into the display cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.m_twpf_activity_platform);
        AndroidBug5497Workaround.assistActivity(this);
        // init gets the saved bundle, which onSaveInstanceState below fills through the same
        // singleton.
        ImagePicker.getInstance().init(this, savedInstanceState);
        mType = getIntent().getStringExtra(TYPE);
        mPlatformEntity = getIntent().getParcelableExtra(PLATFORM_ENTITY);
        // Both extras are required, even for types whose fragments read no URL. For example, type
        // "gift" without a PlatformEntity closes at once.
        if (!TextUtils.isEmpty(mType) && mPlatformEntity != null) {
            initFragment();
        } else {
            finish();
        }
    }

    /**
     * Each branch adds a fragment to the container. commitAllowingStateLoss does not throw when
     * the activity's state has already been saved.
     */
    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if ("cs".equals(mType)) {
            CsFragment fragment = new CsFragment();
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = new Bundle();
                bundle.putString("url", intent.getStringExtra(CS_URL));
                fragment.setArguments(bundle);
            }
            transaction.add(R.id.container, fragment);
            transaction.commitAllowingStateLoss();
        } else if ("person".equals(mType)) {
            PersonFragment fragment = new PersonFragment();
            Bundle bundle = new Bundle();
            // The person screen gets the bind type unchanged. It is null when the extra is absent.
            bundle.putString(BIND_TYPE, getIntent().getStringExtra(BIND_TYPE));
            fragment.setArguments(bundle);
            transaction.add(R.id.container, fragment);
            transaction.commitAllowingStateLoss();
        } else if ("newsandactivity".equals(mType)) {
            transaction.add(R.id.container, new NewsFragment());
            transaction.commitAllowingStateLoss();
        } else if ("gift".equals(mType)) {
            WebViewFragment fragment = new WebViewFragment();
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = new Bundle();
                bundle.putString("url", intent.getStringExtra(GIFT_URL));
                fragment.setArguments(bundle);
            }
            transaction.add(R.id.container, fragment);
            transaction.commitAllowingStateLoss();
        } else if ("purchase".equals(mType)) {
            // Purchase, coupon and points pages also get needCloseButton set to true; the gift
            // page does not.
            WebViewFragment fragment = new WebViewFragment();
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = new Bundle();
                bundle.putString("url", intent.getStringExtra(PURCHASE_URL));
                bundle.putBoolean("needCloseButton", true);
                fragment.setArguments(bundle);
            }
            transaction.add(R.id.container, fragment);
            transaction.commitAllowingStateLoss();
        } else if ("coupon".equals(mType)) {
            WebViewFragment fragment = new WebViewFragment();
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = new Bundle();
                bundle.putString("url", intent.getStringExtra(COUPON_URL));
                bundle.putBoolean("needCloseButton", true);
                fragment.setArguments(bundle);
            }
            transaction.add(R.id.container, fragment);
            transaction.commitAllowingStateLoss();
        }else if ("points".equals(mType)) {
            WebViewFragment fragment = new WebViewFragment();
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = new Bundle();
                bundle.putString("url", intent.getStringExtra(POINTS_URL));
                bundle.putBoolean("needCloseButton", true);
                fragment.setArguments(bundle);
            }
            transaction.add(R.id.container, fragment);
            transaction.commitAllowingStateLoss();
        } else if ("gameVideo".equals(mType)) {
            transaction.add(R.id.container, new VideoListFragment());
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Lazily creates an entity holding only the game code when none is held. This happens only if
     * the intent carried no entity.
     */
    public PlatformEntity getPlatformEntity() {
        if (mPlatformEntity == null) {
            mPlatformEntity = new PlatformEntity();
            mPlatformEntity.setGameCode(ConfigUtil.getGameCode(this));
        }
        return mPlatformEntity;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides the floating widget while this activity is started. onStop shows it again, so each
        // start is paired with a stop.
        FloatingManager.getInstance().setVisibility(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FloatingManager.getInstance().setVisibility(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy of an activity whose intent has isSingleBindPhone set to true, and
        // only when PlatformManager holds a close callback.
        if (null != getIntent() && getIntent().getBooleanExtra(BIND_PHONE, false)) {
            if (null != PlatformManager.getInstance().getCloseCallBack()) {
                PlatformManager.getInstance().getCloseCallBack().callBack();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ImagePicker.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes first to the picker and then, checked by type, to the fragment
        // currently in the container. The two type checks are independent of each other.
        ImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.container);
        if (fragment instanceof WebViewFragment) {
            WebViewFragment webViewFragment = (WebViewFragment) fragment;
            webViewFragment.activityResult(requestCode, resultCode, data);
        }
        if (fragment instanceof CsFragment) {
            CsFragment csFragment = (CsFragment) fragment;
            csFragment.activityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go only to the picker, which also receives this activity.
        ImagePicker.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
