/*
 * Robolectric tests of the platform data that MainActivity and PlatformManager load in the
 * background, each read only after TestSupport.await sees it arrive. setUp resets the TestSupport
 * server and clears PlatformManager's static "manager" field by reflection before building
 * MainActivity, so whatever this test's start loads lands in a new manager. The third test skips
 * the manager and calls PlatformHelper's two static requests directly with an empty sign, turning
 * each callback into a string so both outcomes can be compared in call order. entity is public and
 * static because VideoPresentersTest builds its started platform from it.
 */
package com.dalvevo.common.pf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.TestSupport.await;

import com.dalvevo.common.manage.AppInfo;
import com.dalvevo.common.manage.bean.Login;
import com.dalvevo.common.pf.bean.CdkgBean;
import com.dalvevo.common.pf.bean.FloatingButtons;
import com.dalvevo.common.pf.bean.MemberInfo;
import com.dalvevo.tw.pf.PlatformEntity;
import com.dalvevo.tw.pf.PlatformManager;
import com.talnora.lqs.android.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PlatformHelperTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.server().reset();
        // a fresh PlatformManager, so only this test's start can fill it
        Field manager = PlatformManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        // The field is treated as static, so the receiver given to set is null; Field.set would
        // throw NullPointerException here if it were an instance field.
        manager.set(null, null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.settle();
    }

    /** The platform entity the SDK builds after login; sign "" for the error path. */
    public static PlatformEntity entity(String sign) {
        // Every field except the sign is fixed, so a caller only chooses whether the platform gets
        // a usable sign; both test classes pass "s1".
        PlatformEntity entity = new PlatformEntity();
        entity.setUid("10001");
        entity.setSign(sign);
        entity.setTimestamp("1700000000000");
        entity.setLoginType("efun");
        entity.setGameCode("lqs");
        entity.setRoleId("r1");
        entity.setServerCode("s1");
        entity.setEfunLevel("5");
        entity.setPayFrom("android");
        return entity;
    }

    @Test
    public void mainActivityStartHoldsTheMenuAndTheLoginConfig() {
        // Both values are polled in one condition because the test needs both and does not rely on
        // the order they arrive in.
        await(() -> PlatformManager.getInstance().getMenuInfoList(activity) != null
                && AppInfo.getConfig(activity, "login", Login.class) != null);
        List<String> ids = new ArrayList<>();
        String csUrl = null;
        for (CdkgBean.DataBean.SubListBean entry : PlatformManager.getInstance().getMenuInfoList(activity)) {
            ids.add(entry.getId());
            // Only the entry with id "3" supplies the url, taken from its second sub-entry (index
            // 1); if that entry is missing, csUrl stays null and the url assertion fails.
            if ("3".equals(entry.getId())) {
                csUrl = entry.getSubList().get(1).getUrl();
            }
        }
        // List.equals checks size and order, so the menu must hold exactly these six ids in this
        // order.
        assertEquals(List.of("3", "4", "5", "6", "7", "8"), ids);
        assertEquals("http://127.0.0.1:18650/web/cs/questions", csUrl);
        Login login = AppInfo.getConfig(activity, "login", Login.class);
        assertEquals(6, login.getLogintype().size());
        assertEquals("true", login.getGetActivationSwitch());
        assertTrue(login.isActivation());
    }

    @Test
    public void startPlatformLoadsButtonsMemberInfoRedDotsAndVideoTags() {
        PlatformManager manager = PlatformManager.getInstance();
        manager.startPlatform(activity, entity("s1"));
        // Waiting for exactly ten red-dot keys and two video types means the checks below run only
        // once both answers are in.
        await(() -> manager.getRedDotInfo() != null && manager.getRedDotInfo().size() == 10
                && manager.getVideoType() != null && manager.getVideoType().size() == 2);
        assertTrue(manager.isOpen("gameVideo") && manager.isOpen("fhide"));
        assertFalse(manager.getMemberInfo().getResult().getSign().isEmpty());
        assertEquals(Boolean.TRUE, manager.getRedDotInfo().get("gift"));
        // Comparing against Boolean.FALSE tells a key stored as false apart from a missing key,
        // which get would return as null.
        assertEquals(Boolean.FALSE, manager.getRedDotInfo().get("cs"));
        assertEquals(Boolean.FALSE, manager.getRedDotInfo().get("person"));
        assertEquals("guide", manager.getVideoType().get(0).getTypeMark());
        assertEquals("Events", manager.getVideoType().get(1).getName());
    }

    @Test
    public void anEmptySignGetsEachCallsErrorCode() {
        final List<String> answers = new ArrayList<>();
        // The empty sixth argument is the sign; the 7L passed here comes back as createTime, so a
        // success with code 0 is recorded as "floatButton 0 7".
        PlatformHelper.openFloatButton(activity, "3.5.14", "android", "0", "10001", "", "1", "5", 7L,
                new PlatformCallback.FloatingButtonCallback() {
                    @Override
                    public void onSuccess(FloatingButtons floatingButtons, long createTime) {
                        answers.add("floatButton " + floatingButtons.getCode() + " " + createTime);
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        answers.add(errorMessage);
                    }
                });
        // Waiting for the first answer before the second call keeps the list in call order, which
        // the final assertion depends on.
        await(() -> answers.size() == 1);
        PlatformHelper.getMemberInfo(activity, "3.5.14", "efun", "r1", "s1", "", "1", "10001", 8L,
                new PlatformCallback.MemberInfoCallback() {
                    @Override
                    public void onSuccess(MemberInfo memberInfo, long createTime) {
                        answers.add("memberInfo " + memberInfo.getCode() + " " + memberInfo.getResult());
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        answers.add(errorMessage);
                    }
                });
        await(() -> answers.size() == 2);
        // The member-info call with the empty sign still lands in onSuccess, carrying code 1003
        // and a null result, so it is recorded as "memberInfo 1003 null" rather than as an error
        // message.
        assertEquals(List.of("floatButton 0 7", "memberInfo 1003 null"), answers);
    }
}
