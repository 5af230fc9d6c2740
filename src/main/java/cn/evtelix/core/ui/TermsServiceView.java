/*
 * Shows a terms row with two underlined links and a tick box, and keeps whether the box is ticked
 * in isCheck. Each link opens a URL taken from the SDK's static initBean in a web activity. The
 * tick area toggles both the box icon and the flag, and callers read the flag through getCheck.
 */
package cn.evtelix.core.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.support.ResUtils;

/**
 * 游戏服务隐私条款
 */
public class TermsServiceView extends RelativeLayout {

    private TextView tvGameServer;//游戏服务
    private TextView tvGamePrivate;//隐私条款
    private ImageView imgServerSelected;//已选中
    private View flServerSelected;//选择条

    /**
     * Starts false, matching the unchecked icon set in initView; only select changes it.
     */
    private boolean isCheck;

    public TermsServiceView(Context context) {
        this(context, null);
    }

    public TermsServiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TermsServiceView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(
                ResUtils.getResId(context,"hl_core_terms_service", "layout"), this);

        tvGameServer = (TextView) findViewById(ResUtils.getResId(context,"hl_core_tv_game_server", "id"));
        tvGamePrivate = (TextView) findViewById(ResUtils.getResId(context,"hl_core_tv_game_private", "id"));
        imgServerSelected = (ImageView) findViewById(ResUtils.getResId(context,"hl_core_tv_server_selected", "id"));
        flServerSelected = findViewById(ResUtils.getResId(context,"hl_core_fl_server_selected", "id"));

        imgServerSelected.setBackgroundResource(ResUtils.getResId(context,"hl_icon_uncheck","drawable"));

        // setFlags replaces the whole paint flag set, so antialiasing is switched back on in the
        // next line; swapping the two lines would lose it.
        tvGameServer.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvGameServer.getPaint().setAntiAlias(true);//抗锯齿
        tvGameServer.setOnClickListener(new OnClickListener() {     //游戏服务
            @Override
            public void onClick(View view) {
                // If initBean is null, a tap does nothing and logs nothing; an empty URL logs an
                // error instead of opening a page.
                if (EvtelixSdkImpl.initBean != null) {
                    String serviceUrl = EvtelixSdkImpl.initBean.serviceAgreementUrl;
                    if (!TextUtils.isEmpty(serviceUrl)) {
                        EvtelixWebWithOutX5Activity.start(context, serviceUrl, true);
                    } else {
                        Logcat.e("跳转失败，游戏服务隐私链接为空");
                    }
                }
            }
        });

        tvGamePrivate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvGamePrivate.getPaint().setAntiAlias(true);//抗锯齿
        tvGamePrivate.setOnClickListener(new OnClickListener() {    //隐私条款
            @Override
            public void onClick(View view) {
                if (EvtelixSdkImpl.initBean != null) {
                    // Same checks as the service link, but reading privacyNoticeUrl.
                    String privacyUrl = EvtelixSdkImpl.initBean.privacyNoticeUrl;
                    if (!TextUtils.isEmpty(privacyUrl)) {
                        EvtelixWebWithOutX5Activity.start(context, privacyUrl, true);
                    } else {
                        Logcat.e("跳转失败，游戏服务隐私链接为空");
                    }
                }
            }
        });

        // Taps anywhere on the selection area toggle the box, not only taps on the icon.
        flServerSelected.setOnClickListener(new OnClickListener() { //选中或未选中
            @Override
            public void onClick(View view) {
                select(context);
            }
        });
    }

    /**
     * Flips isCheck and swaps the icon to match, so two taps return the box to unchecked.
     */
    private void select(Context context) {
        if (isCheck) {
            imgServerSelected.setBackgroundResource(ResUtils.getResId(context,"hl_icon_uncheck","drawable"));
            isCheck = false;
        } else {
            imgServerSelected.setBackgroundResource(ResUtils.getResId(context,"hl_icon_checked","drawable"));
            isCheck = true;
        }
    }

    public boolean getCheck(){
        return isCheck;
    }
}
