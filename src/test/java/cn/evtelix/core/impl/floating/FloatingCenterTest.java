/*
 * Drives FuseSdkEvtelix through a full one-tap login in setUp, then exercises the floating ball
 * and the FloatingCenterActivity it opens. The ball is found among the views Robolectric records
 * for the game's window manager and tapped with synthetic touch events. The centre is then built
 * by hand from the intent the tap started. Channel callbacks land in Recorder as short strings in
 * events, and tests poll those strings with waitFor. Views in the centre and login screens are
 * reached by resource name through ResUtils.
 */
package cn.evtelix.core.impl.floating;

import static cn.evtelix.testing.TestSupport.lastToast;
import static cn.evtelix.testing.TestSupport.nextStarted;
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
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerImpl;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.core.ui.floating.FloatingWindow;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.fuse.nat.HostFuse;
import cn.evtelix.gamesdk.fuse.nat.RequestFuse;
import cn.evtelix.gamesdk.impl.sdk.FuseSdkEvtelix;
import cn.evtelix.stub.server.StubServer;
import cn.evtelix.support.ResUtils;
import cn.evtelix.testing.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The floating ball and the user centre after a one-tap login of the core through the evtelix
 * channel, as a game with that channel would drive them.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingCenterTest {

    /**
     * Strings from Recorder in call order, such as "login" and "reLogin 0". Tests poll this list
     * rather than hooking the callbacks.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Server from TestSupport.server(). It supplies the last SMS code sent to a phone and the
     * switches for the direct QQ links.
     */
    private StubServer server;
    private Activity game;
    private FuseSdkEvtelix channel;

    @Before
    public void loginThroughTheCore() throws Exception {
        server = TestSupport.server();
        // Storage permission is granted before login because, as SessionUtilsTest shows,
        // SessionUtils neither saves nor reads a session without it.
        TestSupport.grantStorageAndPhone();
        Application app = RuntimeEnvironment.getApplication();
        // The service's binder is registered for its ComponentName, so any bindService to
        // FloatingCenterService gets this binder from the shadow application.
        FloatingCenterService service = Robolectric.buildService(FloatingCenterService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FloatingCenterService.class), service.onBind(null));
        game = Robolectric.buildActivity(Activity.class).setup().get();
        channel = new FuseSdkEvtelix();
        channel.init(game, new GameInitInfo(), new Recorder());
        // sysInitInfo receives only the "evtelix" part of a real init answer, fetched before login
        // is called.
        channel.sysInitInfo(evtelixInitData());
        channel.login(game);
        // The one-tap dialog appears asynchronously, so the test waits for it to be showing before
        // pressing its positive button. It then waits for the login event and for the ball window
        // in turn.
        waitFor("one-tap dialog", () -> TestSupport.alert() != null && TestSupport.alert().isShowing());
        tapAlert(AlertDialog.BUTTON_POSITIVE);
        waitFor("login", () -> events.contains("login"));
        waitFor("ball", () -> ball() != null);
    }

    /** The "evtelix" object of the stand-in's init answer, as the fuse layer hands it on. */
    private String evtelixInitData() {
        // Sets the fuse layer's default host and request client on the application so initSdk can
        // reach the server. The test then blocks until the callback stores the raw answer.
        Context app = RuntimeEnvironment.getApplication();
        HostFuse.setDefaultHostUrl(app);
        RequestFuse.init(app);
        // A one-slot array lets the lambda write the answer that the waiting loop reads.
        String[] data = new String[1];
        RequestFuse.initSdk(game, null, result -> data[0] = result.data);
        waitFor("init data", () -> data[0] != null);
        try {
            // A missing "evtelix" key or bad JSON fails the test through an AssertionError.
            return new JSONObject(data[0]).getJSONObject("evtelix").toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The ball's frame when the ball window was added to the game's window manager. */
    private View ball() {
        // Shadow.extract exposes the views added to the game's window manager. The first
        // FloatingWindow's first child is returned, or null before the ball is added or after
        // onDestroy removes it.
        ShadowWindowManagerImpl wm = Shadow.extract((WindowManagerImpl) game.getWindowManager());
        for (View view : wm.getViews()) {
            if (view instanceof FloatingWindow) {
                return ((ViewGroup) view).getChildAt(0);
            }
        }
        return null;
    }

    /**
     * Throws a NullPointerException when no ball window exists, so it is only used after setUp has
     * waited for the ball.
     */
    private boolean ballShown() {
        return ball().getVisibility() == View.VISIBLE;
    }

    private void tapBall() {
        // The touchable view is the first child of the frame that ball() returns, two levels below
        // the FloatingWindow.
        View ballView = ((ViewGroup) ball()).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form a tap with no move. Idling the
        // main looper then runs anything the tap posted before the method returns.
        ballView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ballView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric only records started intents. The test therefore checks that the next one
     * targets FloatingCenterActivity and takes that activity through setup from the same intent,
     * extras included.
     */
    private Activity openCentre() {
        tapBall();
        Intent intent = nextStarted(game);
        assertEquals(FloatingCenterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FloatingCenterActivity.class, intent).setup().get();
    }

    private static View byId(Activity activity, String name) {
        // Resolves the id by its resource name through ResUtils at run time and looks it up in the
        // given activity.
        return activity.findViewById(ResUtils.getResId(activity, name, "id"));
    }

    private static String text(Activity activity, String name) {
        return ((TextView) byId(activity, name)).getText().toString();
    }

    private static void click(Activity activity, String name) {
        byId(activity, name).performClick();
        // Idling after the click lets a posted finish, toast or activity start happen before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ballShowsAfterLoginAndHidesOnPauseAndLogout() {
        assertTrue(ballShown());
        // onPause hides the ball and onResume shows it again while a user is logged in.
        channel.onPause(game);
        assertFalse(ballShown());
        channel.onResume(game);
        assertTrue(ballShown());
        // After reLogin reports code 0, no user is logged in, and even a later onResume leaves the
        // ball hidden.
        channel.reLogin(game);
        waitFor("logout", () -> events.contains("reLogin 0"));
        assertFalse(ballShown());
        channel.onResume(game);
        assertFalse(ballShown());
        // The core's onDestroy removes the ball window itself, so ball() no longer finds a
        // FloatingWindow.
        EvtelixCoreSdk.getInstance().onDestroy(game);
        assertNull(ball());
    }

    @Test
    public void tapOnBallOpensTheCentreWithAccountAndUid() {
        Activity centre = openCentre();
        // Checked non-empty first so that the equality below cannot pass on two empty strings.
        assertFalse(BackLoginInfo.getInstance().account.isEmpty());
        assertEquals(BackLoginInfo.getInstance().account, text(centre, "hl_core_tv_account"));
        assertEquals("uid:" + BackLoginInfo.getInstance().userId, text(centre, "hl_core_tv_uid"));
        // The contact rows follow gm_info, as the next test shows by overriding it. Both rows are
        // visible here because both values are present.
        assertEquals("800000001", text(centre, "hl_core_center_tv_kefu"));
        assertEquals("100000001", text(centre, "hl_core_center_tv_kefu_group"));
        assertEquals(View.VISIBLE, byId(centre, "hl_core_center_ll_qq").getVisibility());
        assertEquals(View.VISIBLE, byId(centre, "hl_core_center_ll_qq_group").getVisibility());
    }

    @Test
    public void aContactRowWithoutDataIsHidden() {
        // gm_info is replaced before the centre opens, with a QQ entry and no group entry. The
        // group row is therefore GONE rather than shown empty.
        EvtelixSdkImpl.initBean.initGM.gm_info = "{\"qq\":\"800000001\"}";
        Activity centre = openCentre();
        assertEquals(View.VISIBLE, byId(centre, "hl_core_center_ll_qq").getVisibility());
        assertEquals(View.GONE, byId(centre, "hl_core_center_ll_qq_group").getVisibility());
    }

    @Test
    public void closeButtonClosesTheCentreAndShowsTheBallAgain() {
        Activity centre = openCentre();
        // The game is paused as it would be under the centre, which hides the ball. The close
        // button then shows the ball again without any onResume from the game.
        channel.onPause(game);
        assertFalse(ballShown());
        click(centre, "hl_core_center_iv_back");
        assertTrue(centre.isFinishing());
        assertTrue(ballShown());
    }

    @Test
    public void backKeyClosesTheCentreAndTheGamesResumeShowsTheBall() {
        Activity centre = openCentre();
        // Unlike the close button, the ball is only checked here after the game's onResume.
        channel.onPause(game);
        centre.onBackPressed();
        assertTrue(centre.isFinishing());
        channel.onResume(game);
        assertTrue(ballShown());
    }

    @Test
    public void switchAccountLogsOutAndAsksTheGameToLogInAgain() {
        Activity centre = openCentre();
        click(centre, "hl_core_center_ll_account");
        waitFor("logout", () -> events.contains("reLogin 0"));
        // The logout clears the stored userId to an empty string, not null.
        assertEquals("", BackLoginInfo.getInstance().userId);
        assertFalse(ballShown());
    }

    @Test
    public void modifyPasswordOpensTheForgetScreen() {
        Activity centre = openCentre();
        click(centre, "hl_core_center_ll_pwd");
        Intent intent = nextStarted(centre);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // switchType is a static field set by the centre, so it is checked right after the click,
        // before the login screen is built.
        assertEquals(LoginActivity.TYPE_FORGET, LoginActivity.switchType);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The fragment is found by its tag and must be visible, not merely added.
        Fragment forget = login.getSupportFragmentManager().findFragmentByTag("ForgetFragment");
        assertNotNull(forget);
        assertTrue(forget.isVisible());
    }

    @Test
    public void bindAndUnbindPhoneChangeTheLabel() {
        Activity centre = openCentre();
        // Each label change is checked only after the bind screen's RESULT_OK has been handed back
        // to the centre.
        assertEquals("绑定手机", text(centre, "hl_core_center_tv_bind_phone"));
        String phone = "13900001111";
        changePhone(centre, LoginActivity.TYPE_BIND_PHONE, phone);
        assertEquals("解绑手机", text(centre, "hl_core_center_tv_bind_phone"));
        changePhone(centre, LoginActivity.TYPE_UNBIND_PHONE, phone);
        assertEquals("绑定手机", text(centre, "hl_core_center_tv_bind_phone"));
    }

    /** Taps the bind row and goes through the bind screen it opens, for a result. */
    private void changePhone(Activity centre, int type, String phone) {
        click(centre, "hl_core_center_ll_bind_phone");
        // The centre starts the bind screen for a result with request code 2. switchType tells it
        // whether to bind or unbind, depending on the centre's current state.
        ShadowActivity.IntentForResult started = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        assertEquals(type, LoginActivity.switchType);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        EventEditText etPhone = (EventEditText) byId(login, "hl_core_et_phone");
        etPhone.getEditText().setText(phone);
        // Cleared so lastToast cannot match a toast from an earlier round while waiting for the
        // code-sent message.
        ShadowToast.reset();
        click(login, "hl_core_btn_get_code");
        waitFor("sms code", () -> "验证码已发送,请留意短信通知".equals(lastToast()));
        ((EventEditText) byId(login, "hl_core_phone_code")).getEditText().setText(server.lastSmsCode(phone));
        click(login, "hl_core_btn_confirm");
        waitFor("bind answer", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Robolectric does not pass a finished activity's result back to its caller, so the test
        // hands it to the centre with receiveResult.
        shadowOf(centre).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void copyQqAndQqGroupToTheClipboard() {
        Activity centre = openCentre();
        // Each copy button puts its number into the clipboard as the primary clip and shows its
        // own toast text.
        ClipboardManager clipboard = (ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE);
        click(centre, "hl_core_center_tv_kefu_copy");
        assertEquals("800000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制客服QQ成功", lastToast());
        click(centre, "hl_core_center_tv_kefu_group_copy");
        assertEquals("100000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制游戏QQ群成功", lastToast());
    }

    @Test
    public void directQqContactsOpenQqOrToastWhenNoAppHandlesThem() {
        // The flags are on only while one fresh init answer is fetched and fed to sysInitInfo. The
        // finally block switches them off even if that throws.
        server.setQqDirectly(true, true);
        try {
            channel.sysInitInfo(evtelixInitData());
        } finally {
            server.setQqDirectly(false, false);
        }
        Activity centre = openCentre();
        // With direct contact on, both buttons read as go-to links and start activities instead of
        // copying.
        assertEquals("前往", text(centre, "hl_core_center_tv_kefu_copy"));
        assertEquals("前往", text(centre, "hl_core_center_tv_kefu_group_copy"));
        click(centre, "hl_core_center_tv_kefu_copy");
        Intent chat = nextStarted(centre);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The private chat is an ACTION_VIEW on a mqqwpa URI that carries the QQ number as uin.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000001", chat.getDataString());
        click(centre, "hl_core_center_tv_kefu_group_copy");
        // the group link is QQ's own form: data only, any activity with a VIEW filter for it takes it
        String group = nextStarted(centre).getDataString();
        // Only the prefix and the URL-encoded k parameter with the group key are checked, not the
        // encoded link in between.
        assertTrue(group.startsWith("mqqopensdkapi://bizAgent/qm/qr?url=") && group.endsWith("%26k%3DstubGroupKey"));
        // The two clicks started exactly two activities.
        assertNull(nextStarted(centre));

        // checkActivities(true) makes startActivity fail when nothing resolves the intent. Both
        // buttons then answer with the same toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(centre, "hl_core_center_tv_kefu_copy");
        assertEquals("请检查是否安装了QQ", lastToast());
        // Reset so that the second toast check cannot pass on the first toast.
        ShadowToast.reset();
        click(centre, "hl_core_center_tv_kefu_group_copy");
        assertEquals("请检查是否安装了QQ", lastToast());
    }

    /** Records what the channel reports to the fuse layer. */
    private class Recorder implements ImplCallback {
        /**
         * Only the init, login, login-failure and re-login callbacks are recorded. The order, pay,
         * exit, token and register callbacks stay empty because no test waits on them.
         */
        @Override
        public void getOrderId(JSONObject result, GameChargeInfo chargeInfo, IRequestCallback callback) {
        }

        @Override
        public void onInitFinish(int code, String msg) {
            events.add("init " + code);
        }

        @Override
        public void onLoginSuccess(JSONObject session, String channel, Handler handler) {
            events.add("login");
        }

        @Override
        public void onLoginFail(int code, String msg) {
            events.add("loginFail " + code);
        }

        @Override
        public void onReLoginByFloatWindow(int code, String msg) {
            // Raised with code 0 by both reLogin and the centre's switch-account row, the two
            // cases the tests wait for.
            events.add("reLogin " + code);
        }

        @Override
        public void onPayFinish(int code, String msg) {
        }

        @Override
        public void onExitFinish(int code, String msg) {
        }

        @Override
        public void refreshToken(Context context, JSONObject json, IRequestCallback callback) {
        }

        @Override
        public void registerReport(String result) {
        }
    }
}
