/*
 * Sets up the ad modules for one channel, starts them with the app or an activity, stores ad
 * settings sent by the server, and routes reward video loads to one module. The constructor fills
 * iAdHashMap and channelPlatformIds once and nothing here changes them later; setAdInfo fills
 * adInfoMap, and loadVideo reads all three maps. A server setting can only change which module
 * plays a reward video if setAdInfo has stored it under the reward video type before loadVideo
 * runs.
 */
package cn.evtelix.gamesdk.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.entity.AdType;
import cn.evtelix.gamesdk.base.entity.ChannelAdInfo;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.inter.IAd;
import cn.evtelix.gamesdk.base.inter.IAdServerLoadCallback;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the ad modules for one channel. iAdHashMap maps an ad platform id to its module.
 * channelPlatformIds maps this instance's channel to its platform ids, and the first id is the
 * default. adInfoMap holds the server ad config, keyed by ad type.
 */
public class PlatAdSdkImpl {
    private HashMap<Integer, IAd> iAdHashMap = new HashMap<>();
    private HashMap<Integer, List<Integer>> channelPlatformIds = new HashMap<>();
    private Map<Integer, ChannelAdInfo> adInfoMap = new HashMap<>();
    private int channelId;
    private int adId;

    public int getAdId() {
        return this.adId;
    }

    /**
     * Only the channels listed here register ad modules. Any other channel leaves
     * channelPlatformIds empty, so loadVideo logs a mapping failure. For channel 1, 15 is added
     * before 8, which makes 15 the default. Channels 237 and 288 share module 44.
     */
    public PlatAdSdkImpl(Context context, int channelId) {
        this.channelId = channelId;
        // One list is built and stored under this instance's own channelId, so channelPlatformIds
        // holds at most one entry, and that entry is the only key loadVideo looks up.
        List<Integer> adList = new ArrayList<>();
        switch (channelId) {
            case 1:
                // Whatever PlatAdGenerator.getAd returns is stored as is; a null value is skipped
                // by init, and loadVideo either logs that the module is not ready, when it is the
                // default, or keeps the default, when it is the server's choice.
                iAdHashMap.put(8, PlatAdGenerator.getAd(context, 8));
                iAdHashMap.put(15, PlatAdGenerator.getAd(context, 15));
                adList.clear();
                adList.add(15);
                adList.add(8);
                channelPlatformIds.put(channelId, adList);
                break;
            case 234:
                iAdHashMap.put(39, PlatAdGenerator.getAd(context, 39));
                adList.clear();
                adList.add(39);
                channelPlatformIds.put(channelId, adList);
                break;
            case 244:

                iAdHashMap.put(40, PlatAdGenerator.getAd(context, 40));
                adList.clear();
                adList.add(40);
                channelPlatformIds.put(channelId, adList);
                break;
            case 243:

                iAdHashMap.put(42, PlatAdGenerator.getAd(context, 42));
                adList.clear();
                adList.add(42);
                channelPlatformIds.put(channelId, adList);
                break;
            case 246:

                iAdHashMap.put(41, PlatAdGenerator.getAd(context, 41));
                adList.clear();
                adList.add(41);
                channelPlatformIds.put(channelId, adList);
                break;
            case 237:
            case 288:
                iAdHashMap.put(44, PlatAdGenerator.getAd(context, 44));
                adList.clear();
                adList.add(44);
                channelPlatformIds.put(channelId, adList);
                break;
            case 238:
                iAdHashMap.put(43, PlatAdGenerator.getAd(context, 43));
                adList.clear();
                adList.add(43);
                channelPlatformIds.put(channelId, adList);
                break;

        }

    }

    public void init(Activity activity) {
        // Iterates a copy of the values, so a module's init cannot disturb this loop by changing
        // iAdHashMap; the order follows HashMap iteration, not the default-first order in
        // channelPlatformIds.
        List<IAd> iAds = new ArrayList<>(iAdHashMap.values());
        for (IAd iAd : iAds) {
            if (iAd != null) {
                Logger.i("initApplication by ad");
                iAd.init(activity);
            }
        }
    }

    public void initApplication(Application application) {
        List<IAd> iAds = new ArrayList<>(iAdHashMap.values());
        for (IAd iAd : iAds) {
            // A null value fails instanceof and is skipped the same way as a module without
            // IApplication.
            if (iAd instanceof IApplication) {
                Logger.i("initApplication by ad");
                ((IApplication) iAd).initApplication(application);
            }
        }
    }

    /**
     * Takes the first id in the channel's list as the default module, then lets a stored reward
     * video setting override it when that setting's adChannel names a registered, non-null module.
     * The chosen module gets the game's adInfo plus the setting, which is null when the server
     * sent none for reward videos.
     */
    public void loadVideo(Activity activity, GameAdInfo adInfo, IAdServerLoadCallback callback) {
        List<Integer> mapAdList = channelPlatformIds.get(channelId);

        if (mapAdList != null && !mapAdList.isEmpty()) {
            Logger.e("adMap: " + iAdHashMap.toString());
            IAd iAd = iAdHashMap.get(mapAdList.get(0));
            if (iAd != null) {
                ChannelAdInfo channelAdInfo = adInfoMap.get(AdType.REWARD_VIDEO.getType());
                if (channelAdInfo != null) {
                    int platformId = channelAdInfo.getAdChannel();
                    // Example for channel 1: a setting with adChannel 8 switches from the default
                    // 15 to module 8, while adChannel 39 has no entry in this map, so module 15
                    // still plays.
                    if (iAdHashMap.get(platformId) != null) {
                        iAd = iAdHashMap.get(platformId);
                        Logger.i("loadVideo platform: " + platformId);
                    }
                } else {
                    Logger.i("loadVideo platform: " + mapAdList.get(0));
                }
                // A null adInfo is replaced by one built with the builder's defaults, so the
                // module never gets null here, though channelAdInfo still can be null.
                if (adInfo == null) {
                    Logger.e("no ad config by server");
                    adInfo = new GameAdInfo.GameAdInfoBuilder().build();
                }
                iAd.loadVideo(activity, adInfo, channelAdInfo, callback);
            } else {
                Logger.e("广告模块未初始化或当前渠道尚未支持广告加载");
            }
        } else {
            Logger.e("当前渠道映射失败");
        }
    }

    /**
     * Reads channelId, adType and adPositionId from one server entry; a missing key leaves -1 or
     * an empty string, and the entry is then dropped. A later entry with the same adType replaces
     * the earlier one, and a null object is ignored.
     */
    public void setAdInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            String adPositionId = "";
            // Holds the ad platform id from the server, not this instance's channel.
            int adChannel = -1;
            int adType = -1;
            try {
                adChannel = JsonUtils.hasJsonKey(jsonObject, "channelId") ? jsonObject.getInt("channelId") : -1;
                adType = JsonUtils.hasJsonKey(jsonObject, "adType") ? jsonObject.getInt("adType") : -1;
                adPositionId = JsonUtils.hasJsonKey(jsonObject, "adPositionId") ? jsonObject.getString("adPositionId") : "";
                // Example: an entry with channelId 8, some adType and adPositionId "p1" is stored
                // under that adType with adChannel 8; the same entry with adPositionId "" stores
                // nothing. A real value of -1 is treated like a missing key.
                if (adType != -1 && adChannel != -1 && !TextUtils.isEmpty(adPositionId)) {
                    adInfoMap.put(adType, new ChannelAdInfo.ChannelAdInfoBuilder().adPositionId(adPositionId).adChannel(adChannel).adType(adType).build());
                }
            } catch (JSONException e) {
                // A value getInt cannot turn into a number, such as "channelId":"x", throws here;
                // the entry is not stored and earlier entries stay.
                e.printStackTrace();
            }
        }
    }


}
