/*
 * Fragment of LoginActivity that checks the account form and hands it to startLogin, and that
 * navigates to the register, phone and forgotten-password screens. The saved-account list is
 * rebuilt from SessionUtils each time it opens and is hidden again before any navigation or login,
 * so coming back to this kept view never shows it still open. hideAccountList is public so the
 * activity can close the list on back press.
 */
package cn.evtelix.core.impl.login.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.evtelix.core.entity.Session;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.core.ui.dialog.ModifyPasswordDialog;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.support.EditTextUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Account and password login, with the list of the accounts saved on this device (at most 5)
 * opened from the toggle beside the account field. Clickable views carry an ACTION_* tag, and
 * onClick dispatches on that tag.
 */
public class AccountFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept across view re-creation so the form keeps what was typed.
     */
    private View view;
    private LoginActivity loginActivity;

    private EventEditText etAccount;
    private EventEditText etPassword;
    private ImageView ivAccountList;
    private LinearLayout llAccountList;
    private Button btnLogin;
    private TextView tvRegister;
    private TextView tvForget;
    private TextView tvPhoneLogin;
    private ImageView ivReturn;

    /**
     * Kept so a second tap on forget while the dialog shows does not open another one.
     */
    private ModifyPasswordDialog modifyPasswordDialog;

    /**
     * The tag values only need to be distinct within this fragment.
     */
    private static final int ACTION_LOGIN = 1000;
    private static final int ACTION_ACCOUNT_LIST = 1001;
    private static final int ACTION_REGISTER = 1002;
    private static final int ACTION_FORGET = 1003;
    private static final int ACTION_PHONE_LOGIN = 1004;
    private static final int ACTION_RETURN = 1005;

    public AccountFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The cast is needed for switchFragment and startLogin, so this fragment works only inside
        // LoginActivity.
        loginActivity = (LoginActivity) getActivity();

        // The inflated view is kept across onCreateView calls, so initView runs only once per
        // fragment instance.
        if (view == null) {
            view = inflater.inflate(ResUtils.getResId(getActivity(), "hl_core_login_account", "layout"), container, false);
            initView(view);
        }
        return view;
    }

    private void initView(View view) {
        etAccount = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_et_account", "id"));
        etPassword = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_et_pwd", "id"));
        ivAccountList = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_account_list", "id"));
        llAccountList = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_ll_account_list", "id"));
        btnLogin = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_login", "id"));
        tvRegister = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_account_tv_register", "id"));
        tvForget = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_tv_forget", "id"));
        tvPhoneLogin = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_tv_phone_login", "id"));
        ivReturn = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_return", "id"));

        etAccount.getEditText().setHint("请输入账号");
        EditTextUtils.filterSpace(etAccount.getEditText());
        etPassword.getEditText().setHint("请输入密码");
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        EditTextUtils.filterSpace(etPassword.getEditText());

        // Closed at first: the collapsed arrow, the list hidden.
        showAccountList(false);

        btnLogin.setTag(ACTION_LOGIN);
        ivAccountList.setTag(ACTION_ACCOUNT_LIST);
        tvRegister.setTag(ACTION_REGISTER);
        tvForget.setTag(ACTION_FORGET);
        tvPhoneLogin.setTag(ACTION_PHONE_LOGIN);
        ivReturn.setTag(ACTION_RETURN);

        btnLogin.setOnClickListener(this);
        ivAccountList.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        tvPhoneLogin.setOnClickListener(this);
        ivReturn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only tagged views reach the switch; the account-list items use their own listeners.
        if (v.getTag() == null) {
            return;
        }
        switch ((int) v.getTag()) {
            case ACTION_LOGIN:
                login();
                break;
            case ACTION_ACCOUNT_LIST:
                // The toggle closes an open list, and opens it only when it was closed, that is
                // when hideAccountList returned false.
                if (!hideAccountList()) {
                    openAccountList();
                }
                break;
            case ACTION_REGISTER:
                // The list is closed before leaving, so it is not found open when this kept view
                // is shown again.
                hideAccountList();
                loginActivity.switchFragment("RegisterFragment");
                break;
            case ACTION_FORGET:
                hideAccountList();
                showModifyPasswordDialog();
                break;
            case ACTION_PHONE_LOGIN:
            // The return arrow leads to the phone screen, the same as the phone-login link.
            case ACTION_RETURN:
                hideAccountList();
                loginActivity.switchFragment("PhoneFragment");
                break;
            default:
        }
    }

    private void login() {
        String account = etAccount.getText();
        String password = etPassword.getText();
        // Checks run in field order, so only the first empty field is named in the message.
        if (TextUtils.isEmpty(account)) {
            Toast.toastInfo(getActivity(), "请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.toastInfo(getActivity(), "请输入密码");
            return;
        }
        hideAccountList();
        HashMap<String, String> map = new HashMap<>();
        map.put("account", account);
        map.put("password", password);
        // Type 0 is the account and password login, as numbered in
        // EvtelixSdkImplCallback.verifyUserLogin.
        loginActivity.startLogin(0, map);
    }

    /**
     * Reads the saved accounts each time the list opens, so it always shows the file's current
     * content. With none saved only a toast is shown and the list stays closed.
     */
    private void openAccountList() {
        ArrayList<Session> sessions = SessionUtils.getInstance().getLocalSessionLimit5(getActivity());
        // Old items are removed first, so reopening does not add them twice.
        llAccountList.removeAllViews();
        if (sessions != null) {
            for (final Session session : sessions) {
                // Entries without a username are skipped, so the list can show fewer rows than the
                // sessions read.
                if (session == null || TextUtils.isEmpty(session.getUsername())) {
                    continue;
                }
                TextView item = new TextView(getActivity());
                item.setText(session.getUsername());
                // setPadding takes pixels, so each row has 20 px on every side whatever the screen
                // density.
                item.setPadding(20, 20, 20, 20);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // session is final, so each row's listener keeps its own account.
                        chooseAccount(session);
                    }
                });
                llAccountList.addView(item);
            }
        }
        // Counting rows rather than sessions makes a list whose entries were all skipped count as
        // empty.
        if (llAccountList.getChildCount() == 0) {
            Toast.toastInfo(getActivity(), "暂无历史账号");
            return;
        }
        showAccountList(true);
    }

    /**
     * Fills the account, and the password only when one was saved with it; otherwise the password
     * field is cleared so the previous account's password is not sent with this one.
     */
    private void chooseAccount(Session session) {
        etAccount.setText(session.getUsername());
        String password = session.getPassword();
        etPassword.setText(TextUtils.isEmpty(password) ? "" : password);
        hideAccountList();
    }

    private void showAccountList(boolean show) {
        llAccountList.setVisibility(show ? View.VISIBLE : View.GONE);
        // The arrow follows the list: pointing down when it is open, right when it is closed.
        ivAccountList.setImageResource(ResUtils.getResId(getActivity(),
                show ? "hl_core_pack_down_img" : "hl_core_right_img", "drawable"));
    }

    /**
     * Closes the saved-account list. Returns true only when it was open, so LoginActivity's back
     * press closes the list first and leaves the screen on the next press. False before the view
     * exists.
     */
    public boolean hideAccountList() {
        if (llAccountList == null || llAccountList.getVisibility() != View.VISIBLE) {
            return false;
        }
        showAccountList(false);
        return true;
    }

    /**
     * The forgotten-password screen: a changed password is put into the password field.
     */
    private void showModifyPasswordDialog() {
        if (modifyPasswordDialog != null && modifyPasswordDialog.isShowing()) {
            return;
        }
        modifyPasswordDialog = new ModifyPasswordDialog(getActivity());
        modifyPasswordDialog.setModifyPasswordDialogCallback(new ModifyPasswordDialog.ModifyPasswordDialogCallback() {
            @Override
            public void onModifySuccess(int resultCode, String newPws) {
                // A null password leaves the field as it was; resultCode is not used.
                if (newPws != null) {
                    etPassword.setText(newPws);
                }
            }
        });
        modifyPasswordDialog.show();
    }
}
