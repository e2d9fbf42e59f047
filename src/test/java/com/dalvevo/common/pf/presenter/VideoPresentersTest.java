/*
 * Tests four video presenters by attaching each to one recording View whose callbacks append to
 * answers, then reading those answers back in arrival order through next. setUp resets the
 * TestSupport server, starts the platform on a new MainActivity with
 * PlatformHelperTest.entity("s1") and waits for the video tags, so the maps VideoHelper builds
 * carry the started platform's values. The last test destroys the platform to see how the list and
 * goods presenters answer without a sign, and that a detached presenter records nothing.
 */
package com.dalvevo.common.pf.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.TestSupport.await;

import android.content.Context;

import com.dalvevo.common.pf.PlatformHelperTest;
import com.dalvevo.common.pf.bean.VideoBannerBean;
import com.dalvevo.common.pf.bean.VideoDataBean;
import com.dalvevo.common.pf.bean.VideoGoodsBean;
import com.dalvevo.common.pf.contract.VideoBannerContract;
import com.dalvevo.common.pf.contract.VideoGoodsContract;
import com.dalvevo.common.pf.contract.VideoListContract;
import com.dalvevo.common.pf.contract.VideoTrackContract;
import com.dalvevo.tw.pf.PlatformManager;
import com.dalvevo.tw.pf.helper.VideoHelper;
import com.talnora.lqs.android.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.TestSupport;

/** The video presenters against the stand-in, with VideoHelper's maps of a started platform. */
@RunWith(RobolectricTestRunner.class)
public class VideoPresentersTest {
    /**
     * JUnit makes a new test instance for each method, so this list and the View start empty in
     * every test.
     */
    private final List<Object> answers = new ArrayList<>();
    private final VideoHelper helper = VideoHelper.getInstance();
    /**
     * View is an inner class, so its callbacks write to this instance's answers and hand out this
     * instance's activity.
     */
    private final View view = new View();
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.server().reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlatformManager.getInstance().startPlatform(activity, PlatformHelperTest.entity("s1"));
        // the whole start chain (its last answer is the video tags), so no answer of it is pending
        await(() -> PlatformManager.getInstance().getVideoType() != null
                && PlatformManager.getInstance().getVideoType().size() == 2);
    }

    @After
    public void tearDown() {
        TestSupport.settle();
    }

    private Object next() {
        // Waits for exactly one more answer than is already recorded and returns it; with two
        // answers in the list, count is 3 and the answer at index 2 comes back.
        final int count = answers.size() + 1;
        await(() -> answers.size() == count);
        return answers.get(count - 1);
    }

    @Test
    public void videoListIsPagedByPageSize() {
        VideoListPresenter presenter = new VideoListPresenter();
        presenter.attachView(view);
        // Only the last argument changes between the two calls: "0" returns ten items starting at
        // v01 and "1" returns two, the second being v12, which matches totalPage 2 with ten per
        // page.
        presenter.getVideos(helper.createVideoMap("guide", "10", "0"));
        VideoDataBean.DataBean first = (VideoDataBean.DataBean) next();
        presenter.getVideos(helper.createVideoMap("guide", "10", "1"));
        VideoDataBean.DataBean second = (VideoDataBean.DataBean) next();
        assertEquals(2, first.getTotalPage());
        assertEquals(10, first.getList().size());
        assertEquals("v01", first.getList().get(0).getId());
        assertEquals("v12", second.getList().get(1).getId());
        assertEquals(2, second.getList().size());
    }

    @Test
    public void goodsAreAwardedOnceAndThenShownReceived() {
        VideoGoodsPresenter presenter = new VideoGoodsPresenter();
        presenter.attachView(view);
        // The same goods id is awarded twice: the first gives result 1, the second a non-1 result
        // that View formats with its info as "0 already received".
        presenter.award(helper.createGoodsMap("g1"));
        assertEquals("1", next());
        presenter.award(helper.createGoodsMap("g1"));
        assertEquals("0 already received", next());
        // An empty id asks for the goods list; after the award the first item reports received and
        // the second does not.
        presenter.getGoodsInfo(helper.createGoodsMap(""));
        // answers holds Object, so the cast to a typed list is unchecked and the warning is
        // suppressed on this declaration only.
        @SuppressWarnings("unchecked")
        List<VideoGoodsBean.DataBean> goods = (List<VideoGoodsBean.DataBean>) next();
        assertTrue(goods.get(0).isUserHasGot());
        assertFalse(goods.get(1).isUserHasGot());
    }

    @Test
    public void trackAndReadCountReachTheServer() {
        VideoTrackPresenter presenter = new VideoTrackPresenter();
        presenter.attachView(view);
        presenter.trackVideoInfo(helper.trackVideoListMap());
        assertEquals("t1", next());
        // Exactly one event reaches the server's track log, under this name.
        assertEquals(List.of("videoTrack:video:listShow"), TestSupport.server().getTrackedEvents());
        presenter.trackReadCount(helper.createReadCountMap("v01"));
        assertEquals(Boolean.TRUE, next());
        VideoListPresenter list = new VideoListPresenter();
        list.attachView(view);
        // A fresh list fetch after the read-count call shows the server's updated count for the
        // first video, "121".
        list.getVideos(helper.createVideoMap("guide", "10", "0"));
        assertEquals("121", ((VideoDataBean.DataBean) next()).getList().get(0).getReadCount());
    }

    @Test
    public void bannerByIdAndNoneForAnUnknownId() {
        VideoBannerPresenter presenter = new VideoBannerPresenter();
        presenter.attachView(view);
        presenter.getVideoBanner(helper.createBannerMap("b1"));
        assertTrue(((VideoBannerBean.DataBean) next()).getPic().startsWith("https://"));
        // An unknown banner id reaches setVideoBanner as null, which View records as "no banner".
        presenter.getVideoBanner(helper.createBannerMap("zz"));
        assertEquals("no banner", next());
    }

    @Test
    public void withoutSignTheListToastsAndNothingIsAwarded() {
        // Destroying the platform leaves the maps below without uid or sign, as the two answers
        // show, so each presenter takes its empty-sign path.
        PlatformManager.getInstance().destroyPlatform(activity);
        VideoListPresenter list = new VideoListPresenter();
        list.attachView(view);
        list.getVideos(helper.createVideoMap("guide", "10", "0"));
        // The list presenter reports the missing sign through toast, while the goods presenter
        // reports it through awardResult with result 0.
        assertEquals("toast uid or sign is empty", next());
        VideoGoodsPresenter goods = new VideoGoodsPresenter();
        goods.attachView(view);
        goods.award(helper.createGoodsMap("g1"));
        assertEquals("0 uid or sign is empty", next());
        list.detachView();
        list.getVideos(helper.createVideoMap("guide", "10", "0"));
        // After detachView the third request adds no answer, so the count stays at the two from
        // before.
        assertEquals(2, answers.size());
    }

    /** Records each answer the presenters hand to their view. */
    private class View implements VideoListContract.View, VideoGoodsContract.View, VideoTrackContract.View,
            VideoBannerContract.View {
        @Override
        public void setVideos(VideoDataBean.DataBean dataBean) {
            answers.add(dataBean);
        }

        /**
         * Records nothing, so a call to it does not move next forward.
         */
        @Override
        public void setVideoList(VideoDataBean.DataBean dataBean) {
        }

        @Override
        public void setGoodsInfo(List<VideoGoodsBean.DataBean> dataBean) {
            answers.add(dataBean);
        }

        @Override
        public void awardResult(int result, String info) {
            // Result 1 is recorded as "1"; any other result joins its number and info, so 0 with
            // "already received" gives "0 already received".
            answers.add(result == 1 ? "1" : result + " " + info);
        }

        @Override
        public void readCountResult(boolean isSuccess) {
            answers.add(isSuccess);
        }

        @Override
        public void trackVideoResult(String trackVideoId) {
            answers.add(trackVideoId);
        }

        @Override
        public void setVideoBanner(VideoBannerBean.DataBean bean) {
            answers.add(bean == null ? "no banner" : bean);
        }

        @Override
        public void showLoading() {
        }

        @Override
        public boolean hideLoading() {
            return false;
        }

        @Override
        public void toast(CharSequence string) {
            answers.add("toast " + string);
        }

        @Override
        public Context context() {
            // Presenters that ask for a context get the MainActivity built in setUp.
            return activity;
        }
    }
}
