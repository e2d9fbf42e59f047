/*
 * Builds the floating ball entirely in code and adds it to the host activity's content view, at
 * the top left below an 80 dp margin. One shared instance holds the host and the current views, so
 * showFloatingButton first removes any earlier ball and hideFloatingButton clears the view
 * references. Red dots come from PlatformManager's map, keyed by button type and read once per
 * show. setVisibility hides or shows the whole ball without removing it, while a click on the ball
 * toggles only the button row.
 */
package com.dalvevo.tw.pf.floating;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevo.common.pf.bean.FloatingButtons;
import com.dalvevo.tw.pf.PlatformEntity;
import com.dalvevo.tw.pf.PlatformManager;

import java.util.HashMap;
import java.util.List;

/**
 * The floating ball over the host activity. A click on the ball opens or closes a row of the
 * platform's buttons (each tagged with its type, with a red dot where the platform says so); a
 * click on a button closes the row and goes to the callback, except "fhide", which hides the ball.
 */
public class FloatingManager {
    public static final String TAG_BALL = "floating_ball";
    public static final String TAG_RED_DOT = "floating_red_dot";

    private static FloatingManager sInstance;

    private Activity mHostActivity;
    private LinearLayout mFloatingView;
    private LinearLayout mMenuView;

    public static FloatingManager getInstance() {
        // Created lazily on first use; the static field then keeps the same instance, and its host
        // and views, for later calls.
        if (sInstance == null) {
            sInstance = new FloatingManager();
        }
        return sInstance;
    }

    private FloatingManager() {
    }

    /**
     * Replaces any ball already shown with one for these buttons, in the order given.
     */
    public void showFloatingButton(Activity activity, List<FloatingButtons.ButtonsBean> buttons,
                                   PlatformEntity entity, final FloatingManagerCallback callback) {
        // Runs before the argument check, so a call with a null activity or null buttons still
        // leaves no ball shown.
        hideFloatingButton();
        if (activity == null || buttons == null) {
            return;
        }
        mHostActivity = activity;
        // Read once here, so a dot keeps its state until the next show.
        HashMap<String, Boolean> redDotInfo = PlatformManager.getInstance().getRedDotInfo();

        mFloatingView = new LinearLayout(activity);
        mFloatingView.setOrientation(LinearLayout.HORIZONTAL);
        mFloatingView.setGravity(Gravity.CENTER_VERTICAL);

        TextView ball = new TextView(activity);
        ball.setTag(TAG_BALL);
        ball.setBackground(shape(GradientDrawable.OVAL, Color.parseColor("#CC3F8CE0")));
        // A 48 dp square; its size in pixels follows the screen density through dp.
        int ballSize = dp(activity, 48);
        mFloatingView.addView(ball, new LinearLayout.LayoutParams(ballSize, ballSize));

        mMenuView = new LinearLayout(activity);
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        mMenuView.setBackground(shape(GradientDrawable.RECTANGLE, Color.parseColor("#CC222222")));
        mMenuView.setVisibility(View.GONE);
        for (final FloatingButtons.ButtonsBean bean : buttons) {
            FrameLayout item = new FrameLayout(activity);
            item.setTag(bean.getType());
            TextView name = new TextView(activity);
            name.setText(bean.getName());
            name.setTextColor(Color.WHITE);
            name.setPadding(dp(activity, 10), dp(activity, 12), dp(activity, 10), dp(activity, 12));
            item.addView(name);
            View dot = new View(activity);
            dot.setTag(TAG_RED_DOT);
            dot.setBackground(shape(GradientDrawable.OVAL, Color.RED));
            // Only a mapped true shows the dot; a type missing from the map, or a null map, hides
            // it.
            boolean hasRedDot = redDotInfo != null && Boolean.TRUE.equals(redDotInfo.get(bean.getType()));
            dot.setVisibility(hasRedDot ? View.VISIBLE : View.GONE);
            // The 8 dp dot is pinned to the item's top end corner, drawn over the name.
            item.addView(dot, new FrameLayout.LayoutParams(dp(activity, 8), dp(activity, 8), Gravity.TOP | Gravity.END));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This type removes the whole ball, not just the row, and skips the callback.
                    if ("fhide".equals(bean.getType())) {
                        hideFloatingButton();
                        return;
                    }
                    // The row is closed before the callback runs, so the ball is left showing only
                    // itself.
                    mMenuView.setVisibility(View.GONE);
                    if (callback != null) {
                        callback.onItemClicked(bean);
                    }
                }
            });
            mMenuView.addView(item);
        }
        mFloatingView.addView(mMenuView);

        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only the row; the ball itself stays shown.
                mMenuView.setVisibility(mMenuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        params.topMargin = dp(activity, 80);
        // The content view is a FrameLayout, which is why the params are FrameLayout ones with a
        // gravity and a top margin.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(mFloatingView, params);
    }

    /**
     * Takes the ball off the host activity. The host is kept for getHostActivity.
     */
    public void hideFloatingButton() {
        // The parent check lets this run safely when the ball was never attached or has already
        // been removed.
        if (mFloatingView != null && mFloatingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mFloatingView.getParent()).removeView(mFloatingView);
        }
        // Dropping the references makes setVisibility do nothing until the next show builds new
        // views.
        mFloatingView = null;
        mMenuView = null;
    }

    public void setVisibility(boolean visible) {
        if (mFloatingView != null) {
            mFloatingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public Activity getHostActivity() {
        return mHostActivity;
    }

    private static GradientDrawable shape(int shape, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        return drawable;
    }

    private static int dp(Activity activity, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 7 dp at density 1.5 is 10.5,
        // plus 0.5 is 11.0, so the result is 11.
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface FloatingManagerCallback {
        void onItemClicked(FloatingButtons.ButtonsBean bean);
    }
}
