/*
 * Feeds a RecyclerView with video cards drawn from its own list. setVideoList replaces the whole
 * list and redraws everything, while addVideoList appends a page and announces only the new range.
 * Each bind sets the card width from setItemWidth, fills the texts and has Glide load the cover.
 * It also routes clicks to the listener with the item's position at the time of the click.
 */
package com.dalvevo.tw.pf.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvevo.tw.pf.view.video.bean.VideoItem;
import com.mover.twrxjhw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of video cards: cover, title, author and view count. The adapter keeps its own copy of the
 * items, so the lists handed in (the fragment's cache lists) are never changed here.
 */
public class VideoGridAdapter extends RecyclerView.Adapter<VideoGridAdapter.VideoViewHolder> {

    public interface OnVideoClickListener {
        void onVideoClick(VideoItem item, int position);
    }

    private final Context mContext;
    private final List<VideoItem> mVideoList = new ArrayList<>();
    private OnVideoClickListener mListener;
    /**
     * Fills the parent until setItemWidth gives a pixel width, which is applied at the next bind.
     */
    private int mItemWidth = ViewGroup.LayoutParams.MATCH_PARENT;

    public VideoGridAdapter(Context context) {
        mContext = context;
    }

    public void setVideoList(List<VideoItem> list) {
        mVideoList.clear();
        // Copies the elements, so later changes to the caller's list do not reach the grid; the
        // list must not be null.
        mVideoList.addAll(list);
        notifyDataSetChanged();
    }

    public void addVideoList(List<VideoItem> list) {
        int start = mVideoList.size();
        mVideoList.addAll(list);
        // The start is the old size: with 20 items and 10 added, rows 20 to 29 are announced as
        // new, and rows already shown are not rebound.
        notifyItemRangeInserted(start, list.size());
    }

    public void setItemWidth(int itemWidth) {
        mItemWidth = itemWidth;
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.m_twpf_item_video_grid, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        final VideoItem item = mVideoList.get(position);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Set at each bind, so a width changed through setItemWidth reaches cards as they are
        // rebound.
        params.width = mItemWidth;
        holder.itemView.setLayoutParams(params);

        holder.title.setText(item.getTitle());
        holder.author.setText(item.getKolName());
        holder.viewCount.setText(item.getViewCount());
        // Glide ties the load to mContext and replaces any earlier load still aimed at this
        // recycled ImageView.
        Glide.with(mContext).load(item.getCoverUrl()).into(holder.cover);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, because inserts can move the
                // card after binding; it is NO_POSITION while the card is being removed, and the
                // click is then ignored.
                int pos = holder.getBindingAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    // Looks the item up again by that position, so the listener gets the item now
                    // at that row.
                    mListener.onVideoClick(mVideoList.get(pos), pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVideoList.size();
    }

    /**
     * Finds its four views once per holder rather than at every bind.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView author;
        final TextView viewCount;

        VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.video_item_cover);
            title = itemView.findViewById(R.id.video_item_title);
            author = itemView.findViewById(R.id.video_item_author);
            viewCount = itemView.findViewById(R.id.video_item_view_count);
        }
    }
}
