/*
 * Hosts a payment page in an EsdkWebView and turns the page's final status into a purchase result
 * for PurchaseUnionActivity. The page URL comes from the "url" argument, and the "needCloseButton"
 * argument can add a close button; a progress listener shows and hides the spinner while pages
 * load. Navigations to the acptrback scheme are caught instead of loaded, and one whose host is
 * purinfo.efxyz stores its status query value in mStatus. Pressing back or the close button runs
 * processStatus, which reads that stored status, reports it to the activity's callback and
 * finishes the activity. The host forwards activity results into the web view through
 * activityResult.
 */
package com.dalvevo.tw.pay.union.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalvevo.common.pay.contract.PurchaseNextCallback;
import com.dalvevo.common.web.EsdkWebView;
import com.dalvevo.common.web.OverrideUrlLoadingListener;
import com.dalvevo.common.web.ProgressListener;
import com.dalvevo.tw.pay.union.PurchaseUnionActivity;
import com.mover.twrxjhw.R;

public class WebViewFragment extends Fragment {
    private EsdkWebView mPayWebView;
    private ProgressBar mProgressBar;
    /**
     * Status last reported by the page. It starts empty, so closing before any status URL arrives
     * counts as a failure. Uri.getQueryParameter returns null when the parameter is missing, and
     * processStatus treats null as a failure too.
     */
    private String mStatus = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (null != activity) {
            // The callback is registered with this fragment as lifecycle owner. It only takes back
            // presses while the fragment is started, and it goes away when the fragment is
            // destroyed. It replaces default back handling with reporting the result.
            activity.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    processStatus();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.e_tw_purchase_fragment_webview, container, false);
        mPayWebView = view.findViewById(R.id.purchase_webview);
        mProgressBar = view.findViewById(R.id.purchase_progress);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls getArguments() without a null check, so the host must set a bundle that holds the
        // "url" key before the fragment's view is created.
        String url = getArguments().getString("url");
        boolean needCloseButton = getArguments().getBoolean("needCloseButton", false);
        if (needCloseButton) {
            View buttonClose = view.findViewById(R.id.iv_web_fragment_close);
            buttonClose.setVisibility(View.VISIBLE);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processStatus();
                }
            });
        }

        mPayWebView.setProgressListener(new ProgressListener() {
            @Override
            public void onPageStarted(String url) {
                if (null != mProgressBar) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(String url) {
                if (null != mProgressBar) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProgressChanged(String url, int newProgress) {
                // The spinner hides once progress passes 80, without waiting for onPageFinished.
                // At 81 it is gone even if the page is still loading.
                if (null != mProgressBar && newProgress > 80) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });

        mPayWebView.setOverrideUrlLoadingListener(new OverrideUrlLoadingListener() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("acptrback://")) {
                    Uri uri = Uri.parse(url);
                    String domain = uri.getHost();
                    if ("purinfo.efxyz".equals(domain)) {
                        mStatus = uri.getQueryParameter("status");
                    }
                    return true;
                }
                return false;
            }
        });
        mPayWebView.setEsdkWebViewClient(getActivity());
        mPayWebView.setEsdkChromeClient(getActivity());
        mPayWebView.loadUrl(url);
    }

    /**
     * Must only be called after onCreateView, because mPayWebView is assigned there.
     */
    public void activityResult(int requestCode, int resultCode, Intent data){
        mPayWebView.onActivityResult(requestCode, resultCode, data);
    }

    // Reports the payment status to the purchase callback and closes the activity
    private void processStatus(){
        FragmentActivity activity = getActivity();
        // Only a PurchaseUnionActivity host gets a report and is finished. It is finished whether
        // or not a callback is registered.
        if (activity instanceof PurchaseUnionActivity){
            PurchaseUnionActivity unionActivity = (PurchaseUnionActivity) activity;
            PurchaseNextCallback callback = unionActivity.getPurchaseNextCallback();
            if (null != callback){
                // Only "1" counts as success. "2", empty, null or any other value reports failure,
                // so a page closed before a status callback ends in onFail.
                if ("1".equals(mStatus)){
                    callback.onSuccess();
                }else if ("2".equals(mStatus)){
                    callback.onFail();
                }
                else {
                    callback.onFail();
                }
            }
            unionActivity.finish();
        }
    }
}
