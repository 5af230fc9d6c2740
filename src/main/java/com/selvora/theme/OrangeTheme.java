/*
 * A ThemeController variant named "O". It supplies fixed layout names and looks up drawable ids by
 * name through getResource. Its float-view menu mode is 101, which floatViewMenu checks to choose
 * the custom menu layout.
 */
package com.selvora.theme;

import android.content.Context;

import com.selvora.game.sdk.base.IPresenter;

public class OrangeTheme extends ThemeController {


    @Override
    public String getThemeName() {
        return "O";
    }

    public OrangeTheme(Context mContext, IPresenter mPresenter) {
        super(mContext, mPresenter);
    }

    @Override
    public int getFloatViewMenuMode() {
        return 101;
    }

    @Override
    public int getProgressIcon() {
        return getResource().drawable("yj_custom_icon_loading");
    }

    @Override
    public int getProgressBackground() {
        return getResource().drawable("hx_custom_bg_progress");
    }

    @Override
    public int getProgressTextColor() {
        // This is a resource id for the platform's white color, not a packed color value.
        return android.R.color.white;
    }

    @Override
    public String floatViewMenu(int mode) {
        // The check uses this class's own mode, which is always 101, rather than the argument. So
        // the custom menu layout is returned for any mode, and super is reached only if a subclass
        // changes getFloatViewMenuMode.
        if (getFloatViewMenuMode() == 101) {
            return "hx_custom_view_floatview_menu";
        }
        return super.floatViewMenu(mode);
    }

    @Override
    public String loginLayout() {
        return "hx_custom_login";
    }


    @Override
    public String homeLayout() {
        return "hx_custom_homepage";
    }

    @Override
    public String gzhLayout() {
        return "hx_custom_view_gzh";
    }

}
