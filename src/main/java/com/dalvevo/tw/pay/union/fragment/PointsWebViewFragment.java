/*
 * Shows a web page inside a purchase flow, with a progress bar that follows loading and an
 * optional close button. The page URL and the close-button flag are read from the fragment
 * arguments once the view exists. onCreateView must run first, since it sets the web view and
 * progress bar fields that later steps use. Back presses, the close button and forwarded activity
 * results all go through this fragment.
 */
package com.dalvevo.tw.pay.union.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalvevo.common.web.EsdkWebView;
import com.dalvevo.common.web.ProgressListener;
import com.dalvevo.tw.pay.union.PurchaseUnionActivity;
import com.mover.twrxjhw.R;

public class PointsWebViewFragment extends Fragment {
    private EsdkWebView mPayWebView;
    private ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity parentActivity = getActivity();
        if (parentActivity != null) {
            // Passing this fragment as the owner ties the callback to its lifecycle; while it is
            // registered, the callback takes the back press in place of the activity's default
            // handling and routes it to close().
            parentActivity.getOnBackPressedDispatcher().addCallback(this,
                    new OnBackPressedCallback(true) {
                        @Override
                        public void handleOnBackPressed() {
                            PointsWebViewFragment.this.close();
                        }
                    });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.e_tw_purchase_fragment_webview, container, false);
        mPayWebView = rootView.findViewById(R.id.purchase_webview);
        mProgressBar = rootView.findViewById(R.id.purchase_progress);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be set before this runs; the "url" value is loaded exactly as given.
        String webUrl = getArguments().getString("url");

        // A missing "needCloseButton" key counts as false, leaving the button as the layout
        // defines it.
        if(getArguments().getBoolean("needCloseButton", false)){
            final View btnClose = view.findViewById(R.id.iv_web_fragment_close);
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PointsWebViewFragment.this.close();
                }
            });
        }

        mPayWebView.setProgressListener(new ProgressListener() {
            @Override
            public void onPageStarted(String url) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(String url) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProgressChanged(String url, int newProgress) {
                // Hides the bar once progress passes 80 (for example at 81), so it can disappear
                // before onPageFinished fires.
                if (mProgressBar != null && newProgress > 80) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        // Both clients are set before loadUrl so they are in place for the first load.
        mPayWebView.setEsdkWebViewClient(getActivity());
        mPayWebView.setEsdkChromeClient(getActivity());

        mPayWebView.loadUrl(webUrl);
    }

    /**
     * The host passes its results here; this only works after onCreateView, because mPayWebView is
     * set there.
     */
    public void activityResult(int requestCode, int resultCode,Intent data){
        mPayWebView.onActivityResult( requestCode, resultCode, data);
    }

    /**
     * Under any other host activity this does nothing, so the back press and the close button
     * leave the screen as it is.
     */
    private void close() {
        if (getActivity() instanceof PurchaseUnionActivity) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
