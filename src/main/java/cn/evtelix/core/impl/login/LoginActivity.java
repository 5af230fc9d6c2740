/*
 * Runs the SDK's login screens as fragments inside one activity window. The static start methods
 * store isAutoLogin and switchType in static fields before launching, and onCreate reads
 * switchType to pick the first screen. switchFragment hides the current fragment and shows or adds
 * the target while keeping a stack of tags, and onBackPressed walks that stack back. An SMS
 * content observer passes received codes through smsHandler to the code-entry fragments.
 * startLogin checks the parameters and hands each login request to
 * EvtelixSdkImplCallback.verifyUserLogin.
 */
package cn.evtelix.core.impl.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.login.fragment.AccountFragment;
import cn.evtelix.core.impl.login.fragment.BindPhoneFragment;
import cn.evtelix.core.impl.login.fragment.ChooseFragment;
import cn.evtelix.core.impl.login.fragment.CodeFragment;
import cn.evtelix.core.impl.login.fragment.ForgetFragment;
import cn.evtelix.core.impl.login.fragment.PhoneFragment;
import cn.evtelix.core.impl.login.fragment.RegisterFragment;
import cn.evtelix.core.observer.SmsObserver;
import cn.evtelix.core.ui.BaseFragmentActivity;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.DensityUtils;
import cn.evtelix.support.ResUtils;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Only one fragment is visible at a time, and each screen has a single reused instance stored in
 * its own field.
 */
public class LoginActivity extends BaseFragmentActivity {

    /**
     * This is static, so it is shared by every instance and holds whatever the last start call
     * passed.
     */
    public static boolean isAutoLogin;

    /**
     * Values for switchType. Any value not matched in initFragment, including the default 0, opens
     * the choose screen.
     */
    public static final int TYPE_CHOOSE = 1000;
    public static final int TYPE_ACCOUNT = 1001;
    public static final int TYPE_FORGET = 1002;
    public static final int TYPE_BIND_PHONE = 1003;
    public static final int TYPE_UNBIND_PHONE = 1004;
    public static final int TYPE_PHONE = 2222;
    public static final int TYPE_CODE = 2224;
    /**
     * smsHandler only acts on messages with this what value and casts their obj to a String code.
     */
    public static final int MSG_RECEIVED_CODE = 2000;
    /**
     * This is static and kept between launches. start(Context, boolean) does not reset it, so a
     * launch through that overload reuses the previous type.
     */
    public static int switchType;

    private FragmentManager mFragmentManager;
    /**
     * Tag of the fragment shown now. It stays null until the first switch.
     */
    private String curTag;

    private String codePhone;

    /**
     * History of screen tags with the top screen last. switchFragment pushes or trims it, and
     * onBackPressed reads and pops it.
     */
    private LinkedList<String> fragmentStack = new LinkedList<>();

    /**
     * Each field is created on first use and reused afterwards, so a screen keeps its state when
     * shown again.
     */
    private Fragment chooseFragment;
    private Fragment accountFragment;
    private Fragment phoneFragment;
    private Fragment codeFragment;
    private Fragment registerFragment;
    private Fragment forgetFragment;
    private Fragment bindPhoneFragment;

    private String fromPage;
    private String toPage;

    public String showFragment;

    private SmsObserver mObserver;

    /**
     * The code goes to every one of the three fragments that has been created so far, whether or
     * not it is visible.
     */
    private Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RECEIVED_CODE) {
                String code = (String) msg.obj;
                if (chooseFragment != null) {
                    ((ChooseFragment) chooseFragment).setCode(code);
                }
                if (forgetFragment != null) {
                    ((ForgetFragment) forgetFragment).setCode(code);
                }
                if (bindPhoneFragment != null) {
                    ((BindPhoneFragment) bindPhoneFragment).setCode(code);
                }
            }
        }
    };

    /**
     * switchType is left unchanged here.
     */
    public static void start(Context context, boolean isAutoLogin) {
        LoginActivity.isAutoLogin = isAutoLogin;
        start(context, LoginActivity.class);
    }

    public static void start(Context context, boolean isAutoLogin, int switchType) {
        LoginActivity.isAutoLogin = isAutoLogin;
        LoginActivity.switchType = switchType;
        Logger.i("open login page");
        start(context, LoginActivity.class);
    }

    public static void startForResult(final Activity activity, boolean isAutoLogin, int switchType, int requestCode) {
        LoginActivity.isAutoLogin = isAutoLogin;
        LoginActivity.switchType = switchType;
        startForResult(activity, LoginActivity.class, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are not restored: initFragment builds the screen again from switchType, and a
        // restored fragment would stay shown beside it.
        super.onCreate(null);
        // The layout is set first so the container view exists when initFragment adds the first
        // fragment.
        initView();
        mFragmentManager = getSupportFragmentManager();
        initFragment();
        // The observer watches the SMS URI and its descendants for as long as the activity lives,
        // and onDestroy unregisters it.
        mObserver = new SmsObserver(this, smsHandler);
        getContentResolver().registerContentObserver(SmsObserver.SMS_URI, true, mObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 销毁时注销短信监听
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mObserver != null) {
            getContentResolver().unregisterContentObserver(mObserver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The window flags are applied again each time the window regains focus.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(7942);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    private void showSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(1792);
    }

    private void initView() {
        // The layout is looked up by resource name at runtime through ResUtils rather than through
        // R.
        setContentView(ResUtils.getResId(this, "hl_core_login", "layout"));
        setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        //调整窗口宽度并居中
        recalculation(this);
    }

    /**
     * This runs once from onCreate. For example, 1003 and 1004 both build a BindPhoneFragment
     * under the same tag, with arguments 0 and 1.
     */
    private void initFragment() {
        switch (switchType) {
            case TYPE_ACCOUNT: {
                accountFragment = new AccountFragment();
                switchFragment(accountFragment, "AccountFragment");
                break;
            }
            case TYPE_PHONE: {
                phoneFragment = new PhoneFragment();
                switchFragment(phoneFragment, "PhoneFragment");
                break;
            }
            case TYPE_FORGET: {
                forgetFragment = new ForgetFragment();
                switchFragment(forgetFragment, "ForgetFragment");
                break;
            }
            case TYPE_CODE: {
                codeFragment = new CodeFragment();
                switchFragment(codeFragment, "CodeFragment");
                break;
            }
            case TYPE_BIND_PHONE: {
                bindPhoneFragment = new BindPhoneFragment(0);
                switchFragment(bindPhoneFragment, "BindPhoneFragment");
                break;
            }
            case TYPE_UNBIND_PHONE: {
                bindPhoneFragment = new BindPhoneFragment(1);
                switchFragment(bindPhoneFragment, "BindPhoneFragment");
                break;
            }
            case TYPE_CHOOSE:
            default: {
                chooseFragment = new ChooseFragment();
                switchFragment(chooseFragment, "ChooseFragment");
                break;
            }
        }
    }

    /**
     * Stack rule: a new tag is pushed. A tag already in the stack removes only the top entry if it
     * is not the top itself, so [Choose, Account] switching to Choose becomes [Choose]. Switching
     * to the current top leaves the stack unchanged.
     */
    private void switchFragment(Fragment targetFragment, String tag) {
        if (fragmentStack == null)
            return;
        boolean containFragment = fragmentStack.contains(tag);
        if (!containFragment) {
            fragmentStack.add(tag);
        } else {
            if (fragmentStack.size() > 1 && !fragmentStack.getLast().equals(tag))
                fragmentStack.removeLast();
        }

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(
                ResUtils.getResId(this, "hl_core_fragment_push_anim", "anim"),
                ResUtils.getResId(this, "hl_core_fragment_popup_anim", "anim"));

        // The outgoing fragment is paused by a direct call and hidden, not removed, so its views
        // stay alive for a later return.
        Fragment curFragment = mFragmentManager.findFragmentByTag(curTag);
        if (curFragment != null && !tag.equals(curTag)) {
            curFragment.onPause();
            transaction.hide(curFragment);
        }
        // If the manager already holds a fragment with this tag, that one is shown and
        // targetFragment is ignored. Otherwise targetFragment is added to the container.
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (null == fragment) {
            transaction.add(ResUtils.getResId(this, "hl_core_login_container", "id"), targetFragment, tag);
        } else {
            fragment.onResume();
            transaction.show(fragment);
        }
        curTag = tag;
        // The commit does not throw after state is saved. Any switch lost that way matches
        // onCreate's choice not to restore fragments.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // The stack size and each tag are logged on every back press.
        Logger.i(fragmentStack == null ? 0 : fragmentStack.size());
        if (fragmentStack != null) {
            for (String stackTag : fragmentStack) {
                Logger.i(stackTag);
            }
        }
        // With one screen left, back closes the activity unless that screen is PhoneFragment, in
        // which case the press is ignored.
        if (fragmentStack == null || fragmentStack.isEmpty() || fragmentStack.size() <= 1) {
            if (!fragmentStack.getLast().equals("PhoneFragment"))
                super.onBackPressed();
        } else {
            // Account and Register are not popped here. Calling switchFragment on the tag below
            // them in the stack drops the top entry by the rule above.
            if (fragmentStack.getLast().equals("AccountFragment")) {
                // The first back press only closes the account list. The next one goes to the
                // screen below.
                if (!((AccountFragment) accountFragment).hideAccountList())
                    switchFragment(fragmentStack.get(fragmentStack.size() - 2));
            } else if (fragmentStack.getLast().equals("RegisterFragment")) {
                // With [Choose, Register] both branches lead to Choose. With a deeper stack, the
                // entry directly below Register is shown.
                if (fragmentStack.size() > 2) {
                    switchFragment(fragmentStack.get(fragmentStack.size() - 2));
                } else {
                    switchFragment(fragmentStack.getFirst());
                }
            } else {
                // For example, [Choose, Account, Forget] pops to [Choose, Account] and shows
                // Account. [Choose, Forget] pops to [Choose] and closes the activity without
                // showing Choose.
                fragmentStack.removeLast();
                if (fragmentStack.size() > 1) {
                    switchFragment(fragmentStack.getLast());
                } else {   // 栈中只有一个fragment则退出
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * type: 0 账号密码登录, 1 短信验证码登录, 2 token登录
     */
    public void startLogin(int type, HashMap<String, String> params) {
        switch (type) {
            case 0: {
                // Starting an account and password login sets isCancelLogin, which from then on
                // makes mHandler ignore its token-login message.
                isCancelLogin = true;
                // A request without the required keys, or with null params, is dropped without any
                // callback.
                if (params != null && params.containsKey("account") && params.containsKey("password")) {
                    EvtelixSdkImplCallback.verifyUserLogin(this, 0, params);
                }
                break;
            }
            case 2: {
                if (params != null && params.containsKey("token")) {
                    EvtelixSdkImplCallback.verifyUserLogin(this, 2, params);
                }
                break;
            }
            case 1: {
                if (params != null && params.containsKey("phoneNumber") && params.containsKey("verifyCode")) {
                    EvtelixSdkImplCallback.verifyUserLogin(this, 1, params);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * The stored number is passed to CodeFragment.reset each time switchFragment(String) opens the
     * code screen.
     */
    public void setCodePhone(String codePhone) {
        this.codePhone = codePhone;
    }

    public String getCodePhone() {
        return this.codePhone;
    }

    /**
     * Stays false until an account and password login starts, and nothing shown here sets it back.
     */
    private boolean isCancelLogin;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger-down outside the focused text field, the keyboard is hidden before the touch
        // is dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        } else if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // A null or non-EditText view gives false. Bounds use window coordinates and strict
        // comparisons: a field at (100,200) sized 300x80 keeps the keyboard for a touch at
        // (150,250) and hides it for (50,250) or for a touch exactly on the edge x=100.
        if ((v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 2 starts a token login with the current session token, unless an account
            // login has already started.
            if (msg.what == 2) {
                if (isCancelLogin)
                    return;
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("token", EvtelixSdkImpl.session.getToken());
                startLogin(2, paramsMap);
            }
        }
    };


    /**
     * 切换Fragment
     */
    public void switchFragment(String tag) {
        // An unknown tag does nothing. The code screen is reset with the stored phone number
        // before every show.
        switch (tag) {
            case "ChooseFragment":
                if (chooseFragment == null)
                    chooseFragment = new ChooseFragment();
                switchFragment(chooseFragment, tag);
                break;
            case "AccountFragment":
                if (accountFragment == null)
                    accountFragment = new AccountFragment();
                switchFragment(accountFragment, tag);
                break;
            case "PhoneFragment":
                if (phoneFragment == null)
                    phoneFragment = new PhoneFragment();
                switchFragment(phoneFragment, tag);
                break;
            case "CodeFragment":
                if (codeFragment == null)
                    codeFragment = new CodeFragment();
                ((CodeFragment) codeFragment).reset(getCodePhone());
                switchFragment(codeFragment, tag);
                break;
            case "RegisterFragment":
                if (registerFragment == null)
                    registerFragment = new RegisterFragment();
                switchFragment(registerFragment, tag);
                ((RegisterFragment) registerFragment).autoRegister();
                break;
            case "ForgetFragment":
                if (forgetFragment == null)
                    forgetFragment = new ForgetFragment();
                switchFragment(forgetFragment, tag);
                break;
            case "BindPhoneFragment":
                if (bindPhoneFragment == null) {
                    bindPhoneFragment = new BindPhoneFragment();
                }
                switchFragment(bindPhoneFragment, tag);
                break;
        }
    }

    /**
     * 切换Fragment
     */
    public void switchFragment(String tag, boolean isAutoLogin) {
        // isAutoLogin only reaches ChooseFragment, and only when it is first created. Unlike the
        // one-argument overload, this one neither resets CodeFragment nor calls autoRegister.
        switch (tag) {
            case "ChooseFragment":
                if (chooseFragment == null)
                    chooseFragment = new ChooseFragment(isAutoLogin);
                switchFragment(chooseFragment, tag);
                break;
            case "AccountFragment":
                if (accountFragment == null)
                    accountFragment = new AccountFragment();
                switchFragment(accountFragment, tag);
                break;
            case "PhoneFragment":
                if (phoneFragment == null)
                    phoneFragment = new PhoneFragment();
                switchFragment(phoneFragment, tag);
                break;
            case "CodeFragment":
                if (codeFragment == null)
                    codeFragment = new CodeFragment();
                switchFragment(codeFragment, tag);
                break;
            case "RegisterFragment":
                if (registerFragment == null)
                    registerFragment = new RegisterFragment();
                switchFragment(registerFragment, tag);
                break;
            case "ForgetFragment":
                if (forgetFragment == null)
                    forgetFragment = new ForgetFragment();
                switchFragment(forgetFragment, tag);
                break;
            case "BindPhoneFragment":
                if (bindPhoneFragment == null) {
                    bindPhoneFragment = new BindPhoneFragment();
                }
                switchFragment(bindPhoneFragment, tag);
                break;
        }
    }

    private void recalculation(Context context) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Configuration cf = context.getResources().getConfiguration();
        // In landscape, 500dp is converted to pixels with the display density, so a density of 2.0
        // gives a width of 1000 px.
        if (cf.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏时宽度取屏幕宽度
            lp.width = DensityUtils.getWidthAndHeight(context)[0];
        } else {
            // 横屏时宽度固定为500dp
            lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500,
                    getResources().getDisplayMetrics());
        }
        // The window is centred whatever width was chosen.
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

}
