/*
 * Keeps the history of logged-in accounts as one encrypted JSON document of the form
 * {"info":[...]} in the file from FileUtils. A read checks permission, reads and decrypts the
 * whole file, then parses it into Session objects. A write rebuilds the full list and overwrites
 * the file. Index 0 is always the most recently saved account. saveSession and deleteUserInfo are
 * synchronized on the singleton so their read-modify-write cycles do not interleave; the read
 * methods are not synchronized.
 */
package cn.evtelix.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import cn.evtelix.core.entity.Session;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.permission.PermissionManager;
import cn.evtelix.support.JsonUtils;
import cn.evtelix.support.encryption.aes.AesUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存用户信息。
 */
public class SessionUtils {

    private static volatile SessionUtils mInstance;
    //加解密key
    private static final String AESKEY = "YOUR_AES_KEY_16B";

    private SessionUtils() {
    }

    /**
     * DCL 单例。
     */
    public static SessionUtils getInstance() {

        // The volatile field plus the second null check inside the lock ensure that only one
        // instance is created and that other threads see it fully built.
        if (mInstance == null) {
            synchronized (SessionUtils.class) {
                if (mInstance == null) {
                    mInstance = new SessionUtils();
                }
            }
        }
        return mInstance;
    }

    //读取内容(历史登录账号信息)
    private static String getUserFileContent(Context ctx) {
        //判断是否有文件访问权限
        if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Logcat.e("SDCard不可访问");
            // A null result here is treated by toList as no stored sessions.
            return null;
        }

        // getUserInfoFilePath creates an empty file if none exists, so reading before any save
        // yields "".
        String saveFilePath = FileUtils.getUserInfoFilePath(ctx);
        return readFile(saveFilePath);
    }

    //读文件
    private static String readFile(String filePath) {

        StringBuilder sb = new StringBuilder();

        try {

            File f = new File(filePath);
            if (!f.exists() || !f.isFile()) {
                return "";
            }

            BufferedReader reader = new BufferedReader(new FileReader(f));
            String line;
            // Lines are joined without separators, so any line breaks in the stored text are
            // dropped before decryption.
            while (null != (line = reader.readLine())) {
                sb.append(line);
            }
            reader.close();

            if (TextUtils.isEmpty(sb)) {
                return "";
            }
            //解密
            String txt = AesUtils.decrypt(AESKEY, sb.toString());
            sb = new StringBuilder(txt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    //字符串转 List<Session>
    private static ArrayList<Session> toList(String dataString) {

        // Returns null for null or empty input, for text that is not a JSON object, or when the
        // "info" key is absent. If an element fails to parse midway, the loop stops and the
        // sessions parsed so far are returned.
        if (TextUtils.isEmpty(dataString)) {
            return null;
        }

        ArrayList<Session> usersList = null;
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            usersList = new ArrayList<>();
            if (!JsonUtils.hasJsonKey(jsonObject, "info")) {
                return null;
            }
            JSONArray jsonArray = jsonObject.getJSONArray("info");
            for (int i = 0; i < jsonArray.length(); i++) {
                Session session = new Session();

                JSONObject object = jsonArray.getJSONObject(i);

                // Absent keys leave the matching Session fields at their defaults rather than
                // failing the entry.
                if (JsonUtils.hasJsonKey(object, "userId")) {
                    session.setUserId(object.getString("userId"));
                }

                if (JsonUtils.hasJsonKey(object, "username")) {
                    session.setUsername(object.getString("username"));
                }

                if (JsonUtils.hasJsonKey(object, "token")) {
                    session.setToken(object.getString("token"));
                }

                if (JsonUtils.hasJsonKey(object, "password")) {
                    session.setPassword(object.getString("password"));
                }
                usersList.add(session);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return usersList;
    }

    private static void writeFile(String content, String txtPath) {
        try {
            FileWriter fileWriter;
            File f = new File(txtPath);
            // The folder path keeps its trailing slash; for example, "/a/b/USER_DEV.DAT" gives
            // "/a/b/".
            String foldPath = txtPath.substring(0, txtPath.lastIndexOf("/") + 1);
            File dir = new File(foldPath);
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }
            if (!f.exists() || !f.isFile()) {
                f.createNewFile();
            }
            // Opening with append false truncates the file first, so an empty encryption result
            // leaves the file empty, and it then reads back as no sessions.
            fileWriter = new FileWriter(f, false);
            //加密
            String encrypt = AesUtils.encrypt(AESKEY, content);
            if (!TextUtils.isEmpty(encrypt)) {
                fileWriter.write(encrypt);
            }
            fileWriter.close();
        } catch (Exception e) {
            // Failures are printed and swallowed, so callers get no indication whether the write
            // happened.
            e.printStackTrace();
        }
    }

    //保存账号信息
    public synchronized void saveSession(Context context, Session session) {

        //判断是否有文件写入权限
        if (!PermissionManager.getInstance().checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.i("没有读写权限无法保存用户信息");
            return;
        }

        if (session == null) {
            return;
        }

        ArrayList<Session> localUserLists = getLocalSession(context);

        if (localUserLists == null) {
            localUserLists = new ArrayList<>();
        }

        boolean isExist = false;
        // Saving dedupes by username and moves the account to the front. From [A,B,C], saving B
        // gives [B,A,C], and saving D gives [D,A,B,C].
        if (localUserLists.size() > 0) {
            for (int i = 0; i < localUserLists.size(); i++) {
                Session localUser = localUserLists.get(i);
                if (session != null && localUser.getUsername().equals(session.getUsername())) {
                    isExist = true;
                    localUserLists.remove(localUser);
                    localUserLists.add(0, session);
                    break;
                }
            }
            if (!isExist) {
                localUserLists.add(0, session);
            }
        } else {
            localUserLists.add(session);
        }

        // The whole list is rewritten on every save with no cap on its length; the five-entry
        // limit applies only in getLocalSessionLimit5.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        for (Session localUser : localUserLists) {
            jsonArray.put(localUser.toJSONObject());
        }
        String saveFilePath = FileUtils.getUserInfoFilePath(context);
        try {
            jsonObject.put("info", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeFile(jsonObject.toString(), saveFilePath);
    }

    //从本地获取最后登录的账号信息
    public Session getLocalLastSession(Context context) {

        //判断是否有文件读取权限
        if (!PermissionManager.getInstance().checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Logger.i("没有读写权限无法获取用户登录信息");
            return null;
        }

        ArrayList<Session> localUsers = getLocalSession(context);
        if (localUsers == null || localUsers.isEmpty()) {
            return null;
        }
        // Index 0 is the account most recently passed to saveSession.
        Session session = localUsers.get(0);
        Logcat.d("最后登录的用户信息:" + session.toString());
        return session;
    }

    /**
     * 从本地获取账号信息(限制5条)
     */
    public ArrayList<Session> getLocalSessionLimit5(Context context) {

        //判断是否有文件读取权限
        if (!PermissionManager.getInstance().checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Logger.i("没有读写权限无法获取用户登录信息");
            return null;
        }

        ArrayList<Session> localUsers = getLocalSession(context);
        if (localUsers == null) {
            return null;
        }
        //只返回前5条历史账号信息
        if (localUsers.size() <= 5) {
            return localUsers;
        } else {
            ArrayList<Session> localUserLimit5 = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                Session localUser = localUsers.get(i);
                if (localUser != null && !TextUtils.isEmpty(localUser.getUsername())) {
                    localUserLimit5.add(localUser);
                }
            }
            return localUserLimit5;
        }
    }

    //从本地获取账号信息
    public ArrayList<Session> getLocalSession(Context context) {

        //判断是否有文件读取权限
        if (!PermissionManager.getInstance().checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Logger.i("没有读写权限无法获取用户登录信息");
            return null;
        }

        // Returns null when permission is denied, the file is missing or empty, or its content
        // cannot be parsed.
        String userFileContent = getUserFileContent(context);
        return toList(userFileContent);
    }

    /**
     * Removes only the first entry whose username matches, keeping the order of the rest. The file
     * is rewritten even when nothing matched. Deleting the last account writes {"info":[]}, and if
     * nothing could be read, nothing is written.
     */
    public synchronized void deleteUserInfo(Context context, String username) {

        ArrayList<Session> localUsers = getLocalSession(context);
        if (localUsers == null || localUsers.size() == 0) {
            return;
        }
        Session deleteSession = null;
        for (Session session : localUsers) {
            if (session.getUsername().equals(username)) {
                deleteSession = session;
                break;
            }
        }
        if (deleteSession != null) {
            localUsers.remove(deleteSession);
        }

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        for (Session session : localUsers) {
            Logcat.d(session.toString());
            jsonArray.put(session.toJSONObject());
        }
        String userInfoFilePath = FileUtils.getUserInfoFilePath(context);
        try {
            jsonObject.put("info", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeFile(jsonObject.toString(), userInfoFilePath);
    }


}
