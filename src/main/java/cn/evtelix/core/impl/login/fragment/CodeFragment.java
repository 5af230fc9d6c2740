/*
 * Handles the SMS-code step of phone login. On first view creation, it takes the phone number from
 * LoginActivity.getCodePhone(), requests a code for it, and logs in automatically once the
 * VerifyCodeView is completely filled. reset ties the fill listener and the resend link to one
 * phone number and sends a code. After each response, startTimer disables resend for a 60-second
 * CountDownTimer whose ticks show the remaining seconds. The return arrow goes back to
 * PhoneFragment, and onDestroy cancels the timer.
 */
package cn.evtelix.core.impl.login.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.evtelix.core.entity.ResultInfo;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.core.nat.RequestEvtelix;
import cn.evtelix.core.ui.VerifyCodeView;
import cn.evtelix.gamesdk.base.utils.Utils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;

import java.util.HashMap;

public class CodeFragment extends Fragment {
    private View view;
    private LoginActivity loginActivity;
    private LayoutInflater layoutInflater;
    private TextView hlCoreTvSendPhone;
    private TextView hlCoreTvResend;
    private VerifyCodeView hlCoreVerifyCode;
    /**
     * Seconds shown on each tick; it returns to 60 only when an earlier timer is replaced.
     */
    private Integer seconds = 60;
    private CountDownTimer timer;

    private ImageView ivReturn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.layoutInflater = inflater;
        loginActivity = (LoginActivity) getActivity();

        if (view == null) {
            view = inflater.inflate(ResUtils.getResId(requireActivity(), "hl_core_login_code", "layout"), container, false);
            initView(view);
        }

        return view;
    }

    private void initView(View view) {
        hlCoreTvSendPhone = view.findViewById(ResUtils.getResId(requireActivity(), "hl_core_tv_send_phone", "id"));
        hlCoreTvResend = view.findViewById(ResUtils.getResId(requireActivity(), "hl_core_tv_resend", "id"));
        hlCoreVerifyCode = view.findViewById(ResUtils.getResId(requireActivity(), "hl_core_verify_code", "id"));

        ivReturn = view.findViewById(ResUtils.getResId(requireActivity(), "hl_iv_return", "id"));
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginActivity.switchFragment("PhoneFragment");
            }
        });
        // Runs sendCode at once, so every first view creation sends one SMS request for the host's
        // phone number.
        reset(loginActivity.getCodePhone());
    }

    /**
     * Can be called by the host with a new number; before initView has bound the views it returns
     * without sending anything.
     */
    public void reset(final String phone) {
        if (hlCoreTvSendPhone == null) {
            return;
        }
        sendCode(phone);

        hlCoreVerifyCode.setVerifyCodeViewListener(new VerifyCodeView.VerifyCodeViewListener() {
            @Override
            public void onCodeViewFilled(String code) {
                login(phone, code);
            }
        });

        hlCoreTvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode(phone);
            }
        });
    }

    private void login(String phone, String code){
        HashMap<String, String> map = new HashMap<>();
        map.put("phoneNumber", phone);
        map.put("verifyCode", code);
        // The phone is saved to login history before the login request is made, whatever the
        // result.
        Utils.setPhoneLoginHistory(requireActivity(), phone);
        loginActivity.startLogin(1, map);
    }

    private void sendCode(final String phone){
        hlCoreTvSendPhone.setText(String.format("发送至%s", phone));
        RequestEvtelix.getVerifyCode(getActivity(), phone, 0, new IRequestCallback() {

            @Override
            public void onResponse(ResultInfo response) {
                // Both branches start the timer and disable resend, so a failed send still imposes
                // the 60-second wait.
                if (response.code == 0) {
                    startTimer();
                    hlCoreTvResend.setEnabled(false);
                    Toast.toastInfo(getActivity(), "验证码已发送,请留意短信通知");
                } else {
                    startTimer();
                    hlCoreTvResend.setEnabled(false);
                    StringBuilder msg = new StringBuilder();
                    Toast.toastInfo(getActivity(), msg.append("验证码发送失败 ").append(response.msg==null?"":response.msg).toString());
                }
            }
        });
    }

    private void startTimer() {
        // Cancels the old timer and restores the counter, so two timers never decrement the same
        // field. On the first call, seconds is already 60 from its initializer.
        if (timer != null) {
            timer.cancel();
            seconds = 60;
        }
        // Runs for 60 seconds in total with ticks every second.
        timer = new CountDownTimer(60 * 1000L, 1000L) {

            @Override
            public void onFinish() {
                hlCoreTvResend.setEnabled(true);
                hlCoreTvResend.setText("重发");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Decrements before displaying, so the first tick after a reset shows "59 s".
                seconds--;
                hlCoreTvResend.setText(String.format("%s s", seconds));
            }
        };
        timer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops ticks and onFinish from updating views after the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
