/*
 * Exposes three image picks and a close to page scripts. Each pick call moves onto the UI thread
 * and hands ImagePicker a callback; that callback turns the result into a call of the function the
 * page named. Results reach the page through callJs, which posts the script to the web view, so
 * each answer runs on the view's thread whichever thread the picker answered on. Only onSuccess is
 * answered here.
 */
package com.dalvevo.tw.pf.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;

import com.dalvevo.common.web.EsdkWebView;
import com.dalvevo.tw.pf.PlatformEntity;
import com.dalvevo.tw.pf.helper.ImagePicker;
import com.dalvevo.util.LogUtil;
import com.dalvevo.util.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "ESDK" bridge of the platform pages. A page asks for an image (customer service pick, batch
 * pick, avatar pick) with the name of its JS function; the picked image comes back to that
 * function as (name, hex of the JPEG), or for a batch as one JSON array of {name, pic}.
 */
public class EsdkJs {
    private static final String TAG = "EsdkJs";
    private final Activity mActivity;
    private final EsdkWebView mWebView;

    public EsdkJs(Activity activity, EsdkWebView webView, PlatformEntity entity) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    @JavascriptInterface
    public void csPick(final String callback) {
        // Methods marked @JavascriptInterface are called on a thread the web view owns, not the
        // main thread, so the picker is started from the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImagePicker.getInstance().csPick(new ImagePicker.Callback() {
                    @Override
                    public void onSuccess(String name, String hex) {
                        // JSONObject.quote turns each value into a quoted, escaped JS string
                        // literal, so name abc and hex 0a11 become the call f("abc","0a11").
                        callJs(callback, JSONObject.quote(name) + "," + JSONObject.quote(hex));
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void csBatchPick(final String callback) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImagePicker.getInstance().csBatchPick(new ImagePicker.ImgCallback() {
                    @Override
                    public void onSuccess(List<Uri> list) {
                        // An image that fails to load or encode is logged and left out, so the
                        // array can be shorter than the list; an empty list still calls back with
                        // [].
                        JSONArray images = new JSONArray();
                        for (Uri uri : list) {
                            try {
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), uri);
                                JSONObject image = new JSONObject();
                                // The name is the 32-character MD5 hex of the uri text, so the
                                // same uri always gets the same name.
                                image.put("name", StringUtil.getMD5(uri.toString()));
                                image.put("pic", ImagePicker.byte2hex(ImagePicker.getInstance().bitmap2Bytes(bitmap)));
                                images.put(image);
                            } catch (Exception e) {
                                LogUtil.e(TAG, "csBatchPick: " + e.getMessage());
                            }
                        }
                        callJs(callback, images.toString());
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void userIconPick(final String callback) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImagePicker.getInstance().userIconPick(new ImagePicker.Callback() {
                    @Override
                    public void onSuccess(String name, String hex) {
                        callJs(callback, JSONObject.quote(name) + "," + JSONObject.quote(hex));
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void close() {
        mActivity.finish();
    }

    /**
     * Posting keeps evaluateJavascript on the web view's thread; the script is function(args),
     * with args already given as JS literals by the caller.
     */
    private void callJs(final String function, final String args) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(function + "(" + args + ")", null);
            }
        });
    }
}
