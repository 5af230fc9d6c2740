/*
 * Collects an 11-character phone number for the SMS login and routes the player onward. The next
 * button stores the number on the hosting LoginActivity and switches to CodeFragment, the account
 * link switches to AccountFragment, and the close button finishes the activity and reports a
 * cancelled login with code -1. onCreateView must run first, since it captures the activity and
 * builds the views that onClick reads. The layout and views are looked up by resource name through
 * ResUtils rather than by generated ids.
 */
package cn.evtelix.core.impl.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.support.EditTextUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;

/**
 * Phone-number entry of the phone login (TYPE_PHONE). The number is handed to LoginActivity and
 * CodeFragment, which sends the SMS code itself when it is shown. Clickable views carry an
 * ACTION_* tag, and onClick dispatches on that tag.
 */
public class PhoneFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated root, reused when onCreateView is called again so the view fields stay bound to the
     * same widgets.
     */
    private View view;
    /**
     * Set on every onCreateView by casting getActivity, so the cast throws if the fragment is
     * hosted by any other activity.
     */
    private LoginActivity loginActivity;

    private EventEditText etPhone;
    private Button btnNext;
    private TextView tvAccountLogin;
    private ImageView ivClose;

    /**
     * Tag values only need to differ from one another within this fragment; onClick unboxes the
     * tag to an int to switch on it.
     */
    private static final int ACTION_NEXT = 1000;
    private static final int ACTION_ACCOUNT_LOGIN = 1001;
    private static final int ACTION_CLOSE = 1002;

    public PhoneFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        loginActivity = (LoginActivity) getActivity();

        // The inflated view is kept across onCreateView calls, so initView runs only once per
        // fragment instance.
        if (view == null) {
            view = inflater.inflate(ResUtils.getResId(getActivity(), "hl_core_login_phone", "layout"), container, false);
            initView(view);
        }
        return view;
    }

    private void initView(View view) {
        etPhone = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_et_phone", "id"));
        btnNext = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_next", "id"));
        tvAccountLogin = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_tv_account_login", "id"));
        ivClose = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_close", "id"));

        etPhone.getEditText().setHint("请输入手机号");
        EditTextUtils.filterSpace(etPhone.getEditText());
        EditTextUtils.setPhoneNumberFormat(etPhone.getEditText());

        btnNext.setTag(ACTION_NEXT);
        tvAccountLogin.setTag(ACTION_ACCOUNT_LOGIN);
        ivClose.setTag(ACTION_CLOSE);

        btnNext.setOnClickListener(this);
        tvAccountLogin.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored, because the unboxing cast below would throw on null.
        if (v.getTag() == null) {
            return;
        }
        switch ((int) v.getTag()) {
            case ACTION_NEXT:
                String phoneNumber = etPhone.getEditText().getText().toString();
                // Only the length is checked here, so an entry of 10 characters shows the toast
                // and keeps the player on this screen.
                if (phoneNumber.length() != 11) {
                    Toast.toastInfo(getActivity(), "请输入11位手机号哦！");
                    return;
                }
                // The number must be set before the switch: CodeFragment reads it on entry.
                loginActivity.setCodePhone(phoneNumber);
                loginActivity.switchFragment("CodeFragment");
                break;
            case ACTION_ACCOUNT_LOGIN:
                loginActivity.switchFragment("AccountFragment");
                break;
            case ACTION_CLOSE:
                // The activity is finished before the callback fires, so the game hears of the
                // cancellation while the login screen is already closing.
                getActivity().finish();
                EvtelixSdkImplCallback.onLoginFinish(-1, "取消登录");
                break;
            default:
        }
    }
}
