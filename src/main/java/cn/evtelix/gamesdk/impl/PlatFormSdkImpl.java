/*
 * Routes game SDK calls to one channel adapter (an IFuse) looked up in PlatformGenerator.map by an
 * integer form id. The constructor stores the package form id and the group form id, then calls
 * PlatformGenerator.getAllPlatformInstance before any lookup can run. Core calls (init, login,
 * reLogin, charge, onDestroy) go to any adapter found. The other hooks go only to adapters that
 * also implement ISetting, IApplication, IActivityCycle or IToufang. initApplication can replace
 * the package id with the group id, which changes which adapter every later call reaches.
 */
package cn.evtelix.gamesdk.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.inter.IActivityCycle;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.inter.ISetting;
import cn.evtelix.gamesdk.base.inter.IToufang;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.Logger;

public class PlatFormSdkImpl{

    private String TAG = "PlatFormSdkImpl";
    /**
     * Map key for every lookup in this class; initApplication overwrites it with formGroupId
     * unless that is -1.
     */
    private int currentPkgFormId;
    /**
     * -1 means no group, and the package form id is kept as is.
     */
    private int formGroupId;

    public PlatFormSdkImpl(int pkgFormId, int groupFormId) {
        currentPkgFormId = pkgFormId;
        formGroupId = groupFormId;
        Logger.d(TAG + " new ");
        PlatformGenerator.getAllPlatformInstance();
    }

    public void charge(Activity context, GameChargeInfo info) {
        Logger.i("：charge" + info);
        // When no adapter is registered under the id, the charge is dropped with no callback and
        // no error.
        IFuse fuse = PlatformGenerator.map.get(currentPkgFormId);
        if (fuse != null) {
            fuse.charge(context, info);
        }
    }

    public void init(Activity context, GameInitInfo info, final ImplCallback implCallback) {
        // If the lookup misses, implCallback is never invoked, so a caller waiting for
        // onInitFinish will not hear back.
        IFuse fuse = PlatformGenerator.map.get(currentPkgFormId);
        if (fuse != null) {
            fuse.init(context, info, implCallback);
        }
    }

    public void login(Activity context) {
        IFuse fuse = PlatformGenerator.map.get(currentPkgFormId);
        if (fuse != null) {
            fuse.login(context);
        }
    }

    public void reLogin(Activity context) {
        IFuse fuse = PlatformGenerator.map.get(currentPkgFormId);
        if (fuse != null) {
            fuse.reLogin(context);
        }
    }

    public void onUserAgreedAgreement(Activity activity){
        Logger.i("from ISetting  onUserAgreedAgreement");
        IFuse fuse = PlatformGenerator.map.get(currentPkgFormId);
        // instanceof is false for null, so a missing adapter needs no separate null check here or
        // in the other optional hooks below.
        if (fuse instanceof ISetting) {
            ((ISetting) fuse).onUserAgreedAgreement(activity);
        }
    }

    public void onDestroy(Activity context) {
        IFuse fuse = PlatformGenerator.map.get(currentPkgFormId);
        if (fuse != null) {
            fuse.onDestroy(context);
        }
    }

    public void initApplication(Application application) {
        IFuse fuse;
        // Example: constructed with (3, 7), this looks up map.get(7) and sets currentPkgFormId to
        // 7, so charge, login and the rest then reach adapter 7. With (3, -1), adapter 3 is used
        // and nothing changes.
        if (formGroupId != -1) {
            Logger.i("PlatFormSdkImpl initApplication formGroupId " + formGroupId);
            fuse = PlatformGenerator.map.get(formGroupId);
            currentPkgFormId = formGroupId;
        } else {
            Logger.i("PlatFormSdkImpl initApplication formId " + currentPkgFormId);
            fuse = PlatformGenerator.map.get(currentPkgFormId);
        }
        if (fuse instanceof IApplication) {
            ((IApplication) fuse).initApplication(application);
        }
    }

    public void attachBaseContext(Application application, Context base) {
        // Reads currentPkgFormId as it stands, so if this runs before initApplication while a
        // group id is set, it reaches the package id's adapter rather than the group's.
        IFuse fuse = PlatformGenerator.map.get(currentPkgFormId);
        if (fuse instanceof IApplication) {
            ((IApplication) fuse).attachBaseContext(application, base);
        }
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        IFuse fuse = PlatformGenerator.map.get(currentPkgFormId);
        // Adapters that do not implement IActivityCycle simply skip the lifecycle forwarding in
        // this and the following methods.
        if (fuse instanceof IActivityCycle) {
            ((IActivityCycle) fuse).onActivityResult(context, requestCode, resultCode, data);
        }
    }

    public void onResume(Activity context) {
        IFuse fuse = PlatformGenerator.map.get(currentPkgFormId);
        if (fuse instanceof IActivityCycle) {
            ((IActivityCycle) fuse).onResume(context);
        }
    }

    public void onStart(Activity context) {
        IFuse fuse = PlatformGenerator.map.get(currentPkgFormId);
        if (fuse instanceof IActivityCycle) {
            ((IActivityCycle) fuse).onStart(context);
        }
    }

    public void onStop(Activity context) {
        IFuse fuse = PlatformGenerator.map.get(currentPkgFormId);
        if (fuse instanceof IActivityCycle) {
            ((IActivityCycle) fuse).onStop(context);
        }
    }

    public void onReStart(Activity context) {
        IFuse fuse = PlatformGenerator.map.get(currentPkgFormId);
        if (fuse instanceof IActivityCycle) {
            ((IActivityCycle) fuse).onReStart(context);
        }
    }

    public void onPause(Activity context) {
        IFuse fuse = PlatformGenerator.map.get(currentPkgFormId);
        if (fuse instanceof IActivityCycle) {
            ((IActivityCycle) fuse).onPause(context);
        }
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        IFuse fuse = PlatformGenerator.map.get(currentPkgFormId);
        if (fuse instanceof IActivityCycle) {
            ((IActivityCycle) fuse).onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        }
    }

    public void registerReport(Activity context,String eventType) {
        IFuse fuse = PlatformGenerator.map.get(currentPkgFormId);
        // Install reporting is forwarded only to adapters implementing IToufang; the event type
        // string is passed through untouched.
        if (fuse instanceof IToufang) {
            ((IToufang) fuse).registerReport(context,eventType);
        }
    }

}
