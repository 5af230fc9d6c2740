// Stand-in for the t1 channel's third-party SDK, which cannot be had: the base of its UI themes
// (OrangeTheme). The stand-in shows no themed UI, so nothing creates a theme.
package com.selvora.theme;

import android.content.Context;

import com.selvora.game.sdk.base.IPresenter;

/**
 * A theme names the layouts and drawables of the SDK's screens; resources are found by name.
 */
public abstract class ThemeController {

    protected final Context mContext;
    protected final IPresenter mPresenter;
    private final ResourceHelper resource;

    public ThemeController(Context mContext, IPresenter mPresenter) {
        this.mContext = mContext;
        this.mPresenter = mPresenter;
        this.resource = new ResourceHelper(mContext);
    }

    public ResourceHelper getResource() {
        return resource;
    }

    /**
     * Layout name of the floating-ball menu; a theme may pick its own by mode.
     */
    public String floatViewMenu(int mode) {
        return "hx_view_floatview_menu";
    }

    public abstract String getThemeName();

    public abstract int getFloatViewMenuMode();

    public abstract int getProgressIcon();

    public abstract int getProgressBackground();

    public abstract int getProgressTextColor();

    public abstract String loginLayout();

    public abstract String homeLayout();

    public abstract String gzhLayout();

    /**
     * Looks resource ids up by name in the app's own package; 0 when there is no such resource.
     */
    public static class ResourceHelper {

        private final Context context;

        ResourceHelper(Context context) {
            this.context = context;
        }

        public int drawable(String name) {
            return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
    }
}
