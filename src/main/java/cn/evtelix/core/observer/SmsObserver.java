/*
 * Watches the SMS provider and pulls a verification code out of the newest inbox message. The same
 * handler is passed to the ContentObserver and kept for replies, so onChange runs on that
 * handler's thread and the handler receives MSG_RECEIVED_CODE with the code string as obj. Any
 * failure, including a denied query, is only logged.
 */
package cn.evtelix.core.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.utils.Logcat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码监听: on a change in the SMS store, reads the newest inbox message and, when it holds a
 * 6-digit code, sends it to the handler as MSG_RECEIVED_CODE. Without the READ_SMS permission the
 * query fails and nothing is sent.
 */
public class SmsObserver extends ContentObserver {

    public static final Uri SMS_URI = Uri.parse("content://sms/");
    private static final Uri INBOX_URI = Uri.parse("content://sms/inbox");
    /**
     * Exactly six digits that do not touch other digits: in "code 123456, valid 5 min" it matches
     * 123456, while a run of 7 digits matches nothing.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

    private final Context mContext;
    private final Handler mHandler;

    public SmsObserver(Context context, Handler handler) {
        super(handler);
        mContext = context;
        mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        try (Cursor cursor = mContext.getContentResolver().query(INBOX_URI, new String[]{"body"},
                null, null, "date desc")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            Matcher matcher = CODE.matcher(cursor.getString(0));
            if (matcher.find()) {
                mHandler.obtainMessage(LoginActivity.MSG_RECEIVED_CODE, matcher.group()).sendToTarget();
            }
        } catch (Exception e) {
            Logcat.e("读取短信失败 " + e.getMessage());
        }
    }
}
