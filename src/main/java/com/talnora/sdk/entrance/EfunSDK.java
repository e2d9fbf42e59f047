/*
 * Acts as the single object the game calls through getInstance: each efun method turns the game's
 * entity into what the login, pay, platform, request and tracking parts expect, then calls them.
 * It holds three pieces of shared state. login is set after a login or account change; auth is
 * handed over by efunSecurityPassBackSDK; role is set when a role is created or logs in. Later
 * calls read sign, timestamp, login type and role ids from these, sending empty strings while they
 * are null. Activity results and permission answers reach their callbacks only when the host
 * forwards onActivityResult and onRequestPermissionsResult here.
 */
package com.talnora.sdk.entrance;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dalvevo.common.feature.bean.UserRoleBean;
import com.dalvevo.common.manage.AppInfo;
import com.dalvevo.common.manage.DomainHelper;
import com.dalvevo.common.net.RequestHelper;
import com.dalvevo.common.pay.bean.PayEntity;
import com.dalvevo.common.pay.contract.PayCallBack;
import com.dalvevo.common.track.EventTrack;
import com.dalvevo.common.web.BaseWebActivity;
import com.dalvevo.tw.login.TwuiEntrance;
import com.dalvevo.tw.pay.helper.LDPayHelper;
import com.dalvevo.tw.pf.CustomerServiceActivity;
import com.dalvevo.tw.pf.PlatformEntity;
import com.dalvevo.tw.pf.PlatformManager;
import com.dalvevo.tw.pf.helper.OnPageCloseCallBack;
import com.dalvevo.util.ConfigUtil;
import com.dalvevo.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mover.twrxjhw.R;
import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.gameexit.callback.EfunGameExitListener;
import com.talnora.sdk.callback.EfunActivityPurCallback;
import com.talnora.sdk.callback.EfunQueryProductInfoCallback;
import com.talnora.sdk.callback.EfunVideoCallback;
import com.talnora.sdk.callback.EfunWebviewCallback;
import com.talnora.sdk.entrance.entity.EfunActivityPurEntity;
import com.talnora.sdk.entrance.entity.EfunBindEntity;
import com.talnora.sdk.entrance.entity.EfunBindResultEntity;
import com.talnora.sdk.entrance.entity.EfunChangeAccountEntity;
import com.talnora.sdk.entrance.entity.EfunCustomerServiceEntity;
import com.talnora.sdk.entrance.entity.EfunLoginAuthEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunLogoutEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;
import com.talnora.sdk.entrance.entity.EfunProductInfoEntity;
import com.talnora.sdk.entrance.entity.EfunPushEntity;
import com.talnora.sdk.entrance.entity.EfunQueryProductDetailEntity;
import com.talnora.sdk.entrance.entity.EfunRoleEntity;
import com.talnora.sdk.entrance.entity.EfunScanEntity;
import com.talnora.sdk.entrance.entity.EfunScanResultEntity;
import com.talnora.sdk.entrance.entity.EfunShareEntity;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;
import com.talnora.sdk.entrance.entity.EfunVideoServiceEntity;
import com.talnora.sdk.entrance.entity.EfunWebPageEntity;
import com.talnora.sdk.entrance.push.LocalPushReceiver;
import com.talnora.service.login.entity.ChangeAccountResultEntity;
import com.talnora.service.login.entity.LoginResultEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK facade the game calls: it routes each call into the parts that do the work, and keeps
 * the login, the game's auth and the current role for them.
 */
public class EfunSDK {
    /**
     * Request codes for the pages and requests this class starts; each keys one pending entry, so
     * a second start with the same code replaces the first one's listener.
     */
    public static final int REQUEST_WEB_PAGE = 3001;
    public static final int REQUEST_ACTIVITY_PUR = 3002;
    public static final int REQUEST_SCAN = 3003;
    public static final int REQUEST_PERMISSIONS = 3004;
    /** The scan app's intent and the extra its text comes back in. */
    public static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    public static final String SCAN_RESULT = "SCAN_RESULT";

    /**
     * Created lazily on the first getInstance call and then kept.
     */
    private static EfunSDK instance;

    private EfunLoginAuthEntity auth;
    private LoginResultEntity login;
    private EfunRoleEntity role;
    /**
     * Listeners waiting for an activity result and runnables waiting for a permission answer,
     * keyed by request code; each is removed when it fires, so it runs at most once.
     */
    private final Map<Integer, ResultListener> pendingResults = new HashMap<>();
    private final Map<Integer, Runnable> pendingPermissions = new HashMap<>();

    public interface ResultListener {
        void onResult(int resultCode, Intent data);
    }

    public static EfunSDK getInstance() {
        if (instance == null) {
            instance = new EfunSDK();
        }
        return instance;
    }

    private EfunSDK() {
    }

    public EfunLoginAuthEntity getAuth() {
        return auth;
    }

    public LoginResultEntity getLogin() {
        return login;
    }

    /**
     * Package-private; the login and account-change callbacks set it.
     */
    void setLogin(LoginResultEntity login) {
        this.login = login;
    }

    public EfunRoleEntity getRole() {
        return role;
    }

    /** Starts the intent for a result; onActivityResult hands that result to the listener. */
    public void startForResult(Activity activity, Intent intent, int requestCode, ResultListener listener) {
        // The listener is stored under the request code, replacing any listener already waiting on
        // that code, before the activity starts; the host must forward its onActivityResult for
        // the listener to run.
        pendingResults.put(requestCode, listener);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Asks for the permissions; onRequestPermissionsResult runs the runnable. */
    public void requestPermissions(Activity activity, String[] permissions, int requestCode, Runnable answered) {
        // The same rule holds for permissions: one runnable per code, and the host must forward
        // onRequestPermissionsResult.
        pendingPermissions.put(requestCode, answered);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void initial(Activity activity) {
        AppInfo.load(activity);
        PlatformManager.getInstance().init(activity);
    }

    /**
     * Of the lifecycle hooks, only onResume, onPause and onDestroy do anything: they forward to
     * PlatformManager.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
        PlatformManager.getInstance().resume(activity);
    }

    public void onPause(Activity activity) {
        PlatformManager.getInstance().pause(activity);
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        // Destroying the host activity closes the platform as well.
        PlatformManager.getInstance().destroyPlatform(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // remove both looks up the listener and forgets it; a code with no listener, such as one
        // started elsewhere, is ignored.
        ResultListener listener = pendingResults.remove(requestCode);
        if (listener != null) {
            listener.onResult(resultCode, data);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The runnable runs whatever the user answered; the grant results are not inspected, so a
        // callback that needs to know must check again.
        Runnable answered = pendingPermissions.remove(requestCode);
        if (answered != null) {
            answered.run();
        }
    }

    public void efunOpenWebPage(Activity activity, EfunWebPageEntity entity) {
        final EfunWebviewCallback callback = entity.getCallback();
        // The PERMISSION type opens no page: it only asks for permissions and returns.
        if (entity.getType() == EfunWebPageEntity.Type.PERMISSION) {
            // Only the permissions not granted yet are asked for; with none missing the page is
            // done at once.
            ArrayList<String> missing = new ArrayList<>();
            for (String permission : entity.getPermissions()) {
                if (ContextCompat.checkSelfPermission(activity, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                callback.onFinish();
            } else {
                requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS, new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the answer whether or not anything was granted.
                        callback.onFinish();
                    }
                });
            }
            return;
        }
        String url = entity.getUrl();
        // An APP_COMMENT page ignores the entity's url and builds its own from the preferred
        // platform domain; other types open the given url.
        if (entity.getType() == EfunWebPageEntity.Type.APP_COMMENT) {
            Map<String, String> query = new HashMap<>();
            // gameCode and language come from the app's string resources, so a missing resource
            // gives an empty value.
            query.put("gameCode", ConfigUtil.getGameCode(activity));
            // Without auth the uid is sent empty.
            query.put("uid", auth == null ? "" : auth.getUserId());
            query.put("serverCode", entity.getServerCode());
            query.put("roleId", entity.getRoleId());
            query.put("roleName", entity.getRoleName());
            query.put("roleLevel", entity.getRoleLevel());
            query.put("language", ConfigUtil.getSdkLanguage(activity));
            // The query order follows the HashMap and is not fixed; null values become empty, so a
            // missing role name gives roleName= in the query.
            url = DomainHelper.getDomain(activity, "efunPlatformWebPreferredUrl")
                    + "appComment.html?" + StringUtil.map2String(query);
        }
        // Opening a second page before the first returns leaves only the second page's callback
        // pending, since both use REQUEST_WEB_PAGE.
        openWebPage(activity, url, REQUEST_WEB_PAGE, new Runnable() {
            @Override
            public void run() {
                callback.onFinish();
            }
        });
    }

    /** BaseWebActivity on the url; closed runs when it finishes. */
    private void openWebPage(Activity activity, String url, int requestCode, final Runnable closed) {
        Intent intent = new Intent(activity, BaseWebActivity.class);
        intent.putExtra(BaseWebActivity.URL, url);
        startForResult(activity, intent, requestCode, new ResultListener() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // Any result, including a cancel or null data, counts as closed.
                closed.run();
            }
        });
    }

    public void efunLogin(Activity activity, final EfunLoginEntity entity) {
        TwuiEntrance.login(activity, new TwuiEntrance.Callback() {
            @Override
            public void onSuccess(JSONObject answer) {
                // Missing fields become empty strings through optString.
                LoginResultEntity result = new LoginResultEntity(answer.optString("userId"),
                        answer.optString("sessionToken"), answer.optString("thirdId"),
                        answer.optString("loginType"), answer.optString("timestamp"), answer.optString("sign"));
                // Stored before the game's callback runs, so the callback can already read
                // getLogin.
                setLogin(result);
                entity.getCallback().onSuccess(result);
            }

            @Override
            public void onCancel() {
                // Dismissing the login is reported as onBackPressed.
                entity.getCallback().onBackPressed();
            }
        });
    }

    public void efunChangeAccount(Activity activity, final EfunChangeAccountEntity entity) {
        // Uses the same login flow as efunLogin; only the result type differs, and that type must
        // extend LoginResultEntity to be passed to setLogin.
        TwuiEntrance.login(activity, new TwuiEntrance.Callback() {
            @Override
            public void onSuccess(JSONObject answer) {
                ChangeAccountResultEntity result =
                        new ChangeAccountResultEntity(answer.optString("userId"),
                                answer.optString("sessionToken"), answer.optString("thirdId"),
                                answer.optString("loginType"), answer.optString("timestamp"), answer.optString("sign"));
                setLogin(result);
                entity.getCallback().onSuccess(result);
            }

            @Override
            public void onCancel() {
                entity.getCallback().onBackPressed();
            }
        });
    }

    public void efunSecurityPassBackSDK(Activity activity, EfunLoginAuthEntity entity) {
        // Replaces any earlier auth; the pay, bind, platform, customer service and web page calls
        // read from it.
        auth = entity;
    }

    public void efunLogout(Activity activity, EfunLogoutEntity entity) {
        // Clears login and auth but keeps role, then closes the platform before telling the game.
        login = null;
        auth = null;
        // The same platform teardown is used by onDestroy, efunRoleLogout and efunDestoryPlatform.
        PlatformManager.getInstance().destroyPlatform(activity);
        entity.getListener().afterLogout();
    }

    public void efunRoleCreate(Activity activity, EfunRoleEntity entity) {
        role = entity;
        EventTrack.track(activity, "roleCreate", roleData(entity));
    }

    public void efunRoleLogin(Activity activity, EfunRoleEntity entity) {
        role = entity;
        EventTrack.track(activity, "roleLogin", roleData(entity));
    }

    public void efunRoleLogout(Activity activity) {
        // With no role the event is tracked with null data; role is cleared only after tracking,
        // so its fields are still sent.
        EventTrack.track(activity, "roleLogout", role == null ? null : roleData(role));
        role = null;
        efunDestoryPlatform(activity);
    }

    /**
     * Flattens a role into the six tracking keys userId, serverCode, serverName, roleId, roleName
     * and roleLevel.
     */
    private static Map<String, String> roleData(EfunRoleEntity role) {
        return roleData(role.getUserId(), role.getServerCode(), role.getServerName(), role.getRoleId(),
                role.getRoleName(), role.getRoleLevel());
    }

    /**
     * Every key is always present, even when its value is null.
     */
    private static Map<String, String> roleData(String userId, String serverCode, String serverName, String roleId,
                                                String roleName, String roleLevel) {
        Map<String, String> data = new HashMap<>();
        data.put("userId", userId);
        data.put("serverCode", serverCode);
        data.put("serverName", serverName);
        data.put("roleId", roleId);
        data.put("roleName", roleName);
        data.put("roleLevel", roleLevel);
        return data;
    }

    public void efunTrackEvent(Activity activity, EfunTrackingEventEntity entity) {
        Map<String, String> data = roleData(entity.getUserId(), entity.getServerCode(), entity.getServerName(),
                entity.getRoleId(), entity.getRoleName(), entity.getRoleLevel());
        Bundle extra = entity.getExtraData();
        // Extra keys are written after the role keys, so an extra named roleLevel replaces the
        // entity's; each value goes through String.valueOf, so a null value becomes the text null.
        for (String key : extra.keySet()) {
            data.put(key, String.valueOf(extra.get(key)));
        }
        EventTrack.track(activity, entity.getEventName(), data);
    }

    public void efunPerformanceAnalysis(Activity activity, String json) {
        Map<String, String> data = new HashMap<>();
        // The whole JSON string goes as one value under the key data.
        data.put("data", json);
        EventTrack.track(activity, "performanceAnalysis", data);
    }

    public void efunPay(Activity activity, EfunPayEntity entity) {
        final EfunPayCallBack callBack = entity.getCallBack();
        final String productId = entity.getProductId();
        // Copies the game's order into a PayEntity; the remark travels as extra.
        PayEntity payEntity = new PayEntity();
        payEntity.setUserId(entity.getUserId());
        payEntity.setServerCode(entity.getServerCode());
        payEntity.setRoleId(entity.getRoleId());
        payEntity.setRoleName(entity.getRoleName());
        payEntity.setLevel(entity.getRoleLevel());
        payEntity.setProductId(productId);
        payEntity.setExtra(entity.getRemark());
        // Before passBackSDK there is no auth: the platform then refuses the purchase.
        payEntity.setSign(auth != null ? auth.getSign() : "");
        // Sign and timestamp come from the auth, and both are empty when there is none.
        payEntity.setTimestamp(auth != null ? auth.getTimestamp() : "");
        // Without the game's callback LDPayHelper does nothing.
        LDPayHelper.ldPay(activity, payEntity, callBack == null ? null
                : new PayCallBack() {
            @Override
            public void onFinish() {
                // The productId in the bundle is the one captured when efunPay was called.
                Bundle bundle = new Bundle();
                bundle.putString("productId", productId);
                callBack.onPaySuccess(bundle);
            }

            @Override
            public void onFail(String msg) {
                Bundle bundle = new Bundle();
                bundle.putString("productId", productId);
                // The failure bundle adds msg from the pay layer.
                bundle.putString("msg", msg);
                callBack.onPayFailure(bundle);
            }
        });
    }

    public void efunPayProductsInfoWithIDs(Activity activity, EfunQueryProductDetailEntity entity) {
        final EfunQueryProductInfoCallback callback = entity.getCallback();
        Map<String, String> params = new HashMap<>();
        // TextUtils.join puts commas between ids with none at the ends: ids A and B give ids=A,B,
        // and an empty list gives an empty value.
        params.put("ids", TextUtils.join(",", entity.getProductIds()));
        RequestHelper.post(activity, "products", params, new RequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String json) {
                JsonObject answer = JsonParser.parseString(json).getAsJsonObject();
                // The answer must carry code, and message on failure, as strings; only code 1000
                // counts as success.
                if (!"1000".equals(answer.get("code").getAsString())) {
                    callback.failed(answer.get("message").getAsString());
                    return;
                }
                // Gson maps each element of the products array onto an EfunProductInfoEntity.
                EfunProductInfoEntity[] products = new Gson().fromJson(
                        answer.get("products"), EfunProductInfoEntity[].class);
                Map<String, EfunProductInfoEntity> map = new HashMap<>();
                for (EfunProductInfoEntity product : products) {
                    // A product id that appears twice keeps the later entry.
                    map.put(product.getProductId(), product);
                }
                callback.success(map);
            }

            @Override
            public void onFail(String error) {
                callback.failed(error);
            }
        });
    }

    public void efunShowPlatform(Activity activity, EfunPlatformEntity entity) {
        PlatformEntity platformEntity = new PlatformEntity();
        // The platform gets an empty sign, timestamp and login type when no auth or login is held;
        // payFrom is the app platform resource.
        platformEntity.setUid(entity.getUserId());
        platformEntity.setSign(auth == null ? "" : auth.getSign());
        platformEntity.setTimestamp(auth == null ? "" : auth.getTimestamp());
        platformEntity.setLoginType(login == null ? "" : login.getLoginType());
        platformEntity.setGameCode(ConfigUtil.getGameCode(activity));
        platformEntity.setRoleId(entity.getRoleId());
        platformEntity.setRoleName(entity.getRoleName());
        platformEntity.setServerCode(entity.getServerCode());
        platformEntity.setEfunLevel(entity.getRoleLevel());
        platformEntity.setPayFrom(ConfigUtil.getAppPlatform(activity));
        PlatformManager.getInstance().startPlatform(activity, platformEntity);
    }

    public void efunDestoryPlatform(Activity activity) {
        PlatformManager.getInstance().destroyPlatform(activity);
    }

    public void efunCustomerService(Activity activity, EfunCustomerServiceEntity entity) {
        UserRoleBean bean = new UserRoleBean();
        bean.setUserId(entity.getUserId());
        // loginTime is the auth's timestamp, not a time read here.
        bean.setLoginTime(auth == null ? "" : auth.getTimestamp());
        bean.setLoginSign(auth == null ? "" : auth.getSign());
        bean.setLoginType(login == null ? "" : login.getLoginType());
        bean.setServerCode(entity.getServerCode());
        bean.setServerName(entity.getServerName());
        bean.setRoleId(entity.getRoleId());
        bean.setRoleName(entity.getRoleName());
        bean.setVipLevel(entity.getVipLevel());
        CustomerServiceActivity.cs(activity, bean);
    }

    public void efunVideoService(Activity activity, EfunVideoServiceEntity entity) {
        final EfunVideoCallback callback = entity.getCallback();
        // The page's close callback is passed straight through to the game's onClosed.
        PlatformManager.getInstance().startVideoPage(activity,
                new OnPageCloseCallBack() {
                    @Override
                    public void callBack() {
                        callback.onClosed();
                    }
                });
    }

    public void efunOpenActivityPur(Activity activity, EfunActivityPurEntity entity) {
        final EfunActivityPurCallback callback = entity.getCallback();
        Map<String, String> query = new HashMap<>();
        query.put("type", entity.getType());
        query.put("gameCode", ConfigUtil.getGameCode(activity));
        query.put("uid", auth == null ? "" : auth.getUserId());
        // Server and role come from the last efunRoleCreate or efunRoleLogin, not from the entity;
        // with no role both are empty.
        query.put("serverCode", role == null ? "" : role.getServerCode());
        query.put("roleId", role == null ? "" : role.getRoleId());
        query.put("language", ConfigUtil.getSdkLanguage(activity));
        String url = DomainHelper.getDomain(activity, "efunPlatformWebPreferredUrl")
                + "activityPur.html?" + StringUtil.map2String(query);
        openWebPage(activity, url, REQUEST_ACTIVITY_PUR, new Runnable() {
            @Override
            public void run() {
                callback.onFinish();
            }
        });
    }

    public void efunPushScheduleLocal(Activity activity, EfunPushEntity entity) {
        Intent intent = pushIntent(activity, entity.getKey())
                .putExtra(LocalPushReceiver.EXTRA_TITLE, entity.getTitle())
                .putExtra(LocalPushReceiver.EXTRA_BODY, entity.getBody());
        // The alarm carries title and body as extras for LocalPushReceiver, and the key only as
        // the intent data.
        AlarmManager alarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // getWaitTime is in seconds: 60 fires the alarm 60000 ms from now, with RTC_WAKEUP waking
        // the device.
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + entity.getWaitTime() * 1000,
                PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    public void efunPushCancelLocal(Activity activity, EfunPushEntity entity) {
        AlarmManager alarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Builds a PendingIntent equal to the scheduled one, with the same receiver and key data;
        // the extras need not match for the cancel to apply.
        alarm.cancel(PendingIntent.getBroadcast(activity, 0, pushIntent(activity, entity.getKey()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /** A push's intent: its key is the data, so one key's alarm replaces or cancels only its own. */
    private static Intent pushIntent(Context context, String key) {
        return new Intent(context, LocalPushReceiver.class).setData(Uri.fromParts("push", key, null));
    }

    public void efunShare(Activity activity, EfunShareEntity entity) {
        Bundle result = new Bundle();
        result.putString("package", entity.getTargetPackage());
        try {
            // Throws NameNotFoundException when the target app is not installed, which ends in
            // onShareFail.
            activity.getPackageManager().getPackageInfo(entity.getTargetPackage(), 0);
            ArrayList<Uri> images = new ArrayList<>();
            for (int i = 0; i < entity.getBitmaps().length; i++) {
                // A null bitmap fails the whole share before any intent is sent.
                if (entity.getBitmaps()[i] == null) {
                    throw new IOException("no image to share");
                }
                // Files are named by index in the external cache, so each share overwrites the
                // previous share's files.
                File file = new File(activity.getExternalCacheDir(), "share_" + i + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    entity.getBitmaps()[i].compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                images.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file));
            }
            // One image uses ACTION_SEND with a single stream; two or more, or none, use
            // ACTION_SEND_MULTIPLE with the list.
            Intent intent = new Intent(images.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
            if (images.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, images.get(0));
            } else {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
            }
            if (!TextUtils.isEmpty(entity.getText())) {
                intent.putExtra(Intent.EXTRA_TEXT, entity.getText());
            }
            // setPackage sends the intent only to the target app, and the read grant lets it open
            // the provider uris.
            intent.setType("image/png").setPackage(entity.getTargetPackage()).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
            // Success means the target app was started, not that anything was posted.
            entity.getCallback().onShareSuccess(result);
        } catch (PackageManager.NameNotFoundException | IOException e) {
            // The failure bundle keeps the package and adds the exception text as message.
            result.putString("message", e.toString());
            entity.getCallback().onShareFail(result);
        }
    }

    public void efunBind(Activity activity, EfunBindEntity entity) {
        String type;
        // Any bind type other than GET_VERIFY_CODE or BIND_PHONE is sent as check.
        switch (entity.getBindType()) {
            case GET_VERIFY_CODE:
                type = "code";
                break;
            case BIND_PHONE:
                type = "bind";
                break;
            default:
                type = "check";
                break;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("uid", entity.getUserId());
        params.put("sign", auth == null ? "" : auth.getSign());
        params.put("timestamp", auth == null ? "" : auth.getTimestamp());
        params.put("phone", entity.getPhone());
        params.put("verifyCode", entity.getVerifyCode());
        RequestHelper.post(activity, "bind", params, new RequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String json) {
                EfunBindResultEntity result;
                try {
                    // Result 1 carries the three bind flags from the answer; result 2 carries only
                    // a message, with all flags false.
                    JSONObject answer = new JSONObject(json);
                    // "1000" is ok (1); any other code failed (2) with the stand-in's message
                    result = "1000".equals(answer.optString("code"))
                            ? new EfunBindResultEntity(1, answer.optString("message"), answer.optBoolean("bindAccount"),
                            answer.optBoolean("bindPhone"), answer.optBoolean("bindThirdPlatform"))
                            : new EfunBindResultEntity(2, answer.optString("message"), false, false, false);
                } catch (JSONException e) {
                    // Unparseable JSON is reported as a failure with the parser's message.
                    result = new EfunBindResultEntity(2, e.getMessage(), false, false, false);
                }
                entity.getCallback().onBindResult(result);
            }

            @Override
            public void onFail(String error) {
                // A request failure is reported the same way, with the error text.
                entity.getCallback().onBindResult(new EfunBindResultEntity(2, error, false, false, false));
            }
        });
    }

    public void efunOpenScan(Activity activity, EfunScanEntity entity) {
        Intent intent = new Intent(SCAN_ACTION);
        // When no app can handle the scan action, onFailed is called at once and nothing starts.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            entity.getCallback().onFailed();
            return;
        }
        startForResult(activity, intent, REQUEST_SCAN, new ResultListener() {
            @Override
            public void onResult(int resultCode, Intent data) {
                String text = data == null ? null : data.getStringExtra(SCAN_RESULT);
                // Success needs both RESULT_OK and a SCAN_RESULT text; a cancel, missing data or a
                // missing extra all fail.
                if (resultCode == Activity.RESULT_OK && text != null) {
                    entity.getCallback().onSuccess(new EfunScanResultEntity(text));
                } else {
                    entity.getCallback().onFailed();
                }
            }
        });
    }

    public void efunExit(Activity activity, EfunGameExitListener listener) {
        // The three ways out map to two answers: the exit button gives EXIT, while the cancel
        // button and back both give CANCEL.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.e_sdk_exit_message)
                .setPositiveButton(R.string.e_sdk_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSelect(EfunGameExitListener.EfunGameExitType.EXIT);
                    }
                })
                .setNegativeButton(R.string.e_sdk_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSelect(EfunGameExitListener.EfunGameExitType.CANCEL);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onSelect(EfunGameExitListener.EfunGameExitType.CANCEL);
                    }
                })
                .show();
    }
}
