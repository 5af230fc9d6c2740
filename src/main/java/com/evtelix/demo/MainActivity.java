/*
 * Demo screen that drives the SDK. onCreate seeds test role fields, initialises the SDK with a
 * result callback, builds the buttons and registers a Handler for log output. Each button press
 * runs one SDK action (login, account switch, role reports, payment), building a fresh signed role
 * or order object from the shared role fields. Lifecycle, permission, configuration, intent and
 * activity-result events are forwarded to the SDK singleton, and the back key opens either the
 * SDK's exit view or a local dialog.
 */
package com.evtelix.demo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.evtelix.core.impl.floating.FloatingCenterManager;
import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.encryption.Md5Utils;
import cn.evtelix.support.jarvis.LogRvds;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for every button that DemoButtons creates, so all presses
 * arrive in onClick.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private TextView mTextView;
    /**
     * Appended last to every MD5 input in this class: the login check, the role sign and the order
     * sign.
     */
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * Shared by getGameRoleInfo and getGameChargeInfo. init sets the id, name, VIP level and
     * server fields, while roleLevel and rolePower stay null until the upgrade button sets them.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String rolePower;
    private String roleVipLevel;
    private String serverId;
    private String serverName;
    private String currentUserId = "";
    private boolean needReLogin;

    private GameRoleInfo gameRoleInfo;
    private GameChargeInfo gameChargeInfo;

    /**
     * Created with the no-argument constructor while the activity is being built, so it binds to
     * the main thread's Looper and may update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Appends instead of replacing, so the log builds up in the text view until
                // onClick clears it.
                case LogRvds.MSG_LOG:
                    {
                        String info = msg.obj.toString();
                        mTextView.setText(mTextView.getText().toString() + info);
                    }
                    break;
                // Shows the message object's text in a long toast.
                case 2:
                    {
                        Toast.makeText(
                                MainActivity.this,
                                "返回结果：" + msg.obj.toString(),
                                Toast.LENGTH_LONG)
                                .show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Local exit confirmation, used only when the SDK reports no exit view of its own. Confirming
     * finishes the activity and then ends the process, and cancel only dismisses the dialog.
     */
    private void exit() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("提示");
        builder.setMessage("是否退出游戏?");
        builder.setCancelable(true);
        builder.setPositiveButton("确定", (dialog, which) -> {
            finish();
            System.exit(0);
        });
        builder.setNeutralButton("取消", (dialog, which) -> {dialog.dismiss();});
        builder.show();
    }

    /** 组装测试订单信息并生成签名 */
    private GameChargeInfo getGameChargeInfo() {
        GameChargeInfo gameChargeInfo = new GameChargeInfo();
        // Appending the millisecond clock gives each press a different order id.
        String cpOrderId = "orderno" + "_" + System.currentTimeMillis(); // 商户订单号（商户自己的订单号）
        gameChargeInfo.setRoleId(roleId);
        gameChargeInfo.setRoleName(roleName);
        gameChargeInfo.setRoleLevel(roleLevel);
        gameChargeInfo.setRoleVipLevel(roleVipLevel);
        gameChargeInfo.setServerId(serverId);
        gameChargeInfo.setServerName(serverName);
        gameChargeInfo.setCpOrderId(cpOrderId);
        gameChargeInfo.setProductId("com.zzwz.novicegift.6");
        gameChargeInfo.setProductName("600元宝");
        gameChargeInfo.setProductDesc("元宝");
        // Amount and rate are fixed, and both are included in the sign.
        gameChargeInfo.setAmount(100);
        gameChargeInfo.setRate(1);
        gameChargeInfo.setCpCallbackInfo("cpCallbackInfo");
        gameChargeInfo.setCpNotifyUrl("http://www.baidu.com"); // 通知商户该订单支付成功的地址
        // Must be set before the sign is computed, because getSign reads userId.
        gameChargeInfo.setUserId(EvtelixPlaySdk.getInstance().getCurrentUserId());
        // Computed last, after every field that the sign covers has been filled.
        gameChargeInfo.setCpSign(getSign(gameChargeInfo));
        return gameChargeInfo;
    }

    /**
     * Builds a new role object on every call, so each SDK call in onClick gets its own instance
     * with the same values and the same sign.
     */
    private GameRoleInfo getGameRoleInfo() {
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setUserId(EvtelixPlaySdk.getInstance().getCurrentUserId());
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleLevel(roleLevel);
        roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverName);
        // Before the upgrade button is first pressed, roleLevel and rolePower are null, and string
        // concatenation in the sign below turns them into the text null.
        roleInfo.setRolePower(rolePower);
        // VIP level and balance are fixed strings here and do not use the roleVipLevel field; both
        // are inputs to the sign.
        roleInfo.setVipLevel("1");
        roleInfo.setBalance("600");
        //生成签名 格式为MD5（余额+角色ID+角色等级+角色名+角色战力+服务器ID+服务器名称+用户user_id+vip等级+登录平台方厂商提供的私钥）
        roleInfo.setSign(Md5Utils.encodeByMD5(roleInfo.getBalance()
                + roleInfo.getRoleId()
                + roleInfo.getRoleLevel()
                + roleInfo.getRoleName()
                + roleInfo.getRolePower()
                + roleInfo.getServerId()
                + roleInfo.getServerName()
                + roleInfo.getUserId()
                + roleInfo.getVipLevel()
                + SECRET_KEY));
        return roleInfo;
    }

    /**
     * 按key的字母顺序直接拼接各参数值，末尾加上cp密钥（secretkey）后做md5
     */
    private String getSign(GameChargeInfo gameChargeInfo){
        StringBuilder sb = new StringBuilder();
        // TreeMap keeps keys in case-sensitive natural String order, so values are joined as
        // amount, cpCallbackInfo, cpNotifyUrl, cpOrderId, productDesc, productId, productName,
        // rate, roleId, roleLevel, roleName, roleVipLevel, serverId, serverName, userId.
        TreeMap<String, Object> map = new TreeMap();
        map.put("amount", gameChargeInfo.getAmount());
        map.put("cpCallbackInfo", gameChargeInfo.getCpCallbackInfo());
        map.put("cpNotifyUrl", gameChargeInfo.getCpNotifyUrl());
        map.put("cpOrderId", gameChargeInfo.getCpOrderId());
        map.put("productDesc", gameChargeInfo.getProductDesc());
        map.put("productId", gameChargeInfo.getProductId());
        map.put("productName", gameChargeInfo.getProductName());
        map.put("rate", gameChargeInfo.getRate());
        map.put("roleId",gameChargeInfo.getRoleId());
        map.put("roleLevel", gameChargeInfo.getRoleLevel());
        map.put("roleName", gameChargeInfo.getRoleName());
        map.put("roleVipLevel", gameChargeInfo.getRoleVipLevel());
        map.put("serverId", gameChargeInfo.getServerId());
        map.put("serverName", gameChargeInfo.getServerName());
        map.put("userId", gameChargeInfo.getUserId());
        // Only values are appended, with no separators. With this demo's data the string starts
        // with 100 followed by cpCallbackInfo. A null value, such as roleLevel before any upgrade,
        // appends the text null.
        for (Map.Entry entry : map.entrySet()) {
            sb.append(entry.getValue());
        }
        Logger.i("签名" + sb.toString());
        return Md5Utils.encodeByMD5(sb + SECRET_KEY);
    }

    private void init() {
        // The millisecond clock is appended, so each launch reports a new role id.
        roleId = "258831" + System.currentTimeMillis();
        roleName = "测试用角色名";
        roleVipLevel = "20";
        serverId = "2588";
        serverName = "区服";
        GameInitInfo gameInitInfo =
                new GameInitInfo();
        gameInitInfo.setFloatPosition(GameInitInfo.FLOAT_POSITION_LEFT_CENTER);
        EvtelixPlaySdk.getInstance().init(this, gameInitInfo, new IGameSdkCallback() {
            @Override
            public void initOnFinish(int code, String data) {
            }

            // State 0 is handled as a successful login and is verified. Any other state only shows
            // the returned data as a toast.
            @Override
            public void loginOnFinish(int state, final String data) {
                try {
                    if (state == 0) {
                        JSONObject jsonObject = new JSONObject(data);
                        String userId = jsonObject.getString("user_id");
                        String timestamp = jsonObject.getString("timestamp");
                        String sign = jsonObject.getString("cp_sign");
                        // Recomputes MD5 of userId, timestamp and the secret, then compares
                        // without regard to case, so an upper-case or lower-case hex digest both
                        // match. A null digest or a mismatch shows a toast and returns before the
                        // config is logged.
                        String expectedSign = Md5Utils.encodeByMD5(userId + timestamp + SECRET_KEY);
                        if (expectedSign == null || !expectedSign.equalsIgnoreCase(sign)) {
                            Toast.makeText(MainActivity.this, "登录签名校验失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Logger.i("获取当前应用信息:".concat(EvtelixPlaySdk.getInstance().getEvtelixPackageConfig(MainActivity.this).toString()));
                    } else {
                        Toast.makeText(MainActivity.this, data, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void payOnFinish(int state, String data) {
                // Both branches show the same toast, so success and failure differ only in the
                // text the SDK returns.
                if (state == 0) {
                    Toast.makeText(MainActivity.this, data, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, data, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void exitOnFinish(int code, String data) {
                // Only code 0 ends the app. Any other code leaves the activity running.
                if (code == 0){
                    finish();
                    System.exit(0);
                }
            }
            @Override
            public void reLoginByFloatWindow(int code, String data) {
                // Code 0 starts a fresh login from this activity.
                if (code == 0){
                    EvtelixPlaySdk.getInstance().login(MainActivity.this);
                }
            }
        });
        // Views are built after SDK init. logHandler is registered only after initView, so
        // mTextView exists before any log message reaches the Handler.
        initView();
        EvtelixPlaySdk.getInstance().logHandler(mHandler);
    }

    /**
     * Buttons come first, then the log text view, all inside a ScrollView so a long log can still
     * be scrolled to.
     */
    private void initView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        DemoButtons.addViews(this, linearLayout);
        mTextView = new TextView(this);
        mTextView.setText("");
        linearLayout.addView(mTextView);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(linearLayout);
        setContentView(scrollView);
    }

    /**
     * Static launcher that starts this activity from the caller's context with no extra flags.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("DemoActivity onActivityResult");
        EvtelixPlaySdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Cleared first, so each press shows only its own log lines.
        mTextView.setText("");
        // DemoButtons stored the tag as an Integer, and this cast unboxes it. The switch values
        // match the item numbers in DemoButtons.
        int buttonId = (int) v.getTag();
        switch (buttonId) {
            case 0:
                // 登录游戏
                EvtelixPlaySdk.getInstance().login(this);
                break;
            case 1:
                // 切换账号
                EvtelixPlaySdk.getInstance().reLogin(this);
                break;
            case 2:
                // Role creation is reported through roleCreate and again through submitRoleInfo,
                // each time with a newly built role object.
                EvtelixPlaySdk.getInstance()
                        .roleCreate(this, getGameRoleInfo());
                // 角色创建数据上报
                EvtelixPlaySdk.getInstance().submitRoleInfo(this, getGameRoleInfo());
                break;
            case 3:
                // 角色登录后数据上报
                EvtelixPlaySdk.getInstance()
                        .roleLogin(this, getGameRoleInfo());
                // 角色登录后数据上报
                EvtelixPlaySdk.getInstance().submitRoleInfo(this, getGameRoleInfo());
                break;
            case 4:
                // Null fields start at 0, so parseInt always gets a numeric string.
                if (roleLevel == null) {
                    roleLevel = "0";
                }
                if (rolePower == null) {
                    rolePower = "0";
                }
                // Each press adds 0 to 9 levels and 0 to 999 power, so a press can report an
                // unchanged level. For example, null becomes "0", and adding 7 gives "7".
                roleLevel = String.valueOf(Integer.parseInt(roleLevel) + new Random().nextInt(10));
                rolePower = String.valueOf(Integer.parseInt(rolePower) + new Random().nextInt(1000));
                // 角色升级数据上报
                EvtelixPlaySdk.getInstance()
                        .roleUpgrade(this, getGameRoleInfo());
                // 角色升级数据上报
                EvtelixPlaySdk.getInstance().submitRoleInfo(this, getGameRoleInfo());
                break;
            case 5:
                    // Builds and signs a new order on each press, so every payment request has its
                    // own cpOrderId.
                    EvtelixPlaySdk.getInstance()
                        .pay(this, getGameChargeInfo());
                break;
            case 6:
                FloatingCenterManager.getInstance(MainActivity.this).destroy();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EvtelixPlaySdk.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup happens in init, after the superclass has finished onCreate.
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EvtelixPlaySdk.getInstance().onDestroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed by returning true, whether the SDK or the local dialog handles
        // it. All other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (EvtelixPlaySdk.getInstance().hasExitView(this)){
                Logger.d("显示sdk带有的退出页面");
                EvtelixPlaySdk.getInstance().showExitView(this);
            }else{
                //游戏自己的退出页面
                Logger.d("显示游戏本身的退出游戏页面");
                exit();
            }
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EvtelixPlaySdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EvtelixPlaySdk.getInstance().onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EvtelixPlaySdk.getInstance()
                .onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        EvtelixPlaySdk.getInstance().onReStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EvtelixPlaySdk.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        // onStart is the only lifecycle callback here that is not forwarded to the SDK.
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EvtelixPlaySdk.getInstance().onStop(this);
    }
}
