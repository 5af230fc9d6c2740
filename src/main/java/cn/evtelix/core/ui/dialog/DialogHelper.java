/*
 * Builds preset dialogs; here only the exit confirmation, a TipsDialog with a fixed title and
 * question that passes the two listeners through.
 */
package cn.evtelix.core.ui.dialog;

import android.app.Activity;
import android.view.View;

public class DialogHelper {

    /**
     * 退出游戏确认框: the first listener confirms the exit, the second continues the game.
     */
    public static TipsDialog newExitDialog(Activity activity, View.OnClickListener exitListener, View.OnClickListener continueListener) {
        return new TipsDialog(activity, "提示", "确定要退出游戏吗？", exitListener, continueListener);
    }
}
