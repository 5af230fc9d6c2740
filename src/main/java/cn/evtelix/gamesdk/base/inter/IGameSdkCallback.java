/*
 * Both init and order failures use -1 when the server gave code 0, so 0 always means success.
 */
package cn.evtelix.gamesdk.base.inter;

/**
 * The game's callback. Code 0 is success; loginOnFinish(0, data) carries JSON with user_id,
 * timestamp and cp_sign.
 */
public interface IGameSdkCallback {

    void initOnFinish(int code, String data);

    void loginOnFinish(int code, String data);

    /**
     * Code 0 arrives when polling sees the order finish; a refused order creation gives a non-zero
     * code.
     */
    void payOnFinish(int code, String data);

    /**
     * exitOnFinish(0, ...) means the game should exit.
     */
    void exitOnFinish(int code, String data);

    /**
     * reLoginByFloatWindow(0, ...) means the game should log in again.
     */
    void reLoginByFloatWindow(int code, String data);
}
