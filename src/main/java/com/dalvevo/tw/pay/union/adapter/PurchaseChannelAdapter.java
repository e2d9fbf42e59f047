/*
 * A RecyclerView adapter that lists payment channels, with every view built in code.
 * onCreateViewHolder builds a row and tags four of its child views. ChannelViewHolder finds those
 * views by tag, and onBindViewHolder fills them with the name, the icon, the corner badges and an
 * optional red content line. A row click is reported to ItemClickCallback by adapter position.
 * Every size is a pixel value from a 1080-wide design, scaled by getFp to the current screen.
 */
package com.dalvevo.tw.pay.union.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvevo.tw.login.helper.TwUiHelper;
import com.dalvevo.tw.pay.union.bean.ChannelItemBean;
import com.mover.twrxjhw.R;

import java.util.List;

public class PurchaseChannelAdapter extends RecyclerView.Adapter<PurchaseChannelAdapter.ChannelViewHolder> {
    private Activity mActivity;
    private List<ChannelItemBean> mChannelItemList;
    private ItemClickCallback mItemClickCallback;

    /**
     * The list is kept by reference, so later changes to it show only after the adapter is
     * notified.
     */
    public PurchaseChannelAdapter(Activity activity, List<ChannelItemBean> channelItemList, ItemClickCallback itemClickCallback) {
        mActivity = activity;
        mChannelItemList = channelItemList;
        mItemClickCallback = itemClickCallback;
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is a FrameLayout holding a vertical rootLayout. That layout holds a horizontal
        // channelLayout (the icon-and-name box, then the corner badge strip) above the content
        // line.
        FrameLayout frameLayout = new FrameLayout(mActivity);

        LinearLayout rootLayout = new LinearLayout(mActivity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout channelLayout = new LinearLayout(mActivity);
        channelLayout.setOrientation(LinearLayout.HORIZONTAL);
        channelLayout.setBackgroundResource(R.drawable.e_tw_purchase_item_bg);

        LinearLayout iconLayout = new LinearLayout(mActivity);
        iconLayout.setBackgroundResource(R.drawable.e_tw_purchase_icon_name_bg);
        iconLayout.setOrientation(LinearLayout.HORIZONTAL);
        ImageView iconImg = new ImageView(mActivity);
        // These tag strings must match the ones ChannelViewHolder looks up; if one side is
        // renamed, the matching holder field stays null.
        iconImg.setTag("iconImg");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getFp(200), getFp(60));
        params.leftMargin = getFp(25);
        params.gravity = Gravity.CENTER_VERTICAL;
        iconLayout.addView(iconImg, params);

        TextView nameTv = new TextView(mActivity);
        nameTv.setTag("nameTv");
        // The size is set in raw pixels because getFp already returns real pixels; sp units would
        // scale the text a second time.
        nameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFp(30));
        nameTv.setTextColor(Color.BLACK);
        nameTv.getPaint().setFakeBoldText(true);
        params = new LinearLayout.LayoutParams(getFp(290), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getFp(25);
        params.gravity = Gravity.CENTER_VERTICAL;
        iconLayout.addView(nameTv, params);

        params = new LinearLayout.LayoutParams(getFp(547), getFp(123));
        params.leftMargin = getFp(25);
        params.gravity = Gravity.CENTER_VERTICAL;
        channelLayout.addView(iconLayout, params);

        LinearLayout cornerImgLl = new LinearLayout(mActivity);
        cornerImgLl.setTag("cornerImgLl");
        cornerImgLl.setOrientation(LinearLayout.HORIZONTAL);
        // The badge strip starts empty; onBindViewHolder fills it for each item.
        channelLayout.addView(cornerImgLl, new LinearLayout.LayoutParams(getFp(304), getFp(142)));

        rootLayout.addView(channelLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getFp(142)));

        TextView contentTv = new TextView(mActivity);
        contentTv.setTag("contentTv");
        contentTv.setMaxLines(1);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFp(30));
        contentTv.setTextColor(Color.RED);
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getFp(36));
        contentLp.topMargin = getFp(10);
        rootLayout.addView(contentTv, contentLp);

        FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLp.bottomMargin = getFp(15);
        frameLayout.addView(rootLayout, rootLp);

        // The item root needs RecyclerView.LayoutParams; the MATCH_PARENT width makes every row
        // span the list.
        frameLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ChannelViewHolder(frameLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        ChannelItemBean itemBean = mChannelItemList.get(position);
        holder.nameTv.setText(itemBean.getName());
        Glide.with(mActivity).asBitmap().load(itemBean.getIcon()).into(holder.iconImg);

        // Holders are reused, so the previous item's badges are removed first; otherwise they
        // would pile up on every bind.
        holder.cornerImgLl.removeAllViews();
        // A non-empty badge list takes precedence; only when it is empty does the single getCorner
        // image apply. The list itself must not be null.
        if (!itemBean.getCornerIconList().isEmpty()) {
            List<ChannelItemBean.CornerIconBean> cornerIconList = itemBean.getCornerIconList();
            LinearLayout.LayoutParams cornerIconParams;
            for (ChannelItemBean.CornerIconBean cornerIconBean : cornerIconList) {
                ImageView cornerIcon = new ImageView(mActivity);
                if (!TextUtils.isEmpty(cornerIconBean.getTitle())) {
                    // Only badges that have a title can be tapped, and a tap shows the title in a
                    // cancelable dialog.
                    cornerIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setMessage(cornerIconBean.getTitle())
                                    .setCancelable(true);
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                }
                cornerIconParams = new LinearLayout.LayoutParams(getFp(149), getFp(78));
                cornerIconParams.leftMargin = getFp(6);
                cornerIconParams.gravity = Gravity.CENTER_VERTICAL;
                holder.cornerImgLl.addView(cornerIcon, cornerIconParams);
                Glide.with(mActivity).asBitmap().load(cornerIconBean.getIcon()).into(cornerIcon);
            }
        } else {
            // The fallback is one larger badge (254x84 design px) with a wider left margin;
            // nothing is added when getCorner is empty.
            if (!TextUtils.isEmpty(itemBean.getCorner())) {
                ImageView cornerIcon = new ImageView(mActivity);
                LinearLayout.LayoutParams cornerIconParams = new LinearLayout.LayoutParams(getFp(254), getFp(84));
                cornerIconParams.leftMargin = getFp(25);
                cornerIconParams.gravity = Gravity.CENTER_VERTICAL;
                holder.cornerImgLl.addView(cornerIcon, cornerIconParams);
                Glide.with(mActivity).asBitmap().load(itemBean.getCorner()).into(cornerIcon);
            }
        }

        // GONE, not INVISIBLE, so rows without content also drop the 36-px line and its 10-px top
        // margin.
        if (TextUtils.isEmpty(itemBean.getContent())) {
            holder.contentTv.setVisibility(View.GONE);
        } else {
            holder.contentTv.setVisibility(View.VISIBLE);
            holder.contentTv.setText(itemBean.getContent());
        }

        // The position is read when the click happens, so it stays correct after items move.
        // getBindingAdapterPosition returns NO_POSITION (-1) if the item has been removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickCallback != null) {
                    mItemClickCallback.onClick(holder.getBindingAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mChannelItemList.size();
    }

    /**
     * Fits the largest 1080:1960 box inside the screen and scales from its short side. For a
     * 1080x2400 screen: 1080/1080*1960 = 1960 <= 2400, so the box is 1080x1960 and getFp(30) = 30.
     * For a 1200x1920 screen: 2177.8 > 1920, so the short side becomes (int)(1920/1960*1080) =
     * 1057 and getFp(30) = (int)(1057/1080*30) = 29.
     */
    private int getFp(int originPixel) {
        int pxWidth = TwUiHelper.getInstance(mActivity).getPxWidth();
        int pxHeight = TwUiHelper.getInstance(mActivity).getPxHeight();

        int maxResolution = Math.max(pxWidth, pxHeight);
        int minResolution = Math.min(pxWidth, pxHeight);

        // The branch clamps whichever side is too long for the ratio, so the fitted box never
        // exceeds the screen in either direction.
        if (1.0 * minResolution / 1080.0 * 1960.0 <= 1.0 * maxResolution) {
            maxResolution = (int) (1.0 * minResolution / 1080.0 * 1960.0);
        } else {
            minResolution = (int) (1.0 * maxResolution / 1960.0 * 1080.0);
        }

        // After either branch, the short side of the fitted box is the smaller value; it is the
        // width that maps to the 1080 design units.
        int androidPixel = Math.min(minResolution, maxResolution);

        return (int) (androidPixel / 1080.0 * originPixel);
    }

    /**
     * Receives the adapter position of the clicked row, which can be NO_POSITION.
     */
    public interface ItemClickCallback {
        void onClick(int position);
    }

    /**
     * Holds the four tagged views, looked up once per row so that binding avoids repeated tree
     * searches.
     */
    static class ChannelViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView contentTv;
        ImageView iconImg;
        LinearLayout cornerImgLl;

        ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewWithTag("nameTv");
            iconImg = itemView.findViewWithTag("iconImg");
            cornerImgLl = itemView.findViewWithTag("cornerImgLl");
            contentTv = itemView.findViewWithTag("contentTv");
        }
    }
}
