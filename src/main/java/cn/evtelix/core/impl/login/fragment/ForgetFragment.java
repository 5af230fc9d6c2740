/*
 * Screen that resets the password of the account bound to a phone. The code request and the
 * confirm request both use the phone field, and the confirm also needs the code and a new password
 * that pass the local checks. After a success, goBack decides between closing the activity and
 * stepping back, depending on LoginActivity.switchType.
 */
package cn.evtelix.core.impl.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.evtelix.core.entity.ResultInfo;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.core.nat.RequestEvtelix;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.support.EditTextUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;

/**
 * Sets a new password for the account bound to a phone, proven by an SMS code. Opened alone from
 * the user centre (TYPE_FORGET) or on top of another login screen. Clickable views carry an
 * ACTION_* tag, and onClick dispatches on that tag.
 */
public class ForgetFragment extends Fragment implements View.OnClickListener {
    private View view;

    private EventEditText etPhone;
    private EventEditText etCode;
    private EventEditText etNewPwd;
    private TextView btnGetVerifyCode;
    /**
     * Built around the send button in initView; it is null before the view exists.
     */
    private VerifyCodeSender codeSender;
    private Button btnConfirm;
    private ImageView ivReturn;

    private static final int ACTION_SEND_CODE = 1000;
    private static final int ACTION_CONFIRM = 1001;
    private static final int ACTION_RETURN = 1002;

    public ForgetFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated view is kept across onCreateView calls, so initView runs only once per
        // fragment instance.
        if (view == null) {
            // The same kept-view pattern as the other login fragments, so typed values survive a
            // return to this screen.
            view = inflater.inflate(ResUtils.getResId(getActivity(), "hl_core_login_forget", "layout"), container, false);
            initView(view);
        }
        return view;
    }

    private void initView(View view) {
        etPhone = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_et_phone", "id"));
        etCode = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_phone_code", "id"));
        etNewPwd = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_et_newpwd", "id"));
        btnGetVerifyCode = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_get_code", "id"));
        codeSender = new VerifyCodeSender(btnGetVerifyCode);
        btnConfirm = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_confirm", "id"));
        ivReturn = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_return", "id"));

        etPhone.getEditText().setHint("请输入11位手机号");
        EditTextUtils.filterSpace(etPhone.getEditText());
        EditTextUtils.setPhoneNumberFormat(etPhone.getEditText());
        etCode.getEditText().setHint("请输入验证码");
        etNewPwd.getEditText().setHint("请输入您6-20位数字或字母组合的新密码");

        btnGetVerifyCode.setTag(ACTION_SEND_CODE);
        btnConfirm.setTag(ACTION_CONFIRM);
        ivReturn.setTag(ACTION_RETURN);

        btnGetVerifyCode.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        ivReturn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == null) {
            return;
        }
        switch ((int) v.getTag()) {
            case ACTION_SEND_CODE:
                String phoneNumber = etPhone.getEditText().getText().toString();
                // Only the length is checked, so any 11 characters go to the sender.
                if (phoneNumber.length() != 11) {
                    Toast.toastInfo(getActivity(), "请输入11位手机号哦！");
                    return;
                }
                // 3 is passed as the send type, where BindPhoneFragment passes 1 or 2.
                codeSender.send(this, phoneNumber, 3);
                break;
            case ACTION_CONFIRM:
                doModify();
                break;
            case ACTION_RETURN:
                getActivity().onBackPressed();
                break;
            default:
        }
    }

    private void doModify() {
        String phoneNumber = etPhone.getEditText().getText().toString();
        String code = etCode.getEditText().getText().toString();
        String newPwd = etNewPwd.getEditText().getText().toString();
        // Checks run in order and stop at the first failure, so only one message is shown for each
        // tap.
        if (phoneNumber.length() != 11) {
            Toast.toastInfo(getActivity(), "请输入11位手机号哦！");
            return;
        }
        if (code.length() != 6) {
            Toast.toastInfo(getActivity(), "请输入6位短信验证码哦！");
            return;
        }
        // Both bounds are inclusive, so 6 and 20 characters pass.
        if (newPwd.length() < 6 || newPwd.length() > 20) {
            Toast.toastInfo(getActivity(), "请输入6-20个字符的新密码");
            return;
        }
        if (EditTextUtils.specialCharacters(newPwd)) {
            Toast.toastInfo(getActivity(), "新密码不能含有特殊字符哦！");
            return;
        }
        // Disabled until the answer arrives, so a second tap does not send a second request.
        btnConfirm.setEnabled(false);
        RequestEvtelix.modifyPassword(getActivity(), "0", phoneNumber, code, newPwd, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                // Re-enabled on any answer, so a failed change can be tried again.
                btnConfirm.setEnabled(true);
                if (result.code == 0) {
                    Toast.toastInfo(getActivity(), "密码修改成功");
                    goBack();
                } else {
                    // The server's message is shown when it sent one, otherwise a general failure
                    // text.
                    Toast.toastInfo(getActivity(), TextUtils.isEmpty(result.msg) ? "修改密码失败" : result.msg);
                }
            }
        });
    }

    /**
     * Opened alone (TYPE_FORGET) there is nothing to go back to, so the screen closes. Otherwise
     * LoginActivity's back rules show the previous screen.
     */
    private void goBack() {
        // The fragment may have been detached while the request ran; then there is nothing to
        // close.
        if (getActivity() == null) {
            return;
        }
        // switchType is a static of LoginActivity, so it tells how the login screen was last
        // opened, not which fragment it shows now.
        if (LoginActivity.switchType == LoginActivity.TYPE_FORGET) {
            getActivity().finish();
        } else {
            getActivity().onBackPressed();
        }
    }

    /**
     * Does nothing until the view has been created.
     */
    public void setCode(String code) {
        if (etCode != null) {
            etCode.getEditText().setText(code);
        }
    }
}
