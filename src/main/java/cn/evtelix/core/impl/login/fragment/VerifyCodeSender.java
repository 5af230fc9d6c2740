/*
 * Drives a request-code button. send registers this button's countdown display with
 * TimeDownHelper, starting the timer only when none is running, then asks the server for an SMS
 * code and toasts the outcome. The countdown is global, so a new sender created mid-countdown
 * takes over the remaining seconds instead of restarting them.
 */
package cn.evtelix.core.impl.login.fragment;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.evtelix.core.entity.ResultInfo;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.core.nat.RequestEvtelix;
import cn.evtelix.core.utils.TimeDownHelper;
import cn.evtelix.support.jarvis.Toast;

/**
 * The "获取验证码" button of the bind and forgotten-password screens: sends the SMS code and shows
 * the shared 60 s countdown of TimeDownHelper on the button.
 */
class VerifyCodeSender {

    /**
     * The button whose text and enabled state follow the countdown ticks; the type is TextView, so
     * any clickable text view can serve.
     */
    private final TextView button;

    VerifyCodeSender(TextView button) {
        this.button = button;
    }

    /**
     * A running countdown only gets this button as its callback; the code request is sent in both
     * cases. TimeDownHelper ticks on the main looper, so the button is updated straight away.
     */
    void send(final Fragment fragment, String phoneNumber, int pos) {
        // A fresh callback on each call binds the ticks to this sender's button.
        TimeDownHelper.TimeCallback timeCallback = new TimeDownHelper.TimeCallback() {
            @Override
            public void onTime(int times) {
                showTime(times);
            }
        };
        if (!TimeDownHelper.isRunning()) {
            TimeDownHelper.start(timeCallback);
        } else {
            TimeDownHelper.resetCallback(timeCallback);
        }

        RequestEvtelix.getVerifyCode(fragment.getActivity(), phoneNumber, pos, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                if (result.code == 0) {
                    Toast.toastInfo(fragment.getActivity(), "验证码已发送,请留意短信通知");
                } else {
                    // A null msg adds nothing to the toast, so the word null is never shown.
                    Toast.toastInfo(fragment.getActivity(), "验证码发送失败 " + (result.msg == null ? "" : result.msg));
                }
            }
        });
    }

    /**
     * A tick of zero or less restores the button for another request. Any positive value keeps it
     * disabled and shows the remaining seconds.
     */
    private void showTime(int times) {
        if (times <= 0) {
            button.setText("获取验证码");
            button.setEnabled(true);
        } else {
            button.setText(times + "秒后重发");
            button.setEnabled(false);
        }
    }
}
