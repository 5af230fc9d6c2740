/*
 * Drives the game by hand rather than asserting anything. It starts the server and the game, then
 * replays each entry of the taps property, moving both clocks before each one. A matching button
 * of the AlertDialog on screen is tried before any game view with that label. settle waits for
 * answers, show prints the state, and button and buttons go through the dialog buttons in the
 * order of BUTTONS.
 */
package com.evtelix.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.evtelix.testing.TestSupport;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the demo game under Robolectric with the server stand-in and performs the taps given in
 * the system property "taps" (separated by ";"): a button of the game or of the dialog on screen,
 * by its label, or "back" for the back key. After each it prints the log view, the latest toast
 * and the dialog on screen. Surefire runs it only when named: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoLauncher {

    @Test
    public void play() throws Exception {
        TestSupport.server();
        TestSupport.grantStorageAndPhone();
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        show("启动", game);
        // With no property set, the empty default splits into one empty entry, which the blank
        // check skips, so only the startup state is printed; "a;;b" likewise skips its middle
        // entry.
        for (String tap : System.getProperty("taps", "").split(";")) {
            if (tap.trim().isEmpty()) {
                continue;
            }
            // past the SDK's tap gates, which read both clocks
            Thread.sleep(1600);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            if ("back".equals(tap.trim())) {
                game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // A showing dialog's button takes precedence, so a label present both in the
                // dialog and behind it taps the dialog; a latest dialog that is no longer showing
                // is ignored.
                Button button = dialog instanceof AlertDialog && dialog.isShowing() ? button((AlertDialog) dialog, tap.trim()) : null;
                if (button != null) {
                    button.performClick();
                } else {
                    // TestSupport.tap fails the run when no view has exactly this label, and the
                    // remaining taps are then not performed.
                    TestSupport.tap(game.getWindow().getDecorView(), tap.trim());
                }
            }
            settle();
            show(tap, game);
        }
    }

    /**
     * Lets the server's answers arrive for a while.
     */
    private static void settle() throws InterruptedException {
        // Fifty rounds of idling and a 20 ms sleep give about one second for answers, without
        // checking for any condition.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void show(String step, MainActivity game) {
        // the log view is the last child of the list of buttons
        LinearLayout list = (LinearLayout) TestSupport.findView(game.getWindow().getDecorView(), ScrollView.class).getChildAt(0);
        TextView log = (TextView) list.getChildAt(list.getChildCount() - 1);
        System.out.println("==== " + step + " ====");
        System.out.println("[日志] " + log.getText().toString().trim());
        // The latest toast may come from an earlier step, since it is printed whether or not this
        // tap showed one.
        System.out.println("[Toast] " + TestSupport.lastToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            AlertDialog alert = (AlertDialog) dialog;
            System.out.println("[对话框] " + shadowOf(alert).getTitle() + " / " + shadowOf(alert).getMessage()
                    + " " + buttons(alert));
        }
    }

    /**
     * This order decides which button wins when two share a label, and the order in which buttons
     * are printed.
     */
    private static final int[] BUTTONS = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};

    private static Button button(AlertDialog alert, String label) {
        for (int which : BUTTONS) {
            Button button = alert.getButton(which);
            if (button != null && label.contentEquals(button.getText())) {
                return button;
            }
        }
        return null;
    }

    private static String buttons(AlertDialog alert) {
        StringBuilder sb = new StringBuilder();
        for (int which : BUTTONS) {
            Button button = alert.getButton(which);
            // AlertDialog hides the buttons it does not use, so a dialog with only a positive
            // button prints a single bracketed label.
            if (button != null && button.getVisibility() == View.VISIBLE && button.getText().length() > 0) {
                sb.append('[').append(button.getText()).append(']');
            }
        }
        return sb.toString();
    }
}
