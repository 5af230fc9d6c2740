/*
 * Performs HTTP calls on a shared cached thread pool and delivers one ResultInfo per call to the
 * main thread. post wraps request with logging of the URL, the parameters and the answer. request
 * schedules execute on the pool and posts its result back. execute opens the connection, writes
 * the JSON body, and maps the status, the body or any exception into the result, so callers never
 * see an exception.
 */
package cn.evtelix.core.nat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.evtelix.core.entity.ResultInfo;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.core.utils.Logcat;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * HTTP for the SDK's server: the request runs on a background thread, the answer
 * {"code","msg","data"} is parsed into a ResultInfo (data as JSON text) and handed to the callback
 * on the main looper. A failed request answers code -1 with the error as msg. The callback may be
 * null.
 */
public class VolleyRequest {

    /**
     * Used for both connect and read, so a stalled call can take up to 15 000 ms in each phase,
     * about 30 s in all.
     */
    private static final int TIMEOUT = 15 * 1000;
    /**
     * A cached pool adds threads for concurrent calls and reuses idle ones, so one slow request
     * does not queue the others behind it.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Handler on the main looper, so callbacks may touch views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Context context, String url, JSONObject params, IRequestCallback cb) {
        Logcat.logHandler("\n请求地址 : " + url + "\n");
        Logcat.logHandler("请求参数 : " + params + "\n");
        request("POST", url, params, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                Logcat.logHandler("返回结果 : " + result.code + " " + result.msg + " " + result.data + "\n");
                if (cb != null) {
                    cb.onResponse(result);
                }
            }
        });
    }

    /**
     * The one HTTP path of the SDK, shared by the fuse layer's VolleyRequest. A null params sends
     * no body.
     */
    public static void request(final String method, final String url, final JSONObject params, final IRequestCallback cb) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final ResultInfo result = execute(method, url, params);
                Logcat.d(method + " " + url + " -> " + result.code + " " + result.msg);
                if (cb != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onResponse(result);
                        }
                    });
                }
            }
        });
    }

    private static ResultInfo execute(String method, String url, JSONObject params) {
        ResultInfo result = new ResultInfo();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (params != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(params.toString().getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int status = connection.getResponseCode();
            // Only 200 is parsed. Any other status, for example 404, returns with msg "HTTP 404"
            // and code as the new ResultInfo holds it, and the finally block still disconnects.
            if (status != HttpURLConnection.HTTP_OK) {
                result.msg = "HTTP " + status;
                return result;
            }
            JSONObject body = new JSONObject(read(connection.getInputStream()));
            // A body without a code counts as -1, that is, failure.
            result.code = body.optInt("code", -1);
            result.msg = body.optString("msg");
            Object data = body.opt("data");
            // Objects and arrays become their JSON text, while a missing or JSON null data becomes
            // null; for example {"data":{"a":1}} yields the text {"a":1}.
            result.data = data == null || data == JSONObject.NULL ? null : data.toString();
        } catch (Exception e) {
            // Malformed URLs, I/O errors and unparsable bodies all end here as code -1 with the
            // exception's message.
            result.code = -1;
            result.msg = "网络请求失败 " + e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads in 4096-byte chunks until end of stream and decodes only once at the end, so a
        // multi-byte UTF-8 character split across chunks stays intact.
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
