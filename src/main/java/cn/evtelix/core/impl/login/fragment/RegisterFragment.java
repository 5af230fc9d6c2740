/*
 * Lets the player create an account. A server-suggested account and password prefill the fields,
 * register checks the input locally and posts it, and the shared login-result handler then ends
 * the flow. autoRegister is public so the hosting activity can ask for a fresh suggestion, but it
 * does nothing until initView has bound the fields, which is why initView calls it itself. Each
 * check in register stops at the first failure with a toast. The register button stays disabled
 * while the request is in flight.
 */
package cn.evtelix.core.impl.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.evtelix.core.entity.ResultInfo;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.core.nat.RequestEvtelix;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.core.ui.TermsServiceView;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.support.EditTextUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account registration. The server suggests an unused account and a password (autoRegister), the
 * player may change them, must tick the terms, and a successful registration logs the new account
 * in. Clickable views carry an ACTION_* tag, and onClick dispatches on that tag.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view kept so a second onCreateView reuses it, and the suggestion request made in
     * initView is not repeated.
     */
    private View view;

    private EventEditText etAccount;
    private EventEditText etPassword;
    private TermsServiceView termsServiceView;
    private Button btnRegister;
    private ImageView ivReturn;

    /**
     * Tag values read by onClick; they only need to be distinct within this fragment.
     */
    private static final int ACTION_REGISTER = 1000;
    private static final int ACTION_RETURN = 1001;

    public RegisterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated view is kept across onCreateView calls, so initView runs only once per
        // fragment instance.
        if (view == null) {
            view = inflater.inflate(ResUtils.getResId(getActivity(), "hl_core_login_register", "layout"), container, false);
            initView(view);
        }
        return view;
    }

    private void initView(View view) {
        etAccount = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_et_account", "id"));
        etPassword = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_et_pwd", "id"));
        termsServiceView = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_terms_service_view", "id"));
        btnRegister = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_register", "id"));
        ivReturn = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_return", "id"));

        etAccount.getEditText().setHint("请输入账号");
        EditTextUtils.filterSpace(etAccount.getEditText());
        etPassword.getEditText().setHint("请输入6-20位数字或字母组合的密码");
        EditTextUtils.filterSpace(etPassword.getEditText());

        btnRegister.setTag(ACTION_REGISTER);
        ivReturn.setTag(ACTION_RETURN);
        btnRegister.setOnClickListener(this);
        ivReturn.setOnClickListener(this);

        // LoginActivity calls autoRegister right after the first switch, before this view exists,
        // so the first suggestion is asked for here.
        autoRegister();
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == null) {
            return;
        }
        switch ((int) v.getTag()) {
            case ACTION_REGISTER:
                register();
                break;
            case ACTION_RETURN:
                // Return goes through the activity's back handling, so whatever happens on back in
                // the host also happens here.
                getActivity().onBackPressed();
                break;
            default:
        }
    }

    /**
     * Asks the server for an unused account and a password and puts them into the fields. Does
     * nothing before the view exists. A failed request leaves the fields as they are.
     */
    public void autoRegister() {
        // etAccount alone guards both fields because initView binds them together.
        if (etAccount == null) {
            return;
        }
        RequestEvtelix.getAccount(getActivity(), new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                // Any non-zero code only logs the message and leaves the fields unchanged, so the
                // player can still type an account by hand.
                if (result.code != 0) {
                    Logcat.e("获取推荐账号失败 " + result.msg);
                    return;
                }
                try {
                    // String.valueOf turns a null data into the text "null", which does not parse
                    // as an object and lands in the catch; optString puts an empty string into a
                    // field whose key is missing.
                    JSONObject data = new JSONObject(String.valueOf(result.data));
                    etAccount.setText(data.optString("account"));
                    etPassword.setText(data.optString("password"));
                } catch (JSONException e) {
                    Logcat.e("推荐账号数据异常 " + e.getMessage());
                }
            }
        });
    }

    private void register() {
        final String account = etAccount.getText();
        final String password = etPassword.getText();
        if (TextUtils.isEmpty(account)) {
            Toast.toastInfo(getActivity(), "请输入账号");
            return;
        }
        // Both bounds are inclusive, as in ModifyPasswordDialog.
        if (password.length() < 6 || password.length() > 20) {
            Toast.toastInfo(getActivity(), "请输入6-20个字符的密码");
            return;
        }
        if (EditTextUtils.specialCharacters(password)) {
            Toast.toastInfo(getActivity(), "密码不能含有特殊字符哦！");
            return;
        }
        if (!termsServiceView.getCheck()) {
            Toast.toastInfo(getActivity(), "请先阅读并勾选同意游戏服务与隐私条款");
            return;
        }
        // Disabled until the answer arrives so that a second tap cannot send a duplicate
        // registration.
        btnRegister.setEnabled(false);
        RequestEvtelix.registerByAccount(getActivity(), account, password, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                // Re-enabled before the result handler runs, because that handler may close the
                // activity.
                btnRegister.setEnabled(true);
                // An accepted registration saves the session, closes LoginActivity and reports
                // loginOnFinish; a refused one shows the server's message and the player stays.
                EvtelixSdkImplCallback.onLoginResult(getActivity(), result, password);
            }
        });
    }
}
