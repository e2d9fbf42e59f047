/*
 * Hosts the Unity player and connects it to a game-service SDK. Unity calls the public methods by
 * name. Many of them parse a JSON string into an SDK entity and hand it to EfunSDK.getInstance(),
 * and results go back to Unity as messages through sendCallback to one fixed GameObject. The
 * lifecycle callbacks from onCreate to onDestroy, activity results, permission results and new
 * intents all reach the superclass first and then the same SDK singleton. The user id stored by
 * passBackSDK is shared state read by the role, tracking, payment, platform, push, bind and
 * live-stream calls. A head-image flow runs through MyHeadImage and onActivityResult and reports
 * HeadImageCallBack to Unity once a picture is saved.
 */
package com.talnora.lqs.android;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.gameexit.callback.EfunGameExitListener;
import com.talnora.interfaces.feature.share.util.EfunDiscordShare;
import com.talnora.interfaces.feature.share.util.EfunFacebookShare;
import com.talnora.interfaces.feature.share.util.EfunInstagramShare;
import com.talnora.interfaces.feature.share.util.EfunLineShare;
import com.talnora.platform.login.comm.callback.EfunLogoutListener;
import com.talnora.sdk.callback.EfunActivityPurCallback;
import com.talnora.sdk.callback.EfunBindResultCallback;
import com.talnora.sdk.callback.EfunQueryProductInfoCallback;
import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.callback.EfunVideoCallback;
import com.talnora.sdk.callback.EfunWebviewCallback;
import com.talnora.sdk.callback.OnScanCallback;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.constant.EfunPayType;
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
import com.talnora.service.callback.OnChangeAccountCallback;
import com.talnora.service.callback.OnLoginCallback;
import com.talnora.service.login.entity.ChangeAccountResultEntity;
import com.talnora.service.login.entity.LoginResultEntity;
import com.dalvevo.util.ConfigUtil;
import com.dalvevo.util.ResourceUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Name of the Unity GameObject that receives every message sent by sendCallback. It is also
     * reused as the log tag inside onActivityResult.
     */
    public static final String CALLBACK_GAMEOBJECT_NAME = "(sdk_callback)";
    /**
     * sdkRoleInfoUpdate compares these values as strings. Because optString turns a JSON number
     * into its text, an opType of 1 given as a number matches just as "1" does.
     */
    public static final String ERole_Create = "1"; // 创建角色
    public static final String ERole_Login = "2"; // 进入游戏
    public static final String ERole_Logout = "4"; // 退出角色
    /**
     * Only passBackSDK sets this field. Role, tracking, payment, platform, push, bind and
     * live-stream calls read it, so until passBackSDK succeeds they pass an empty user id.
     */
    private String mUserId = "";
    /**
     * Created in onCreate. TakePhoto, PickFromAlbum, SetHeadImageParam and request codes 1011 and
     * 1012 also create it when it is null, so those entry points still work if it was never set.
     */
    private MyHeadImage headImage = null;
    private String albumPath = ""; //相册获取到的地址
    private Uri albumUri = null;  //相册获取到的Uri

    /**
     * Created as the first step of onCreate. savePhoto delegates to it.
     */
    private DyMediaHelper mediaHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass must run first, because UnityPlayerActivity sets up mUnityPlayer there
        // and addGlobalLayoutListener at the end of this method reads it.
        super.onCreate(savedInstanceState);

        mediaHelper = DyMediaHelper.newInstance(this);

        // The SDK permission page is requested before the SDK's initial and onCreate calls below.
        // When the page closes, the result is only logged.
        showAgreeDialog();

        // initial runs before the SDK's onCreate. Like every lifecycle forward in this class, both
        // follow the superclass call.
        EfunSDK.getInstance().initial(this);
        //2. 生命周期
        EfunSDK.getInstance().onCreate(this, savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar. makeWindowFullScreen then also lets the layout
        // extend into a display cutout on newer devices.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        makeWindowFullScreen();
        headImage = new MyHeadImage();
        // Added last so the Unity view already exists. From here on Unity receives OnGlobalLayout
        // on every layout pass.
        addGlobalLayoutListener();
    }

    /**
     * Each lifecycle override calls the superclass before forwarding to the SDK singleton, so the
     * Unity player has already handled the event when the SDK sees it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EfunSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        EfunSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EfunSDK.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //3. 生命周期
        EfunSDK.getInstance().onResume(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        //4. 生命周期
        EfunSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EfunSDK.getInstance().onDestroy(this);

    }

    /**
     * 各渠道所需的activity事件在其中处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass and the SDK see every result, whatever the request code. The switch below
        // acts only on the head-image codes and ignores all others.
        super.onActivityResult(requestCode, resultCode, data);
        EfunSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
        switch (requestCode) {
            // Code 1012 opens the album: headImage is created if needed, then pickFromAlbum
            // launches the pick.
            case 1012:
                // 相册
                if (headImage == null) {
                    headImage = new MyHeadImage();
                }
                headImage.pickFromAlbum(this);
                break;
            // Unlike codes 1011 and 1012, this case does nothing when headImage is null.
            case 1010:
                // 拍照
                if (headImage != null) {
                    headImage.takePhotoEx(this);
                }
                break;
            case 1011:
                // 拍照直接调用
                if (headImage == null) {
                    headImage = new MyHeadImage();
                }
                headImage.takePhoto(this);
                break;
            case 101: {
                // 拍照裁剪
                // A cancelled camera sends nothing to Unity, as a cancelled pick does.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                // This authority must equal the one the app's FileProvider is declared with, or
                // getUriForFile throws IllegalArgumentException. For a package a.b, the authority
                // is a.b.fileProvider.
                String authority = this.getPackageName() + ".fileProvider";
                Log.d(CALLBACK_GAMEOBJECT_NAME, "start cut sdsd " + authority);
                Log.d(CALLBACK_GAMEOBJECT_NAME, "start cut sdsd sddd" + UnityPlayer.currentActivity.getPackageName());
                // temp.jpg in the external cache directory is the shared file for this flow. Cases
                // 101 and 103 both rebuild this same path and URI, so they always point at one
                // file.
                File picture = new File(UnityPlayer.currentActivity.getExternalCacheDir(), "temp.jpg");
                Uri contentUri = FileProvider.getUriForFile(UnityPlayer.currentActivity, authority, picture);
                Log.d(CALLBACK_GAMEOBJECT_NAME, "start cut");
                // Cropping starts from the content URI built above, not from a raw file path.
                headImage.startPhotoZoom(this, contentUri);
                break;
            }
            case 102: // 相册裁剪
                // A cancelled pick, or a result without data, sends nothing to Unity.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Log.d(CALLBACK_GAMEOBJECT_NAME, "start cut1");
                        String authority = this.getPackageName() + ".fileProvider";
                        Uri path = data.getData();
                        ContentResolver resolver = getContentResolver();
                        // The picker's URI is resolved to a filesystem path through the MediaStore
                        // DATA column. This yields a real File from which a FileProvider URI can
                        // be built for the crop step.
                        Cursor cursor = resolver.query(path, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                        // moveToFirst positions the cursor on the single expected row before the
                        // column is read.
                        cursor.moveToFirst();
                        albumPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        cursor.close();
                        File file = new File(albumPath);

                        // The picked path and its URI are kept in the albumPath and albumUri
                        // fields, and the URI is handed to the crop step.
                        albumUri = FileProvider.getUriForFile(this, authority, file);
                        headImage.startPhotoZoomEx(this, albumUri);
                    }
                }
                break;
            // This case does not check resultCode. It reads temp.jpg from the external cache
            // through the FileProvider, decodes it and saves it with SaveBitmap.
            case 103: // 拍照裁剪
                Log.d(CALLBACK_GAMEOBJECT_NAME, "start tt1");
                try {
                    Log.d(CALLBACK_GAMEOBJECT_NAME, "start tt3434");
                    String authority = this.getPackageName() + ".fileProvider";
                    File picture = new File(UnityPlayer.currentActivity.getExternalCacheDir(), "temp.jpg");
                    Uri contentUri = FileProvider.getUriForFile(UnityPlayer.currentActivity, authority, picture);

                    InputStream in = getContentResolver().openInputStream(contentUri);
                    Bitmap bmImg = BitmapFactory.decodeStream(in);
                    in.close();
                    headImage.SaveBitmap(this, bmImg);
                    // Success is reported with an empty string, because sendCallback turns null
                    // into an empty string. An IOException while opening or closing the stream
                    // sends "1" instead.
                    sendCallback("HeadImageCallBack", null);
                } catch (IOException e) {
                    e.printStackTrace();
                    sendCallback("HeadImageCallBack", "1");
                }
                break;
            case 104: // 相册裁剪
                Log.d(CALLBACK_GAMEOBJECT_NAME, "start tt2");
                try {
                    Log.d(CALLBACK_GAMEOBJECT_NAME, "start tt2222");
                    File picture;
                    // On Android Q (API 29) and later, the cropped file is read from the shared
                    // Pictures directory; on older versions it is read from the app's external
                    // files directory. Both use the name temp.jpg.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp.jpg");
                    } else {
                        picture = new File(UnityPlayer.currentActivity.getExternalFilesDir(null), "temp.jpg");
                    }
                    // A plain file URI is used here instead of a FileProvider URI, because this
                    // app opens the stream itself.
                    InputStream in = getContentResolver().openInputStream(Uri.fromFile(picture));
                    Bitmap bmImg = BitmapFactory.decodeStream(in);
                    in.close();
                    // Same save-and-report steps as case 103: an empty string on success and "1"
                    // on an IOException.
                    headImage.SaveBitmap(this, bmImg);
                    sendCallback("HeadImageCallBack", null);
                } catch (IOException e) {
                    e.printStackTrace();
                    sendCallback("HeadImageCallBack", "1");
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to the superclass and the SDK. No request code is inspected
        // here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EfunSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EfunSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new configuration goes to the Unity player only. The SDK does not receive this
        // event.
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Sensor landscape is reapplied on every focus change, whether focus is gained or lost.
        // The screen stays landscape but may turn between the two landscape sides.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        mUnityPlayer.onWindowFocusChanged(hasFocus);
    }

    private void addGlobalLayoutListener()
    {
        // mUnityPlayer is set by the superclass's onCreate. If it is null, only an error is logged
        // and Unity never receives OnGlobalLayout.
        if(mUnityPlayer!= null)
        {
            Log.i("GameActivity","addGlobalLayoutListener mUnityPlayer != null");
            mUnityPlayer.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                @Override
                public void onGlobalLayout()
                {
                    // Fires on every global layout pass, for example when the window resizes for a
                    // soft keyboard. The message carries an empty payload.
                    sendCallback("OnGlobalLayout",null);
                }});
        }
        else {
            Log.e("GameActivity","addGlobalLayoutListener mUnityPlayer is null!!");
        }
    }

    /**
     * Every message to Unity goes through this method. A null arg becomes an empty string, so
     * sendCallback("OnLogout", null) ends up as UnitySendMessage("(sdk_callback)", "OnLogout",
     * "").
     */
    public void sendCallback(String goTarget, String arg) {
        UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, goTarget, arg != null ? arg : "");
    }

    private void makeWindowFullScreen() {
        Log.i("dysdk", "makeWindowFullScreen");
        // Display cutout modes exist only from Android P (API 28). SHORT_EDGES lets the window
        // draw into a cutout on the short edges, which covers a notch in landscape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //P版本需要设置layoutInDisplayCutoutMode属性为shortEdges
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // Changes to the attributes object take effect only once they are written back with
            // setAttributes.
            getWindow().setAttributes(params);
        }
    }

    //sdk相关
    public void InitSDK() {

    }

    public void InitOrientation() {

    }

    public void toTipDialog() {
    }

    //对外接口回调
    public boolean initCallbackStartGame() {
        Log.i("efun", "InitCallBackStartGame");
        return false;
    }

    // 初始化的时候调用这个
    public void SDKProtocol() {
        // All five permissions are handed to the SDK's permission page. This method neither checks
        // nor requests them itself.
        String[] permissions = new String[]{
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        EfunWebviewCallback callback = new EfunWebviewCallback() {
            @Override
            public void onFinish() {
                // Closing the page sends OnCanLogin with an empty payload, so the login step can
                // follow the permission page.
                sendCallback("OnCanLogin", null);
            }
        };
        EfunWebPageEntity entity = EfunWebPageEntity.getPermissionEntity(callback, permissions);
        EfunSDK.getInstance().efunOpenWebPage(this, entity);
    }

    public void sdkLogin() {
        // On success, Unity receives OnLoginSuc carrying a JSON object with session_token,
        // game_code, thirdPlateId, loginType and Language. The game code is read from the string
        // resource e_config_game_code.
        OnLoginCallback loginCallback = new OnLoginCallback() {
            @Override
            public void onSuccess(LoginResultEntity entity) {
                String sessionToken = entity.getSessionToken();
                String thirdId = entity.getThirdPlateId();
                String channel = entity.getLoginType();
                Log.i("efun", "onSuccess : " + sessionToken);
                String gameId = ResourceUtil.getStringByName(MainActivity.this, "e_config_game_code");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("session_token", sessionToken);
                    jsonObject.put("game_code", gameId);
                    jsonObject.put("thirdPlateId", thirdId);
                    jsonObject.put("loginType", channel);
                    jsonObject.put("Language", ConfigUtil.getSdkLanguage(MainActivity.this));
                    // The send sits inside the try, so if building the JSON throws, Unity gets no
                    // login message at all.
                    sendCallback("OnLoginSuc", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Backing out of login sends nothing to Unity.
            @Override
            public void onBackPressed() {

            }
        };

        EfunLoginEntity efunLoginParamsEntity = new EfunLoginEntity(loginCallback);
        efunLoginParamsEntity.setAutoLogin(false);
        EfunSDK.getInstance().efunLogin(MainActivity.this, efunLoginParamsEntity);
    }

    public void exit() {
        // EXIT finishes this activity, while CANCEL and any other choice leave the game running.
        // sdkExit runs the same flow with extra logging.
        EfunGameExitListener listener = new EfunGameExitListener() {
            @Override
            public void onSelect(EfunGameExitType type) {

                switch (type) {
                    case EXIT:
                        finish();
                        break;
                    case CANCEL:
                        break;
                    default:
                        break;
                }

            }
        };
        EfunSDK.getInstance().efunExit(MainActivity.this, listener);

    }

    public int getAppID() {
        return 0;
    }

    /**
     * Returns the application package name as the channel code.
     */
    public String getChannelCode() {
        return getPackageName();
    }

    public String GetSdkType() {
        return "twefun";
    }

    public void OpenNotif() {
    }

    public void SDKChangeAccount() {
        // The success message has the same JSON shape as sdkLogin's, but it goes to Unity as
        // OnSwitchLogin, which keeps an account switch apart from a first login.
        OnChangeAccountCallback callback = new OnChangeAccountCallback() {
            @Override
            public void onSuccess(ChangeAccountResultEntity entity) {
                String sessionToken = entity.getSessionToken();
                String thirdId = entity.getThirdPlateId();
                String channel = entity.getLoginType();
                Log.i("efun", "onSuccess : " + sessionToken);
                String gameId = ResourceUtil.getStringByName(MainActivity.this, "e_config_game_code");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("session_token", sessionToken);
                    jsonObject.put("game_code", gameId);
                    jsonObject.put("thirdPlateId", thirdId);
                    jsonObject.put("loginType", channel);
                    jsonObject.put("Language", ConfigUtil.getSdkLanguage(MainActivity.this));
                    sendCallback("OnSwitchLogin", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBackPressed() {

            }
        };

        EfunChangeAccountEntity entity = new EfunChangeAccountEntity(callback);
        EfunSDK.getInstance().efunChangeAccount(this, entity);
    }

    public void passBackSDK(String json_str) {
        try {
            // userId must be a number, and event, expired, accessToken, sign and timestamp must
            // all be present. Otherwise getLong or getString throws JSONException, which is
            // caught; mUserId then stays unchanged and the SDK is not called.
            JSONObject jsonObject = new JSONObject(json_str);
            long userIdNew = jsonObject.getLong("userId");
            String event = jsonObject.getString("event");
            String expired = jsonObject.getString("expired");
            String accessToken = jsonObject.getString("accessToken");
            String sign = jsonObject.getString("sign");
            String timestamp = jsonObject.getString("timestamp");
            // Stored before the SDK call. For example, a userId of 12345 makes mUserId "12345",
            // which the later role, payment and bind calls read as their user id.
            mUserId = String.valueOf(userIdNew);
            //游戏在授权后需要调用此函数
            EfunLoginAuthEntity entity = new EfunLoginAuthEntity("" + userIdNew, timestamp, expired, sign, accessToken, event);
            EfunSDK.getInstance().efunSecurityPassBackSDK(this, entity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sdkLogout() {
        EfunLogoutListener listener = new EfunLogoutListener() {
            @Override
            public void afterLogout() {
                // Unity is told of the logout only when the SDK's listener fires, with an empty
                // payload.
                sendCallback("OnLogout", null);
            }
        };

        EfunLogoutEntity entity = new EfunLogoutEntity(listener);
        EfunSDK.getInstance().efunLogout(MainActivity.this, entity);
    }

    public void sdkCreateRole(String jsonStr) {

    }

    public void sdkEnterGame(String jsonStr) {

    }

    public void sdkGameTutorial(String jsonStr) {

    }

    public void sdkRoleLevelUp(String jsonStr) {

    }

    public void sdkPlayLog(String eventId) {

    }

    public void sdkRoleInfoUpdate(String json) {
        try {
            // userId 在 passBackSDK 中获取
            JSONObject jsonObject = new JSONObject(json);
            // Unlike CustomerService, the user id here comes from passBackSDK and not from the
            // JSON.
            String userId = mUserId;
            //服务器代码
            String serverCode = jsonObject.optString("serverId");
            String serverName = jsonObject.optString("serverName");
            //角色id，用户自定义的游戏id；方便用户反馈时查询用户关键标识
            String roleId = jsonObject.optString("roleId");
            //角色名称，用户自定义的游戏角色名称；方便用户反馈时查询用户关键标识
            String roleName = jsonObject.optString("roleName");
            //角色等级，用户自定义的游戏角色等级，方便用户反馈时查询用户关键标识
            String roleLevel = jsonObject.optString("roleLevel");
            // 操作类型：1-创建角色，2-进入游戏，4-退出角色
            String opType = jsonObject.optString("opType");
            // Missing fields become empty strings, because optString returns an empty string for
            // absent keys.
            EfunRoleEntity entity = new EfunRoleEntity(userId, serverCode, serverName, roleId, roleName, roleLevel);
            // For an opType other than 1, 2 or 4, including a missing one, the entity is built but
            // no SDK call is made. The logout call does not take the entity at all.
            if (opType.equals(ERole_Create)) {
                //每当玩家成功创建了一个新的角色则调用此接口
                EfunSDK.getInstance().efunRoleCreate(MainActivity.this, entity);
            } else if (opType.equals(ERole_Login)) {
                //每当玩家成功登陆一个存在的角色则调用此接口
                EfunSDK.getInstance().efunRoleLogin(MainActivity.this, entity);
            } else if (opType.equals(ERole_Logout)) {
                //游戏在用户退出角色 比如:退出游戏角色、切换角色、返回到选角界面等情形时 调用此接口
                EfunSDK.getInstance().efunRoleLogout(MainActivity.this);
            }
        } catch (Exception e) {
            // Malformed JSON is logged and otherwise ignored, so no role event reaches the SDK.
            e.printStackTrace();
        }
    }

    public void SDKTrackingEvent(String baseStr, String keys, String values) {
        EfunTrackingEventEntity entity = null;
        EfunTrackingEventEntity.TrackingEventBuilder builder = null;
        Bundle bundle = new Bundle();
        // A missing keys string sends no event at all.
        if (!TextUtils.isEmpty(keys)) {
            // keys and values are colon-separated lists paired by position. For example, keys
            // "level:gold" with values "5:300" give a bundle of level=5 and gold=300.
            String[] keyStrings = keys.split(":");
            String[] valueStrings = values.split(":");
            for (int i = 0; i < keyStrings.length; i++) {
                // Every value is stored as a string, so numeric extras reach the SDK as text.
                bundle.putString(keyStrings[i], valueStrings[i]);
            }
            try {
                // baseStr carries the role, server and trackName. If it fails to parse, entity
                // stays null and no event is sent, even though the bundle was already filled.
                JSONObject jsonObject = new JSONObject(baseStr);
                String userId = mUserId;
                //服务器代码
                String serverCode = jsonObject.optString("serverId");
                String serverName = jsonObject.optString("serverName");
                String roleId = jsonObject.optString("roleId");
                String roleName = jsonObject.optString("roleName");
                String roleLevel = jsonObject.optString("roleLevel");
                String trackName = jsonObject.optString("trackName");
                builder = new EfunTrackingEventEntity.TrackingEventBuilder(trackName);
                // Unlike trackEvent, this path also sets a tracking channel and attaches the
                // key/value bundle as extra data.
                builder.setRoleInfo(roleId, roleName, roleLevel).setServerInfo(serverCode, serverName).setTrackingChannel(126).setUserId(userId).setExtraData(bundle);
                entity = builder.build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (entity != null) {
                EfunSDK.getInstance().efunTrackEvent(MainActivity.this, entity);
            }
        }
    }

    // 充值
    public void sdkPay(String json) {

        try {
            // The role level is read from the key level here, whereas the role, platform and
            // tracking calls use roleLevel. The product, price and p_code fields are passed on as
            // strings.
            JSONObject jsonObject = new JSONObject(json);
            String eUserId = mUserId;
            //充值类型，对应EfunPayType的序号
            int payType = Integer.parseInt(jsonObject.optString("payType"));
            // payType is an ordinal into EfunPayType: "0" selects the first constant. A missing or
            // non-numeric value throws NumberFormatException, and an out-of-range one throws
            // ArrayIndexOutOfBoundsException. The catch below handles both, so no payment starts.
            EfunPayType efunPayType = EfunPayType.values()[payType];
            //服务器id
            String eServerId = jsonObject.optString("serverId");
            jsonObject.optString("serverName");
            //角色id
            String roleId = jsonObject.optString("roleId");
            //角色名称
            String roleName = jsonObject.optString("roleName");
            //等级
            String roleLevel = jsonObject.optString("level");
            //用户自定义志，回调时会传递过来
            String eExt = jsonObject.optString("extra");
            //商品ID
            String productId = jsonObject.optString("productId");
            //游戏内货币
            String payStone = jsonObject.optString("payStone");
            //充值钱数
            String eMoney = jsonObject.optString("amount");
            String pCode = jsonObject.optString("p_code");
            //商品名称
            String productName = jsonObject.optString("productName");
            //商品描述
            String productDesc = jsonObject.optString("productDesc");
            // Both payment callbacks only log, so Unity receives no payment result message from
            // this method.
            EfunPayCallBack callBack = new EfunPayCallBack() {

                @Override
                public void onPayFailure(Bundle bundle) {
                    Log.i("efun", "===========failure============== " + bundle);
                }

                @Override
                public void onPaySuccess(Bundle bundle) {
                    Log.i("efun", "===========success==============");
                }
            };
            // This constructor is positional. It takes pay type, user, server, role id, role name,
            // role level, extra, product id, payStone, amount, p_code, product name and
            // description, in that order.
            EfunPayEntity entity = new EfunPayEntity(efunPayType, eUserId, eServerId, roleId, roleName, roleLevel, eExt, productId, payStone, eMoney, pCode, productName, productDesc, callBack);
            EfunSDK.getInstance().efunPay(MainActivity.this, entity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showPlatform(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The platform user id comes from the passBackSDK state, while extension is passed
            // through as given.
            String platformUserId = mUserId;
            //服务器代码
            String serverCode = jsonObject.optString("serverId");
            String roleId = jsonObject.optString("roleId");
            String roleName = jsonObject.optString("roleName");
            String roleLevel = jsonObject.optString("roleLevel");
            String extension = jsonObject.optString("extension");
            Log.d("Unity", "showPlatform");
            EfunPlatformEntity entity = new EfunPlatformEntity(platformUserId, serverCode, roleId, roleName, roleLevel, extension);
            EfunSDK.getInstance().efunShowPlatform(MainActivity.this, entity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void hidePlatform() {
        Log.d("Unity", "hidePlatform");
        EfunSDK.getInstance().efunDestoryPlatform(this);
    }

    public void TakePhoto() {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Only WRITE_EXTERNAL_STORAGE is checked. When it is not granted, both storage permissions
        // are requested under code 1011 and the method returns, so the camera opens only on a call
        // made while the permission is already held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 1011);
            return;
        }

        // headImage is recreated if missing, so Unity can open the camera at any point after
        // onCreate.
        if (headImage == null) {
            headImage = new MyHeadImage();
        }
        // 拍照直接调用
        headImage.takePhoto(this);
    }

    public void PickFromAlbum() {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Same permission gate as TakePhoto, but with request code 1012. The album opens only when
        // write permission is already held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 1012);
            return;
        }

        if (headImage == null) {
            headImage = new MyHeadImage();
        }

        headImage.pickFromAlbum(this);
    }

    public void SetHeadImageParam(int crop_x, int crop_y, boolean is_circle, int circleCompress) {
        if (headImage == null) {
            headImage = new MyHeadImage();
        }
        // Crop size, circle flag and compression go to headImage. It is created first if needed,
        // so values set before any photo call are kept.
        headImage.SetHeadImageParam(crop_x, crop_y, is_circle, circleCompress);
    }

    public void GetAArFlag() {
        // Answers Unity at once through SetSDKOpType with a fixed value, without calling the SDK.
        sendCallback("SetSDKOpType", "5");
    }

    //查询商品信息
    public void productDetail(String productId) {

        Log.d("Unity", "productId" + productId);
        final StringBuilder sb = new StringBuilder();
        // Ids arrive colon-separated. For example, "gem_small:gem_big" becomes a two-item list
        // that is sent to the SDK and also sets the order of the reply.
        final List<String> productIds = Arrays.asList(productId.split(":"));
        for (String item : productIds) {
            Log.d("Unity", "productId ttt  " + item);
        }

        EfunQueryProductInfoCallback callback = new EfunQueryProductInfoCallback() {
            @Override
            public void success(Map<String, EfunProductInfoEntity> map) {

                // Walks the ids in request order rather than the map's order, and skips any id for
                // which the SDK returned no entry.
                for (String id : productIds) {
                    Log.d("Unity", "productId 1" + id);
                    EfunProductInfoEntity entity = map.get(id);
                    if (entity != null) {
                        Log.d("Unity", "productId 2" + id);
                        String productId = entity.getProductId();
                        String priceType = entity.getPriceType();
                        String price = entity.getPrice();
                        String name = entity.getProductName();
                        String desc = entity.getProductDesc();
                        String microPrice = entity.getMicrosPrice();
                        String currencyCode = entity.getCurrency();
                        Log.e("efun", "product info : " + productId + " " + priceType + " " + price + " " + name + " " + desc + " " + microPrice + " " + currencyCode);
                        // Each found product adds id+price+name followed by a colon. For ids a and
                        // b the reply reads like a+1.99+Gems:b+4.99+Chest:, and if nothing is
                        // found an empty string is sent.
                        sb.append(productId).append("+").append(price).append("+").append(name).append(":");
                    }
                }
                sendCallback("ProductDetail", sb.toString());

            }

            @Override
            public void failed(String error) {
                // On failure only the error is logged. Unity receives no ProductDetail message.
                Log.e("error", error);
            }
        };
        // The query targets PAY_GOOGLE in every case, independent of the payType that sdkPay is
        // given.
        EfunQueryProductDetailEntity entity = new EfunQueryProductDetailEntity(EfunPayType.PAY_GOOGLE, productIds, callback);
        EfunSDK.getInstance().efunPayProductsInfoWithIDs(this, entity);

    }

    public void sdkExit() {
        Log.d("sdk_callback", "退出游戏111");
        // Same as exit apart from logging: EXIT finishes the activity and CANCEL keeps the game
        // running.
        EfunGameExitListener listener = new EfunGameExitListener() {
            @Override
            public void onSelect(EfunGameExitType type) {
                Log.d("sdk_callback", "退出游戏222");
                switch (type) {
                    case EXIT:
                        Log.d("sdk_callback", "退出游戏");
                        finish();
                        break;
                    case CANCEL:
                        Log.d("sdk_callback", "继续游戏");
                        break;
                    default:
                        break;
                }

            }
        };
        EfunSDK.getInstance().efunExit(MainActivity.this, listener);
    }

    //打开网页
    public void SDKOpenUrl(String url) {
        EfunWebviewCallback callback = new EfunWebviewCallback() {
            @Override
            public void onFinish() {
                Log.d("sdk_callback", "关闭页面");
            }
        };
        // The URL is passed through unchanged. Closing the page is only logged, so Unity is not
        // told when the user returns.
        EfunWebPageEntity webPageEntity = EfunWebPageEntity.getWebPageEntityWithUrl(url, callback);
        EfunSDK.getInstance().efunOpenWebPage(this, webPageEntity);
    }
    //在线客服
    public void CustomerService(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Unlike most calls here, the user id comes from the JSON and not from passBackSDK.
            // The server id is read from serverCode, and remark supplies the extra field.
            String userId = jsonObject.optString("userId");
            String serverId = jsonObject.optString("serverCode");
            String serverName = jsonObject.optString("serverName");
            String roleId = jsonObject.optString("roleId");
            String roleName = jsonObject.optString("roleName");
            String roleLevel = jsonObject.optString("roleLevel");
            String extra = jsonObject.optString("remark");
            //VIP等级
            String vipLevel = jsonObject.optString("vipLevel");
            Log.d("Unity", "CustomerService : " + json);

            // vipLevel comes before extra in this constructor's argument list, the reverse of the
            // order in which they are read above.
            EfunCustomerServiceEntity entity = new EfunCustomerServiceEntity(userId, serverId, serverName, roleId, roleName, roleLevel, vipLevel, extra);
            EfunSDK.getInstance().efunCustomerService(this, entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called from onCreate. It asks the SDK to show its permission page for the two storage
     * permissions and only logs when the page closes.
     */
    private void showAgreeDialog() {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        EfunWebviewCallback callback = new EfunWebviewCallback() {
            @Override
            public void onFinish() {
                Log.d("sdk_callback", "权限弹窗页面关闭");
            }
        };
        EfunWebPageEntity webPageEntity = EfunWebPageEntity.getPermissionEntity(callback, permissions);
        EfunSDK.getInstance().efunOpenWebPage(this, webPageEntity);
    }
    private void showTipsDialog() {
        EfunWebviewCallback callback = new EfunWebviewCallback() {
            @Override
            public void onFinish() {
                Log.d("sdk_callback", "协议页面关闭");
            }
        };
        EfunWebPageEntity webPageEntity = EfunWebPageEntity.getPermissionEntity(callback);
        EfunSDK.getInstance().efunOpenWebPage(this, webPageEntity);
    }

    public void trackEvent(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Sends a named event with role and server info and an empty extra bundle.
            // SDKTrackingEvent is the variant that carries key/value extras and a tracking
            // channel.
            String userId = mUserId;
            //服务器代码
            String serverCode = jsonObject.optString("serverId");
            String roleId = jsonObject.optString("roleId");
            String roleName = jsonObject.optString("roleName");
            String roleLevel = jsonObject.optString("roleLevel");
            String serverName = jsonObject.optString("serverName");
            // A missing trackName gives an empty event name, because optString returns an empty
            // string.
            String trackName = jsonObject.optString("trackName");
            Bundle bundle = new Bundle();
            EfunTrackingEventEntity.TrackingEventBuilder builder = new EfunTrackingEventEntity.TrackingEventBuilder(trackName);
            builder.setUserId(userId).setRoleInfo(roleId, roleName, roleLevel).setServerInfo(serverCode, serverName).setExtraData(bundle);
            EfunTrackingEventEntity entity = builder.build();
            EfunSDK.getInstance().efunTrackEvent(MainActivity.this, entity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void PushEvent(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Schedules one local notification under the key delay, carrying the title, body,
            // server, role and the passBackSDK user id.
            String userId = mUserId;
            String title = jsonObject.optString("title");
            String body = jsonObject.optString("body");
            String serverCode = jsonObject.optString("serverId");
            String roleId = jsonObject.optString("roleId");
            // waitTime must be numeric text or a JSON number. A missing value gives an empty
            // string, Long.parseLong throws, and the catch below drops the schedule.
            long waitTime = Long.parseLong(jsonObject.optString("waitTime"));
            EfunPushEntity.BuildPushScheduleLocal builder = new EfunPushEntity.BuildPushScheduleLocal();
            // ClearPush cancels by the fixed key delay, so both methods must use the same key
            // string.
            builder.setKey("delay").setTitle(title).setBody(body).setServerCode(serverCode).setUserId(userId).setRoleId(roleId).setWaitTime(waitTime);
            EfunPushEntity entity = builder.build();
            EfunSDK.getInstance().efunPushScheduleLocal(MainActivity.this, entity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ClearPush() {
        EfunPushEntity.BuildPushScheduleLocal builder = new EfunPushEntity.BuildPushScheduleLocal();
        // Only the key is set. It matches the key PushEvent schedules under, which identifies the
        // notification to cancel.
        builder.setKey("delay");
        EfunPushEntity entity = builder.build();
        EfunSDK.getInstance().efunPushCancelLocal(MainActivity.this, entity);
    }

    //分享图片到facebook
    public void FacebookSharePhoto(String url) {
        try {
            // The path is decoded into a bitmap on the calling thread. The result is wrapped in a
            // one-element array because this local-picture share entity takes an array.
            Bitmap bitmap = BitmapFactory.decodeFile(new File(url).getAbsolutePath());
            Bitmap[] bitmaps = new Bitmap[1];
            bitmaps[0] = bitmap;

            // Share success and failure are only logged, here and in the other share methods, so
            // Unity gets no share result message.
            EfunShareCallback shareCallback = new EfunShareCallback() {
                @Override
                public void onShareSuccess(Bundle bundle) {
                    Log.i("efun", "===========onShareSuccess==============");
                }

                @Override
                public void onShareFail(Bundle bundle) {
                    Log.i("efun", "===========onShareFail==============");
                }
            };
            EfunShareEntity entity = EfunFacebookShare.getFBLocalPicShareEntity(bitmaps,shareCallback);
            EfunSDK.getInstance().efunShare(MainActivity.this, entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //分享图片到LINE
    public void LineSharePhoto(String shareContent) {
        try {
            // 只分享一张图片，文本为空
            String path = new File(shareContent).getAbsolutePath();
            Bitmap bitmap = BitmapFactory.decodeFile(path);

            EfunShareCallback shareCallback = new EfunShareCallback() {
                @Override
                public void onShareSuccess(Bundle bundle) {
                    Log.i("efun", "===========Line Share Success===========");
                }

                @Override
                public void onShareFail(Bundle bundle) {
                    Log.i("efun", "===========Line Share Fail===========");
                }
            };
            EfunShareEntity entity = EfunLineShare.getLineShareEntity("", "", bitmap, shareCallback);
            EfunSDK.getInstance().efunShare(MainActivity.this, entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //分享图片到Instagram
    public void InstagramSharePhoto(String fileName) {
        try {
            // 要分享的图片bitmap
            String path = new File(fileName).getAbsolutePath();
            // As in the other share methods, the file is decoded straight from its absolute path
            // before the entity is built.
            Bitmap bitmap = BitmapFactory.decodeFile(path);

            //创建回调
            EfunShareCallback shareCallback = new EfunShareCallback() {
                @Override
                public void onShareSuccess(Bundle bundle) {
                    Log.i("efun", "===========Instagram Share Success===========");
                }

                @Override
                public void onShareFail(Bundle bundle) {
                    Log.i("efun", "===========Instagram Share Fail===========");
                }
            };
            // 创建分享实体对象，这里创建了一个图片的分享对象
            EfunShareEntity entity = EfunInstagramShare.getInstagramShareEntity(bitmap, shareCallback);
            EfunSDK.getInstance().efunShare(MainActivity.this, entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //分享图片到Discord
    public void DiscordSharePhoto(String fileName) {
        try {
            String path = new File(fileName).getAbsolutePath();
            // The decoded bitmap is wrapped in a single-image share entity, and the callback below
            // only logs.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            EfunShareCallback efunShareCallback = new EfunShareCallback() {
                @Override
                public void onShareSuccess(Bundle extra) {
                    Log.i("efun", "===========Twitter Share Success===========");
                }

                @Override
                public void onShareFail(Bundle extra) {
                    Log.i("efun", "===========Twitter Share Fail===========");
                }
            };
            EfunShareEntity share = EfunDiscordShare.getDiscordImageShareEntity(bitmap,efunShareCallback);
            EfunSDK.getInstance().efunShare(MainActivity.this, share);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //查询手机绑定状态
    public void SDKCheckBindPhoneState(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The bind entity identifies the player by the passBackSDK user id, plus roleId and
            // serverId from the JSON.
            String userId = mUserId;
            //服务器代码
            String serverCode = jsonObject.optString("serverId");
            String roleId = jsonObject.optString("roleId");
            //查询绑定
            EfunBindEntity entity = new EfunBindEntity.Builder().bindType(EfunBindEntity.EfunBindingType.CHECK_ACCOUNT_BINDING_STATE).userId(userId).roleInfo(roleId, serverCode).bindCallback(new EfunBindResultCallback() {
                @Override
                public void onBindResult(EfunBindResultEntity result) {
                    //查询结果：1 成功，2 失败
                    int code = result.getCode();
                    // Unity receives OnCheckBindPhoneSuc with "1" only when the query succeeds and
                    // a phone is bound. An unbound phone and a failed query both send "0", and any
                    // other code sends nothing.
                    switch (code) {
                        case 1: {
                            // 绑定查询成功
                            Log.i("efun", "===========查询绑定成功===========");
                            // 获取查询到的绑定结果
                            if (result.isBindAccount()) {
                                // Account and third-party binding states are only logged. Only the
                                // phone state reaches Unity.
                                Log.i("efun", "===========UID已经绑定Efun帐号===========");
                            }
                            if (result.isBindPhone()) {
                                sendCallback("OnCheckBindPhoneSuc","1");
                                Log.i("efun", "===========UID已经绑定手机===========");
                            } else {
                                sendCallback("OnCheckBindPhoneSuc","0");
                                Log.i("efun", "===========UID未绑定手机===========");
                            }
                            if (result.isBindThirdPlatform()) {
                                Log.i("efun", "===========UID已经绑定第三方===========");
                            }
                        }
                        break;
                        case 2: {
                            // 失败
                            sendCallback("OnCheckBindPhoneSuc","0");
                            Log.i("efun", "===========查询绑定失败===========");
                        }
                        break;
                        default:
                            break;}
                }
            }).build();
                EfunSDK.getInstance().efunBind(MainActivity.this, entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //获取验证码使用
    public void SDKGetVerificationCode(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String userId = mUserId;
            //服务器代码
            String serverCode = jsonObject.optString("serverId");
            String roleId = jsonObject.optString("roleId");
            //发送短信
            String phone = jsonObject.optString("phoneNum");
            // Uses the same identity fields as the state check, plus phoneNum from the JSON as the
            // number to send the code to.
            EfunBindEntity entity = new EfunBindEntity.Builder().bindType(EfunBindEntity.EfunBindingType.GET_VERIFY_CODE).userId(userId).phone(phone).roleInfo(roleId, serverCode).bindCallback(new EfunBindResultCallback() {
                @Override
                public void onBindResult(EfunBindResultEntity result) {
                    //结果：1 成功，2 失败
                    int code = result.getCode();
                    // Code 1 sends OnGetVerificationCodeSuc with an empty payload, code 2 sends
                    // OnGetVerificationCodeFail with the SDK's message, and any other code sends
                    // nothing.
                    switch (code) {
                         case 1: {
                            //发送成功
                             // 到了这里代表验证码已经发送了，此时游戏显示验证码输入界面
                             sendCallback("OnGetVerificationCodeSuc",null);
                            Log.i("efun", "===========发送验证码成功===========");
                         }
                        break;
                        case 2: {
                            sendCallback("OnGetVerificationCodeFail",result.getMsg());
                            Log.i("efun", "发送验证码失败，原因：" + result.getMsg());
                        }
                        break;
                        default:
                            break;
                    }
                }
            }).build();
                EfunSDK.getInstance().efunBind(MainActivity.this, entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //绑定手机调用
    public void SDKBindPhone(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String userId = mUserId;
            //服务器代码
            String serverCode = jsonObject.optString("serverId");
            String roleId = jsonObject.optString("roleId");
            String phone = jsonObject.optString("phoneNum");
            String verifyCode = jsonObject.optString("verificationCode");
            // phoneNum is read again from the JSON rather than kept from SDKGetVerificationCode,
            // so the caller supplies it on both calls, together with the typed verificationCode.
            EfunBindEntity entity = new EfunBindEntity.Builder().bindType(EfunBindEntity.EfunBindingType.BIND_PHONE).phone(phone).verifyCode(verifyCode).userId(userId).roleInfo(roleId, serverCode).bindCallback(new EfunBindResultCallback() {
                @Override
                public void onBindResult(EfunBindResultEntity result) {
                    //结果：1 成功，2 失败
                    int code = result.getCode();
                    // Code 1 sends OnBindPhoneSuc, code 2 sends OnBindPhoneFail with the SDK's
                    // message, and other codes send nothing.
                    switch (code) {
                        case 1: {
                            //绑定成功
                            sendCallback("OnBindPhoneSuc",null);
                            Log.i("efun", "===========手机绑定成功===========");
                        }
                        break;
                        case 2: {
                            //绑定失败，提示信息中有错误原因
                            sendCallback("OnBindPhoneFail",result.getMsg());
                            Log.i("efun", "发送验证码失败，原因：" + result.getMsg());
                        }
                        break;
                        default:
                            break;
                    }
                }
            }).build();
                EfunSDK.getInstance().efunBind(MainActivity.this, entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //打开扫描
    public void OpenScan() {
        try {
            // Scan success and failure are only logged. The scan result never reaches Unity.
            OnScanCallback scanCallback = new OnScanCallback() {
                @Override
                public void onSuccess(EfunScanResultEntity result) {
                    //扫码成功之后回调
                    Log.i("efun", "===========扫码成功 onSuccess===========");
                }

                @Override
                public void onFailed() {
                    Log.i("efun", "===========扫码失败 onFailed===========");
                }
            };
            EfunScanEntity entity = new EfunScanEntity(scanCallback);
            EfunSDK.getInstance().efunOpenScan(MainActivity.this, entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //打开拍脸图
    public void OpenPaiLianTu(String json) {
        try {
            // getAppCommentEntity below takes role id, role name, server code and role level in
            // that order, which differs from the order the fields are read.
            JSONObject jsonObject = new JSONObject(json);
            //服务器代码
            String serverCode = jsonObject.optString("serverId");
            String roleId = jsonObject.optString("roleId");
            String roleName = jsonObject.optString("roleName");
            String roleLevel = jsonObject.optString("roleLevel");
            //拍脸图
            EfunWebPageEntity paiLianTu = EfunWebPageEntity.getAppCommentEntity(roleId, roleName, serverCode, roleLevel, new EfunWebviewCallback() {
                @Override
                public void onFinish() {
                    Log.i("efun", "===========拍脸图打开成功 OpenPaiLianTu===========");
                }
            });
            EfunSDK.getInstance().efunOpenWebPage(MainActivity.this, paiLianTu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //活动公告
    public void OpenActivityPur() {
        try {
            // Opens with the fixed type normal and an empty finish callback, so Unity is not told
            // when it closes.
            EfunActivityPurEntity entity = new EfunActivityPurEntity("normal", new EfunActivityPurCallback() {
                @Override
                public void onFinish() {}
            });
            EfunSDK.getInstance().efunOpenActivityPur(MainActivity.this, entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void SDKAppConfig() {
    }
    public void SDKAppropriateIcon() {
    }
    public void SDKAppropriateNotice() {
    }
    public void OpenLiveStream(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            //服务器代码
            String serverId = jsonObject.optString("serverId");
            String serverName = jsonObject.optString("serverName");
            String roleId = jsonObject.optString("roleId");
            String roleName = jsonObject.optString("roleName");
            String roleLevel = jsonObject.optString("roleLevel");
            // The user id comes from passBackSDK's mUserId and the server and role fields from the
            // JSON. The two fixed string arguments are passed as written, and onClosed does
            // nothing.
            EfunVideoServiceEntity entity = new EfunVideoServiceEntity(
                    mUserId,
                    serverId,
                    serverName,
                    roleId,
                    roleName,
                    roleLevel,
                    "0",
                    "remark",
                    new EfunVideoCallback() {
                        @Override
                        public void onClosed() {}
            });
            EfunSDK.getInstance().efunVideoService(MainActivity.this, entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //性能分析调用
    public void PerformanceAnalysis(String json) {
        try {
            // The JSON string is handed to the SDK unparsed. The log line runs only after the call
            // returns, so an exception skips it.
            EfunSDK.getInstance().efunPerformanceAnalysis(MainActivity.this, json);
            Log.i("efun", "====PerformanceAnalysis=====   eventName：" + json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存图片，成功后回调 OnSavePhotoSuccess
     * @param filePath 图片路径
     * @param fileName 图片名称
     */
    public boolean savePhoto(String filePath, String fileName) {
        Log.i("efun", "+++++ Call sdk save photo, path: " + filePath + ", name: " + fileName);
        // Returns the helper's boolean directly to the caller. The lambda is the only path by
        // which OnSavePhotoSuccess reaches Unity.
        return mediaHelper.savePhoto(filePath, fileName, () -> sendCallback("OnSavePhotoSuccess", null));
    }
}
