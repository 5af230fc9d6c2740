package cn.evtelix.gamesdk.base.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

public class HlConfigUtils {


    private final Context mContext;

    private HlConfigUtils(Context context) {

        this.mContext = context;
    }

    private static HlConfigUtils sConfigMgr;


    public static synchronized HlConfigUtils getInstance(Context context) {

        // The Context given first is retained for the process lifetime; later arguments are
        // ignored, and synchronization stops concurrent first calls from creating two instances.
        if (null == sConfigMgr) {
            sConfigMgr = new HlConfigUtils(context);
        }

        return sConfigMgr;
    }


    /**
     * Read from the asset root on every readProperties call.
     */
    private static final String STR_CONFIG_FILE = "hlsdk.ini";


    /**
     * Section name to its entries; parseLine fills it and readProperties reads it, and it is never
     * emptied.
     */
    private static HashMap<String, Properties> sections = new HashMap<>();


    /**
     * The section under construction; key lines seen while it is still null are discarded.
     */
    private transient static Properties properties;

    private void parseLine(String line) {

        // Every space is stripped: "game id = 5" turns into key "gameid" and value "5". Tabs
        // survive.
        line = line.replaceAll(" ", "");
        if (line.matches("\\[.*\\]")) {
            // "[hl]" gives "hl"; a second header with the same name replaces the first section's
            // Properties.
            String section = line.replaceFirst("\\[(.*)\\]", "$1");
            properties = new Properties();
            sections.put(section, properties);
        } else if (line.matches(".*=.*")) {

            if (properties != null) {
                // Only the first '=' splits, so "k=a=b" maps k to "a=b".
                int i = line.indexOf('=');
                String name = line.substring(0, i);
                String value = line.substring(i + 1);

                properties.setProperty(name, value);
            }
        }
    }

    private void read(BufferedReader br) throws IOException {

        String line = null;
        while ((line = br.readLine()) != null) {
            parseLine(line);
        }

    }

    public String readProperties(String section, String name) {


        // Errors while opening or reading are printed, and the lookup below still uses any
        // sections parsed by earlier calls.
        try {
            Resources resources = mContext.getResources();
            AssetManager assets = resources.getAssets();

            InputStream inputStream = assets.open(STR_CONFIG_FILE);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            read(bufferedReader);
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        Properties properties = sections.get(section);
        if (null == properties) {

            return null;
        }

        // null if the key is not in the section.
        return properties.getProperty(name);
    }


}
