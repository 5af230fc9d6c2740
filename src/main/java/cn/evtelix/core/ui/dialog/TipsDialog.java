/*
 * Modal two-button dialog whose texts and button handlers are supplied by the caller and bound in
 * the constructor, with views looked up by name in the hl_core_dialog_tips layout.
 */
package cn.evtelix.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.evtelix.support.ResUtils;

/**
 * A title, a message and two buttons (layout hl_core_dialog_tips).
 */
public class TipsDialog extends Dialog {

    public TipsDialog(Context context, String title, String content,
                      View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        super(context);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtils.getResId(context, "hl_core_dialog_tips", "layout"));
        ((TextView) findViewById(ResUtils.getResId(context, "hl_core_tv_tips_title", "id"))).setText(title);
        ((TextView) findViewById(ResUtils.getResId(context, "hl_core_tv_tips_content", "id"))).setText(content);
        ((Button) findViewById(ResUtils.getResId(context, "hl_core_btn_confirm", "id"))).setOnClickListener(confirmListener);
        ((Button) findViewById(ResUtils.getResId(context, "hl_core_btn_cancel", "id"))).setOnClickListener(cancelListener);
        // Not cancelable, so back and outside taps do nothing and the dialog closes only when a
        // listener or other caller dismisses it.
        setCancelable(false);
    }
}
