/*
 * Bridges a WebView page's JavaScript to the Activity passed to the constructor, which every
 * handler shares. The page calls the @JavascriptInterface methods, and jsCallback turns a JSON
 * result into a pay outcome for EvtelixSdkImplCallback.onPayFinish and then closes the Activity. A
 * private dispatcher maps integer tags to handlers that copy an order id to the clipboard, log, or
 * finish the Activity.
 */
package cn.evtelix.core.nat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.support.JsonUtils;
import cn.evtelix.support.jarvis.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class EvtelixJavaScriptImpl {

    private Activity mActivity = null;

    public EvtelixJavaScriptImpl(Activity activity) {
        this.mActivity = activity;
    }

    private static final int TAG_PAY_ORDER_COPY = 1;
    private static final int TAG_PAY_FINISH = 2;
    private static final int TAG_PAY_PROBLEM = 3;
    private static final int TAG_PAY_BACK_GAME = 4;
    private static final int TAG_PAY_YINSI = 5;

    /**
     * Routes by tag constant; a type that matches no case does nothing.
     */
    private void jsCallbackImpl(int type, JSONObject ob) {
        switch (type) {
            case TAG_PAY_ORDER_COPY:
                payOrderCopy(ob);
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
            case TAG_PAY_YINSI:
                break;
        }
    }

    private void payOrderCopy(JSONObject ob) {
        Logcat.d("payOrderCopy ob : " + ob.toString());
        // Starts empty, so a missing key and a failed read both reach the isEmpty check below and
        // show the failure toast instead of copying.
        String orderId = "";
        try {
            if (ob.has("order_id")) {
                orderId = ob.getString("order_id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(orderId)) {
            Toast.toastInfo(mActivity, "复制失败");
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) mActivity
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is empty, so only the order id text goes onto the clipboard.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("", orderId));
        Toast.toastInfo(mActivity, "复制成功");
    }

    private void payFinish() {
        // The isFinishing check keeps finish from being called again while the Activity is already
        // closing.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    private void payProblem() {
        Logcat.d("payProblem");
    }

    private void payBackToGame() {
        Logcat.d("payBackToGame");
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    @JavascriptInterface
    public String PayOrderCopy(String result) {
        Logcat.d("s : " + result);
        Logcat.d("android to js value :" + "");
        return "";
    }


    @JavascriptInterface
    public void jsCallback(String value) {
        // Null or empty input returns without closing the Activity, unlike every other path
        // through this method.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            JSONObject result = new JSONObject(value);
            // A status of 0 reports code 0 and any other integer reports -1. With no status key,
            // no callback fires, and a status that can't be read as an int throws JSONException,
            // which skips the callback.
            if (JsonUtils.hasJsonKey(result, "status")) {
                if (result.getInt("status") == 0) {
                    EvtelixSdkImplCallback.onPayFinish(0, "支付流程完成");
                } else {
                    EvtelixSdkImplCallback.onPayFinish(-1, "支付失败");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after parse failures too, so any non-empty value closes the pay page.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    @JavascriptInterface
    public void onRealNameFinish(String value) {
        // Only logs the value, and only while the Activity is not finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            Logcat.d("android to js onRealNameFinish :" + value);
        }
    }
}
