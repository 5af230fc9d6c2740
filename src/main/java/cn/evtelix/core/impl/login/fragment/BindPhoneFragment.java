package cn.evtelix.core.impl.login.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.ResultInfo;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.core.nat.RequestEvtelix;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.core.utils.TimeDownHelper;
import cn.evtelix.support.EditTextUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;

/**
 * Binds a phone to the logged-in account (type 0) or unbinds it (type 1), proven by an SMS code.
 * Opened alone from the user centre for a result: success sets RESULT_OK and closes the screen.
 * Clickable views carry an ACTION_* tag, and onClick dispatches on that tag.
 */
public class BindPhoneFragment extends Fragment implements View.OnClickListener {
    private View view;

    private TextView tvTitle;
    private EventEditText etPhone;
    private EventEditText etCode;
    private TextView btnGetVerifyCode;
    private Button btnConfirm;
    private ImageView ivReturn;

    private static final String KEY_TYPE = "type";
    private static final int TYPE_BIND = 0;
    private static final int TYPE_UNBIND = 1;

    private static final int ACTION_SEND_CODE = 1000;
    private static final int ACTION_CONFIRM = 1001;
    private static final int ACTION_RETURN = 1002;

    /**
     * Message 101 carries countdown ticks from TimeDownHelper into the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                changeTimeView((Integer) msg.obj);
            }
        }
    };

    /**
     * Bind. Also the constructor the framework uses when it re-creates the fragment; the type then
     * comes back with the saved arguments.
     */
    public BindPhoneFragment() {
    }

    /**
     * type 0 bind, 1 unbind. Kept in the arguments so a re-created fragment keeps it.
     */
    public BindPhoneFragment(int type) {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        setArguments(args);
    }

    private int getType() {
        Bundle args = getArguments();
        return args == null ? TYPE_BIND : args.getInt(KEY_TYPE, TYPE_BIND);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated view is kept across onCreateView calls, so initView runs only once per
        // fragment instance.
        if (view == null) {
            view = inflater.inflate(ResUtils.getResId(getActivity(), "hl_core_login_bind_phone", "layout"), container, false);
            initView(view);
        }
        return view;
    }

    private void initView(View view) {
        tvTitle = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_tv_title", "id"));
        etPhone = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_et_phone", "id"));
        etCode = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_phone_code", "id"));
        btnGetVerifyCode = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_get_code", "id"));
        btnConfirm = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_confirm", "id"));
        ivReturn = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_return", "id"));

        etPhone.getEditText().setHint("请输入11位手机号");
        EditTextUtils.filterSpace(etPhone.getEditText());
        EditTextUtils.setPhoneNumberFormat(etPhone.getEditText());
        etCode.getEditText().setHint("请输入验证码");

        if (getType() == TYPE_UNBIND) {
            tvTitle.setText("解绑手机");
            btnConfirm.setText("确认解绑");
            // The code goes to the bound phone, so its number is offered when known.
            String boundPhone = BackLoginInfo.getInstance().phoneNumber;
            if (!TextUtils.isEmpty(boundPhone)) {
                etPhone.setText(boundPhone);
            }
        } else {
            tvTitle.setText("绑定手机");
            btnConfirm.setText("确认绑定");
        }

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
                if (phoneNumber.length() != 11) {
                    Toast.toastInfo(getActivity(), "请输入11位手机号哦！");
                    return;
                }
                getVerificationCode(phoneNumber);
                break;
            case ACTION_CONFIRM:
                doBind();
                break;
            case ACTION_RETURN:
                getActivity().onBackPressed();
                break;
            default:
        }
    }

    /**
     * A tick of zero or less restores the button for another request. Any positive value keeps it
     * disabled and shows the remaining seconds.
     */
    private void changeTimeView(int times) {
        if (btnGetVerifyCode == null) {
            return;
        }
        if (times <= 0) {
            btnGetVerifyCode.setText("获取验证码");
            btnGetVerifyCode.setEnabled(true);
        } else {
            btnGetVerifyCode.setText(times + "秒后重发");
            btnGetVerifyCode.setEnabled(false);
        }
    }

    /**
     * 获取短信验证码: pos 1 for bind, 2 for unbind. A running countdown only gets this fragment's
     * callback; the code request is sent in both cases.
     */
    private void getVerificationCode(String phoneNumber) {
        TimeDownHelper.TimeCallback timeCallback = new TimeDownHelper.TimeCallback() {
            @Override
            public void onTime(int times) {
                Message msg = new Message();
                msg.what = 101;
                msg.obj = times;
                mHandler.sendMessage(msg);
            }
        };
        if (!TimeDownHelper.isRunning()) {
            TimeDownHelper.start(timeCallback);
        } else {
            TimeDownHelper.resetCallback(timeCallback);
        }

        int pos = getType() == TYPE_UNBIND ? 2 : 1;
        RequestEvtelix.getVerifyCode(getActivity(), phoneNumber, pos, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                if (result.code == 0) {
                    Toast.toastInfo(getActivity(), "验证码已发送,请留意短信通知");
                } else {
                    Toast.toastInfo(getActivity(), "验证码发送失败 " + (result.msg == null ? "" : result.msg));
                }
            }
        });
    }

    private void doBind() {
        final String phoneNumber = etPhone.getEditText().getText().toString();
        String code = etCode.getEditText().getText().toString();
        if (phoneNumber.length() != 11) {
            Toast.toastInfo(getActivity(), "请输入11位手机号哦！");
            return;
        }
        if (code.length() != 6) {
            Toast.toastInfo(getActivity(), "请输入6位短信验证码哦！");
            return;
        }
        final int type = getType();
        btnConfirm.setEnabled(false);
        RequestEvtelix.bindPhone(getActivity(), type, BackLoginInfo.getInstance().userId, phoneNumber, code,
                new IRequestCallback() {
                    @Override
                    public void onResponse(ResultInfo result) {
                        btnConfirm.setEnabled(true);
                        if (result.code != 0) {
                            Toast.toastInfo(getActivity(), TextUtils.isEmpty(result.msg)
                                    ? (type == TYPE_UNBIND ? "解绑失败" : "绑定失败") : result.msg);
                            return;
                        }
                        BackLoginInfo info = BackLoginInfo.getInstance();
                        if (type == TYPE_UNBIND) {
                            info.isBind = 0;
                            info.phoneNumber = "";
                        } else {
                            info.isBind = 1;
                            info.phoneNumber = phoneNumber;
                        }
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        Toast.toastInfo(activity, type == TYPE_UNBIND ? "解绑成功" : "绑定成功");
                        // The user centre refreshes its bind label on RESULT_OK.
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                });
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
