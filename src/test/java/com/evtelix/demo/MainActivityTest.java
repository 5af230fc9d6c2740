/*
 * Runs the demo game's MainActivity against the shared server and checks the t1 channel's login,
 * account switch, role reports, payments, order polling and exit dialog. startGame builds a fresh
 * activity for each test, waits for init and moves the looper clock past earlier tests' taps, and
 * stopGame clears static SDK state afterwards. The helpers log in through the channel's confirm
 * dialog, space pay taps past both gates, and use reflection on FuseManager to record the pay
 * codes the channel reports.
 */
package com.evtelix.demo;

import static cn.evtelix.testing.TestSupport.advance;
import static cn.evtelix.testing.TestSupport.alert;
import static cn.evtelix.testing.TestSupport.lastToast;
import static cn.evtelix.testing.TestSupport.logged;
import static cn.evtelix.testing.TestSupport.tap;
import static cn.evtelix.testing.TestSupport.tapAlert;
import static cn.evtelix.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import cn.evtelix.channel.t1.FuseSdkT1;
import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.FuseManager;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.fuse.FuseSdkImpl;
import cn.evtelix.gamesdk.impl.PlatCidSdkImpl;
import cn.evtelix.testing.TestSupport;
import cn.evtelix.stub.server.StubServer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selvora.game.sdk.SDKPresentImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The demo game on its t1 channel, driven through MainActivity's buttons as a player taps them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Static, so it counts across the class and the clock advance grows: 5 s before the first
     * test, 10 s before the second, and so on.
     */
    private static int started;
    /**
     * Shared across tests through TestSupport.server, so a setting such as setPayInside lasts
     * until it is set back, which is why the test that changes it restores it.
     */
    private StubServer server;
    private MainActivity activity;
    private View screen;

    @After
    public void stopGame() throws InterruptedException {
        TestSupport.stopGame();
    }

    @Before
    public void startGame() throws Exception {
        server = TestSupport.server();
        TestSupport.grantStorageAndPhone();
        EvtelixPlaySdk.getInstance().setDoFuseInitFalse();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen = activity.getWindow().getDecorView();
        // Init is detected only through the log line the SDK prints, so a changed message makes
        // this wait time out after about 10 s.
        waitFor("init", () -> logged("initOnFinish 0"));
        // the clock starts again with every test while the SDKs keep the time of their last tap:
        // move it past the taps of the earlier tests
        advance(5000L * ++started);
    }

    private void login() {
        tap(screen, "00 登录");
        tapAlert(AlertDialog.BUTTON_POSITIVE);
        waitFor("login", () -> logged("获取当前应用信息"));
        // the channel drops a second tap within its double-tap interval
        advance(1000);
    }

    @Test
    public void startShowsButtonsAndInitialises() {
        assertNotNull(TestSupport.viewWithText(screen, "05 定额充值"));
        assertTrue(logged("fuse host http://127.0.0.1:"));
    }

    @Test
    public void loginPassesTheGamesSignCheck() {
        login();
        // With no one logged in the user id is an empty string rather than null, as
        // cancelledLoginIsToastedOnly also checks.
        assertFalse(EvtelixPlaySdk.getInstance().getCurrentUserId().isEmpty());
        assertFalse("登录签名校验失败".equals(lastToast()));
    }

    @Test
    public void cancelledLoginIsToastedOnly() {
        tap(screen, "00 登录");
        tapAlert(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("取消登录", lastToast());
        assertTrue(EvtelixPlaySdk.getInstance().getCurrentUserId().isEmpty());
    }

    @Test
    public void switchAccountLeadsToANewLogin() throws InterruptedException {
        login();
        // The game-side sign of the first login is kept so that the second login can be told apart
        // by a changed sign rather than by user id.
        String firstSign = lastSign();
        // EvtelixPlaySdk refuses a switch within 1500 ms of a login by the wall clock
        Thread.sleep(1600);
        tap(screen, "01 切换账号");
        // the channel logs its user out, the core logs out, the game is told to log in again and
        // the channel's login opens once
        assertTrue(alert().isShowing());
        advance(1000);
        tapAlert(AlertDialog.BUTTON_POSITIVE);
        waitFor("second login", () -> !firstSign.equals(lastSign()));
        assertFalse(EvtelixPlaySdk.getInstance().getCurrentUserId().isEmpty());
    }

    /**
     * EvtelixPlaySdk refuses a pay within 1500 ms of the last one by the wall clock, and it keeps
     * that time across the tests of this class; the channel drops a tap within its double-tap
     * interval of the looper's clock.
     */
    private void tapPay() throws InterruptedException {
        Thread.sleep(1600);
        advance(1000);
        tap(screen, "05 定额充值");
    }

    private static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Records the codes of the pay results that the t1 channel hands on towards the game. */
    private static List<Integer> recordPayCodes() throws ReflectiveOperationException {
        // Goes from FuseManager's static fuseManager to its platCidSdkImpl and then to that
        // object's iFuse, which must be a FuseSdkT1; a renamed field throws NoSuchFieldException.
        Object impl = field(null, FuseManager.class, "fuseManager");
        Object channel = field(field(impl, FuseSdkImpl.class, "platCidSdkImpl"), PlatCidSdkImpl.class, "iFuse");
        Field callback = FuseSdkT1.class.getDeclaredField("mImplCallback");
        callback.setAccessible(true);
        ImplCallback real = (ImplCallback) callback.get(channel);
        List<Integer> codes = new ArrayList<>();
        // The proxy records each onPayFinish code and forwards every call to the callback it
        // replaced, so the game still sees each result; the returned list only holds codes
        // reported after this point.
        callback.set(channel, Proxy.newProxyInstance(ImplCallback.class.getClassLoader(),
                new Class<?>[]{ImplCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPayFinish")) {
                        codes.add((Integer) args[0]);
                    }
                    return method.invoke(real, args);
                }));
        return codes;
    }

    private static String lastSign() {
        return cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo.getInstance().cpSign;
    }

    @Test
    public void roleReportsReachTheChannelAndTheServer() {
        login();
        tap(screen, "02 角色创建上报");
        tap(screen, "03 角色登录上报");
        tap(screen, "04 角色升级上报");
        // The test reads the create, login and level-up reports back from the channel under 2, 3
        // and 4.
        assertEquals("测试用角色名", SDKPresentImpl.lastExtendData(2).getRoleName());
        assertEquals("2588", SDKPresentImpl.lastExtendData(3).getServerID());
        assertTrue(SDKPresentImpl.lastExtendData(4).getRoleLevel() >= 0);
        // The channel side is checked right after the taps, while the server's three reports are
        // awaited because they arrive on other threads.
        waitFor("role reports", () -> server.roleReports().size() == 3);
    }

    @Test
    public void payIsAnsweredByTheChannel() throws Exception {
        login();
        List<Integer> codes = recordPayCodes();
        tapPay();
        // By default the channel answers a pay as failed, recorded as code -1; after
        // setAnswerPaid(true) the next answer is a success with code 0, so the list becomes [-1,
        // 0].
        waitFor("pay result", () -> "支付失败".equals(lastToast()));
        assertEquals(Arrays.asList(-1), codes);
        JsonObject params = new Gson().toJsonTree(SDKPresentImpl.lastPayParams()).getAsJsonObject();
        assertEquals(1, params.get("price").getAsInt());
        // The order id sent to the channel as extension starts with EV; paidOrderIsFoundByPolling
        // passes the same value to the server's markPaid.
        assertTrue(params.get("extension").getAsString().startsWith("EV"));

        SDKPresentImpl.setAnswerPaid(true);
        tapPay();
        waitFor("paid result", () -> "支付成功".equals(lastToast()));
        assertEquals(Arrays.asList(-1, 0), codes);
        // Set back for the tests that follow; if an assertion above fails, this line is not
        // reached.
        SDKPresentImpl.setAnswerPaid(false);
    }

    @Test
    public void paidOrderIsFoundByPolling() throws InterruptedException {
        login();
        tapPay();
        waitFor("pay result", () -> "支付失败".equals(lastToast()));
        String orderId = new Gson().toJsonTree(SDKPresentImpl.lastPayParams()).getAsJsonObject()
                .get("extension").getAsString();
        assertTrue(server.markPaid(orderId));
        // Thirty seconds of looper time let a poll timed on the looper come due; the awaited toast
        // names the order once the server reports it paid.
        advance(30 * 1000);
        waitFor("polling", () -> ("订单已完成 " + orderId).equals(lastToast()));
    }

    @Test
    public void otherPayInsideOpensTheCorePayPage() throws InterruptedException {
        // Changes the server's pay setting so that the pay opens a page of the core instead of
        // going to the channel; the last line sets it back to "1".
        server.setPayInside(297, "2");
        login();
        tapPay();
        waitFor("pay page", () -> TestSupport.nextStartedPeek(activity) != null);
        android.content.Intent page = TestSupport.nextStarted(activity);
        assertEquals("cn.evtelix.core.nat.EvtelixWebWithOutX5Activity", page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("/pay/page?p="));
        server.setPayInside(297, "1");
    }

    @Test
    public void payUnderOneYuanIsRefusedByTheChannel() throws InterruptedException {
        login();
        cn.evtelix.gamesdk.base.entity.GameChargeInfo info = new cn.evtelix.gamesdk.base.entity.GameChargeInfo();
        // An amount of 99 at rate 1, which the test expects the channel to refuse with its
        // under-one-yuan toast.
        info.setAmount(99);
        info.setRate(1);
        info.setCpOrderId("cp-99");
        info.setUserId(EvtelixPlaySdk.getInstance().getCurrentUserId());
        // The game's sign is computed by hand: MD5 over the order fields in a fixed order, with
        // unset fields written as "null", followed by the user id and the game's key; a wrong sign
        // would stop the pay before the channel's amount check.
        info.setCpSign(cn.evtelix.support.encryption.Md5Utils.encodeByMD5(
                "99nullnullcp-99nullnullnull1nullnullnullnullnullnull" + info.getUserId() + "YOUR_SECRET_KEY"));
        // Only the wall-clock pay gate is cleared here; no looper advance is made before this
        // direct pay call.
        Thread.sleep(1600);
        EvtelixPlaySdk.getInstance().pay(activity, info);
        waitFor("refusal", () -> "支付金额必须大于1元".equals(lastToast()));
    }

    @Test
    public void backKeyShowsTheChannelsExitDialog() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.waitFor("exit dialog", () -> alert() != null && alert().isShowing());
        tapAlert(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(alert().isShowing());
    }
}
