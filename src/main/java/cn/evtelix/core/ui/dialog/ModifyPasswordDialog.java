/*
 * A modal dialog that changes a password through phone verification. The send-code button requires
 * an 11-digit number, starts or rebinds a shared countdown and requests an SMS code. The confirm
 * button checks the new password and sends the phone, code and password in a modify request.
 * Request and countdown callbacks post messages to mHandler, which updates the send-code label or,
 * on success, dismisses the dialog and notifies the registered callback. phoneNumber and newPwd
 * are overwritten on each click, so the callback reports the password read at the latest confirm.
 */
package cn.evtelix.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evtelix.core.entity.ResultInfo;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.core.nat.RequestEvtelix;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.core.utils.TimeDownHelper;
import cn.evtelix.support.EditTextUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;

public class ModifyPasswordDialog extends Dialog {

  private Button        btnCancel;
  private Button        btnConfirm;
  private ImageView     ivClose;
  private ImageView ivReturn;// 返回按钮
  private TextView      btnSendCode;
  private EventEditText etPhone;
  private EventEditText etCode;
  private EventEditText etNewPwd;
  /**
   * Result codes for the modify request; countdown ticks use the literal 101, which must stay
   * distinct from both.
   */
  private static final int CODE_SUCCESS     = 500;
  private static final int CODE_FAIL        = 501;
  private              String phoneNumber   = "";
  private              String newPwd        = "";
  private TextView     tvTipsBottom;
  /**
   * Prefix used for the tip shown on click; the response handler writes its own full text over it.
   */
  private              String tipsPhone     = "验证码已发送至 +86 ";

  private ModifyPasswordDialogCallback mModifyPasswordDialogCallback;

  private Context mContext;

  public ModifyPasswordDialog(Context context) {
    super(context);
    init(context);
  }

  /**
   * A no-argument Handler binds to the Looper of the thread that constructs the dialog, so view
   * updates from request and countdown callbacks run on that thread.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case CODE_SUCCESS:
          btnConfirm.setText("立即修改");
          btnConfirm.setEnabled(true);
          // Dismisses before notifying, and always reports result code 0 with the password read by
          // the last doModify.
          dismiss();
          if (mModifyPasswordDialogCallback != null) {
            mModifyPasswordDialogCallback.onModifySuccess(0, newPwd);
          }

          break;
        case CODE_FAIL:
          btnConfirm.setText("立即修改");
          btnConfirm.setEnabled(true);
          break;

        case 101:
          // obj carries the boxed Integer set in getVerificationCode's tick callback.
          changeTimeView((Integer) msg.obj);
          break;
        default:
          break;
      }
    }
  };

  private EventEditText.EventEditTextListener mEventEditTextListener = new EventEditText.EventEditTextListener() {
    @Override
    public void afterTextChanged(View view, Editable editable) {
    }

    @Override
    public void beforeTextChanged(View view, CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

    @Override
    public void onTextChanged(View view, CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onViewClick(View view) {
    }
  };

  /***
   * 修改计时View
   */
  private void changeTimeView(final int time) {
    if (btnSendCode == null) {
      return;
    }
    // Zero or below re-enables sending; for example 30 shows "30秒后重发" with the button disabled.
    if (time <= 0) {
      btnSendCode.setText("获取验证码");
      btnSendCode.setEnabled(true);
    } else {
      btnSendCode.setText(time + "秒后重发");
      btnSendCode.setEnabled(false);
    }
  }

  /**
   * 保护手机号
   */
  public static String dealPhoneNumber(String mobile){
    // Masks the middle four of any 3+4+4 digit run, so "12345678901" becomes "123****8901"; a
    // string without 11 consecutive digits is returned unchanged, and null throws.
    return mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
  }


  private void doModify() {
    newPwd = etNewPwd.getEditText().getText().toString();
    phoneNumber = etPhone.getEditText().getText().toString();
    // Bounds are inclusive: 6 and 20 characters pass, 5 or 21 are rejected.
    if (newPwd.length() < 6 || newPwd.length() > 20) {
      Toast.toastInfo(mContext, "请输入6-20个字符的新密码");
      return;
    }

    if (EditTextUtils.specialCharacters(newPwd)){
      Toast.toastInfo(mContext,"新密码不能含有特殊字符哦！");
      return;
    }

    // The phone and code fields are read as they stand now; the phone is not length-checked on
    // this path.
    RequestEvtelix.modifyPassword(mContext, "0", phoneNumber, etCode.getEditText().getText().toString(), newPwd,
                                   new IRequestCallback() {
                                     @Override
                                     public void onResponse(ResultInfo result) {
                                       // Only code 0 counts as success; any other code resets the
                                       // button through CODE_FAIL.
                                       if (result.code == 0) {
                                         Toast.toastInfo(mContext, "修改密码成功");
                                         mHandler.sendEmptyMessage(CODE_SUCCESS);
                                       } else {
                                         Toast.toastInfo(mContext, "修改密码失败");
                                         mHandler.sendEmptyMessage(CODE_FAIL);
                                       }
                                     }
                                   });
  }

  /***
   * 获取验证码
   */
  private void getVerificationCode() {
    // TimeDownHelper keeps static state, so if a countdown is already running only its callback is
    // replaced and the remaining time carries on rather than restarting.
    if (!TimeDownHelper.isRunning()) {
      TimeDownHelper.start(new TimeDownHelper.TimeCallback() {
        @Override
        public void onTime(int time) {
          Message msg = new Message();
          msg.what = 101;
          msg.obj = time;
          mHandler.sendMessage(msg);
        }
      });
    } else {
      TimeDownHelper.resetCallback(new TimeDownHelper.TimeCallback() {
        @Override
        public void onTime(int time) {
          Message msg = new Message();
          msg.what = 101;
          msg.obj = time;
          mHandler.sendMessage(msg);
        }
      });
    }
    phoneNumber = etPhone.getEditText().getText().toString();
    final String sentTo = phoneNumber;
    RequestEvtelix.getVerifyCode(this.mContext, phoneNumber, 3, new IRequestCallback() {
      @Override
      public void onResponse(ResultInfo result) {
        if (result.code == 0) {
          // The tip names the number the code was requested for, even if the field has changed
          // since.
          tvTipsBottom.setText(Html.fromHtml(
              "验证码已发送至 +86 <font color='#FF912A'>" + dealPhoneNumber(sentTo) + "</font>"));
          Toast.toastInfo(mContext, "验证码已发送,请留意短信通知");
        }else{
          // Replaces the unmasked tip set on click with a masked failure message.
          tvTipsBottom.setText(Html.fromHtml(
                  "验证码发送失败 +86 <font color='#FF912A'>" + dealPhoneNumber(sentTo) + "</font>"));
        }
      }
    });
  }

  private void init(Context context) {
    this.mContext = context;
    // Swaps the default window background for an empty drawable so only the layout's own views are
    // drawn.
    getWindow().setBackgroundDrawable(new BitmapDrawable());
    // requestWindowFeature must be called before setContentView, or the window throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setCanceledOnTouchOutside(false);
    // With cancel disabled, the dialog closes only through the cancel button, the close icon or a
    // successful modify.
    setCancelable(false);
    // Resources are resolved by name at runtime, so every name below must exist in the host's
    // layout and id resources.
    setContentView(ResUtils.getResId(context, "hl_core_modify_password_dialog_tips", "layout"));

    btnConfirm = (Button) findViewById(ResUtils.getResId(context, "hl_core_btn_confirm", "id"));
    btnCancel = (Button) findViewById(ResUtils.getResId(context, "hl_core_btn_cancel", "id"));
    ivClose = (ImageView) findViewById(ResUtils.getResId(context, "hl_core_iv_close", "id"));
    ivReturn = (ImageView) findViewById(ResUtils.getResId(context, "hl_core_iv_return", "id"));
    btnSendCode = (TextView) findViewById(ResUtils.getResId(context, "hl_core_btn_get_code", "id"));
    etPhone = (EventEditText) findViewById(ResUtils.getResId(context, "hl_core_et_phone", "id"));
    tvTipsBottom = (TextView) findViewById(ResUtils.getResId(context, "hl_core_tv_tips_bottom","id"));
    etCode = (EventEditText) findViewById(ResUtils.getResId(context, "hl_core_phone_code", "id"));
    etNewPwd = (EventEditText) findViewById(ResUtils.getResId(context, "hl_core_et_newpwd", "id"));
    etNewPwd.getEditText().setHint("请输入您6-20位数字或字母组合的新密码");
    etNewPwd.getEditText().setTextSize(11);
    etPhone.getEditText().setHint("请输入11位手机号");
    etPhone.getEditText().setTextSize(11);
    ivReturn.setVisibility(View.GONE);
    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ModifyPasswordDialog.this.dismiss();
      }
    });

    ivClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ModifyPasswordDialog.this.dismiss();
      }
    });
    btnConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        doModify();
      }
    });
    btnSendCode.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        phoneNumber=etPhone.getEditText().getText().toString();
        // Only length is checked; for example a 10-digit entry is rejected before any countdown
        // starts.
        if (phoneNumber.length() != 11) {
          Toast.toastInfo(mContext, "请输入11位手机号哦！");
          return;
        }
        tvTipsBottom.setVisibility(View.VISIBLE);
        // Shows the raw number until the response handler replaces it with the masked form.
        tvTipsBottom.setText(Html.fromHtml(tipsPhone +"<font color='#FF912A'>"+etPhone.getEditText().getText().toString()+"</font>"));
        getVerificationCode();
      }
    });
  }

  @Override
  public void dismiss() {
    // Also reached from the CODE_SUCCESS branch of mHandler.
    super.dismiss();
    Logcat.d("dismiss");
  }

  /**
   * Only success is reported; failures are shown by toast and never reach this interface.
   */
  public interface ModifyPasswordDialogCallback {
    /***
     * 修改成功
     * @param resultCode 结果码
     * @param newPwd     新密码
     */
    void onModifySuccess(int resultCode, String newPwd);
  }

  /**
   * May be set at any time before success; if it is left null, a success only dismisses the
   * dialog.
   */
  public void setModifyPasswordDialogCallback(ModifyPasswordDialogCallback modifyPasswordDialogCallback) {
    this.mModifyPasswordDialogCallback = modifyPasswordDialogCallback;
  }
}
