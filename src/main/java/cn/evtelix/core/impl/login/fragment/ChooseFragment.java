/*
 * Runs the login chooser screen inside LoginActivity. It either resumes the last saved session by
 * token after a short delay, or shows a phone-number plus SMS-code form with links to account
 * login, registration and the terms pages. onCreateView inflates the layout once and calls
 * initView, which binds the widgets, builds the clickable terms sentence, tags clickable views
 * with ACTION_ codes, registers this fragment as their listener and finally calls
 * showAutoLoginView. Clicks are routed through onClick by tag. Timed work reaches the views
 * through mHandler: message 101 carries the resend countdown, and LOGIN_BY_TOKEN fires the delayed
 * token login unless logout has set isCancelLogin.
 */
package cn.evtelix.core.impl.login.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.evtelix.core.entity.ResultInfo;
import cn.evtelix.core.entity.Session;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.core.nat.RequestEvtelix;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.core.utils.TimeDownHelper;
import cn.evtelix.support.EditTextUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;

import java.util.HashMap;

public class ChooseFragment extends Fragment implements View.OnClickListener {
    /**
     * Cached root view; onCreateView inflates and runs initView only while this is null, so a
     * re-created view keeps its bound widgets and state.
     */
    private View view;
    private LoginActivity loginActivity;
    private Drawable imageCheck;
    private Drawable imageUnCheck;
    private boolean check;

    private EventEditText etPhone;
    private EventEditText mVerifyCodeView;
    private TextView btnGetVerifyCode;

    private ImageView ivReturn;
    private ImageView ivClose;
    private Button btnLogin;
    private TextView tvServer;
    private TextView tvRegister;

    private TextView tvAccountLogin;

    /**
     * Set only by the one-argument constructor. When no auto-login is possible and this is false,
     * showAutoLoginView immediately switches to AccountFragment.
     */
    private boolean isAutoLogin;
    private LinearLayout autoLoginPanel;
    private TextView tvAccount;
    private TextView tvLogout;

    private RelativeLayout loginPanel;

    /**
     * Set by the logout click so that a LOGIN_BY_TOKEN message already queued is ignored when it
     * arrives.
     */
    private boolean isCancelLogin;

    /**
     * Stored as view tags in initViewAction and matched in onClick, so each value must be unique
     * among these codes.
     */
    private static final int ACTION_ACCOUNT_LOGIN = 1000;
    private static final int ACTION_PHONE_LOGIN = 1002;
    private static final int ACTION_RETURN = 1003;
    private static final int ACTION_CLOSE = 1004;

    private static final int ACTION_SERVER = 1006;
    private static final int ACTION_PRIVATE = 1007;
    private static final int ACTION_LOGOUT = 1008;
    private static final int ACTION_REGISTER = 1009;
    private static final int ACTION_FORGET = 1010;
    private static final int ACTION_SEND_CODE = 1011;


    /**
     * Last text read from etPhone; getVerificationCode sends whatever is held here, so callers
     * refresh it first.
     */
    private String phoneNumber = "";

    /**
     * Milliseconds before the token login is sent; 2000 / 1000 gives the "延迟2秒" log text.
     */
    private static final int DELAY_TIME = 2000;
    private static final int LOGIN_BY_TOKEN = 200;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    // obj is the boxed remaining-seconds value posted by the TimeCallback in
                    // getVerificationCode.
                    changeTimeView((Integer) msg.obj);
                    break;
                case LOGIN_BY_TOKEN:
                    // Returning instead of sending the request drops the login when the user
                    // logged out during the delay.
                    if (isCancelLogin) {
                        return;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    // EvtelixSdkImpl.session was set in showAutoLoginView just before this message
                    // was posted.
                    map.put("token", EvtelixSdkImpl.session.getToken());
                    // The first argument selects the kind of login for LoginActivity: this screen
                    // passes 2 with a token map here and 1 with phone and code maps on button
                    // login.
                    loginActivity.startLogin(2, map);
                    break;
                default:
            }
        }
    };

    /**
     * Public no-argument constructor used when the framework re-creates the fragment; isAutoLogin
     * stays false.
     */
    public ChooseFragment() {
    }

    public ChooseFragment(boolean isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    private void changeCheck() {
    }

    /**
     * A value of 0 or below restores the "获取验证码" label and re-enables the button; for example 45
     * shows "45秒后重发" and keeps it disabled. Returns quietly while the button is not yet bound.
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
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 获取短信验证码
     */
    private void getVerificationCode() {
        // A new countdown starts only when none is running. Otherwise only the callback is
        // replaced, so repeated taps keep the current countdown, but the code request below is
        // still sent each time.
        if (!TimeDownHelper.isRunning()) {
            TimeDownHelper.start(new TimeDownHelper.TimeCallback() {
                @Override
                public void onTime(int times) {
                    // Each tick is packed as message 101, so changeTimeView updates the button
                    // through mHandler and not directly from the timer callback.
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = times;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            TimeDownHelper.resetCallback(new TimeDownHelper.TimeCallback() {
                @Override
                public void onTime(int times) {
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = times;
                    mHandler.sendMessage(msg);
                }
            });
        }

        // This is the same request CodeFragment.sendCode makes, with the same third argument.
        RequestEvtelix.getVerifyCode(getActivity(), phoneNumber, 0, new IRequestCallback() {
            @Override
            public void onResponse(final ResultInfo response) {
                // Code 0 is success, as on the other code screens.
                if (response.code == 0) {
                    Toast.toastInfo(getActivity(), "验证码已发送,请留意短信通知");
                } else {
                    Toast.toastInfo(getActivity(), "验证码发送失败 " + (response.msg == null ? "" : response.msg));
                }
            }
        });
    }

    private void initView(View view) {
        // From API 21, the layout extends under the status bar and the bar is made transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getActivity().getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Widget ids are resolved by name through ResUtils at runtime rather than from generated R
        // constants.
        autoLoginPanel = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_auto_panel", "id"));
        tvAccount = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_tv_login_hint", "id"));
        tvLogout = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_logout", "id"));

        loginPanel = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_choose_panel", "id"));
        ivReturn = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_return", "id"));
        ivClose = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_close", "id"));
        btnLogin = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_login", "id"));
        tvServer = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_tv_game_server", "id"));

        etPhone = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_et_phone", "id"));
        mVerifyCodeView = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_phone_code", "id"));

        btnGetVerifyCode = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_get_code", "id"));

        tvRegister = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_account_tv_register", "id"));
        tvAccountLogin = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_tv_account_login", "id"));

        etPhone.getEditText().setHint("请输入手机号");
        EditTextUtils.filterSpace(etPhone.getEditText());
        EditTextUtils.setPhoneNumberFormat(etPhone.getEditText());
        mVerifyCodeView.getEditText().setHint("请输入验证码");

        // From here on tvServer refers to the terms text view; the lookup from earlier is
        // overwritten.
        tvServer = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_tv_server_text", "id"));
        String termsText = "登录/注册即视为同意《服务条款》与《隐私政策》";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(termsText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#7fbdd2"));
        // Span offsets are character indices into termsText. 10–16 covers 《服务条款》 (indices 10..15), and
        // 17–23 covers 《隐私政策》 (17..22). Editing the sentence requires moving these four offsets.
        spannableStringBuilder.setSpan(colorSpan, 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the service-terms span opens initBean.serviceAgreementUrl in the web activity.
        // It does nothing before SDK init data exists and only logs when the URL is empty.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (EvtelixSdkImpl.initBean == null) {
                    return;
                }
                String serviceAgreementUrl = EvtelixSdkImpl.initBean.serviceAgreementUrl;
                if (!TextUtils.isEmpty(serviceAgreementUrl)) {
                    EvtelixWebWithOutX5Activity.start(getActivity(), serviceAgreementUrl, true);
                } else {
                    Logcat.e("跳转失败，游戏服务隐私链接为空");
                }
            }
        }, 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A fresh ForegroundColorSpan is required for the second range, because calling setSpan
        // again with the same span object moves it rather than copying it.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#7fbdd2")), 17, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (EvtelixSdkImpl.initBean == null) {
                    return;
                }
                String privacyNoticeUrl = EvtelixSdkImpl.initBean.privacyNoticeUrl;
                if (!TextUtils.isEmpty(privacyNoticeUrl)) {
                    EvtelixWebWithOutX5Activity.start(getActivity(), privacyNoticeUrl, true);
                } else {
                    Logcat.e("跳转失败，游戏服务隐私链接为空");
                }
            }
        }, 17, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the ClickableSpan callbacks never receive touches.
        tvServer.setMovementMethod(LinkMovementMethod.getInstance());
        tvServer.setText(spannableStringBuilder);

        imageCheck = getResources().getDrawable(ResUtils.getResId(getActivity(), "hl_core_checked_img", "drawable"));
        imageUnCheck = getResources().getDrawable(ResUtils.getResId(getActivity(), "hl_core_check_img", "drawable"));
        check = true;

        // The form starts hidden; showAutoLoginView decides which panel becomes visible.
        loginPanel.setVisibility(View.GONE);

        // Tags must be set before listeners can act on clicks, and auto-login runs last, once
        // every widget is bound.
        initViewAction();
        initViewListener();
        showAutoLoginView();
    }

    private void initViewAction() {
        tvAccountLogin.setTag(ACTION_ACCOUNT_LOGIN);
        btnLogin.setTag(ACTION_PHONE_LOGIN);
        ivReturn.setTag(ACTION_RETURN);
        ivClose.setTag(ACTION_CLOSE);
        btnGetVerifyCode.setTag(ACTION_SEND_CODE);
        tvLogout.setTag(ACTION_LOGOUT);
        tvRegister.setTag(ACTION_REGISTER);
    }

    private void initViewListener() {
        tvAccountLogin.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        ivReturn.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvLogout.setOnClickListener(this);

        btnGetVerifyCode.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored, so only views tagged in initViewAction take part in
        // dispatch.
        if (v.getTag() == null) {
            return;
        }
        // Unboxes the Integer tag set by setTag; a tag of any other type would throw
        // ClassCastException.
        switch ((int) v.getTag()) {
            case ACTION_FORGET:
                loginActivity.switchFragment("ForgetFragment");
                break;
            case ACTION_SEND_CODE:
                // Requires exactly 11 raw characters. For example, "1380013800" (10 characters)
                // shows the toast and sends no request.
                phoneNumber = etPhone.getEditText().getText().toString();
                if (phoneNumber.length() != 11) {
                    Toast.toastInfo(getActivity(), "请输入11位手机号哦！");
                    return;
                }
                getVerificationCode();
                break;
            case ACTION_REGISTER:
                loginActivity.switchFragment("RegisterFragment");
                break;
            case ACTION_LOGOUT:
                // Set before finishing so that a pending delayed token login is discarded.
                isCancelLogin = true;
                getActivity().finish();
                EvtelixSdkImplCallback.logout(getActivity());
                break;
            case ACTION_ACCOUNT_LOGIN:
                loginActivity.switchFragment("AccountFragment");
                break;
            case ACTION_PHONE_LOGIN:
                // Only the code length (6) is checked here; the phone text is read as-is without a
                // length check.
                if (mVerifyCodeView.getEditText().getText().length() != 6) {
                    Toast.toastInfo(getActivity(), "请输入6位短信验证码哦！");
                    return;
                }
                phoneNumber = etPhone.getEditText().getText().toString();
                HashMap<String, String> map = new HashMap<>();
                map.put("phoneNumber", phoneNumber);
                map.put("verifyCode", mVerifyCodeView.getEditText().getText().toString());
                loginActivity.startLogin(1, map);
                break;
            // Return and close both report cancellation with onLoginFinish(-1, "取消登录"). Return
            // goes through the activity's back handling, while close finishes the activity.
            case ACTION_RETURN:
                getActivity().onBackPressed();
                EvtelixSdkImplCallback.onLoginFinish(-1, "取消登录");
                break;
            case ACTION_CLOSE:
                getActivity().finish();
                EvtelixSdkImplCallback.onLoginFinish(-1, "取消登录");
                break;
            // Both codes open the privacy-notice URL, falling back to a log line when it is empty
            // or init data is missing.
            case ACTION_SERVER:
            case ACTION_PRIVATE:
                String privacyNoticeUrl = "";
                if (EvtelixSdkImpl.initBean != null) {
                    privacyNoticeUrl = EvtelixSdkImpl.initBean.privacyNoticeUrl;
                }
                if (!TextUtils.isEmpty(privacyNoticeUrl)) {
                    EvtelixWebWithOutX5Activity.start(getActivity(), privacyNoticeUrl, true);
                } else {
                    Logcat.e("跳转失败，游戏服务隐私链接为空");
                }
                break;
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The cast requires the host to be a LoginActivity; any other host throws
        // ClassCastException here.
        loginActivity = (LoginActivity) getActivity();

        if (view == null) {
            view = inflater.inflate(ResUtils.getResId(getActivity(), "hl_core_login_choose", "layout"), container, false);
            initView(view);
        }

        return view;
    }

    /**
     * Fills the code field from outside the fragment; the call is ignored until initView has bound
     * the field.
     */
    public void setCode(String code) {
        if (mVerifyCodeView != null) {
            mVerifyCodeView.getEditText().setText(code);
        }
    }

    /**
     * Auto-login needs a stored session with a non-empty token and the static
     * LoginActivity.isAutoLogin flag. Otherwise the form is shown and, unless this instance's
     * isAutoLogin is set, the screen jumps to AccountFragment.
     */
    public void showAutoLoginView() {
        Session session = SessionUtils.getInstance().getLocalLastSession(getActivity());
        if (session == null || TextUtils.isEmpty(session.getToken())
                || !LoginActivity.isAutoLogin) {
            loginPanel.setVisibility(View.VISIBLE);
            autoLoginPanel.setVisibility(View.GONE);
            if (!isAutoLogin) {
                loginActivity.switchFragment("AccountFragment");
            }
            return;
        }
        String username = session.getUsername();
        tvAccount.setText("欢迎回来，" + username);
        // Published globally so the LOGIN_BY_TOKEN handler can read the token after the delay.
        EvtelixSdkImpl.session = session;
        Logcat.d("延迟" + (DELAY_TIME / 1000) + "秒发起登录请求");
        mHandler.sendEmptyMessageDelayed(LOGIN_BY_TOKEN, DELAY_TIME);
    }
}
