/*
 * Robolectric tests of the login screen. A login starts LoginActivity from MainActivity or a plain
 * Activity; open takes that started intent and builds LoginActivity from it, tags lists a button
 * row by its children's view tags, and click taps a button by tag. Answers meant for Unity are
 * read from UnityPlayer.messages, whose last entry unity splits into method and JSON. Other tests
 * walk the activation flow, account switching with logout, HomeViewManager's button rules under
 * substituted resources, and the activation switch values written directly into the
 * "esdk_app_info" preferences.
 */
package com.dalvevo.tw.login;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.dalvevo.common.manage.AppInfo;
import com.dalvevo.common.manage.bean.Login;
import com.dalvevo.tw.login.helper.ActivationHelper;
import com.dalvevo.tw.login.helper.HomeViewManager;
import com.dalvevo.tw.login.view.ActivationFragment;
import com.dalvevo.tw.login.view.HomeFragment;
import com.dalvevo.tw.pf.floating.FloatingManager;
import com.dalvevo.util.DeviceUtil;
import com.mover.twrxjhw.R;
import com.talnora.lqs.android.MainActivity;
import com.talnora.sdk.entrance.EfunSDK;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() {
        TestSupport.server().reset();
        // Cleared before each test so no message from an earlier test can be read as this test's
        // last one.
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        TestSupport.settle();
    }

    @Test
    public void sdkLoginShowsConfigButtonsAndMacSignsIn() throws Exception {
        // true records activation as done, so LoginActivity opens on the home buttons rather than
        // the activation page.
        MainActivity main = startMain(true);
        main.sdkLogin();
        LoginActivity login = open(main);
        // config order; baha and the current version's fb left out
        assertEquals(asList("google", "efun"), tags(login, R.id.home_character_buttons));
        assertEquals(asList("efun_register", "mac"), tags(login, R.id.home_icon_buttons));
        // The mac button signs in with no input; the screen finishes once the answer is in, and
        // only then is the Unity message read.
        click(login, "mac");
        TestSupport.await(login::isFinishing);
        JSONObject json = unity("OnLoginSuc");
        assertFalse(json.getString("session_token").isEmpty());
        assertEquals("lqs", json.getString("game_code"));
        // The mac login's third-party id is the device UUID that DeviceUtil gives for the same
        // context.
        assertEquals(DeviceUtil.getUUID(main), json.getString("thirdPlateId"));
        assertEquals("mac", json.getString("loginType"));
        assertEquals("zh_TW", json.getString("Language"));
    }

    @Test
    public void defaultButtonsAndBahaAnswers() {
        // A plain Activity with no loaded login config, so the screen falls back to its default
        // rows, which include baha.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback store the answer, since a local it
        // captures must stay effectively final.
        JSONObject[] answer = new JSONObject[1];
        TwuiEntrance.login(host, new TwuiEntrance.Callback() {
            @Override
            public void onSuccess(JSONObject login) {
                answer[0] = login;
            }

            @Override
            public void onCancel() {
            }
        });
        LoginActivity login = open(host);
        assertEquals(asList("efun", "fb", "google"), tags(login, R.id.home_character_buttons));
        assertEquals(asList("mac", "efun_register", "baha"), tags(login, R.id.home_icon_buttons));
        // An answer with code 1001 only shows its message as a toast and keeps the screen open;
        // the next, with code 1000 and a bahaencodeid, passes that id to the callback as thirdId
        // and closes the screen.
        baha(login, "{\"code\":\"1001\",\"message\":\"denied\"}");
        assertEquals("denied", ShadowToast.getTextOfLatestToast());
        baha(login, "{\"code\":\"1000\",\"message\":\"ok\",\"data\":{\"bahaencodeid\":\"b-42\"}}");
        TestSupport.await(() -> answer[0] != null);
        assertEquals("b-42", answer[0].optString("thirdId"));
        assertEquals("baha", answer[0].optString("loginType"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void backOnHomeCancelsWithoutMessage() {
        MainActivity main = startMain(true);
        main.sdkLogin();
        LoginActivity login = open(main);
        login.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(login.isFinishing());
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void activationShowsFirstThenReturnsHome() {
        // false leaves activation undone, so the activation page shows first and the home page
        // stays hidden behind it.
        MainActivity main = startMain(false);
        main.sdkLogin();
        LoginActivity login = open(main);
        FragmentManager fm = login.getSupportFragmentManager();
        assertTrue(fm.findFragmentByTag(ActivationFragment.FLAG).isVisible());
        assertFalse(fm.findFragmentByTag(HomeFragment.FLAG).isVisible());
        EditText code = login.findViewById(R.id.activation_code);
        View confirm = login.findViewById(R.id.activation_confirm);
        // An empty code is rejected at once with a toast, so the check needs no wait.
        confirm.performClick();
        String empty = login.getString(R.string.e_twui4_activation_empty);
        assertEquals(empty, ShadowToast.getTextOfLatestToast());
        code.setText("WRONG-1");
        confirm.performClick();
        // The wrong code needs the server's answer, so the test waits until the toast text changes
        // from the empty-code message.
        TestSupport.await(() -> !empty.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("the activation code is wrong or already used", ShadowToast.getTextOfLatestToast());
        code.setText("LQS-0001");
        confirm.performClick();
        // An accepted code removes the activation fragment, after which the home page shows and
        // needActivation reports false for this context.
        TestSupport.await(() -> fm.findFragmentByTag(ActivationFragment.FLAG) == null);
        assertTrue(fm.findFragmentByTag(HomeFragment.FLAG).isVisible());
        assertFalse(ActivationHelper.needActivation(login));
    }

    @Test
    public void changeAccountAnswersSwitchLoginAndLogoutClearsIt() throws Exception {
        MainActivity main = startMain(true);
        // Changing account opens the same login screen but answers Unity with OnSwitchLogin
        // instead of OnLoginSuc.
        main.SDKChangeAccount();
        LoginActivity login = open(main);
        click(login, "efun");
        TestSupport.await(login::isFinishing);
        JSONObject json = unity("OnSwitchLogin");
        assertEquals("efun", json.getString("loginType"));
        assertEquals(json.getString("session_token"), EfunSDK.getInstance().getLogin().getSessionToken());

        // A floating ball is shown first so that logout can be seen removing it.
        FloatingManager.getInstance().showFloatingButton(main, new ArrayList<>(), null, null);
        main.sdkLogout();
        // Logout sends OnLogout with nothing after the trailing space, clears the EfunSDK login
        // and removes the ball.
        assertEquals("(sdk_callback) OnLogout ", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
        assertNull(EfunSDK.getInstance().getLogin());
        assertNull(main.getWindow().getDecorView().findViewWithTag(FloatingManager.TAG_BALL));
    }

    @Test
    public void buttonRules() {
        // Platform "e00016" with the facebook flag on gives hms, efun and fb as text buttons and
        // moves google to the icon row ahead of efun_register; with the flag off, fb is dropped.
        Context huawei = resources("e00016", "google", true);
        assertEquals(asList("hms", "efun", "fb"), asList(HomeViewManager.getCharacterButtons(huawei)));
        assertEquals(asList("google", "efun_register"), asList(HomeViewManager.getIconButtons(huawei)));
        assertEquals(asList("hms", "efun"), asList(HomeViewManager.getCharacterButtons(resources("e00016", "google", false))));
        // Platform "android" with channel "thunder" gives efun and google, and turning the
        // facebook flag on puts fb between them.
        Context thunder = resources("android", "thunder", false);
        assertEquals(asList("efun", "google"), asList(HomeViewManager.getCharacterButtons(thunder)));
        assertEquals(asList("efun", "fb", "google"),
                asList(HomeViewManager.getCharacterButtons(resources("android", "thunder", true))));
    }

    @Test
    public void activationSwitchValues() {
        // Each keep is followed by a new LoginActivity so that it reads that config; with
        // activation false no activation fragment is added.
        keep("{\"activation\":false}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(login.getSupportFragmentManager().findFragmentByTag(ActivationFragment.FLAG));

        // The switch value "close" hides the receive button.
        keep("{\"activation\":true,\"getActivationSwitch\":\"close\"}");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.GONE, login.findViewById(R.id.activation_receive).getVisibility());

        // "False" and "TRUE" are written in mixed case: the first makes the receive button toast
        // activationSwitchTips, the second makes it open a view intent whose gameCode parameter is
        // "lqs".
        keep("{\"activation\":true,\"getActivationSwitch\":\"False\",\"activationSwitchTips\":\"at events\"}");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.activation_receive).performClick();
        assertEquals("at events", ShadowToast.getTextOfLatestToast());

        keep("{\"activation\":true,\"getActivationSwitch\":\"TRUE\"}");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.activation_receive).performClick();
        Intent view = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("lqs", view.getData().getQueryParameter("gameCode"));
    }

    /**
     * Waits for the login config the start loads, optionally records activation, then clears the
     * Unity messages sent during the start so unity() reads only the test's own.
     */
    private static MainActivity startMain(boolean activated) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await(() -> AppInfo.getConfig(main, "login", Login.class) != null);
        if (activated) {
            ActivationHelper.alreadyActivation(main);
        }
        UnityPlayer.messages.clear();
        return main;
    }

    private static LoginActivity open(Activity from) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started
        // activity is opened once; the assertion fails if that intent does not target
        // LoginActivity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static List<Object> tags(Activity activity, int id) {
        ViewGroup group = activity.findViewById(id);
        List<Object> tags = new ArrayList<>();
        // Only direct children are read, in layout order, which is the order the button assertions
        // compare.
        for (int i = 0; i < group.getChildCount(); i++) {
            tags.add(group.getChildAt(i).getTag());
        }
        return tags;
    }

    private static void click(Activity activity, String type) {
        // findViewWithTag searches the whole window and returns the first match, so each button
        // type must appear once on the screen.
        activity.getWindow().getDecorView().findViewWithTag(type).performClick();
    }

    /** Taps baha and lets its page redirect with this answer in the query. */
    private static void baha(Activity activity, String answer) {
        // Tapping baha opens a dialog holding a WebView; calling its client's
        // shouldOverrideUrlLoading with the back url hands the screen the URI-encoded answer as a
        // redirect would, without loading a page.
        click(activity, "baha");
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = find((ViewGroup) dialog.getWindow().getDecorView());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18650/baha/back?" + Uri.encode(answer));
    }

    private static WebView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Depth-first: a WebView child is returned at once, a ViewGroup child is searched
            // before its later siblings, and null means no WebView anywhere below.
            WebView web = child instanceof WebView ? (WebView) child : child instanceof ViewGroup ? find((ViewGroup) child) : null;
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    private static JSONObject unity(String method) throws Exception {
        // A message such as "(sdk_callback) OnLoginSuc {...}" splits into tag, method and JSON;
        // the limit of 3 keeps any spaces inside the JSON in the last part.
        String[] last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1).split(" ", 3);
        assertEquals(method, last[1]);
        return new JSONObject(last[2]);
    }

    /** Keeps this login config as AppInfo keeps the stand-in's. */
    private static void keep(String login) {
        // commit writes synchronously, so the LoginActivity built right after already sees this
        // config.
        RuntimeEnvironment.getApplication().getSharedPreferences("esdk_app_info", Context.MODE_PRIVATE).edit()
                .putString("login", login).commit();
    }

    /** The app's context with these app platform, channel and facebook switch resources. */
    private static Context resources(String platform, String channel, boolean facebook) {
        Context app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        // Only the platform, channel and facebook ids are answered from the arguments; every other
        // id goes to the app's own resources.
        Resources res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.e_config_app_platform ? platform
                        : id == R.string.e_config_channel ? channel : super.getString(id);
            }

            @Override
            public boolean getBoolean(int id) {
                return id == R.bool.e_config_facebook_available ? facebook : super.getBoolean(id);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return res;
            }
        };
    }
}
