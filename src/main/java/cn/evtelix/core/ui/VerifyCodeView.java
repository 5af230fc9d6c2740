/*
 * Presents a six-digit code as six separate boxes backed by one hidden EditText that receives the
 * keyboard input. Each text change redraws all boxes from the full text. When the text is exactly
 * six characters long, it is reported to the optional listener. Long-press, selection and the
 * copy/paste action menu are turned off on the hidden field, so input arrives only by typing.
 */
package cn.evtelix.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evtelix.support.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class VerifyCodeView extends LinearLayout {

    /**
     * Optional; when null, a filled code is not reported.
     */
    VerifyCodeViewListener mListener;

    public interface VerifyCodeViewListener{
        public void onCodeViewFilled(String code);
    }

    private EditText etCode;
    /**
     * Box i and line i share an index, so both lists must be filled in the same order, from one to
     * six.
     */
    private List<TextView> tvCodes ;
    private List<View> lines ;

    private Context mContext;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Clears every box and colours every line black, then writes each character into the box at
     * its index and makes that box's line transparent. Example: "12" puts 1 and 2 in boxes one and
     * two, hides their lines, and leaves lines three to six black.
     */
    private void changeCode(String code){
        hideAllCode();
        showAllCode();
        char[] cs = code.toCharArray();
        for (int i = 0; i< cs.length;i++){
            tvCodes.get(i).setText(String.valueOf(cs[i]));
            lines.get(i).setBackgroundColor(Color.TRANSPARENT);
        }

    }

    private void hideAllCode(){
        for (TextView code : tvCodes){
            code.setText("");
        }
    }

    private void initViews(Context context) {

        mContext = context;



        LayoutInflater.from(context).inflate(
                ResUtils.getResId(mContext, "hl_core_layout_verify_code","layout"), this);

        if (tvCodes == null)
            tvCodes = new ArrayList<>();
        if (lines == null){
            lines = new ArrayList<>();
        }

        etCode  = (EditText) findViewById(ResUtils.getResId(mContext , "hl_core_verify_code_et","id"));
        tvCodes.add((TextView)findViewById(ResUtils.getResId(mContext, "hl_core_verify_tv_code_1","id")));
        tvCodes.add((TextView)findViewById(ResUtils.getResId(mContext, "hl_core_verify_tv_code_2","id")));
        tvCodes.add((TextView)findViewById(ResUtils.getResId(mContext, "hl_core_verify_tv_code_3","id")));
        tvCodes.add((TextView)findViewById(ResUtils.getResId(mContext, "hl_core_verify_tv_code_4","id")));
        tvCodes.add((TextView)findViewById(ResUtils.getResId(mContext, "hl_core_verify_tv_code_5","id")));
        tvCodes.add((TextView)findViewById(ResUtils.getResId(mContext, "hl_core_verify_tv_code_6","id")));
        lines.add(findViewById(ResUtils.getResId(mContext, "hl_core_verify_line_1","id")));
        lines.add(findViewById(ResUtils.getResId(mContext, "hl_core_verify_line_2","id")));
        lines.add(findViewById(ResUtils.getResId(mContext, "hl_core_verify_line_3","id")));
        lines.add(findViewById(ResUtils.getResId(mContext, "hl_core_verify_line_4","id")));
        lines.add(findViewById(ResUtils.getResId(mContext, "hl_core_verify_line_5","id")));
        lines.add(findViewById(ResUtils.getResId(mContext, "hl_core_verify_line_6","id")));

        // the real input stays invisible; digits are shown in the separate boxes
        etCode.setTextColor(Color.TRANSPARENT);
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeCode(s.toString());

                // The check is for a length of exactly 6, so the listener fires each time the text
                // reaches six characters, for example again after one digit is deleted and
                // retyped.
                if (mListener!=null && 6==(s.toString().length())){
                    mListener.onCodeViewFilled(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Consuming the long click, together with returning false from onCreateActionMode below,
        // keeps the selection menu from appearing.
        etCode.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        etCode.setLongClickable(false);
        etCode.setTextIsSelectable(false);
        etCode.setCursorVisible(false);
        etCode.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
               return false;
            }
        });


        // Only the boxes are cleared here; the lines keep the background from the layout until the
        // first text change.
        hideAllCode();
    }


    private void showAllCode(){
        for (View line : lines){
            line.setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * Makes the hidden field focusable before asking for focus, because requestFocus has no effect
     * on a view that cannot take focus.
     */
    public void getFocus(){
        etCode.setFocusable(true);
        etCode.setFocusableInTouchMode(true);
        etCode.requestFocus();
    }

    /**
     * Returns the hidden field's text, which may hold fewer than six characters.
     */
    public String getVerifyCode(){
        return etCode.getText().toString();
    }

    /**
     * Clearing the text goes through the watcher, which empties all boxes and turns all lines
     * black.
     */
    public void resetCode(){
        etCode.setText("");
    }

    public void setVerifyCodeViewListener(VerifyCodeViewListener listener){
        mListener = listener;
    }

}
