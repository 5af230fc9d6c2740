// Stand-in for the one-tap login provider library (carrier number authentication), which cannot be
// had. It reaches no carrier: its own small dialog shows this device's number masked (when the
// device tells it) and answers a fresh token and process id with a stable id for this install.
package com.ksc.onelogin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class OneLoginHelper {

    private static final String PREFS = "one_login_stand_in";
    private static final String KEY_INSTALL_ID = "install_id";

    private static volatile OneLoginHelper mInstance;

    /** Set by init; null until then. */
    private String installId;
    private String maskedNumber;

    public interface OneLoginListener {
        /** {"token", "process_id", "authcode"} */
        void onTokenSuccess(JSONObject result);

        void onOtherLogin();

        void onTokenFailed(String message);
    }

    private OneLoginHelper() {
    }

    public static OneLoginHelper getInstance() {
        if (mInstance == null) {
            synchronized (OneLoginHelper.class) {
                if (mInstance == null) {
                    mInstance = new OneLoginHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Reads (or on first use creates) the id of this install and this device's number. Only the
     * first call does anything.
     */
    public synchronized void init(Context context) {
        if (installId != null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_INSTALL_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_INSTALL_ID, id).apply();
        }
        maskedNumber = mask(readLineNumber(context));
        installId = id;
    }

    /**
     * Shows the one-tap dialog; the listener gets exactly one answer, on the main thread.
     */
    public void requestToken(final Activity activity, final OneLoginListener listener) {
        init(activity.getApplicationContext());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("本机号码一键登录")
                        .setMessage(maskedNumber)
                        .setPositiveButton("一键登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                JSONObject result = new JSONObject();
                                try {
                                    result.put("token", UUID.randomUUID().toString().replace("-", ""));
                                    result.put("process_id", UUID.randomUUID().toString().replace("-", ""));
                                    result.put("authcode", installId);
                                } catch (JSONException e) {
                                    listener.onTokenFailed("取号失败 " + e.getMessage());
                                    return;
                                }
                                listener.onTokenSuccess(result);
                            }
                        })
                        .setNeutralButton("其他账号登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onOtherLogin();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onTokenFailed("用户取消一键登录");
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                listener.onTokenFailed("用户取消一键登录");
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * The SIM's number when the device gives it (with the phone permission), else null.
     */
    private static String readLineNumber(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * 13812345678 → 138****5678; without a usable number only "本机号码" is shown.
     */
    private static String mask(String number) {
        if (number == null) {
            return "本机号码";
        }
        String digits = number.replaceAll("\\D", "");
        if (digits.length() > 11) {
            digits = digits.substring(digits.length() - 11);
        }
        if (digits.length() != 11) {
            return "本机号码";
        }
        return digits.substring(0, 3) + "****" + digits.substring(7);
    }
}
