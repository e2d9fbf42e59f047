/*
 * Robolectric tests of the floating platform on MainActivity. setUp passes passBackSDK a login
 * with uid 7, sign s1 and timestamp 99 and answers the permission request that start makes;
 * showPlatform then adds role s1/r1 and waits for the ball and the menu bean. click opens the
 * ball, taps one button by tag and returns the started intent, page builds PlatformActivity from
 * that intent and returns the fragment in its container, and loaded reads that fragment's WebView
 * url. Further tests cover the keyboard resize, hiding while loading, fallback urls with no menu,
 * customer service, web pages that call back when closed, and the protocol permission flow.
 */
package com.dalvevo.tw.pf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalvevo.common.pf.bean.CdkgBean;
import com.dalvevo.common.web.BaseWebActivity;
import com.dalvevo.tw.pf.floating.FloatingManager;
import com.dalvevo.tw.pf.view.cs.CsFragment;
import com.dalvevo.tw.pf.view.news.NewsFragment;
import com.dalvevo.tw.pf.view.person.PersonFragment;
import com.dalvevo.tw.pf.view.video.VideoListFragment;
import com.dalvevo.tw.pf.webview.WebViewFragment;
import com.mover.twrxjhw.R;
import com.talnora.lqs.android.MainActivity;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.entity.EfunActivityPurEntity;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    private static final String HOST = "http://127.0.0.1:18650/";
    /**
     * Built from the passBackSDK values (uid 7, sign s1, timestamp 99) and the role that
     * showPlatform sends (serverCode s1, roleId r1).
     */
    private static final String QUERY = "gameCode=lqs&uid=7&serverCode=s1&roleId=r1&sign=s1&timestamp=99";
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.server().reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.passBackSDK("{\"userId\":7,\"event\":\"e\",\"expired\":\"0\",\"accessToken\":\"t\",\"sign\":\"s1\",\"timestamp\":\"99\"}");
        answerPermissionRequest(); // the start's own
    }

    @After
    public void tearDown() {
        TestSupport.settle();
    }

    private void answerPermissionRequest() {
        // Takes the request off the started-activity queue and answers it with RESULT_OK.
        Intent request = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent());
    }

    private void showPlatform() {
        main.showPlatform("{\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"5\"}");
        // Both are needed: the ball shows the platform is up, and the menu bean is what the page
        // urls are built from, as the fallback test shows by clearing it.
        TestSupport.await(() -> ball() != null && PlatformManager.getInstance().getCdkgBean() != null);
    }

    private View ball() {
        return main.findViewById(android.R.id.content).findViewWithTag(FloatingManager.TAG_BALL);
    }

    private Intent click(String type) {
        // Tapping the ball first expands the button row; the result is null when the button starts
        // no activity, as fhide and an activity button with no url do.
        ball().performClick();
        main.findViewById(android.R.id.content).findViewWithTag(type).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private Object page(Intent intent) {
        PlatformActivity activity = Robolectric.buildActivity(PlatformActivity.class, intent).setup().get();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private String loaded(Object fragment) {
        View web = ((androidx.fragment.app.Fragment) fragment).requireView().findViewById(R.id.platform_webview);
        return shadowOf((android.webkit.WebView) web).getLastLoadedUrl();
    }

    @Test
    public void ballShowsTheButtonsInMenuOrderWithRedDots() {
        showPlatform();
        // The button row is the second child of the ball's parent; its children's tags give the
        // menu order and a visible red-dot child marks a dot.
        ViewGroup row = (ViewGroup) ((ViewGroup) ball().getParent()).getChildAt(1);
        List<String> types = new ArrayList<>();
        List<String> dots = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            View item = row.getChildAt(i);
            types.add((String) item.getTag());
            if (item.findViewWithTag(FloatingManager.TAG_RED_DOT).getVisibility() == View.VISIBLE) {
                dots.add((String) item.getTag());
            }
        }
        assertEquals(Arrays.asList("newsandactivity", "activity", "person", "cs", "gift", "purchase", "coupon",
                "points", "gameVideo", "fhide"), types);
        assertEquals(Arrays.asList("newsandactivity", "gift"), dots);
    }

    @Test
    public void buttonsOpenTheirPages() throws Exception {
        showPlatform();
        Intent gift = click("gift");
        // The screen value at the end varies with the display, so only the part before it is
        // compared.
        assertTrue(gift.getStringExtra("giftUrl").startsWith(HOST + "web/gift.html?" + QUERY + "&language=zh_TW&from=sdk&platform=tn&screen="));
        Object giftPage = page(gift);
        assertTrue(giftPage instanceof WebViewFragment);
        assertEquals(gift.getStringExtra("giftUrl"), loaded(giftPage));
        Field giftMenuUrl = CdkgBean.DataBean.SubListBean.class.getDeclaredField("url");
        giftMenuUrl.setAccessible(true);
        // Menu entry 2 gets a url that already has a query, so the built url joins QUERY with "&":
        // "web/gift?tab=1" becomes "web/gift?tab=1&gameCode=lqs...".
        giftMenuUrl.set(PlatformManager.getInstance().getMenuInfoList(main).get(2), HOST + "web/gift?tab=1");
        assertTrue(click("gift").getStringExtra("giftUrl").startsWith(HOST + "web/gift?tab=1&" + QUERY + "&language="));
        Intent cs = click("cs");
        assertEquals(HOST + "web/cs/questions?" + QUERY + "&language=zh_TW&from=sdk&platform=tn", cs.getStringExtra("csUrl"));
        Object csPage = page(cs);
        assertTrue(csPage instanceof CsFragment);
        assertEquals(cs.getStringExtra("csUrl"), loaded(csPage));
        Object person = page(click("person"));
        assertTrue(person instanceof PersonFragment);
        // The person page goes through login-redirect with its path in redirectUrl, followed by
        // QUERY.
        assertTrue(loaded(person).startsWith(HOST + "login-redirect.html?redirectUrl=/member/center&" + QUERY));
        assertTrue(page(click("newsandactivity")) instanceof NewsFragment);
        // purchase, coupon and points load their menu urls as they are, with no QUERY added.
        assertEquals(HOST + "web/purchase", loaded(page(click("purchase"))));
        assertEquals(HOST + "web/coupon", loaded(page(click("coupon"))));
        assertEquals(HOST + "web/points", loaded(page(click("points"))));
        assertTrue(page(click("gameVideo")) instanceof VideoListFragment);

        Intent chooser = click("activity");
        // The activity button opens a chooser; the wrapped intent's data is the activity url with
        // QUERY but without language or platform.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent browser = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(HOST + "web/activity.html?" + QUERY, browser.getDataString());
    }

    @Test
    public void keyboardShrinksThePageToWhereItBegins() {
        showPlatform();
        PlatformActivity page = Robolectric.buildActivity(PlatformActivity.class, click("cs")).setup().get();
        View root = page.getWindow().getDecorView();
        // the keyboard covers the lower half: the visible frame ends at half the window
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(root.getHeight() / 2);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        View content = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The content child is sized to the visible frame, here half the window.
        assertEquals(root.getHeight() / 2, content.getLayoutParams().height);
    }

    @Test
    public void hidingWhileVideoTagsArePendingKeepsTheNextSession() {
        // No roleName or roleLevel are given; the platform is hidden once member info is in,
        // before the video tags arrive, and the next show must still finish with two video types.
        main.showPlatform("{\"serverId\":\"s1\",\"roleId\":\"r1\"}");
        TestSupport.await(() -> PlatformManager.getInstance().getMemberInfo() != null);
        main.hidePlatform();
        showPlatform();
        TestSupport.await(() -> PlatformManager.getInstance().getVideoType() != null
                && PlatformManager.getInstance().getVideoType().size() == 2);
    }

    @Test
    public void fhideAndHidePlatformTakeTheBallAway() {
        showPlatform();
        // fhide starts nothing and removes the ball; after a new show, hidePlatform removes it the
        // same way.
        assertNull(click("fhide"));
        assertNull(ball());
        showPlatform();
        main.hidePlatform();
        assertNull(ball());
    }

    @Test
    public void emptyMenuFallsBack() throws Exception {
        showPlatform();
        Field cdkg = PlatformManager.class.getDeclaredField("mCdkgBean");
        cdkg.setAccessible(true);
        // Clearing the menu bean leaves each button to its built-in url.
        cdkg.set(PlatformManager.getInstance(), null);
        assertEquals("https://www.game-platform.example/login-redirect.html?redirectUrl=/customer/questions&" + QUERY
                + "&language=zh_TW&from=sdk&platform=tn", click("cs").getStringExtra("csUrl"));
        // gift falls back to an empty base, so its url starts with the query.
        assertTrue(click("gift").getStringExtra("giftUrl").startsWith("?" + QUERY));
        // The purchase and coupon paths end URL-encoded, "%3F" standing for "?" and "%3D" for "=".
        assertTrue(click("purchase").getStringExtra("purchaseUrl").endsWith("/recharge/gameRecharge%3Fsource%3DfloatButton"));
        assertTrue(click("coupon").getStringExtra("couponUrl").endsWith("/recharge/myRights/coupon%3Fsource%3DfloatButton"));
        assertEquals("", click("points").getStringExtra("pointsUrl"));
        // With no activity url nothing is started and a toast shows the empty-url message instead.
        assertNull(click("activity"));
        assertEquals(main.getString(R.string.m_twpf_activity_url_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerServiceUrlCarriesTheRole() {
        main.CustomerService("{\"userId\":\"7\",\"serverCode\":\"s1\",\"serverName\":\"One\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"vipLevel\":\"2\"}");
        Intent intent = shadowOf(main).getNextStartedActivity();
        CustomerServiceActivity cs = Robolectric.buildActivity(CustomerServiceActivity.class, intent).setup().get();
        String url = shadowOf(cs.getWebView()).getLastLoadedUrl();
        assertTrue(url.startsWith(HOST + "cs_gameService.shtml?"));
        // The customer service url names some parameters differently from QUERY, such as "roleid"
        // and "viplvl".
        for (String part : new String[]{"uid=7", "timestamp=99", "sign=s1", "serverCode=s1", "serverName=One", "roleid=r1", "roleName=Hero", "viplvl=2"}) {
            assertTrue(part, url.contains(part));
        }
    }

    /** Opens the BaseWebActivity that started, closes it, and returns the url it loaded. */
    private String openAndClose() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        BaseWebActivity page = Robolectric.buildActivity(BaseWebActivity.class, intent).setup().get();
        String url = shadowOf(page.getWebView()).getLastLoadedUrl();
        page.finish();
        // After the page finishes, RESULT_CANCELED is delivered to MainActivity for the same
        // intent, so the close callbacks checked below can fire.
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
        return url;
    }

    @Test
    public void webPagesOpenAndCallBackWhenClosed() {
        // Logs from setUp and the start are cleared so the count below holds only this page's
        // callback.
        ShadowLog.clear();
        main.SDKOpenUrl(HOST + "web/notice");
        assertEquals(HOST + "web/notice", openAndClose());
        // Closing the page logs exactly one sdk_callback line.
        assertEquals(1, ShadowLog.getLogsForTag("sdk_callback").size());

        main.OpenPaiLianTu("{\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"5\"}");
        String comment = openAndClose();
        assertTrue(comment.startsWith(HOST + "appComment.html?") && comment.contains("roleId=r1"));
        assertTrue(ShadowLog.getLogsForTag("efun").stream().anyMatch(l -> l.msg.contains("OpenPaiLianTu")));

        main.OpenActivityPur();
        assertTrue(openAndClose().startsWith(HOST + "activityPur.html?"));
        boolean[] closed = {false};
        // A second activityPur is opened with type "normal" and a close callback, which
        // openAndClose must trigger.
        EfunSDK.getInstance().efunOpenActivityPur(main, new EfunActivityPurEntity("normal", () -> closed[0] = true));
        assertTrue(openAndClose().contains("type=normal"));
        assertTrue(closed[0]);
    }

    @Test
    public void sdkProtocolSendsOnCanLoginOnceAnswered() {
        UnityPlayer.messages.clear();
        main.SDKProtocol();
        // Nothing reaches Unity until the permission request is answered.
        assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.isEmpty());
        assertEquals(EfunSDK.REQUEST_PERMISSIONS, shadowOf(main).getLastRequestedPermission().requestCode);
        answerPermissionRequest();
        // Answering it sends exactly one OnCanLogin message, with nothing after the trailing
        // space.
        assertEquals(Arrays.asList("(sdk_callback) OnCanLogin "), UnityPlayer.messages);
    }
}
