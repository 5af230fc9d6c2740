/*
 * Robolectric tests that drive the core SDK end to end against a real StubServer answering its
 * HTTP calls. Before each test a fresh host Activity is built, the SDK is initialised, and the
 * server's init answer is applied. Tests then move through login screens, dialogs and web pages by
 * typing text and tapping views. Calls records every callback the SDK makes to the game, and tests
 * wait on those records, on toasts or on the server's stored SMS codes because requests complete
 * asynchronously. The helpers chain: otherAccount reaches the phone screen, phoneLogin or
 * accountLogin completes a login, and waitLogin checks that the game saw it.
 */
package cn.evtelix.core;

import static cn.evtelix.testing.TestSupport.advance;
import static cn.evtelix.testing.TestSupport.alert;
import static cn.evtelix.testing.TestSupport.findView;
import static cn.evtelix.testing.TestSupport.lastToast;
import static cn.evtelix.testing.TestSupport.nextStarted;
import static cn.evtelix.testing.TestSupport.tap;
import static cn.evtelix.testing.TestSupport.tapAlert;
import static cn.evtelix.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.SdkInitInfo;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.inter.EvtelixCallback;
import cn.evtelix.core.nat.Host;
import cn.evtelix.core.nat.EvtelixJavaScriptImpl;
import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.stub.server.StubServer;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.encryption.Md5Utils;
import cn.evtelix.testing.TestSupport;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The core SDK driven through EvtelixCoreSdk as a game calls it, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EvtelixCoreSdkTest {

    /** Records what the SDK tells the game, as {what, code, msg}. */
    static class Calls implements EvtelixCallback {
        /**
         * Entries are appended in callback order; last and count search them by the what tag.
         */
        final List<String[]> list = new ArrayList<>();

        /**
         * Scans from the end, so it returns the most recent callback of that kind, or null when
         * none has arrived.
         */
        String[] last(String what) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i)[0].equals(what)) {
                    return list.get(i);
                }
            }
            return null;
        }

        /**
         * Tests read this before and after an action to tell a new login callback from an earlier
         * one.
         */
        int count(String what) {
            int n = 0;
            for (String[] c : list) {
                n += c[0].equals(what) ? 1 : 0;
            }
            return n;
        }

        private void add(String what, int code, String msg) {
            list.add(new String[]{what, String.valueOf(code), msg});
        }

        public void initOnFinish(int code, String msg) { add("init", code, msg); }
        public void loginOnFinish(int code, String result) { add("login", code, result); }
        public void exitOnFinish(int code, String msg) { add("exit", code, msg); }
        public void payOnFinish(int code, String msg) { add("pay", code, msg); }
        public void reLoginOnFinish(int code, String msg) { add("relogin", code, msg); }
        /**
         * registerReport carries no code, so it is stored with code 0 and the event type as msg.
         */
        public void registerReport(String eventType) { add("register", 0, eventType); }
    }

    /**
     * Static, so the counter keeps rising across test instances in the same run and keeps phone
     * numbers distinct even within one millisecond.
     */
    private static int phones;
    private StubServer server;
    private Activity host;
    private Calls calls;
    /**
     * The SDK is a process-wide singleton; initCore calls init on it again before every test.
     */
    private final EvtelixCoreSdk sdk = EvtelixCoreSdk.getInstance();

    @Before
    public void initCore() throws Exception {
        server = TestSupport.server();
        // Storage and phone permissions are granted before init runs.
        TestSupport.grantStorageAndPhone();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        calls = new Calls();
        sdk.init(host, new SdkInitInfo(), calls, true);
        JsonObject init = post("/fuse/v1/sdk/init", new JsonObject());
        // sysInitInfo receives only the evtelix object taken from the init answer's data.
        sdk.sysInitInfo(init.getAsJsonObject("evtelix").toString());
    }

    // ---- helpers ----

    /** POSTs to the stand-in as the channel id 1 client would and returns the answer's data. */
    private JsonObject post(String path, JsonObject body) throws Exception {
        // Adding common changes the caller's body object itself.
        body.add("common", JsonParser.parseString("{\"biz\":{\"cid\":1}}"));
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer = JsonParser.parseString(new String(c.getInputStream().readAllBytes(),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Any non-zero code fails the test, with the whole answer as the failure message.
        assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
        // Null when the answer has no data field.
        return answer.has("data") ? answer.getAsJsonObject("data") : null;
    }

    private static String newPhone() {
        // The time times 10 plus the counter, mod 10^8, padded to eight digits; for example, time
        // 123456789012 ms and counter 1 give 1234567890121 mod 100000000 = 67890121, so the phone
        // is 13967890121.
        return String.format("139%08d", (System.currentTimeMillis() * 10 + ++phones) % 100000000L);
    }

    /** Brings up the LoginActivity the SDK asked for last, with the screen type it set. */
    private LoginActivity loginScreen(int switchType) {
        Intent intent = nextStarted(host);
        assertNotNull("no screen started", intent);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // switchType is static on LoginActivity and set by whoever started the screen, so it can
        // be checked before the Activity is built.
        assertEquals(switchType, LoginActivity.switchType);
        // setup() runs create, start and resume, so the fragments exist when the test looks them
        // up.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** The view of this id inside the fragment of this tag (several fragments share ids). */
    private static <T extends View> T view(LoginActivity screen, String fragment, String id) {
        // Throws NullPointerException when no fragment has this tag or the fragment has no view
        // yet.
        View root = screen.getSupportFragmentManager().findFragmentByTag(fragment).getView();
        return root.findViewById(ResUtils.getResId(screen, id, "id"));
    }

    /** The tags of the login fragments on screen. */
    private static List<String> shown(LoginActivity screen) {
        List<String> tags = new ArrayList<>();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // Hidden fragments stay added, so isHidden is what separates the visible fragment from
            // those behind it.
            if (fragment.isAdded() && !fragment.isHidden()) {
                tags.add(fragment.getTag());
            }
        }
        return tags;
    }

    private static void type(LoginActivity screen, String fragment, String id, String text) {
        ((EventEditText) view(screen, fragment, id)).getEditText().setText(text);
    }

    private static void click(LoginActivity screen, String fragment, String id) {
        view(screen, fragment, id).performClick();
        advance(0);
    }

    /** login() without a saved token: the one-tap dialog, then "其他账号登录" to the phone screen. */
    private LoginActivity otherAccount() {
        sdk.login(host);
        // Checking the neutral button's text before tapping makes a changed dialog fail here
        // rather than later in loginScreen.
        assertEquals("其他账号登录", alert().getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        tapAlert(AlertDialog.BUTTON_NEUTRAL);
        return loginScreen(LoginActivity.TYPE_PHONE);
    }

    /** Taps a "send code" button and returns the new code the stand-in keeps for the phone. */
    private String smsCode(String phone, Runnable send) {
        // The previous code is kept so that the wait ends only once a different code is stored; a
        // resend cannot pass on the old one.
        String before = server.lastSmsCode(phone);
        send.run();
        // The wait needs both the stored code and the toast, so the SDK's own success handling has
        // run as well.
        waitFor("sms code", () -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before)
                && "验证码已发送,请留意短信通知".equals(lastToast()));
        return server.lastSmsCode(phone);
    }

    private JSONObject waitLogin(int count) throws Exception {
        // Waiting for an exact count means a callback beyond the expected one makes the wait fail
        // instead of passing.
        waitFor("loginOnFinish", () -> calls.count("login") == count);
        // The newest login callback must carry code 0; its msg is the JSON the SDK hands to the
        // game.
        assertEquals("0", calls.last("login")[1]);
        return new JSONObject(calls.last("login")[2]);
    }

    /** Phone + SMS code login from the phone screen; returns the game's login answer. */
    private JSONObject phoneLogin(LoginActivity screen, String phone) throws Exception {
        type(screen, "PhoneFragment", "hl_core_et_phone", phone);
        String code = smsCode(phone, () -> click(screen, "PhoneFragment", "hl_core_btn_next"));
        // Counted before the code is entered, because only filling the code field leads to the
        // login the test then waits for.
        int before = calls.count("login");
        ((EditText) view(screen, "CodeFragment", "hl_core_verify_code_et")).setText(code);
        return waitLogin(before + 1);
    }

    /** From the phone screen to the account screen, then account + password. */
    private void accountLogin(LoginActivity screen, String account, String password) {
        click(screen, "PhoneFragment", "hl_core_tv_account_login");
        type(screen, "AccountFragment", "hl_core_et_account", account);
        type(screen, "AccountFragment", "hl_core_et_pwd", password);
        click(screen, "AccountFragment", "hl_core_btn_login");
    }

    // ---- the jobs ----

    @Test
    public void initAndSysInitInfo() {
        assertEquals("0", calls.last("init")[1]);
        assertNotNull(EvtelixSdkImpl.initBean);
        assertEquals(server.baseUrl() + "/agreement/service", EvtelixSdkImpl.initBean.serviceAgreementUrl);
        assertEquals(server.baseUrl() + "/agreement/privacy", EvtelixSdkImpl.initBean.privacyNoticeUrl);
        assertEquals(1, EvtelixSdkImpl.initBean.initBuoy.is_show);
        assertTrue(EvtelixSdkImpl.initBean.initGM.gm_info.contains("qqGroup"));
        // setDefaultHost must switch the login URL to an https address.
        Host.setDefaultHost();
        assertTrue(Host.BASIC_URL_USER_LOGIN, Host.BASIC_URL_USER_LOGIN.startsWith("https://"));
    }

    @Test
    public void backLeadsDownToTheChooserAndARecreatedScreenShowsOneFragment() {
        // without a saved session the chooser moves on to the account screen by itself
        LoginActivity.start(host, false, LoginActivity.TYPE_CHOOSE);
        LoginActivity screen = loginScreen(LoginActivity.TYPE_CHOOSE);
        advance(0);
        assertEquals(Collections.singletonList("AccountFragment"), shown(screen));
        screen.onBackPressed();
        advance(0);
        assertEquals(Collections.singletonList("ChooseFragment"), shown(screen));
        screen.onBackPressed();
        // A second back press on the chooser finishes the Activity instead of going back any
        // further.
        assertTrue(screen.isFinishing());

        LoginActivity.start(host, false, LoginActivity.TYPE_PHONE);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, nextStarted(host)).setup();
        click(controller.get(), "PhoneFragment", "hl_core_tv_account_login");
        // Re-creating the screen after switching to the account screen must leave only
        // PhoneFragment showing.
        controller.recreate();
        advance(0);
        assertEquals(Collections.singletonList("PhoneFragment"), shown(controller.get()));
    }

    @Test
    public void phoneAndCodeLoginSavesTheSession() throws Exception {
        String phone = newPhone();
        LoginActivity screen = otherAccount();
        JSONObject answer = phoneLogin(screen, phone);
        assertFalse(answer.getString("user_id").isEmpty());
        assertEquals(BackLoginInfo.getInstance().token, answer.getString("token"));
        assertEquals(1, BackLoginInfo.getInstance().isBind);
        assertEquals("register", calls.last("register")[2]);
        assertTrue(screen.isFinishing());
        // The token handed to the game must equal both the one in BackLoginInfo and the one in the
        // locally saved session.
        assertEquals(answer.getString("token"), SessionUtils.getInstance().getLocalLastSession(host).getToken());
    }

    @Test
    public void accountLoginAndWrongPasswordRefused() throws Exception {
        // Built from a fresh phone number, with "139" dropped, so each run registers an account
        // name not used before.
        String account = "acc" + newPhone().substring(3);
        JsonObject reg = new JsonObject();
        reg.addProperty("account", account);
        reg.addProperty("password", "secret12");
        // The account is registered directly on the server, without going through the UI.
        post("/plat/v1/sdk/registerLogin", reg);

        LoginActivity screen = otherAccount();
        accountLogin(screen, account, "wrong123");
        waitFor("refusal", () -> "账号或密码错误".equals(lastToast()));
        assertFalse(screen.isFinishing());
        // A refused password must not reach the game as a login callback of any kind.
        assertNull(calls.last("login"));

        type(screen, "AccountFragment", "hl_core_et_pwd", "secret12");
        click(screen, "AccountFragment", "hl_core_btn_login");
        waitLogin(1);
        assertEquals(account, BackLoginInfo.getInstance().account);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void autoLoginWithTheSavedTokenAndLogout() throws Exception {
        phoneLogin(otherAccount(), newPhone());
        String firstToken = BackLoginInfo.getInstance().token;
        String account = BackLoginInfo.getInstance().account;

        sdk.login(host);
        LoginActivity screen = loginScreen(LoginActivity.TYPE_CHOOSE);
        assertNotNull(TestSupport.viewWithText(screen.getWindow().getDecorView(), "欢迎回来，" + account));
        advance(1000);
        // One second into the greeting no new login has arrived; the login comes after the second
        // second.
        assertEquals(1, calls.count("login"));
        advance(1000);
        JSONObject answer = waitLogin(2);
        // The automatic login must issue a new token rather than reuse the saved one.
        assertFalse(firstToken.equals(answer.getString("token")));
        assertTrue(screen.isFinishing());

        // the greeting's "切换账号" logs out and tells the game
        sdk.login(host);
        screen = loginScreen(LoginActivity.TYPE_CHOOSE);
        tap(screen.getWindow().getDecorView(), "切换账号");
        waitFor("reLoginOnFinish", () -> calls.last("relogin") != null);
        assertEquals("0", calls.last("relogin")[1]);
        assertEquals("", BackLoginInfo.getInstance().token);
        assertFalse(EvtelixSdkImpl.isLoginSuccess);
        advance(3000);
        // After logout, three more seconds pass without a late automatic login from the greeting
        // screen.
        assertEquals(2, calls.count("login"));
        // the game logs in again as told: another account, so no greeting with the old token
        sdk.login(host);
        // With the token cleared, login shows the one-tap dialog again instead of starting a
        // screen.
        assertNull(nextStarted(host));
        assertEquals("一键登录", alert().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void registerFillsTheSuggestedAccount() throws Exception {
        LoginActivity screen = otherAccount();
        click(screen, "PhoneFragment", "hl_core_tv_account_login");
        click(screen, "AccountFragment", "hl_core_account_tv_register");
        EventEditText account = view(screen, "RegisterFragment", "hl_core_et_account");
        // The suggested account arrives asynchronously, so the test waits for it before
        // registering.
        waitFor("suggested account", () -> account.getText().startsWith("ev"));
        click(screen, "RegisterFragment", "hl_core_btn_register");
        // Registering before the agreement is ticked is refused with this toast; the next click
        // ticks it.
        assertEquals("请先阅读并勾选同意游戏服务与隐私条款", lastToast());
        click(screen, "RegisterFragment", "hl_core_fl_server_selected");
        click(screen, "RegisterFragment", "hl_core_btn_register");
        waitLogin(1);
        assertEquals(account.getText(), BackLoginInfo.getInstance().account);
        assertEquals(1, BackLoginInfo.getInstance().isRegUser);
        assertEquals("register", calls.last("register")[2]);
    }

    @Test
    public void forgottenPasswordThenTheNewOneLogsIn() throws Exception {
        String phone = newPhone();
        phoneLogin(otherAccount(), phone);
        String account = BackLoginInfo.getInstance().account;

        LoginActivity.start(host, false, LoginActivity.TYPE_FORGET);
        LoginActivity forget = loginScreen(LoginActivity.TYPE_FORGET);
        type(forget, "ForgetFragment", "hl_core_et_phone", phone);
        type(forget, "ForgetFragment", "hl_core_phone_code",
                smsCode(phone, () -> click(forget, "ForgetFragment", "hl_core_btn_get_code")));
        type(forget, "ForgetFragment", "hl_core_et_newpwd", "newpass1");
        click(forget, "ForgetFragment", "hl_core_btn_confirm");
        waitFor("password changed", () -> "密码修改成功".equals(lastToast()));
        // The forget screen closes itself after a successful change.
        assertTrue(forget.isFinishing());

        sdk.reLogin(host);
        accountLogin(loginScreen(LoginActivity.TYPE_PHONE), account, "newpass1");
        waitLogin(2);
        assertEquals(account, BackLoginInfo.getInstance().account);
    }

    @Test
    public void oneTapFallbackAndSuccess() throws Exception {
        // "其他账号登录" opens the phone screen (2222); closing it cancels the login
        LoginActivity screen = otherAccount();
        click(screen, "PhoneFragment", "hl_core_iv_close");
        assertTrue(screen.isFinishing());
        // Closing the phone screen reports a login with code -1.
        assertEquals("-1", calls.last("login")[1]);

        sdk.login(host);
        assertEquals("一键登录", alert().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        tapAlert(AlertDialog.BUTTON_POSITIVE);
        JSONObject answer = waitLogin(2);
        assertEquals(BackLoginInfo.getInstance().userId, answer.getString("user_id"));
        // The one-tap login finishes without opening any screen.
        assertNull(nextStarted(host));
    }

    @Test
    public void exitDialogConfirmAndCancel() {
        // Code 0 clicks confirm and -1 clicks cancel; each must come back through exitOnFinish and
        // close the dialog.
        for (int code : new int[]{0, -1}) {
            sdk.showExitView(host);
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(ResUtils.getResId(host, code == 0 ? "hl_core_btn_confirm" : "hl_core_btn_cancel", "id"))
                    .performClick();
            assertEquals(String.valueOf(code), calls.last("exit")[1]);
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void payPageCallbackReachesPayOnFinish() throws Exception {
        JsonObject order = new JsonObject();
        order.addProperty("amount", 600);
        order.addProperty("cp_order_id", "cp-core-1");
        order.addProperty("cp_sign", Md5Utils.encodeByMD5(
                "600" + "null".repeat(2) + "cp-core-1" + "null".repeat(11) + "YOUR_SECRET_KEY"));
        String orderId = post("/fuse/v1/sdk/createOrder", order).get("order_id").getAsString();

        GameChargeInfo info = new GameChargeInfo();
        info.setOrderId(orderId);
        info.setPayInside("2");
        sdk.pay(host, info);
        Intent intent = nextStarted(host);
        // With pay-inside "2" the SDK opens the payment page in EvtelixWebWithOutX5Activity.
        assertEquals(EvtelixWebWithOutX5Activity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(EvtelixWebWithOutX5Activity.class, intent).setup().get();
        WebView web = findView(page.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL carries the order in its p parameter; fetching that URL checks that the
        // server renders this order.
        assertTrue(url, url.startsWith(server.baseUrl() + "/pay/page?p="));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains(orderId));

        ((EvtelixJavaScriptImpl) shadowOf(web).getJavascriptInterface("evtelix")).jsCallback("{\"status\":0}");
        assertEquals("0", calls.last("pay")[1]);
        assertTrue(page.isFinishing());
    }
}
