/*
 * Screen of the user centre that binds or unbinds a phone for the account held in BackLoginInfo.
 * The type is kept in the fragment arguments and read through getType by the title, the code
 * request and the confirm request alike. A successful answer updates BackLoginInfo in place, sets
 * RESULT_OK and finishes the activity, so the opener refreshes without a new login.
 */
package cn.evtelix.core.impl.login.fragment;

import android.app.Activity;
import android.os.Bundle;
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
    /**
     * Built around the send button in initView; it is null before the view exists.
     */
    private VerifyCodeSender codeSender;
    private Button btnConfirm;
    private ImageView ivReturn;

    private static final String KEY_TYPE = "type";
    /**
     * Also the fallback when the arguments or the key are missing, so the no-argument constructor
     * binds.
     */
    private static final int TYPE_BIND = 0;
    private static final int TYPE_UNBIND = 1;

    private static final int ACTION_SEND_CODE = 1000;
    private static final int ACTION_CONFIRM = 1001;
    private static final int ACTION_RETURN = 1002;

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
        // Read from the arguments on each call, so the value survives re-creation without a field.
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
        codeSender = new VerifyCodeSender(btnGetVerifyCode);
        btnConfirm = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_confirm", "id"));
        ivReturn = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_return", "id"));

        etPhone.getEditText().setHint("请输入11位手机号");
        EditTextUtils.filterSpace(etPhone.getEditText());
        EditTextUtils.setPhoneNumberFormat(etPhone.getEditText());
        etCode.getEditText().setHint("请输入验证码");

        // Only the texts and the prefilled number differ here; the later requests read the type
        // again.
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
                // Only the length is checked, so any 11 characters go to the sender.
                if (phoneNumber.length() != 11) {
                    Toast.toastInfo(getActivity(), "请输入11位手机号哦！");
                    return;
                }
                // The sender gets 2 for unbind and 1 for bind; ForgetFragment passes 3.
                codeSender.send(this, phoneNumber, getType() == TYPE_UNBIND ? 2 : 1);
                break;
            case ACTION_CONFIRM:
                doBind();
                break;
            case ACTION_RETURN:
                // Back goes through the activity, so its own back handling decides what closes.
                getActivity().onBackPressed();
                break;
            default:
        }
    }

    private void doBind() {
        final String phoneNumber = etPhone.getEditText().getText().toString();
        String code = etCode.getEditText().getText().toString();
        // The same 11-character rule as for sending; the code must be exactly 6 characters long.
        if (phoneNumber.length() != 11) {
            Toast.toastInfo(getActivity(), "请输入11位手机号哦！");
            return;
        }
        if (code.length() != 6) {
            Toast.toastInfo(getActivity(), "请输入6位短信验证码哦！");
            return;
        }
        // Read once and captured, so the callback applies the same type the request was sent with.
        final int type = getType();
        // Disabled until the answer arrives, so a second tap does not send a second request.
        btnConfirm.setEnabled(false);
        // The account is the userId in BackLoginInfo, so this screen is meant to run after a
        // completed login.
        RequestEvtelix.bindPhone(getActivity(), type, BackLoginInfo.getInstance().userId, phoneNumber, code,
                new IRequestCallback() {
                    @Override
                    public void onResponse(ResultInfo result) {
                        // Re-enabled first, on any answer, so the user can retry after a failure.
                        btnConfirm.setEnabled(true);
                        if (result.code != 0) {
                            Toast.toastInfo(getActivity(), TextUtils.isEmpty(result.msg)
                                    ? (type == TYPE_UNBIND ? "解绑失败" : "绑定失败") : result.msg);
                            return;
                        }
                        BackLoginInfo info = BackLoginInfo.getInstance();
                        if (type == TYPE_UNBIND) {
                            // Local login info is brought in line without a new login: unbind
                            // clears the number, and bind stores the number that was entered.
                            info.isBind = 0;
                            info.phoneNumber = "";
                        } else {
                            info.isBind = 1;
                            info.phoneNumber = phoneNumber;
                        }
                        Activity activity = getActivity();
                        // The fragment may be detached while the request runs; then the updated
                        // info is kept, but no message is shown and nothing is closed.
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
