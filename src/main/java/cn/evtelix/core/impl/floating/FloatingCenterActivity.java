/*
 * Panel opened from the floating ball that shows the current account name and uid, a bind or
 * unbind phone row, a password row and support QQ entries read from the init response's gm_info
 * JSON. onCreate binds the views in initView, then gives the clickable ones integer tags in
 * initViewAction and registers the activity as their listener in initViewListener, so onClick
 * dispatches every handled click by tag. The bind and unbind flows are started for a result, and
 * onActivityResult rereads BackLoginInfo to refresh the row. The back icon finishes the activity
 * and asks the floating service's callback to show the ball again.
 */
package cn.evtelix.core.impl.floating;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.Session;
import cn.evtelix.core.entity.api.init.InitBean;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.JsonUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;

import org.json.JSONObject;

public class FloatingCenterActivity extends Activity implements View.OnClickListener {

    /**
     * Tag values stored on clickable views; onClick switches on them and ignores views without a
     * tag.
     */
    private static final int ACTION_ACCOUNT = 1001;				//切换账号
    private static final int ACTION_BACK = 1000;				//关闭
    private static final int ACTION_BIND_PHONE = 1003;            //绑定或者解绑手机号
    private static final int ACTION_KEFU = 1004;                  //绑定解绑用到的拓展位
    private static final int ACTION_PWD = 1002;				    //修改密码
    private static final int ACTION_QQ = 1006; 					//客服qq
    private static final int ACTION_QQ_GROUP = 1007;            //客服qq群

    private LinearLayout accountLayout;
    private LinearLayout bindPhoneLayout;
    private Drawable drKefuHide;
    private Drawable drKefuShow;
    private ImageView ivBack;
    private ImageView ivKefu;
    private LinearLayout kefuShowLayout;
    /**
     * Join key for the QQ group from qqGroupKey; it is an empty string when that key is absent,
     * because optString is used.
     */
    private String key;
    private LinearLayout pwdLayout;
    private String qq;
    /**
     * True only when gm_info sets qqDirectly to 1; the QQ button then opens a chat instead of
     * copying the number.
     */
    private boolean qqDirect;
    private String qqGroup;
    /**
     * Same rule for qqGroupDirectly: a value of 1 makes the group button open QQ instead of
     * copying.
     */
    private boolean qqGroupDirect;
    private LinearLayout qqGroupLayout;
    private LinearLayout qqLayout;
    private TextView tvAccount;
    private TextView tvBindPhone;
    private TextView tvKefu;
    private TextView tvKefuCopy;
    private TextView tvKefuGroup;
    private TextView tvKefuGroupCopy;
    private TextView uid;

    private void hideSystemUI() {
        // Called each time the window regains focus, so these flags and the translucent navigation
        // are applied again after another window has taken focus.
        this.getWindow().getDecorView().setSystemUiVisibility(7942);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    private void initView() {
        this.accountLayout = (LinearLayout) findViewById(ResUtils.getResId(this, "hl_core_center_ll_account", "id"));
        this.pwdLayout = (LinearLayout) findViewById(ResUtils.getResId(this, "hl_core_center_ll_pwd", "id"));

        // When the SDK-wide hideCenterSwitchAccount flag is set, both the switch-account row and
        // the password row are removed from the layout, so their clicks never arrive.
        if (EvtelixCoreSdk.getInstance().hideCenterSwitchAccount){
            this.accountLayout.setVisibility(View.GONE);
            this.pwdLayout.setVisibility(View.GONE);
        }

        this.bindPhoneLayout = (LinearLayout) findViewById(ResUtils.getResId(this, "hl_core_center_ll_bind_phone", "id"));
        this.qqLayout = (LinearLayout) findViewById(ResUtils.getResId(this, "hl_core_center_ll_qq", "id"));
        this.qqGroupLayout = (LinearLayout) findViewById(ResUtils.getResId(this, "hl_core_center_ll_qq_group", "id"));
        this.uid = (TextView) findViewById(ResUtils.getResId(this, "hl_core_tv_uid", "id"));
        this.ivKefu = (ImageView) findViewById(ResUtils.getResId(this, "hl_core_center_iv_kefu", "id"));
        this.ivBack = (ImageView) findViewById(ResUtils.getResId(this, "hl_core_center_iv_back", "id"));
        this.tvAccount = (TextView) findViewById(ResUtils.getResId(this, "hl_core_tv_account", "id"));
        this.tvKefu = (TextView) findViewById(ResUtils.getResId(this, "hl_core_center_tv_kefu", "id"));
        this.tvKefuCopy = (TextView) findViewById(ResUtils.getResId(this, "hl_core_center_tv_kefu_copy", "id"));
        this.tvKefuGroup = (TextView) findViewById(ResUtils.getResId(this, "hl_core_center_tv_kefu_group", "id"));
        this.tvKefuGroupCopy = (TextView) findViewById(ResUtils.getResId(this, "hl_core_center_tv_kefu_group_copy", "id"));
        this.tvBindPhone = (TextView) findViewById(ResUtils.getResId(this, "hl_core_center_tv_bind_phone", "id"));
        ImageView view = (ImageView) findViewById(ResUtils.getResId(this, "iv_bind_unbind", "id"));
        this.drKefuShow = getResources().getDrawable(ResUtils.getResId(this, "hl_core_pack_down_img", "drawable"));
        this.drKefuHide = getResources().getDrawable(ResUtils.getResId(this, "hl_core_right_img", "drawable"));
        // An isBind value of 1 selects the unbind label and icon; any other value, including 0,
        // selects the bind ones. onActivityResult repeats this choice after request code 2.
        if (BackLoginInfo.getInstance().isBind == 1){
            this.tvBindPhone.setText("解绑手机");
            view.setImageResource(ResUtils.getResId(this, "hl_icon_unbind_phone", "drawable"));
        }else {
            this.tvBindPhone.setText("绑定手机");
            view.setImageResource(ResUtils.getResId(this, "hl_icon_bind_phone", "drawable"));
        }


        // With no stored session, the account and uid views keep the text from the layout. For
        // example, userId 42 is shown as uid:42.
        Session localLastSession = SessionUtils.getInstance().getLocalLastSession(this);
        if (localLastSession != null) {
            String username = localLastSession.getUsername();
            this.tvAccount.setText(username);
            String userId = localLastSession.getUserId();
            this.uid.setText(String.format("uid:%s", userId));
        }

        // Runs last because it writes into tvKefu, tvKefuCopy and the QQ layouts bound above.
        setKefu();
    }

    private void initViewAction() {
        this.accountLayout.setTag(ACTION_ACCOUNT);
        this.pwdLayout.setTag(ACTION_PWD);
        this.bindPhoneLayout.setTag(ACTION_BIND_PHONE);
        this.ivBack.setTag(ACTION_BACK);
        this.tvKefuCopy.setTag(ACTION_QQ);
        this.tvKefuGroupCopy.setTag(ACTION_QQ_GROUP);
    }

    private void initViewListener() {
        this.accountLayout.setOnClickListener(this);
        this.pwdLayout.setOnClickListener(this);
        this.bindPhoneLayout.setOnClickListener(this);
        this.ivBack.setOnClickListener(this);
        this.tvKefuCopy.setOnClickListener(this);
        this.tvKefuGroupCopy.setOnClickListener(this);
        this.tvKefu.setOnClickListener(this);
    }

    private void setKefu() {
        InitBean initBean = EvtelixSdkImpl.initBean;
        // gm_info is parsed only when the init bean, its initGM and a non-empty string are all
        // present; otherwise qq and qqGroup stay null and both QQ rows are hidden below.
        if (initBean != null && initBean.initGM != null && !TextUtils.isEmpty(initBean.initGM.gm_info))
        {
            String gm_info = initBean.initGM.gm_info;
            Logger.i("gm_info=>>>>>>>>>"+gm_info);
            try {
                JSONObject object = new JSONObject(gm_info);
                if (JsonUtils.hasJsonKey(object, "qq")) {
                    this.qq = object.getString("qq");
                    this.tvKefu.setText(this.qq);
                    // optInt returns 0 for a missing or non-numeric qqDirectly, so only an
                    // explicit 1 switches the button; for example {"qq":"123","qqDirectly":1} sets
                    // qqDirect to true and relabels the copy button.
                    this.qqDirect = object.optInt("qqDirectly") == 1;
                    if (this.qqDirect) {
                        this.tvKefuCopy.setText("前往");
                    }
                }
                if (JsonUtils.hasJsonKey(object, "qqGroup")) {
                    this.qqGroup = object.getString("qqGroup");
                    this.tvKefuGroup.setText(this.qqGroup);
                    // onClick checks for the empty key before building the group link, and
                    // joinQQGroup checks it again.
                    this.key = object.optString("qqGroupKey");
                    this.qqGroupDirect = object.optInt("qqGroupDirectly") == 1;
                    if (this.qqGroupDirect) {
                        this.tvKefuGroupCopy.setText("前往");
                    }
                }
            } catch (Exception e) {
                // A parse failure keeps any fields set before it, for example qq read but qqGroup
                // not; the checks below still hide every row whose value is empty.
                e.printStackTrace();
            }
        }
        // Hiding runs after parsing, so a missing key, an absent gm_info or a failed parse all
        // collapse the matching row.
        if (TextUtils.isEmpty(this.qq)) {
            this.qqLayout.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(this.qqGroup)) {
            this.qqGroupLayout.setVisibility(View.GONE);
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, FloatingCenterActivity.class);
        // FloatingCenterService calls this with its stored activity when the ball's menu expands.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // On a press, a focused EditText loses the soft keyboard when the touch lands outside it;
        // in both cases the event then goes through the normal Activity dispatch.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocus = getCurrentFocus();
            if (isShouldHideInput(currentFocus, motionEvent)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(motionEvent);
        }
        // Other actions go to the window first and fall back to onTouchEvent, the same order that
        // Activity's default dispatch uses.
        if (getWindow().superDispatchTouchEvent(motionEvent)) {
            return true;
        }
        return onTouchEvent(motionEvent);
    }

    /**
     * Returns true only for an EditText touched outside its bounds in window coordinates. A null
     * or non-EditText view returns false, so dispatchTouchEvent never calls getWindowToken on a
     * null focus.
     */
    public boolean isShouldHideInput(View view, MotionEvent motionEvent) {
        if (view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = view.getHeight() + top;
            int right = left + view.getWidth();
            // The comparisons are strict, so the edges count as outside. Example: a field at
            // (100,200) sized 300x50 gives right 400 and bottom 250; a touch at (150,220) is
            // inside and returns false, while one at (100,220) lies on the left edge and returns
            // true.
            if (motionEvent.getX() > left && motionEvent.getX() < right && motionEvent.getY() > top && motionEvent.getY() < bottom) {
                return false;
            }
            return true;
        }
        return false;
    }

    public void joinQQ(String qqNum) {
        try {
            // The number is appended to the chat URI without encoding; if no app handles the URI,
            // startActivity throws and the QQ-missing toast is shown.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum;//uin是发送过去的qq号码
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.toastInfo(this,"请检查是否安装了QQ");
        }

    }
    public void joinQQGroup(String key) {
        // An empty key stops here with a toast; onClick checks the same condition before calling.
        if (TextUtils.isEmpty(key))
        {
            Toast.toastInfo(this,"跳转key未填写");

            return;
        }
        Intent intent = new Intent();
        // The key is appended as the final value of the fixed URI, and a failure to start is
        // reported with the QQ-missing toast.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.toastInfo(this,"请检查是否安装了QQ");
        }
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK refreshes anything; a cancelled flow leaves the labels as they were.
        if (resultCode == RESULT_OK){
            // Request code 1 reloads the account label from BackLoginInfo.account. Code 2 comes
            // from the bind-phone row and reruns the bind or unbind choice from initView, looking
            // up the icon view again because no field holds it.
            if (requestCode == 1){
                tvAccount.setText(BackLoginInfo.getInstance().account);
            }else if (requestCode == 2){
                ImageView view = (ImageView) findViewById(ResUtils.getResId(this, "iv_bind_unbind", "id"));
                if (BackLoginInfo.getInstance().isBind == 1){
                    tvBindPhone.setText("解绑手机");
                    view.setImageResource(ResUtils.getResId(this, "hl_icon_unbind_phone", "drawable"));
                }else {
                    tvBindPhone.setText("绑定手机");
                    view.setImageResource(ResUtils.getResId(this, "hl_icon_bind_phone", "drawable"));
                }
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();

    }


    public void onClick(View view) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        Object tag = view.getTag();
        // Untagged views return here, before the Integer cast below.
        if (tag == null) {
            return;
        }
        switch ((Integer) view.getTag()) {
            case ACTION_BACK:
                // The activity finishes first. Only when the manager and its bound service both
                // exist does the window callback then show the ball again through onlyAttach;
                // otherwise the finish is all that happens.
                finish();
                FloatingCenterManager instance = FloatingCenterManager.getmInstance();
                if (instance != null) {
                    FloatingCenterService service = instance.getmService();
                    if (service != null) {
                        service.getmFloatingWindowCallback().onDismissMenu();
                        return;
                    }
                    return;
                }
                return;
            case ACTION_ACCOUNT:
                EvtelixSdkImplCallback.logout(this);
                return;
            case ACTION_PWD:
                // No result is requested.
                LoginActivity.start(this,false,LoginActivity.TYPE_FORGET);
                return;
            case ACTION_BIND_PHONE:
                // The mode is TYPE_UNBIND_PHONE when already bound and TYPE_BIND_PHONE otherwise.
                // Request code 2 triggers the label refresh in onActivityResult.
                if (BackLoginInfo.getInstance().isBind == 1){
                    LoginActivity.startForResult(this,false,LoginActivity.TYPE_UNBIND_PHONE,2);
                }else {
                    LoginActivity.startForResult(this,false,LoginActivity.TYPE_BIND_PHONE,2);
                }
                break;
            case ACTION_QQ:
                // Without direct mode, the number is copied as plain text with an empty label; the
                // success toast appears even when the clipboard service is unavailable.
                if (!this.qqDirect) {
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("", this.qq));
                    }
                    Toast.toastInfo(this,"复制客服QQ成功");

                    return;
                }
                joinQQ(qq);
                return;
            case ACTION_QQ_GROUP:
                if (!this.qqGroupDirect) {
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("", this.qqGroup));
                    }
                    Toast.toastInfo(this,"复制游戏QQ群成功");

                    return;
                }
                // Direct group mode needs a key; without one this toast is shown, so joinQQGroup's
                // own empty check is not reached on this path.
                if (TextUtils.isEmpty(key)){
                    Toast.toastInfo(this,"qq群key未填写");
                    return;
                }
                joinQQGroup(key);
                break;
            default:
                return;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();

        // Set before setContentView so the layout is drawn in a translucent window.
        window.setFormat(PixelFormat.TRANSLUCENT);
        setContentView(ResUtils.getResId(this, "hl_core_floating", "layout"));
        // Order matters: initViewAction and initViewListener dereference the views that initView
        // binds.
        initView();
        initViewAction();
        // Touches outside the window do not finish the activity; it closes through the back icon
        // or the back key.
        setFinishOnTouchOutside(false);
        initViewListener();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only gaining focus reapplies the flags; losing focus leaves them unchanged.
        if (hasFocus) {
            hideSystemUI();
        }
    }
}
