/*
 * Robolectric tests of the pay flow started by MainActivity.sdkPay against a local test server;
 * each product id used leads to a different flow: a store purchase, a top-up dialog, an email-only
 * top-up dialog, or the PurchaseUnionActivity channel list. Outcomes are read from the last log
 * line under the efun tag, which MainActivity's pay callback writes, and from dialogs and started
 * activities captured by Robolectric shadows. setUp resets the server, starts MainActivity, signs
 * a user in through passBackSDK and drains started activities, so each test begins with empty logs
 * and no pending intents.
 */
package com.dalvevo.common.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevo.common.web.EsdkWebView;
import com.dalvevo.tw.pay.union.PurchaseUnionActivity;
import com.dalvevo.tw.pay.union.fragment.PointsWebViewFragment;
import com.mover.twrxjhw.R;
import com.talnora.lqs.android.MainActivity;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.constant.EfunPayType;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LDPayTest {
    /**
     * Base of every page url the server hands back; started and loaded urls are compared against
     * it.
     */
    private static final String HOST = "http://127.0.0.1:18650/";
    private MainActivity activity;
    /**
     * Kept by openUnion so tests can rotate or recreate the very activity they opened.
     */
    private ActivityController<PurchaseUnionActivity> unionController;

    @Before
    public void setUp() {
        TestSupport.server().reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Signs in with user 7, sign s1 and timestamp 99; the top-up test later finds these same
        // values in the page url.
        activity.passBackSDK("{\"userId\":7,\"event\":\"e\",\"expired\":\"0\",\"accessToken\":\"t\",\"sign\":\"s1\",\"timestamp\":\"99\"}");
        // Drops logs written during sign-in so payLog sees only the pay callback's lines.
        ShadowLog.clear();
        // Empties Robolectric's queue of started activities so awaitStarted cannot return an
        // intent from start-up.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the start's permission request
        }
    }

    @After
    public void tearDown() {
        TestSupport.settle();
    }

    private void pay(String productId) {
        // Server s1, role r1, name Hero and level 5 are fixed; only the product id differs between
        // tests.
        activity.sdkPay("{\"payType\":\"0\",\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"level\":\"5\",\"productId\":\"" + productId + "\"}");
    }

    // The last line MainActivity's pay callback logged ("failure" with the bundle, or "success"), null before one.
    private String payLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("efun");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private AlertDialog awaitDialog() {
        // Remembers the current latest dialog so one left from earlier is not mistaken for the new
        // one.
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The new dialog must also be showing, not just created.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private Intent awaitStarted() {
        Intent[] started = new Intent[1];
        // Assigns inside the condition so the intent taken on the successful poll is kept; each
        // getNextStartedActivity call removes one intent from the queue.
        TestSupport.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void storeUnpaidShowsMessageThenFailure() {
        pay("lqs.gem.60");
        AlertDialog dialog = awaitDialog();
        assertEquals("The purchase was not completed", shadowOf(dialog).getMessage().toString());
        // No log yet: the failure is reported only after the dialog is dismissed.
        assertNull(payLog());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click so the callback has logged before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(payLog(), payLog().contains("failure") && payLog().contains("msg=The purchase was not completed"));
    }

    @Test
    public void storePaidReportsSuccess() {
        // Marks the product as paid on the server so the store path succeeds with no dialog.
        TestSupport.server().setPaid("lqs.gem.60", true);
        pay("lqs.gem.60");
        TestSupport.await(() -> payLog() != null);
        assertTrue(payLog(), payLog().contains("success"));
    }

    @Test
    public void topUpDialogOpensTopUpAndServicePages() {
        pay("lqs.gem.topup");
        AlertDialog dialog = awaitDialog();
        assertEquals(activity.getString(R.string.e_twui4_top_up_dialog_content), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent web = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        String url = web.getDataString();
        // The url must carry user 7, role r1 and server s1 from pay, and sign s1 and timestamp 99
        // from passBackSDK.
        assertTrue(url, url.startsWith(HOST + "topup?") && url.contains("userId=7") && url.contains("roleId=r1")
                && url.contains("serverCode=s1") && url.contains("sign=s1") && url.contains("timestamp=99"));

        // Paying again shows a fresh dialog; its negative button opens the service page instead of
        // top-up.
        pay("lqs.gem.topup");
        awaitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(awaitStarted().getDataString().startsWith(HOST + "service?"));
    }

    @Test
    public void onlyEmailTopUpHasNoTopUpButtonAndSendsEmail() {
        pay("lqs.gem.mail");
        AlertDialog dialog = awaitDialog();
        assertEquals(activity.getString(R.string.e_twui4_top_up_dialog_content_mac), shadowOf(dialog).getMessage().toString());
        // Positive button hidden, so the only action left is the email one on the negative button.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent mail = awaitStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // An empty mailto address; the subject comes from a string resource.
        assertEquals("mailto:", mail.getDataString());
        assertEquals(activity.getString(R.string.e_twui4_top_up_dialog_email_template_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private PurchaseUnionActivity openUnion() {
        pay("lqs.gem.union");
        Intent intent = awaitStarted();
        assertEquals(PurchaseUnionActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the test builds the activity from it and
        // idles the looper so its list fragment is added.
        unionController = Robolectric.buildActivity(PurchaseUnionActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return unionController.get();
    }

    private RecyclerView list(PurchaseUnionActivity union) {
        RecyclerView list = (RecyclerView) union.getSupportFragmentManager().findFragmentByTag("PurchaseUnionFragment").getView();
        // Measures and lays out at a fixed 1080 by 1920 so the RecyclerView creates its item
        // views; without a layout getChildAt finds no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    // Opens the channel at position and returns the web view of the page it added.
    private EsdkWebView openChannel(PurchaseUnionActivity union, int position, String url) {
        // position is the row index: 0 Card, 1 Bank, 2 Points.
        list(union).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = union.getSupportFragmentManager().getFragments();
        // The newest fragment is the page just added; its web view is found by id.
        EsdkWebView web = fragments.get(fragments.size() - 1).getView().findViewById(R.id.purchase_webview);
        // For example position 0 must load the base url followed by purchase/Card.
        assertEquals(HOST + "purchase/" + url, shadowOf(web).getLastLoadedUrl());
        return web;
    }

    private void back(PurchaseUnionActivity union) {
        // Goes through the back dispatcher so fragment and activity back handlers run as they
        // would on a device.
        union.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unionListsChannelsWithCornerIconListOverCorner() {
        RecyclerView list = list(openUnion());
        // Three channels, in the order the server lists them.
        assertEquals(3, list.getChildCount());
        String[] names = {"Card", "Bank", "Points"};
        int[] corners = {2, 1, 0}; // Card: its two list icons, not its corner; Bank: no list, its corner
        String[] contents = {"Credit card", null, "Use points"};
        for (int i = 0; i < 3; i++) {
            View item = list.getChildAt(i);
            assertEquals(names[i], ((TextView) item.findViewWithTag("nameTv")).getText().toString());
            // Counts the icon views placed in each row's corner container.
            assertEquals(corners[i], ((ViewGroup) item.findViewWithTag("cornerImgLl")).getChildCount());
            TextView content = item.findViewWithTag("contentTv");
            // contentTv is hidden for a channel with no content text, as for Bank.
            assertEquals(contents[i] == null ? View.GONE : View.VISIBLE, content.getVisibility());
            if (contents[i] != null) {
                assertEquals(contents[i], content.getText().toString());
            }
        }
    }

    @Test
    public void unionKeepsItsChannelsWhenTheDeviceTurnsAndItsPagesWhenRecreated() {
        PurchaseUnionActivity union = openUnion();
        // Turns the device to landscape; assertSame shows the activity keeps its instance through
        // this change.
        RuntimeEnvironment.setQualifiers("+land");
        unionController.configurationChange();
        assertSame(union, unionController.get());
        assertEquals(3, list(union).getChildCount());
        // other changes recreate it: restored pages find their container again
        openChannel(union, 0, "Card");
        // recreate builds a new activity; every restored fragment must then be attached to its
        // window.
        unionController.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : unionController.get().getSupportFragmentManager().getFragments()) {
            assertTrue(fragment.getView().isAttachedToWindow());
        }
    }

    @Test
    public void unionPaidLinkThenBackReportsSuccess() {
        PurchaseUnionActivity union = openUnion();
        EsdkWebView web = openChannel(union, 0, "Card");
        // Hands the callback link with status=1 to the page's client; true means the client
        // consumed it instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "acptrback://purinfo.efxyz?status=1"));
        // The result is reported only on leaving: back after status 1 logs success and finishes
        // the activity.
        back(union);
        assertTrue(payLog(), payLog().contains("success"));
        assertTrue(union.isFinishing());
    }

    @Test
    public void unionBackWithoutLinkReportsCancelWithoutDialog() {
        PurchaseUnionActivity union = openUnion();
        openChannel(union, 1, "Bank");
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        back(union);
        assertTrue(payLog(), payLog().contains("failure") && payLog().contains("msg=Cancel"));
        // The latest dialog is unchanged, so no confirmation dialog appeared on back.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(union.isFinishing());
    }

    @Test
    public void unionStatusOtherThanOneIsFailure() {
        PurchaseUnionActivity union = openUnion();
        EsdkWebView web = openChannel(union, 0, "Card");
        // status=2 ends like having no link at all: back reports cancel.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "acptrback://purinfo.efxyz?status=2");
        back(union);
        assertTrue(payLog(), payLog().contains("msg=Cancel"));
    }

    @Test
    public void pointsChannelOpensPointsPageAndListBackReportsCancel() {
        PurchaseUnionActivity union = openUnion();
        openChannel(union, 2, "Points");
        List<Fragment> fragments = union.getSupportFragmentManager().getFragments();
        assertTrue(fragments.get(fragments.size() - 1) instanceof PointsWebViewFragment);
        back(union); // the points page closes to the list
        assertFalse(union.isFinishing());
        assertNull(payLog());
        // The second back, from the list itself, cancels the purchase and finishes the activity.
        back(union);
        assertTrue(payLog(), payLog().contains("msg=Cancel"));
        assertTrue(union.isFinishing());
    }

    @Test
    public void productDetailSendsKnownProductsOnly() {
        // Clears recorded Unity messages so only this query's reply can match.
        UnityPlayer.messages.clear();
        // Asks for lqs.gem.60 and b; the awaited reply lists lqs.gem.60 with its details and
        // nothing for b.
        activity.productDetail("lqs.gem.60:b");
        TestSupport.await(() -> UnityPlayer.messages.contains("(sdk_callback) ProductDetail lqs.gem.60+30+Gems:"));
    }

    @Test
    public void payWithoutCallbackDoesNothing() throws InterruptedException {
        // Pays the union product directly through EfunSDK with null as the final argument.
        EfunSDK.getInstance().efunPay(activity, new EfunPayEntity(EfunPayType.PAY_GOOGLE, "7", "s1", "r1", "Hero", "5",
                "", "lqs.gem.union", "", "", "", "", "", null));
        // Idles the main looper thirty times with 10 ms sleeps, about 300 ms, giving any
        // background work time to start an activity.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // No activity was started, so the union list never opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
