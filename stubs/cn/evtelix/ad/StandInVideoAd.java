/*
 * Stand-in for the ad platforms' SDKs behind the ad modules (cn.evtelix.ad.FuseAdN), which cannot
 * be had; an ad service is not rebuilt. Its "video" is a dialog of its own: watched to the end it
 * reports show, reward and close; skipped, show and close; with no ad position, or before init, a
 * load failure.
 */
package cn.evtelix.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.entity.ChannelAdInfo;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.inter.IAd;
import cn.evtelix.gamesdk.base.inter.IAdServerLoadCallback;

public abstract class StandInVideoAd implements IAd {

    private final int platformId;
    private boolean initialised;

    protected StandInVideoAd(int platformId) {
        this.platformId = platformId;
    }

    @Override
    public void init(Activity activity) {
        initialised = true;
    }

    @Override
    public void loadVideo(Activity activity, GameAdInfo adInfo, ChannelAdInfo channelAdInfo, final IAdServerLoadCallback callback) {
        final String position = channelAdInfo != null ? channelAdInfo.getAdPositionId() : adInfo.getPositionId();
        if (!initialised || TextUtils.isEmpty(position)) {
            callback.onAdFailed(platformId, position, initialised ? "没有广告位" : "广告模块未初始化");
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("激励视频")
                .setMessage("广告平台 " + platformId + " 的视频（替身），广告位 " + position)
                .setCancelable(false)
                .setPositiveButton("看完视频", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onAdEvent("reward", platformId, position);
                        callback.onAdEvent("close", platformId, position);
                    }
                })
                .setNegativeButton("跳过", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onAdEvent("close", platformId, position);
                    }
                })
                .show();
        callback.onAdEvent("show", platformId, position);
    }
}
