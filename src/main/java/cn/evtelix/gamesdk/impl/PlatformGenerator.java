/*
 * Builds a shared id-to-channel registry once, by asking PlatCidGenerator for each known channel
 * id and keeping the ids that resolve. The map is a public mutable static, so an entry put into it
 * from elsewhere before the first call makes the scan skip entirely.
 */
package cn.evtelix.gamesdk.impl;

import cn.evtelix.gamesdk.base.entity.PlatCIdMap;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The channels this build holds, keyed by their id, for the form-id dispatcher PlatFormSdkImpl.
 */
public class PlatformGenerator {

    public static Map<Integer, IFuse> map = new HashMap<>();

    private static final int[] PLATFORM_IDS = {PlatCIdMap.Evtelix, PlatCIdMap.Huawei, PlatCIdMap.Oppo,
            PlatCIdMap.ZhangGun, PlatCIdMap.Qucik, PlatCIdMap.OppoAd, PlatCIdMap.T1, PlatCIdMap.Vivo,
            PlatCIdMap.MI, PlatCIdMap.YYB, PlatCIdMap.BiliBili, PlatCIdMap.SWHT, PlatCIdMap.M4399, PlatCIdMap.UC};

    /**
     * Registers, once, every channel of PlatCIdMap whose class this build holds; the others get no
     * entry.
     */
    public static synchronized void getAllPlatformInstance() {
        // The method is synchronized, so two first calls cannot both fill the map; once it holds
        // any entry, later calls return at once.
        if (!map.isEmpty()) {
            return;
        }
        for (int id : PLATFORM_IDS) {
            // A null context is passed for every id, and ids whose lookup returns null are
            // skipped.
            IFuse fuse = PlatCidGenerator.getPlatformInstance(null, id);
            if (fuse != null) {
                map.put(id, fuse);
            }
        }
        Logger.i("PlatformGenerator " + map.keySet());
    }
}
