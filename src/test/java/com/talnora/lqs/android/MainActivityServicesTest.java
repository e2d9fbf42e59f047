package com.talnora.lqs.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.entity.EfunPushEntity.BuildPushScheduleLocal;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.PlatformServer;
import standin.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MainActivityServicesTest {
    /**
     * Left unclosed on purpose: tests append more fields and the closing brace themselves.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleLevel\":\"9\"";
    private MainActivity activity;
    private ShadowActivity shadow;
    private final PlatformServer server = TestSupport.server();

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Pictures under the storage root as on a device; FileProvider caches old folders
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // FileProvider keeps its path roots in a private static cache, so it is cleared to pick up
        // the new storage root.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(activity);
        // Drains the intents started during setup from both queues, so each test sees only its
        // own.
        while (shadow.getNextStartedActivity() != null || shadow.getNextStartedActivityForResult() != null) {
            // the start's own requests
        }
        // Reset after the activity is created, so requests made at startup aren't counted by the
        // tests.
        server.reset();
        UnityPlayer.messages.clear();
        // Granted by default; the permission test denies it again.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        TestSupport.settle();
    }

    private static void writeImage(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40x30 JPEG serves as the source image. The head image's size is checked on its
            // own, so the crop can't just copy the source size.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private void assertHeadImage(int width, int height) throws IOException {
        // An empty argument after the callback name marks success.
        assertTrue(sent("HeadImageCallBack "));
        try (FileInputStream in = new FileInputStream(new File(activity.getExternalFilesDir(null), "headImage.png"))) {
            Bitmap saved = BitmapFactory.decodeStream(in);
            assertEquals(width + "x" + height, saved.getWidth() + "x" + saved.getHeight());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void takePhotoGoesThroughCameraAndCrop() throws IOException {
        activity.SetHeadImageParam(64, 48, true, 90);
        activity.TakePhoto();
        File temp = new File(activity.getExternalCacheDir(), "temp.jpg");
        IntentForResult camera = shadow.getNextStartedActivityForResult();
        // The camera is asked for with request code 101 and told to write temp.jpg in the external
        // cache through the app's FileProvider authority.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " 101", camera.intent.getAction() + " " + camera.requestCode);
        assertEquals(FileProvider.getUriForFile(activity, "com.mover.twrxjhw.fileProvider", temp),
                camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        shadow.receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // A cancelled capture must not go on to the crop.
        assertNull(shadow.getNextStartedActivityForResult());
        writeImage(temp);
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadow.getNextStartedActivityForResult();
        // A successful capture starts a crop with request code 103.
        assertEquals("com.android.camera.action.CROP 103", crop.intent.getAction() + " " + crop.requestCode);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The saved head image takes the size set by SetHeadImageParam, 64x48.
        assertHeadImage(64, 48);

        temp.delete();
        // Replaying the crop result after the temp file is gone reports "1" instead of an empty
        // argument.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertTrue(sent("HeadImageCallBack 1"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickFromAlbumGoesThroughPickAndCrop() throws IOException {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
        Uri item = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Cursor c = activity.getContentResolver().query(item, null, null, null, null);
        c.moveToFirst();
        // Writes real image bytes at the file path the media store gave the inserted row, so the
        // picked uri can be read.
        writeImage(new File(c.getString(c.getColumnIndex("_data"))));
        activity.SetHeadImageParam(32, 32, false, 100);
        activity.PickFromAlbum();
        IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK + " 102", pick.intent.getAction() + " " + pick.requestCode);

        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(item));
        IntentForResult crop = shadow.getNextStartedActivityForResult();
        // After an album pick the crop uses request code 104, not 103.
        assertEquals(104, crop.requestCode);
        // The crop output is expected as temp.jpg in the public Pictures folder, so the file is
        // written there before the result arrives.
        writeImage(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp.jpg"));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertHeadImage(32, 32);
    }

    @Test
    public void withoutThePermissionBothAskForIt() {
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.TakePhoto();
        // Without the permission, each entry point asks for it with its own code (1011 and 1012)
        // and starts no activity.
        assertEquals(1011, shadow.getLastRequestedPermission().requestCode);
        activity.PickFromAlbum();
        assertEquals(1012, shadow.getLastRequestedPermission().requestCode);
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void savePhotoAddsTheFileToPictures() throws IOException {
        File photo = new File(activity.getExternalCacheDir(), "shot.jpg");
        writeImage(photo);
        assertTrue(activity.savePhoto(photo.getPath(), "shot.jpg"));
        // remove drops the message, so the check for a failed save below can't match this earlier
        // success.
        assertTrue(UnityPlayer.messages.remove("(sdk_callback) OnSavePhotoSuccess "));
        try (Cursor row = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{"shot.jpg"}, null)) {
            assertTrue(row.moveToFirst());
            Uri saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    row.getLong(row.getColumnIndex(MediaStore.Images.Media._ID)));
            try (InputStream in = activity.getContentResolver().openInputStream(saved)) {
                // The saved entry must hold the same bytes as the source file.
                assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
            }
        }

        // A source path that doesn't exist returns false and sends no success message.
        assertFalse(activity.savePhoto(photo.getPath() + ".none", "none.jpg"));
        assertFalse(sent("OnSavePhotoSuccess "));
    }

    private static boolean sent(String line) {
        return UnityPlayer.messages.contains("(sdk_callback) " + line);
    }

    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("efun");
        // Returns the newest "efun" log message; it throws if that tag has logged nothing.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void pushEventSchedulesAndClearPushCancels() throws Exception {
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        activity.PushEvent("{\"title\":\"Raid\",\"body\":\"Soon\",\"waitTime\":\"60\"}");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The remaining time is a little under 60000 ms by the time it is read, so it is rounded
        // up: 59998 ms gives (59998 + 999) / 1000 = 60.
        assertEquals(60, (alarm.getTriggerAtMs() - System.currentTimeMillis() + 999) / 1000);
        alarm.operation.send();
        // Firing the alarm by hand and idling lets the receiver post the notification with the
        // title and body from the JSON.
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Raid Soon", posted.extras.getString(Notification.EXTRA_TITLE) + " " + posted.extras.getString(Notification.EXTRA_TEXT));

        // the push key: ClearPush cancels "delay", not another key
        EfunSDK.getInstance().efunPushScheduleLocal(activity, new BuildPushScheduleLocal().setKey("other").setWaitTime(5).build());
        // An alarm is scheduled under a different key just before ClearPush.
        activity.ClearPush();
        activity.PushEvent("{\"title\":\"Raid\"}");
        // After these steps exactly one alarm is left scheduled.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void sharesSendTheImageToTheirApp() throws Exception {
        File image = new File(activity.getExternalCacheDir(), "shot.jpg");
        writeImage(image);
        String[] shares = {"FacebookSharePhoto", "LineSharePhoto", "InstagramSharePhoto", "DiscordSharePhoto"};
        String[] apps = {"com.facebook.katana", "jp.naver.line.android", "com.instagram.android", "com.discord"};
        for (int i = 0; i < apps.length; i++) {
            // Looked up by name, so one loop can check all four share methods against their target
            // packages.
            Method share = MainActivity.class.getMethod(shares[i], String.class);
            share.invoke(activity, image.getPath());
            // With the target app missing, the share logs a failure.
            assertTrue(lastLog().contains("Fail"));
            PackageInfo app = new PackageInfo();
            app.packageName = apps[i];
            shadowOf(activity.getPackageManager()).installPackage(app);
            share.invoke(activity, image.getPath());
            assertTrue(lastLog().contains("Success"));
            Intent send = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND + " " + apps[i], send.getAction() + " " + send.getPackage());
            // Once the app is installed, a SEND intent goes to that package, carrying the image as
            // a content uri from the app's provider.
            assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.mover"));
        }
    }

    @Test
    public void bindsAPhoneWithTheStandInsCode() {
        // Logs in as userId 77 so the bind calls have a user.
        activity.passBackSDK("{\"userId\":77,\"event\":\"e\",\"expired\":\"0\",\"accessToken\":\"t\",\"sign\":\"sg\",\"timestamp\":\"1\"}");
        String phone = ROLE + ",\"phoneNum\":\"0912\"";
        activity.SDKCheckBindPhoneState(ROLE + "}");
        // 0 means the phone isn't bound yet.
        TestSupport.await(() -> sent("OnCheckBindPhoneSuc 0"));
        activity.SDKGetVerificationCode(phone + "}");
        TestSupport.await(() -> sent("OnGetVerificationCodeSuc "));
        // bind result codes: "1002" is a failure (2) with its message
        activity.SDKBindPhone(phone + ",\"verificationCode\":\"x\"}");
        TestSupport.await(() -> sent("OnBindPhoneFail the verify code is wrong"));
        activity.SDKBindPhone(phone + ",\"verificationCode\":\"" + server.getVerifyCode("0912") + "\"}");
        TestSupport.await(() -> sent("OnBindPhoneSuc "));
        activity.SDKCheckBindPhoneState(ROLE + "}");
        // Once bound, the state check reports 1.
        TestSupport.await(() -> sent("OnCheckBindPhoneSuc 1"));
    }

    @Test
    public void openScanReportsTheTextOrFails() {
        activity.OpenScan();
        // With no scanner installed, the scan fails at once.
        assertTrue(lastLog().contains("onFailed"));
        ComponentName scanner = new ComponentName("a.b", "a.b.Scan");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(scanner);
        IntentFilter filter = new IntentFilter(EfunSDK.SCAN_ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A registered activity with SCAN_ACTION and the default category lets the scan intent
        // resolve.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(scanner, filter);
        activity.OpenScan();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(EfunSDK.SCAN_RESULT, "hello"));
        // An OK result carrying SCAN_RESULT reports success, and a cancel reports failure.
        assertTrue(lastLog().contains("onSuccess"));
        activity.OpenScan();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(lastLog().contains("onFailed"));
    }

    @Test
    public void sdkExitFinishesOnExitNotOnCancel() {
        // Cancel is tried first, because choosing exit finishes the activity.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            activity.sdkExit();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Only the positive button finishes the activity.
            assertEquals(button == AlertDialog.BUTTON_POSITIVE, activity.isFinishing());
        }
    }

    @Test
    public void roleUpdatesReportAndClearTheRole() {
        // opType is accepted both as a number and as a string, and 1 sets the current role.
        activity.sdkRoleInfoUpdate(ROLE + ",\"opType\":1}");
        assertEquals("r1", EfunSDK.getInstance().getRole().getRoleId());
        activity.sdkRoleInfoUpdate(ROLE + ",\"opType\":\"2\"}");
        activity.sdkRoleInfoUpdate(ROLE + ",\"opType\":\"4\"}");
        // After "4" the role is cleared.
        assertNull(EfunSDK.getInstance().getRole());
        // opType matching: any other value does nothing
        activity.sdkRoleInfoUpdate(ROLE + ",\"opType\":\"3\"}");
        assertNull(EfunSDK.getInstance().getRole());
        // The role changes are tracked as create, login and logout events.
        TestSupport.await(() -> server.getTrackedEvents().containsAll(List.of("roleCreate", "roleLogin", "roleLogout")));
    }

    @Test
    public void trackingEventsReachTheStandIn() {
        // Colon-separated keys and values are paired by position, so "lv:gold" with "10:500" gives
        // lv=10 and gold=500.
        activity.SDKTrackingEvent(ROLE + ",\"trackName\":\"levelUp\"}", "lv:gold", "10:500");
        activity.trackEvent(ROLE + ",\"trackName\":\"openShop\"}");
        activity.PerformanceAnalysis("{\"fps\":30}");
        // keys/values pair by position: no keys sends nothing, too few values throws
        activity.SDKTrackingEvent(ROLE + ",\"trackName\":\"none\"}", "", "");
        // Two keys with one value runs past the values array.
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> activity.SDKTrackingEvent(ROLE + ",\"trackName\":\"short\"}", "lv:gold", "10"));
        // Exactly three events arrive: the empty and the failed calls send nothing.
        TestSupport.await(() -> server.getTrackedEvents().size() == 3);
        assertTrue(server.getTrackedEvents().containsAll(List.of("levelUp", "openShop", "performanceAnalysis")));
        assertTrue(server.getTrackedData("levelUp").contains("\"lv\":\"10\""));
        assertTrue(server.getTrackedData("levelUp").contains("\"gold\":\"500\""));
        assertTrue(server.getTrackedData("openShop").contains("\"roleId\":\"r1\""));
    }
}
