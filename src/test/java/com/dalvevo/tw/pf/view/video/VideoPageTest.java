package com.dalvevo.tw.pf.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevo.common.net.RequestHelper;
import com.dalvevo.tw.pf.PlatformActivity;
import com.dalvevo.tw.pf.PlatformManager;
import com.dalvevo.tw.pf.floating.FloatingManager;
import com.dalvevo.tw.pf.helper.VideoHelper;
import com.dalvevo.tw.pf.view.video.bean.VideoCache;
import com.dalvevo.tw.pf.view.video.bean.VideoItem;
import com.dalvevo.util.SPUtil;
import com.mover.twrxjhw.R;
import com.talnora.lqs.android.MainActivity;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.entity.EfunVideoServiceEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class VideoPageTest {
    /**
     * Role JSON passed to showPlatform and OpenLiveStream; its serverId and roleId match the
     * entity built in the close-button test.
     */
    private static final String ROLE = "{\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"5\"}";
    private MainActivity main;
    /**
     * Kept so a test can replay lifecycle changes, such as a rotation, on the opened page.
     */
    private ActivityController<PlatformActivity> pageController;
    private PlatformActivity page;
    /**
     * The fragment found in R.id.container when the page opened; the view helpers below all look
     * inside it.
     */
    private VideoListFragment list;

    @Before
    public void setUp() {
        TestSupport.server().reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logs in as userId 7. The read-count test relies on this id, because its stored timestamp
        // key is "7_" plus the video id.
        main.passBackSDK("{\"userId\":7,\"event\":\"e\",\"expired\":\"0\",\"accessToken\":\"t\",\"sign\":\"s1\",\"timestamp\":\"99\"}");
        main.showPlatform(ROLE);
        // Setup may continue only once the floating ball is attached and both video categories
        // have loaded, because each test reads the two tabs.
        TestSupport.await(() -> main.findViewById(android.R.id.content).findViewWithTag(FloatingManager.TAG_BALL) != null
                && PlatformManager.getInstance().getVideoType() != null
                && PlatformManager.getInstance().getVideoType().size() == 2);
        // Empties the queue of started activities, so a later getNextStartedActivity returns the
        // intent the test itself caused.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start's own requests
        }
    }

    @After
    public void tearDown() {
        TestSupport.settle();
        // The player is one shared instance that outlives the activities, so a player left showing
        // would carry into the next test.
        if (VideoFloatingPlayer.isShowing()) {
            VideoFloatingPlayer.getInstance().hide();
        }
    }

    private void open(Intent intent) {
        pageController = Robolectric.buildActivity(PlatformActivity.class, intent).setup();
        page = pageController.get();
        list = (VideoListFragment) page.getSupportFragmentManager().findFragmentById(R.id.container);
        // Waits until the first page is in the grid and the treasure button is shown, so callers
        // can read items and the treasure icon straight away.
        TestSupport.await(() -> grid().getAdapter().getItemCount() > 0 && treasure().getVisibility() == View.VISIBLE);
    }

    private void openFromGame() {
        // OpenLiveStream starts PlatformActivity through an intent, and open builds that intent
        // under Robolectric.
        main.OpenLiveStream(ROLE);
        open(shadowOf(main).getNextStartedActivity());
    }

    private <T extends View> T view(int id) {
        return list.requireView().findViewById(id);
    }

    private RecyclerView grid() {
        return view(R.id.video_recycler_view);
    }

    private View treasure() {
        return view(R.id.video_treasure_btn);
    }

    private String title(int position) {
        // findViewHolderForAdapterPosition gives null for a position that isn't laid out, so only
        // visible rows can be read.
        RecyclerView.ViewHolder holder = grid().findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.video_item_title)).getText().toString();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own runtime class, not on
        // its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private void scrollToEnd() {
        // A distance far beyond the list's height puts it at its end, which is where the next page
        // is asked for.
        grid().scrollBy(0, 100000);
        TestSupport.await(() -> true);
    }

    /** The glide request's model on an image view: the url it shows. */
    private static String shown(View image) {
        return String.valueOf(image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    private View playerView(int id) throws Exception {
        // Player buttons live inside its private mVideoLayout, so they are reached through that
        // field.
        return ((View) field(VideoFloatingPlayer.getInstance(), "mVideoLayout")).findViewById(id);
    }

    private void clickVideo(int position) {
        grid().findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click opens the player, which the test waits for before reading its views.
        TestSupport.await(() -> VideoFloatingPlayer.isShowing());
    }

    @Test
    public void listShowsOneTabPerCategoryAndPagesUntilTotalPage() throws Exception {
        openFromGame();
        ViewGroup tabs = view(R.id.video_tab_container);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Guides", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        // One tab per category, with the first one selected. The first page holds 10 items, and
        // opening the list is tracked as "video:listShow".
        assertEquals(10, grid().getAdapter().getItemCount());
        assertEquals("Guide 1", title(0));
        assertTrue(TestSupport.server().getTrackedEvents().contains("videoTrack:video:listShow"));

        scrollToEnd();
        // Reaching the end loads the second and last page, which adds 2 items and takes the count
        // from 10 to 12.
        TestSupport.await(() -> grid().getAdapter().getItemCount() == 12);
        scrollToEnd();
        VideoCache cache = (VideoCache) ((Map<?, ?>) field(list, "mCacheMap")).get("guide");
        // After two loads the page counter stands at 1. The extra scroll at the end adds nothing,
        // because paging stops at the total page.
        assertEquals(1, cache.getPage());
        assertEquals(12, cache.getCacheList().size());
        assertEquals(12, grid().getAdapter().getItemCount());
    }

    @Test
    public void turningTheDeviceKeepsOneListThatLoadsOnce() {
        openFromGame();
        int tracked = TestSupport.server().getTrackedEvents().size();
        RuntimeEnvironment.setQualifiers("+land");
        // Landscape qualifiers plus configurationChange recreate the activity the way a device
        // rotation would.
        pageController.configurationChange();
        TestSupport.settle();
        assertEquals(1, page.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof VideoListFragment).count());
        // No new tracked events means the recreated page didn't load or show the list again.
        assertEquals(tracked, TestSupport.server().getTrackedEvents().size());
    }

    @Test
    public void switchingBackToATabShowsItsCachedPage() throws Exception {
        openFromGame();
        ViewGroup tabs = view(R.id.video_tab_container);
        tabs.getChildAt(1).performClick();
        // The second category holds 3 items.
        TestSupport.await(() -> grid().getAdapter().getItemCount() == 3);
        tabs.getChildAt(0).performClick();
        // shown at once, with no request pending
        assertFalse(((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) view(R.id.video_swipe_refresh)).isRefreshing());
        assertEquals(10, grid().getAdapter().getItemCount());
        TestSupport.await(() -> true);
        assertEquals("Guide 1", title(0));

        // more guides are asked for, and the cached tab is picked before they come
        grid().scrollBy(0, 100000);
        // The request for the next page of guides is still pending when the event tab is picked.
        tabs.getChildAt(1).performClick();
        TestSupport.settle();
        // The late guide page goes into its own cache (12 items), and the shown list keeps the
        // event tab's 3.
        assertEquals(3, grid().getAdapter().getItemCount());
        Map<?, ?> caches = (Map<?, ?>) field(list, "mCacheMap");
        assertEquals(3, ((VideoCache) caches.get("event")).getCacheList().size());
        assertEquals(12, ((VideoCache) caches.get("guide")).getCacheList().size());
    }

    @Test
    public void treasureShowsTheFirstUnclaimedGoodsAndAwardsItOnce() {
        openFromGame();
        String host = "http://127.0.0.1:18650/web/goods/";
        assertTrue(shown(treasure()).contains(host + "g1.png"));
        treasure().performClick();
        TestSupport.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(main.getString(R.string.m_twpf_video_award_success), ShadowToast.getTextOfLatestToast());
        // A claim shows one success toast and turns the icon into its claimed form. A second click
        // on the same item shows no further toast.
        assertTrue(shown(treasure()).contains(host + "g1-got.png"));
        treasure().performClick();
        TestSupport.await(() -> true);
        assertEquals(1, ShadowToast.shownToastCount());

        // reloaded with the event tab: g1 received, so g2 is next
        ((ViewGroup) view(R.id.video_tab_container)).getChildAt(1).performClick();
        // Switching tabs reloads the treasure: g1 is now claimed, so g2 is offered.
        TestSupport.await(() -> shown(treasure()).contains(host + "g2.png"));
        treasure().performClick();
        TestSupport.await(() -> ShadowToast.shownToastCount() == 2);
        // all received: the last received icon
        openFromGame();
        // Once every item is claimed, a fresh page shows the last claimed item's icon.
        assertTrue(shown(treasure()).contains(host + "g2-got.png"));
    }

    @Test
    public void videoClickShowsThePlayerWithTheEmbedUrlAndItsButtonsSwitchModes() throws Exception {
        openFromGame();
        clickVideo(2);
        // Picking a video finishes the list page. The player shows the item's embed url in its own
        // WebView.
        assertTrue(page.isFinishing());
        WebView web = (WebView) ((ViewGroup) playerView(R.id.video_float_webview_container)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/lqsv03", shadowOf(web).getLastLoadedUrl());
        TestSupport.await(() -> true);
        VideoFloatingPlayer player = VideoFloatingPlayer.getInstance();
        // The player starts in medium mode.
        assertEquals(VideoFloatingPlayer.MODE_MEDIUM, player.getCurrentMode());
        // Traced mode cycle: the small-screen button turns medium into small, the screen button
        // turns small into fullscreen and fullscreen back into small, and the small-screen button
        // turns small back into medium.
        playerView(R.id.video_float_s_screen_btn).performClick();
        assertEquals(VideoFloatingPlayer.MODE_SMALL, player.getCurrentMode());
        playerView(R.id.video_float_screen_btn).performClick();
        assertEquals(VideoFloatingPlayer.MODE_FULLSCREEN, player.getCurrentMode());
        playerView(R.id.video_float_screen_btn).performClick();
        assertEquals(VideoFloatingPlayer.MODE_SMALL, player.getCurrentMode());
        playerView(R.id.video_float_s_screen_btn).performClick();
        assertEquals(VideoFloatingPlayer.MODE_MEDIUM, player.getCurrentMode());
    }

    @Test
    public void httpsBannerOpensTheGiftPageAndClosingTracks() throws Exception {
        openFromGame();
        clickVideo(0);
        View gift = playerView(R.id.video_float_gift_image);
        // The first video's banner shows as the gift image once it has loaded.
        TestSupport.await(() -> gift.getVisibility() == View.VISIBLE);
        gift.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoGiftWebActivity.class.getName(), intent.getComponent().getClassName());
        VideoGiftWebActivity web = Robolectric.buildActivity(VideoGiftWebActivity.class, intent).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.platform_webview)).getLastLoadedUrl();
        // The gift page is opened in its own activity, with the banner id in the url it loads.
        assertTrue(url, url.contains("bannerId=b1"));

        playerView(R.id.video_float_close_btn).performClick();
        // Closing hides the player. Both the close and the earlier banner click reach the server
        // as tracked events.
        assertFalse(VideoFloatingPlayer.isShowing());
        TestSupport.await(() -> TestSupport.server().getTrackedEvents().contains("videoTrack:video:close"));
        assertTrue(TestSupport.server().getTrackedEvents().contains("videoTrack:banner:click"));
    }

    @Test
    public void closeButtonEndsThePageAndCallsTheGameBack() {
        boolean[] closed = {false};
        // Opening through the SDK entry point with a close callback. The callback flag is an array
        // so the lambda can set it.
        EfunSDK.getInstance().efunVideoService(main, new EfunVideoServiceEntity("7", "s1", "One", "r1", "Hero", "5",
                "0", "remark", () -> closed[0] = true));
        open(shadowOf(main).getNextStartedActivity());
        view(R.id.video_close_btn).performClick();
        // The close button runs the game's callback and finishes the page.
        assertTrue(closed[0]);
        assertTrue(page.isFinishing());
    }

    @Test
    public void readCountIsSentOncePerDayPerVideo() throws Exception {
        VideoItem item = new VideoItem();
        item.setId("v01");
        item.setTitle("Guide 1");
        for (int i = 0; i < 2; i++) {
            // Showing a video stores today's timestamp for it. The wait ends once isNextDay is
            // false, and the second show on the same day must not count again.
            VideoFloatingPlayer.getInstance().show(item);
            TestSupport.await(() -> !VideoHelper.getInstance().isNextDay(main, "v01"));
            VideoFloatingPlayer.getInstance().hide();
        }
        // Moves the stored timestamp under "7_v01" back by 86400000 ms, exactly one day, so the
        // next show counts as a new day.
        SPUtil.putLong(main, "twpf.db", "7_v01", System.currentTimeMillis() - 86400000L);
        VideoFloatingPlayer.getInstance().show(item);
        TestSupport.await(() -> !VideoHelper.getInstance().isNextDay(main, "v01"));
        String[] answer = {null};
        Map<String, String> params = VideoHelper.getInstance().createVideoMap("guide", "1", "0");
        RequestHelper.post(main, "videoList", params, new RequestHelper.RequestCallback() {
            public void onSuccess(String json) { answer[0] = json; }
            public void onFail(String error) { answer[0] = error; }
        });
        TestSupport.await(() -> answer[0] != null);
        // The list fetched from the server afterwards must carry the expected readCount for v01.
        assertTrue(answer[0], answer[0].contains("\"readCount\":122"));
    }

    @Test
    public void watchUrlsBecomeEmbedUrls() throws Exception {
        openFromGame();
        Method convert = VideoListFragment.class.getDeclaredMethod("convertToEmbedUrl", String.class);
        convert.setAccessible(true);
        // A watch url keeps only its v parameter (t=5 is dropped), a youtu.be short link maps to
        // the same embed form, other urls pass through unchanged, and null gives an empty string.
        assertEquals("https://www.youtube.com/embed/abc", convert.invoke(list, "https://www.youtube.com/watch?v=abc&t=5"));
        assertEquals("https://www.youtube.com/embed/xyz", convert.invoke(list, "https://youtu.be/xyz"));
        assertEquals("https://cdn.example/v.mp4", convert.invoke(list, "https://cdn.example/v.mp4"));
        assertEquals("", convert.invoke(list, (Object) null));
    }
}
