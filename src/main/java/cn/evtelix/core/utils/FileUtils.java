/*
 * Builds the path of the single account data file and makes sure the file exists. On Android Q and
 * above, the folder is an "evtelix" subfolder of the app-specific external files directory. Below
 * Q, it is under shared external storage at /Android/data/evtelix/<package name>. The returned
 * path always ends in USER_DEV.DAT.
 */
package cn.evtelix.core.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import cn.evtelix.gamesdk.base.utils.Logger;

import java.io.File;
import java.io.IOException;

/**
 * 本地文件操作。
 */
public class FileUtils {

    public static final String USER_INFO_DIR = "/Android/data/evtelix";

    public static final String USER_DEV_DAT = "USER_DEV.DAT";

    public static final String USER_DAT = "USER.DAT";

    public static final String USER_TEST_DAT = "USER_TEST.DAT";

    private static String getUserInfoFileBySDCard(Context context) {
        File userDir = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            userDir = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/evtelix");
        } else {
            StringBuilder stringBuilder = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
            stringBuilder.append(USER_INFO_DIR).append("/")
                    .append(context.getPackageName());
            userDir = new File(stringBuilder.toString());
        }

        if (!userDir.exists()) {
            // mkdir creates only the last directory level; its result is only logged, and the path
            // is returned either way.
            Logger.i("createUserInfoFile is " + userDir.mkdir());
            Logger.i("USER_INFO_DIR:" + userDir);
        }
        StringBuilder infoFile = new StringBuilder(userDir.getAbsolutePath());
        infoFile.append("/").append(USER_DEV_DAT);

        return infoFile.toString();
    }

    //获取sdcard外部路径
    public static String getUserInfoFilePath(Context ctx) {
        String userInfoFilePath = getUserInfoFileBySDCard(ctx);
        boolean result;
        File f = new File(userInfoFilePath);
        // A missing file is created empty. An IOException or a false result is only logged, and
        // the path is still returned, so callers must cope with a file that may not exist.
        if (!f.exists()) {
            try {
                result = f.createNewFile();
                if (!result) {
                    Logcat.e("创建用户文件失败：" + userInfoFilePath);
                } else {
                    Logcat.d("创建用户文件成功：" + userInfoFilePath);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return userInfoFilePath;
    }
}
