/*
 * Shared helpers for the Robolectric tests. server() lazily starts one StubServer on the port of
 * the local SDK url from DebugConfigUtils. waitFor drains the main looper while answers come in
 * from server threads, and stopGame clears the demo game's static SDK state. The rest look up
 * logs, toasts, dialogs, started intents and views by text or type. Both test classes call
 * server() before they build the activity, and MainActivityTest calls stopGame after each test so
 * nothing static from one test acts in the next.
 */
package cn.evtelix.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.utils.DebugConfigUtils;
import cn.evtelix.stub.server.StubServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests share: the server stand-in (one per test JVM, on the port the app's settings
 * name), waiting for answers that arrive on the main looper, and reading what is on screen.
 */
public final class TestSupport {

    /**
     * Static, so the server and the port it holds are shared by every test in the JVM; only the
     * synchronized server() writes it.
     */
    private static StubServer server;

    private TestSupport() {
    }

    public static synchronized StubServer server() throws IOException {
        if (server == null) {
            // The port comes from the configured local SDK url, so the app's requests reach this
            // server without changing its settings; Uri.getPort gives -1 for a url with no
            // explicit port.
            String sdkUrl = DebugConfigUtils.getInstance(RuntimeEnvironment.getApplication()).getLocalSdk();
            server = StubServer.start(Uri.parse(sdkUrl).getPort());
        }
        return server;
    }

    /**
     * Runs the main looper until the condition holds; server answers arrive from other threads.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // At most 500 rounds with a 20 ms sleep each, so about 10 seconds plus looper work before
        // the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag stays set, so every later sleep throws at once and the
                // remaining rounds run without pausing.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Ends a test of the demo game: the log handler and the heartbeat are static and would outlive
     * its activity, so they are stopped, and answers still on their way are let in.
     */
    public static void stopGame() throws InterruptedException {
        EvtelixPlaySdk.getInstance().logHandler(null);
        EvtelixSdkImplCallback.cancelUserHeartWork();
        // Ten rounds of 20 ms let answers already in flight arrive and run on the main looper now,
        // rather than during the next test.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Moves the clock on, past the SDK's tap gates and timers.
     */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void grantStorageAndPhone() {
        // Granted on the application, so every activity built afterwards sees phone state and both
        // storage permissions as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The cast throws ClassCastException if the latest dialog is some other Dialog; with no dialog
     * shown, the result is null.
     */
    public static AlertDialog alert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Taps a button of the latest AlertDialog (AlertDialog.BUTTON_POSITIVE, ...).
     */
    public static void tapAlert(int which) {
        alert().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Peeking leaves the intent queued, so a later nextStarted still returns it; nextStarted
     * removes it.
     */
    public static Intent nextStartedPeek(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Finds the first view showing exactly this text, depth first.
     */
    public static View viewWithText(View root, String text) {
        // contentEquals compares the text itself, so a styled label still matches, but only the
        // whole label counts, not a substring.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends View> T findView(View root, Class<T> type) {
        // The root is checked before its children, so a root of the given type is returned even if
        // a child also matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void tap(View root, String text) {
        View view = viewWithText(root, text);
        if (view == null) {
            fail("no view shows " + text);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
