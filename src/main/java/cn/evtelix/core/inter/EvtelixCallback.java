/*
 * Callbacks the game implements to receive the SDK's results for init, login, exit, pay and
 * re-login, and to be told of registration events to report.
 */
package cn.evtelix.core.inter;

/**
 * Results of the core SDK. Code 0 is success.
 */
public interface EvtelixCallback {

    void initOnFinish(int code, String msg);

    /**
     * With code 0, result is JSON with "token" and an optional "is_reg_user"; otherwise it is the
     * failure message.
     */
    void loginOnFinish(int code, String result);

    /**
     * 0 = 退出游戏, -1 = 继续游戏.
     */
    void exitOnFinish(int code, String msg);

    void payOnFinish(int code, String msg);

    void reLoginOnFinish(int code, String msg);

    void registerReport(String eventType);
}
