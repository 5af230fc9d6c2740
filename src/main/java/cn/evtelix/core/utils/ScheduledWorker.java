/*
 * Wraps a scheduled thread pool to run one repeating task and later cancel it. Only the most
 * recent future is kept, so after two invokeAtFixedRate calls, cancel stops only the second task.
 */
package cn.evtelix.core.utils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 封装{@link ScheduledExecutorService}的辅助类，支持取消任务。
 *
 */
public class ScheduledWorker {

    private ScheduledExecutorService mService;

    private ScheduledFuture<?> mFuture;

    public ScheduledWorker(int corePoolSize) {
        mService = new ScheduledThreadPoolExecutor(corePoolSize);
    }

    /**
     * 取消任务。
     */
    public void cancel() {
        if (mFuture != null && !mFuture.isCancelled()) {
            // Passing false lets an execution already in progress finish; only later runs are
            // stopped.
            mFuture.cancel(false);
        }
    }

    /**
     * 创建并执行固定周期的任务。
     *
     * @param command       可执行任务
     * @param initialDelay  第一次执行前的延迟时间
     * @param period        后面每次执行的周期时长
     * @param timeUnit      时间维度
     */
    public void invokeAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit timeUnit) {
        mFuture = mService.scheduleAtFixedRate(command, initialDelay, period, timeUnit);
    }
}
