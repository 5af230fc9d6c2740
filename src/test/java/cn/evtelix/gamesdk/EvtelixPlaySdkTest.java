/*
 * Starts the demo MainActivity before every test and waits for its logged init result, then calls
 * EvtelixPlaySdk or single platform implementations directly. The callback factories write into
 * the shared events list. Robolectric shadows of started intents, dialogs and web views, along
 * with the server's ad logs, supply the other evidence. TestSupport.stopGame runs after each test.
 * The ad test swaps the fuse layer's ad implementation by reflection on the private platAdSdkImpl
 * field of FuseManager.fuseManager.
 */
package cn.evtelix.gamesdk;

import static cn.evtelix.testing.TestSupport.advance;
import static cn.evtelix.testing.TestSupport.logged;
import static cn.evtelix.testing.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;

import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.inter.IAdLoadCallback;
import cn.evtelix.gamesdk.base.inter.IPermissionCallback;
import cn.evtelix.gamesdk.base.inter.IWelcome;
import cn.evtelix.gamesdk.fuse.nat.FuseJavaScriptImpl;
import cn.evtelix.gamesdk.impl.PlatAdSdkImpl;
import cn.evtelix.gamesdk.impl.PlatCidSdkImpl;
import cn.evtelix.gamesdk.impl.PlatFormSdkImpl;
import cn.evtelix.stub.server.StubServer;
import cn.evtelix.support.permission.PermissionsGrantActivity;
import cn.evtelix.testing.TestSupport;

import com.evtelix.demo.MainActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The public API beyond the demo's buttons: permissions, splash, ad video, agreement pages and the
 * form-id platforms, as a game calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class EvtelixPlaySdkTest {

    private StubServer server;
    private MainActivity game;
    private final List<String> events = new ArrayList<>();

    @After
    public void stopGame() throws InterruptedException {
        TestSupport.stopGame();
    }

    @Before
    public void startGame() throws Exception {
        server = TestSupport.server();
        // Cleared before MainActivity is built. The wait below then needs the init result 0 logged
        // during this start.
        EvtelixPlaySdk.getInstance().setDoFuseInitFalse();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("init", () -> logged("initOnFinish 0"));
    }

    /**
     * Stores the granted list in result[0] and the refused list in result[1], so a test can
     * inspect the last answer.
     */
    private IPermissionCallback permissionCallback(String[][] result) {
        return new IPermissionCallback() {
            @Override
            public void checkPermissionResult(String[] permissions, String[] refused) {
                result[0] = permissions;
                result[1] = refused;
            }
        };
    }

    @Test
    public void permissionsGrantedAndRefusedReachTheCallback() {
        String[] scope = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};
        String[][] result = new String[2][];
        EvtelixPlaySdk.getInstance().checkPermission(game, scope, permissionCallback(result), true);
        // Asking for permissions starts PermissionsGrantActivity. It is built from that intent and
        // must request exactly the asked scope.
        Intent request = shadowOf(game).getNextStartedActivity();
        Activity grant = Robolectric.buildActivity(PermissionsGrantActivity.class, request).setup().get();
        assertArrayEquals(scope, shadowOf(grant).getLastRequestedPermission().requestedPermissions);
        // Answering with phone granted and storage denied returns the whole scope as the first
        // array and only storage as refused. The grant screen then finishes.
        grant.onRequestPermissionsResult(shadowOf(grant).getLastRequestedPermission().requestCode, scope,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertArrayEquals(scope, result[0]);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, result[1]);
        assertTrue(grant.isFinishing());

        TestSupport.grantStorageAndPhone();
        // With everything granted and an empty scope, the callback runs before checkPermission
        // returns. It lists three permissions, and refused is null rather than an empty array.
        EvtelixPlaySdk.getInstance().checkPermission(game, new String[0], permissionCallback(result), false);
        assertEquals(3, result[0].length);
        assertNull(result[1]);
    }

    /**
     * Records the channel image, the success message and the animation length. setAnimation runs
     * the animation on a fresh content view so advancing the clock can drive it to its end.
     */
    private IWelcome welcome() {
        return new IWelcome() {
            @Override
            public void onLoadImage(Object image, String channelName) {
                events.add("image " + channelName);
            }

            @Override
            public void onSuccess(String msg) {
                events.add("success " + msg);
            }

            @Override
            public void setAnimation(Animation animation) {
                events.add("animation " + animation.getDuration());
                View splash = new View(game);
                game.setContentView(splash);
                splash.startAnimation(animation);
            }
        };
    }

    @Test
    public void splashIsTheChannelsOwnOrTheFade() {
        // The build's own channel loads its image first and reports success after a short advance
        // of the clock.
        EvtelixPlaySdk.getInstance().initWelcomeActivity(game, welcome());
        assertEquals("image t1", events.get(0));
        advance(10);
        assertEquals("success 加载完成", events.get(1));

        events.clear();
        // PlatCidSdkImpl for cid 1 shows no image and hands over a 1500 ms animation instead. When
        // it ends within 2000 ms, success is reported with a null message.
        new PlatCidSdkImpl(game, 1).initWelcomeActivity(game, welcome());
        assertEquals(List.of("animation 1500"), events);
        advance(2000);
        assertEquals("success null", events.get(1));
    }

    private IAdLoadCallback adCallback() {
        return new IAdLoadCallback() {
            @Override
            public void onAdEvent(String action) {
                events.add(action);
            }

            @Override
            public void onAdFailed(String msg) {
                events.add("failed " + msg);
            }
        };
    }

    /**
     * Posts a body with cid 1 to the ad config endpoint and returns its data array. setDoOutput
     * turns the request into a POST.
     */
    private static JSONArray adConfigOfEvtelixChannel(StubServer server) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/fuse/v1/sdk/getAdChannelConfig").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write("{\"common\":{\"biz\":{\"cid\":\"1\"}}}".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
        }
    }

    @Test
    public void adVideoOfTheEvtelixChannelIsLoggedAndReported() throws Exception {
        GameAdInfo adInfo = new GameAdInfo.GameAdInfoBuilder().roleId("r1").serverId("s1").build();
        // t1 maps no ad module
        EvtelixPlaySdk.getInstance().loadAdVideo(game, adInfo, adCallback());
        // The mapping failure is only logged, and the callback gets neither an event nor a
        // failure.
        assertTrue(logged("当前渠道映射失败"));
        assertTrue(events.isEmpty());

        // A PlatAdSdkImpl for cid 1 gets the first config entry and is put into the fuse layer's
        // private field, so the next loadAdVideo reaches it.
        PlatAdSdkImpl evtelixAds = new PlatAdSdkImpl(game, 1);
        evtelixAds.init(game);
        JSONArray config = adConfigOfEvtelixChannel(server);
        evtelixAds.setAdInfo(config.getJSONObject(0));
        Field ads = Class.forName("cn.evtelix.gamesdk.fuse.FuseSdkImpl").getDeclaredField("platAdSdkImpl");
        ads.setAccessible(true);
        ads.set(FuseManager.fuseManager, evtelixAds);

        EvtelixPlaySdk.getInstance().loadAdVideo(game, adInfo, adCallback());
        // The ad waits behind a dialog. Pressing its positive button yields show, reward and close
        // in that order.
        TestSupport.tapAlert(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("show", "reward", "close"), events);
        // The three reports reach the server asynchronously. The second one must carry the ad
        // channel and the role id from adInfo.
        waitFor("ad logs", () -> server.adLogs().size() == 3);
        assertTrue(server.adLogs().get(1).contains("\"ad_channel\":15"));
        assertTrue(server.adLogs().get(1).contains("\"role_id\":\"r1\""));
    }

    @Test
    public void agreementPagesOpenTheLinksOfTheInitAnswer() {
        // The privacy link is only checked on the started intent's url extra.
        EvtelixPlaySdk.getInstance().showPrivacyNoticeUrl(game);
        Intent privacy = shadowOf(game).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/agreement/privacy", privacy.getStringExtra("url"));
        EvtelixPlaySdk.getInstance().showServiceAgreementUrl(game);
        Intent service = shadowOf(game).getNextStartedActivity();
        // The service link is opened in the web activity to check that its WebView loads the link
        // and exposes FuseJavaScriptImpl under the name evtelix.
        EvtelixWebWithOutX5Activity page = Robolectric.buildActivity(EvtelixWebWithOutX5Activity.class, service).setup().get();
        WebView web = TestSupport.findView(page.getWindow().getDecorView(), WebView.class);
        assertEquals(server.baseUrl() + "/agreement/service", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("evtelix") instanceof FuseJavaScriptImpl);
    }

    @Test
    public void formIdCallsReachTheChannelOfThatIdOnly() {
        // Form id 5 shows nothing on login, while 297, this build's cid as ParamsUtilsTest shows,
        // opens a dialog.
        new PlatFormSdkImpl(5, -1).login(game);
        advance(10);
        assertNull(ShadowDialog.getLatestDialog());
        new PlatFormSdkImpl(297, -1).login(game);
        advance(10);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
