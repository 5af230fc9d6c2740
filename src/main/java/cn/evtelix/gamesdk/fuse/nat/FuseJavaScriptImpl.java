/*
 * Exposes methods to a WebView's JavaScript through @JavascriptInterface, tied to the activity
 * that hosts the page. A page callback carrying a non-empty tag closes the activity while it is
 * still running. Private helpers dispatch pay-page actions by numeric tag: copying an order id to
 * the clipboard, finishing the activity, or logging.
 */
package cn.evtelix.gamesdk.fuse.nat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.JsonUtils;
import cn.evtelix.support.jarvis.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js交互
 */
public class FuseJavaScriptImpl {
    /**
     * Numeric action codes that jsCallbackImpl switches on.
     */
    private static final int TAG_PAY_ORDER_COPY = 1; //复制
    private static final int TAG_PAY_FINISH = 2;     //完成
    private static final int TAG_PAY_PROBLEM = 3;   //常见问题
    private static final int TAG_PAY_BACK_GAME = 4; //关闭网页
    private static final int TAG_PAY_YINSI = 5; //隐私声明

    private Activity mActivity;

    public FuseJavaScriptImpl(Activity activity) {
        mActivity = activity;
    }

    /**
     * Called from page JavaScript; it logs the argument and returns an empty string to the page.
     */
    @JavascriptInterface
    public String PayOrderCopy(String result) {
        Logger.d("s : " + result);
        String value = "";

        Logger.d("android to js value :" + value);
        return value;
    }

    /**
     * The tag is a JSON string. status is read from its "status" key when present and otherwise
     * stays 0; malformed JSON is only logged.
     */
    @JavascriptInterface
    public void jsCallback(String tag) {
        int status = 0;
        if (!TextUtils.isEmpty(tag)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(tag);
                if (JsonUtils.hasJsonKey(jsonObject, "status")) {
                    status = jsonObject.getInt("status");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Any non-empty tag, whether it parsed or not, finishes the activity unless it is
            // already finishing. A null or empty tag does nothing.
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
    }

    private void jsCallbackImpl(int tag, JSONObject data) {
        // Tags without a case fall through the switch with no action.
        switch (tag) {
            case TAG_PAY_ORDER_COPY:
                payOrderCopy(data);
                break;
            case TAG_PAY_FINISH:
                payFinish();
                break;
            case TAG_PAY_PROBLEM:
                payProblem();
                break;
            case TAG_PAY_BACK_GAME:
                payBackToGame();
                break;
        }
    }

    private void payOrderCopy(JSONObject data) {
        // data must not be null here; it is dereferenced before any check.
        Logger.d("payOrderCopy ob : " + data.toString());
        // The empty default means a missing or unreadable order_id is reported as a failed copy.
        String orderId = "";
        try {
            if (data.has("order_id")) {
                orderId = data.getString("order_id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(orderId)) {
            Toast.toastInfo(mActivity, "复制失败");
        } else {
            //保存到剪切板
            ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is empty; only the order id text goes on the clipboard.
            cmb.setPrimaryClip(ClipData.newPlainText("", orderId));
            Toast.toastInfo(mActivity, "复制成功");
        }
    }

    private void payFinish() {
        // The isFinishing check keeps finish from being called on an activity that is already
        // closing.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    @JavascriptInterface
    public void onRealNameFinish(String result) {
        // Only logs the result, and only while the activity is still running.
        if (mActivity != null && !mActivity.isFinishing()) {
            Logger.d("android to js onRealNameFinish :" + result);
        }
    }

    private void payProblem() {
        Logger.d("payProblem");
    }

    private void payBackToGame() {
        Logger.d("payBackToGame");

        // Same close step as payFinish.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }
}
