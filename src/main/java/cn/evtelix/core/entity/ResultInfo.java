/*
 * Carries one server answer; callers test isSuccess and parse data themselves.
 */
package cn.evtelix.core.entity;

/**
 * Answer of a core server request: code and msg of the body, data as JSON text.
 */
public class ResultInfo {

    /**
     * Starts at -1 so a result that was never filled in does not count as success. Only 0 does.
     */
    public int code = -1;
    public String msg;
    /**
     * Kept as raw text, which callers such as onLoginResult parse into a JSONObject.
     */
    public String data;

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "ResultInfo{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
