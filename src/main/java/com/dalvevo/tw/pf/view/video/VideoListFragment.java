/*
 * Shows a grid of videos split into category tabs. Three presenters (list, goods, track) are
 * attached in onCreate, report back through this fragment's Contract.View methods, and are
 * detached in onDestroy. Creating the view sends a tracking request, builds tabs from the
 * platform's video types and selects the first one. Selecting a category shows its cached list or
 * requests page 0. setVideos uses the refresh and load-more flags, together with
 * mRequestCategoryId, to decide whether to replace or append and which cache entry to update.
 * Scrolling to the bottom asks for the next page. A treasure button shows the reward state and
 * claims the reward. Tapping a video hands it to a floating player and finishes the host activity.
 */
package com.dalvevo.tw.pf.view.video;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.dalvevo.common.pf.bean.VideoDataBean;
import com.dalvevo.common.pf.bean.VideoGoodsBean;
import com.dalvevo.common.pf.contract.VideoGoodsContract;
import com.dalvevo.common.pf.contract.VideoListContract;
import com.dalvevo.common.pf.contract.VideoTrackContract;
import com.dalvevo.common.pf.presenter.VideoGoodsPresenter;
import com.dalvevo.common.pf.presenter.VideoListPresenter;
import com.dalvevo.common.pf.presenter.VideoTrackPresenter;
import com.dalvevo.tw.pf.PlatformManager;
import com.dalvevo.tw.pf.helper.VideoHelper;
import com.dalvevo.tw.pf.view.BaseFragment;
import com.dalvevo.tw.pf.view.adapter.VideoGridAdapter;
import com.dalvevo.tw.pf.view.video.bean.VideoCache;
import com.dalvevo.tw.pf.view.video.bean.VideoCategory;
import com.dalvevo.tw.pf.view.video.bean.VideoItem;
import com.dalvevo.util.ResourceUtil;
import com.mover.twrxjhw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListFragment extends BaseFragment implements
        VideoListContract.View,
        VideoGoodsContract.View,
        VideoTrackContract.View {

    private VideoListPresenter listPresenter = new VideoListPresenter();
    private VideoGoodsPresenter goodsPresenter = new VideoGoodsPresenter();
    private VideoTrackPresenter trackPresenter = new VideoTrackPresenter();

    private RecyclerView mRecyclerView;
    private VideoGridAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mTabContainer;
    private ImageView mTreasureBtn;
    private ImageView mCloseBtn;
    /**
     * Kept in the same order as mCategories, so one index selects both the tab view and its
     * category.
     */
    private List<TextView> mTabViews;

    /**
     * Holds the typeMark of the selected tab and is also the cache key. It stays "all" until a
     * category is selected.
     */
    private String mCurrentCategoryId = "all";
    private String goodsId = "";
    private String receivedIcon = "";
    private String unreceivedIcon = "";
    /**
     * True only while setGoodsInfo has found an unclaimed item. It gates the treasure button click
     * and is cleared after a successful award.
     */
    private boolean haveGoods = false;
    /**
     * Sent as the page size with every list request, whether for page 0 or a later page.
     */
    private final static int PAGE_SIZE = 10;
    /**
     * Maps a category typeMark to its accumulated items, its last requested page and its total
     * page count. It is cleared in onDestroy.
     */
    private HashMap<String, VideoCache> mCacheMap = new HashMap<>();
    /**
     * mIsLoadingMore is set by loadMoreVideos and mIsRefreshing by loadVideoList. setVideos clears
     * both. While either flag is set, scroll-triggered loads are skipped.
     */
    private boolean mIsLoadingMore = false;
    private boolean mIsRefreshing = false;
    /** The category whose list request is pending. Its answer goes to that category's cache. */
    private String mRequestCategoryId = "all";
    private List<VideoCategory> mCategories;
    private View mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listPresenter.attachView(this);
        goodsPresenter.attachView(this);
        trackPresenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initViews must run before initListeners and loadData, because both use the adapter,
        // buttons and tab lists it creates.
        mRootView = inflater.inflate(R.layout.m_twpf_fragment_video_list, container, false);
        initViews();
        initListeners();
        loadData();
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews() {
        mTreasureBtn = mRootView.findViewById(R.id.video_treasure_btn);
        mCloseBtn = mRootView.findViewById(R.id.video_close_btn);
        mTabContainer = mRootView.findViewById(R.id.video_tab_container);
        mSwipeRefreshLayout = mRootView.findViewById(R.id.video_swipe_refresh);
        mRecyclerView = mRootView.findViewById(R.id.video_recycler_view);

        mAdapter = new VideoGridAdapter(getContext());
        int spanCount = getSpanCount();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Item width is set on the adapter before any data arrives, so the first bind already uses
        // the width for this span count.
        updateItemWidth(spanCount);

        mTabViews = new ArrayList<>();
        mCategories = new ArrayList<>();
    }

    private void initListeners() {
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });

        mTreasureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until an unclaimed item is known. goodsId is the id of that
                // item.
                if (!haveGoods) {
                    return;
                }

                HashMap<String, String> params = VideoHelper.getInstance().createGoodsMap(goodsId);
                goodsPresenter.award(params);
            }
        });

        mAdapter.setOnVideoClickListener(new VideoGridAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(VideoItem item, int position) {
                onVideoClicked(item);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 0 of the current category and replaces its cache
                // entry.
                loadVideoList(mCurrentCategoryId);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a downward scroll with no pending request counts. When
                // canScrollVertically(1) is false, the grid is at its bottom.
                if (dy > 0 && !mIsLoadingMore && !mIsRefreshing) {
                    if (!recyclerView.canScrollVertically(1)) {
                        loadMoreVideos();
                    }
                }
            }
        });
    }


    @Override
    public void setVideos(VideoDataBean.DataBean dataBean) {
        // Converts response beans into VideoItems: content becomes kolName and readCount becomes
        // viewCount. A null list yields no items, so a refresh then empties the grid.
        List<VideoItem> videoItems = new ArrayList<>();
        if (dataBean.getList() != null) {
            for (VideoDataBean.DataBean.ListBean listBean : dataBean.getList()) {
                VideoItem item = new VideoItem();
                item.setId(listBean.getId());
                item.setTitle(listBean.getTitle());
                item.setKolName(listBean.getContent());
                item.setViewCount(listBean.getReadCount());
                item.setCoverUrl(listBean.getPic());
                item.setVideoUrl(convertToEmbedUrl(listBean.getUrl()));
                item.setCategoryId(listBean.getType());
                item.setBannerId(listBean.getBannerId());
                videoItems.add(item);
            }
        }

        // A refresh replaces the list and restarts the cache at page 0. A load-more appends to
        // both the adapter and the cached list. A response with neither flag set is treated like a
        // refresh. The adapter changes only while the requested category is still the one shown.
        boolean shown = mRequestCategoryId.equals(mCurrentCategoryId);
        // shown is false when a cached tab was chosen while a request was pending. For example, a
        // request for A is pending and the user taps B, which is cached. mCurrentCategoryId
        // becomes B, A's answer still fills A's cache, and the grid keeps showing B.
        if (mIsRefreshing) {
            if (shown) mAdapter.setVideoList(videoItems);
            // A fresh entry starts at page 0 and takes totalPage from the response.
            VideoCache cache = new VideoCache(videoItems, 0, dataBean.getTotalPage());
            mCacheMap.put(mRequestCategoryId, cache);
        } else if (mIsLoadingMore) {
            if (shown) mAdapter.addVideoList(videoItems);
            // loadMoreVideos has already advanced the page, so this branch only grows the list.
            // Without an entry, a new VideoCache holding just these items is stored.
            VideoCache cache = mCacheMap.get(mRequestCategoryId);
            if (cache == null) {
                cache = new VideoCache();
                cache.setCacheList(videoItems);
            } else {
                List<VideoItem> cacheList = cache.getCacheList();
                if (cacheList == null) {
                    cacheList = new ArrayList<>(videoItems);
                } else {
                    cacheList.addAll(videoItems);
                }
                cache.setCacheList(cacheList);
            }
            mCacheMap.put(mRequestCategoryId, cache);
        } else {
            VideoCache cache = new VideoCache(videoItems, 0, dataBean.getTotalPage());
            mCacheMap.put(mRequestCategoryId, cache);
            if (shown) mAdapter.setVideoList(videoItems);
        }

        // The spinner and both flags are reset after every branch, so the next refresh or scroll
        // can start a request.
        mSwipeRefreshLayout.setRefreshing(false);
        mIsRefreshing = false;
        mIsLoadingMore = false;
    }

    @Override
    public void setGoodsInfo(List<VideoGoodsBean.DataBean> dataBean) {
        // The button is hidden first and shown again only once an icon URL is known and the
        // fragment is attached.
        mTreasureBtn.setVisibility(View.GONE);
        if (dataBean == null || dataBean.isEmpty()) {
            // For a null or empty list the button stays hidden, and haveGoods, goodsId and the
            // icons keep their earlier values.
            return;
        }

        haveGoods = false;
        // The first item the user has not got is chosen. Items before it only update receivedIcon.
        // For example, [got A, not got B, C] picks B and its icons. If every item is got,
        // haveGoods stays false and receivedIcon comes from the last item.
        for (VideoGoodsBean.DataBean bean : dataBean) {
            if (bean.isUserHasGot()) {
                receivedIcon = bean.getReceivedIcon();
                continue;
            }
            haveGoods = true;
            goodsId = bean.getId();
            receivedIcon = bean.getReceivedIcon();
            unreceivedIcon = bean.getUnreceivedIcon();
            break;
        }

        if (haveGoods) {
            if (TextUtils.isEmpty(unreceivedIcon))
                return;
            if (getContext() == null)
                return;
            mTreasureBtn.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(unreceivedIcon).into(mTreasureBtn);
        } else {
            if (TextUtils.isEmpty(receivedIcon))
                return;
            if (getContext() == null)
                return;
            mTreasureBtn.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(receivedIcon).into(mTreasureBtn);
        }
    }

    @Override
    public void awardResult(int result, String info) {
        // isShown also requires every ancestor to be visible. Results other than 1 change nothing.
        if (!mTreasureBtn.isShown()) {
            return;
        }
        if (result != 1)
            return;

        // Clearing haveGoods makes later taps do nothing. The button stays visible and switches to
        // the received icon.
        haveGoods = false;
        String message = ResourceUtil.getStringByName(getActivity(), "m_twpf_video_award_success");
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        if (TextUtils.isEmpty(receivedIcon))
            return;
        if (getContext() == null)
            return;
        Glide.with(getContext()).load(receivedIcon).into(mTreasureBtn);
    }

    /**
     * No action is taken here. List data reaches this fragment through setVideos, and tracking
     * results are ignored.
     */
    @Override
    public void readCountResult(boolean isSuccess) {
    }

    @Override
    public void setVideoList(VideoDataBean.DataBean dataBean) {
    }

    @Override
    public void trackVideoResult(String trackVideoId) {
    }

    /**
     * 将 https://www.youtube.com/watch?v=ID 转换为 https://www.youtube.com/embed/ID 格式
     */
    private String convertToEmbedUrl(String originalUrl) {
        if (originalUrl == null) {
            // A null address becomes an empty string.
            return "";
        }

        Uri uri = Uri.parse(originalUrl);
        // Any URL with a "v" query parameter is rewritten, whatever its host.
        String videoId = uri.getQueryParameter("v");

        // Short links carry the ID as the last path segment, so "youtu.be/abc" yields "abc" and
        // then the embed address for abc.
        if (videoId == null && originalUrl.contains("youtu.be/")) {
            videoId = uri.getLastPathSegment();
        }

        if (videoId != null) {
            return "https://www.youtube.com/embed/" + videoId;
        }

        // Any other URL is returned unchanged.
        return originalUrl;
    }

    private int getSpanCount() {
        int orientation = getResources().getConfiguration().orientation;
        // Four columns in landscape and two otherwise.
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 2;
    }

    private void updateItemWidth(int spanCount) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Subtracts 16dp of padding and an 8dp gap between columns, then splits the rest by
        // integer division. For example, at 1080px width and density 3 with two columns: padding
        // 48, gaps 24, so (1080 - 48 - 24) / 2 = 504px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        int spacing = (int) (8 * getResources().getDisplayMetrics().density);
        int totalSpacing = spacing * (spanCount - 1);
        int itemWidth = (screenWidth - padding - totalSpacing) / spanCount;
        mAdapter.setItemWidth(itemWidth);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int spanCount = getSpanCount();
        // A new layout manager carries the new span count. notifyDataSetChanged then rebinds every
        // item with the new width.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        mRecyclerView.setLayoutManager(layoutManager);
        updateItemWidth(spanCount);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listPresenter.detachView();
        goodsPresenter.detachView();
        trackPresenter.detachView();
        // Clearing the cache means a new instance of this fragment starts without any stored
        // pages.
        mCacheMap.clear();
    }

    private void loadData() {
        // The tracking request is sent before the categories are loaded.
        HashMap<String, String> params = VideoHelper.getInstance().trackVideoListMap();
        trackPresenter.trackVideoInfo(params);
        loadCategories();
    }

    private void loadCategories() {
        // With no categories from PlatformManager, no tabs are built and no list request is made,
        // so the grid stays empty.
        List<VideoCategory> categories = PlatformManager.getInstance().getVideoType();
        mCategories.clear();
        if (categories != null && !categories.isEmpty()) {
            mCategories.addAll(categories);
        }

        if (!mCategories.isEmpty()) {
            createTabs();
            selectCategory(0);
        }
    }

    private void createTabs() {
        // Earlier tabs are removed first, so repeated calls do not add duplicate tabs.
        mTabContainer.removeAllViews();
        mTabViews.clear();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mCategories.size(); i++) {
            VideoCategory category = mCategories.get(i);
            TextView tabView = (TextView) inflater.inflate(R.layout.m_twpf_item_video_tab, mTabContainer, false);
            tabView.setText(category.getName());
            // The index is copied into a final local so each tab's listener selects its own
            // category.
            final int index = i;
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCategory(index);
                }
            });
            mTabContainer.addView(tabView);
            mTabViews.add(tabView);
        }
    }

    private void selectCategory(int index) {
        // Out-of-range indexes, including any index when there are no categories, are ignored.
        if (index < 0 || index >= mCategories.size()) {
            return;
        }

        for (int i = 0; i < mTabViews.size(); i++) {
            mTabViews.get(i).setSelected(i == index);
        }

        for (int i = 0; i < mCategories.size(); i++) {
            mCategories.get(i).setSelected(i == index);
        }

        VideoCategory selectedCategory = mCategories.get(index);
        mCurrentCategoryId = selectedCategory.getTypeMark();

        // A missing or empty cache entry triggers a page-0 request, which also refreshes the goods
        // info. A filled entry is shown straight away without any request.
        VideoCache cache = mCacheMap.get(mCurrentCategoryId);
        if (cache == null || cache.getCacheList() == null || cache.getCacheList().isEmpty()) {
            loadVideoList(mCurrentCategoryId);
        } else {
            mAdapter.setVideoList(cache.getCacheList());
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void loadVideoList(String categoryId) {
        // The spinner and flag are set before the request. mRequestCategoryId tells setVideos
        // which cache entry the answer belongs to.
        mSwipeRefreshLayout.setRefreshing(true);
        mIsRefreshing = true;
        mRequestCategoryId = categoryId;
        HashMap<String, String> params = VideoHelper.getInstance().createVideoMap(categoryId,
                String.valueOf(PAGE_SIZE), "0");
        listPresenter.getVideos(params);

        // Goods info is requested with an empty id alongside every page-0 load.
        HashMap<String, String> paramsGoods = VideoHelper.getInstance().createGoodsMap("");
        goodsPresenter.getGoodsInfo(paramsGoods);
    }

    private void loadMoreVideos() {
        if (mIsLoadingMore || mIsRefreshing) {
            return;
        }

        // Nothing happens until the current category has a cache entry from its first page.
        VideoCache cache = mCacheMap.get(mCurrentCategoryId);
        if (cache == null) {
            return;
        }

        mIsLoadingMore = true;
        int totalPage = cache.getTotalPage();
        int nextPage = cache.getPage() + 1;
        // Pages count from zero. With totalPage 3, pages 0, 1 and 2 are fetched; when the stored
        // page is 2, nextPage 3 >= 3 stops. The flag is reset so later scrolls can check again.
        if (nextPage >= totalPage) {
            mIsLoadingMore = false;
            return;
        }

        // The page is advanced before the response arrives, and the request is routed to the
        // current category.
        cache.setPage(nextPage);
        mCacheMap.put(mCurrentCategoryId, cache);
        mRequestCategoryId = mCurrentCategoryId;

        HashMap<String, String> params = VideoHelper.getInstance().createVideoMap(mCurrentCategoryId,
                String.valueOf(PAGE_SIZE), String.valueOf(nextPage));
        listPresenter.getVideos(params);
    }

    private void onVideoClicked(VideoItem video) {
        // The singleton player is given the video first. Then the close callback runs, then the
        // host activity finishes.
        VideoFloatingPlayer.getInstance().show(video);

        if (PlatformManager.getInstance().getVideoCloseCallBack() != null) {
            PlatformManager.getInstance().getVideoCloseCallBack().callBack();
        }

        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void onCloseClicked() {
        // The close callback runs even when the fragment is detached. Only finishing the activity
        // needs an attached activity.
        if (PlatformManager.getInstance().getVideoCloseCallBack() != null) {
            PlatformManager.getInstance().getVideoCloseCallBack().callBack();
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.finish();
    }

}
