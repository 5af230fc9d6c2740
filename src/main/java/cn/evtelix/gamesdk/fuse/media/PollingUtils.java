/*
 * Polls the server for one cached order's status using a CountDownTimer. It ticks every 30 seconds
 * across a 15-step window and resumes from the step count saved in the order. Each tick increments
 * the order's query count and stops if the order is already marked done. Otherwise it reads the
 * local order database and asks RequestFuse for the status, unless the stored copy is both
 * finished and reported. A server status of 2 notifies the caller, cancels the timer and writes
 * the order back as finished and reported. Failed or empty responses reset the host URL instead.
 */
package cn.evtelix.gamesdk.fuse.media;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import cn.evtelix.core.db.CacheOrderInfo;
import cn.evtelix.core.db.OrderDbUtils;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.DebugConfigUtils;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.fuse.nat.HostFuse;
import cn.evtelix.gamesdk.fuse.nat.RequestFuse;
import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PollingUtils {

    /**
     * Holds only the latest timer, so calling executePolling again on the same instance replaces
     * it and pausePolling cancels only the newest one.
     */
    private CountDownTimer mCountDownTimer;
    private int unitOfTime = 30 * 1000;//每次轮询的时长
    private int countDownInterval = 30 * 1000;//间隔
    /**
     * 15 intervals of 30 s, 450000 ms in all.
     */
    private int totalTime =  15 * countDownInterval;

    /**
     * 执行轮询订单缓存,轮询15次,每次30秒
     *
     * @throws Exception callback 为空时抛出
     */
    public void executePolling(Context context, CacheOrderInfo orderInfo, CacheOrderInfo.CacheOrderCallback callback) throws Exception {

        if (callback == null) {
            Logger.e("CacheOrderCallback is null");
            throw new Exception("CacheOrderCallback is null");
        }

        Logger.i(orderInfo.getOrderId());

        // Resumes a partly polled order: with lastQueryTime 4 the timer runs 450000 - 4*30000 =
        // 330000 ms. At 15 or more the duration is zero or negative, and CountDownTimer goes
        // straight to onFinish.
        mCountDownTimer = new CountDownTimer(totalTime - (orderInfo.getLastQueryTime() * unitOfTime), countDownInterval) {
            /**
             * 每隔countDownInterval调用一次
             * @param millisUntilFinished 剩余毫秒数
             */
            @Override
            public void onTick(long millisUntilFinished) {

                // The counter and lastQueryTime advance together, so a restarted poll knows how
                // much of the window is already used.
                int count = orderInfo.getQueryCount() + 1;
                orderInfo.setQueryCount(count);
                orderInfo.setLastQueryTime(count);

                // Status 2 means finished. This checks the in-memory order, which checkOrderStatus
                // sets to 2 on success.
                if (orderInfo.getStatus() == 2) {
                    //订单已完成,则退出轮询
                    pausePolling();
                    return;
                }


                CacheOrderInfo storedInfo = OrderDbUtils.queryData(context, orderInfo.getOrderId());

                // The server is asked when there is no stored row, when the stored order is not
                // finished, or when it is finished but isReported is not 2.
                if (storedInfo == null || storedInfo.getStatus() != 2 || (storedInfo.getStatus() == 2 && storedInfo.getIsReported() != 2)) {
                    checkOrderStatus(context, count, orderInfo, this, callback);
                }

                Logger.d("第 " + count + "次轮询,轮询的订单 : " + orderInfo.toString());
            }

            /**
             * 倒计时结束时调用
             */
            @Override
            public void onFinish() {
                //最后一次轮询
                int count = 15;
                // The final step always records count 15, however many ticks actually ran.
                Logger.d("第 " + count + " 次轮询,轮询的订单(最后一次轮询) : " + orderInfo.getOrderId());

                orderInfo.setQueryCount(count);
                orderInfo.setLastQueryTime(count);

                CacheOrderInfo storedInfo = OrderDbUtils.queryData(context, orderInfo.getOrderId());

                // This condition reduces to: no stored row, or a stored status other than 2.
                if (storedInfo == null || (storedInfo.getStatus() != 2 || (storedInfo.getStatus() != 2 && storedInfo.getIsReported() != 2))) {
                    checkOrderStatus(context, count, orderInfo, this, callback);
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * 检查订单是否成功
     *
     * @param context   上下文
     * @param count     轮询次数
     * @param orderInfo 执行的订单缓存
     * @param timer     轮询对象
     */
    private void checkOrderStatus(Context context, final int count, final CacheOrderInfo orderInfo,
                                  final CountDownTimer timer, final CacheOrderInfo.CacheOrderCallback callback) {
        // The response arrives asynchronously; count and orderInfo are captured, so the update
        // records the step that made the request.
        RequestFuse.fetchOrderStatus(context, orderInfo.getOrderId(), new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                // Only a code 0 response with non-empty data is parsed. Anything else resets the
                // host through HostFuse.
                if (result.code == 0 && !TextUtils.isEmpty(result.data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.data);
                        //status 为 2 表示订单成功
                        if (JsonUtils.hasJsonKey(jsonObject, "status") && jsonObject.getInt("status") == 2) {
                            // The caller is notified first, then the timer is cancelled, then the
                            // order is saved with status 2 and isReported 2, so later ticks and
                            // restarts skip it.
                            callback.onOrderFinish(orderInfo);
                            pausePolling();

                            orderInfo.setStatus(2);
                            orderInfo.setIsReported(2);
                            orderInfo.setQueryCount(count);
                            OrderDbUtils.updateData(context, orderInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        HostFuse.setDefaultHostUrl(context);
                    }
                } else {
                    HostFuse.setDefaultHostUrl(context);
                }
            }
        });
    }

    private boolean isNotInnerDebug(Context context) {

        DebugConfigUtils debugConfigUtils = DebugConfigUtils.getInstance(context);
        String mode = debugConfigUtils.getHostMode();

        // True unless the host mode is "inner", compared ignoring case; an empty mode counts as
        // not inner.
        return TextUtils.isEmpty(mode) || !mode.equalsIgnoreCase("inner");
    }

    /**
     * 暂停当次订单的轮询
     */
    public void pausePolling() {
        // Does nothing if executePolling has not yet created a timer.
        if (mCountDownTimer != null) {
            Logger.d("暂停轮询订单缓存");
            mCountDownTimer.cancel();
        }
    }
}
