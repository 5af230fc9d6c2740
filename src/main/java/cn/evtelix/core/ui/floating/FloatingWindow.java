/*
 * Shows a small draggable ball image in its own window, added through the host activity's window
 * manager above the activity's content and without taking key focus. The constructor builds the
 * window parameters, then the ball view, then adds the window with the ball container hidden.
 * attach and detach only toggle that container's visibility, and destroy removes the whole window.
 * Touches on the ball drag the window and snap it to the nearer side edge on release. A release
 * reports to the callback: a tap without a drag asks to expand the menu, and every release asks
 * for the ball to be redrawn for its current side.
 */
package cn.evtelix.core.ui.floating;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.DensityUtils;

import java.lang.reflect.Field;

/**
 * 悬浮窗。
 */
public class FloatingWindow extends FrameLayout implements View.OnTouchListener {

    private FrameLayout frameLayout;
    private ImageView mBallView;
    private Activity mActivity;
    private FloatingWindowCallback mCallback;

    private WindowManager wm;
    private WindowManager.LayoutParams wlp;

    private float mTouchStartX;
    private float mTouchStartY;
    private boolean isMove = false;
    private boolean isLeftLocation;

    private boolean hasStatusBar = false;

    /**
     * createWM must run before createView, because createView calls the callback with
     * isLeftLocation, which createWM sets from the configured start position; mCallback must also
     * be assigned before createView.
     */
    public FloatingWindow(Activity context, FloatingWindowCallback callback) {
        super(context);
        this.mActivity = context;
        this.mCallback = callback;
        createWM(context);
        createView(context);
        addView(frameLayout);
        wm.addView(this, wlp);
        // The window stays added but shows nothing until attach() makes the container visible.
        frameLayout.setVisibility(View.GONE);
    }

    private void createView(Activity context) {
        if (frameLayout == null) {
            frameLayout = new FrameLayout(context);
            ViewGroup.LayoutParams flp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frameLayout.setLayoutParams(flp);
        }

        if (mBallView == null) {

            mBallView = new ImageView(context);
            // The ball is 36 dp square; for example, at density 3.0 that is 108 px.
            ViewGroup.LayoutParams ivlp = new ViewGroup.LayoutParams(dip2Px(context, 36), dip2Px(context, 36));
            mBallView.setLayoutParams(ivlp);
            // The callback draws the ball image using the side chosen in createWM; the third
            // argument is always false from this class.
            invokeUpdateBallView();
            mBallView.setScaleType(ImageView.ScaleType.FIT_XY);
            mBallView.setOnTouchListener(this);
        }

        // The ball is added unconditionally, which works because createView runs only once, from
        // the constructor.
        frameLayout.addView(mBallView);
    }

    private void createWM(Activity context) {
        wm = context.getWindowManager();
        wlp = new WindowManager.LayoutParams();
        // An application-level window type with a non-focusable flag, so key input stays with the
        // activity's own window.
        wlp.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        wlp.format = PixelFormat.RGBA_8888;
        wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wlp.gravity = Gravity.LEFT | Gravity.TOP;
        // Position codes: even codes start at the left edge and odd codes at the right. Codes 0/1
        // sit at one fifth of the screen height, 2/3 at four fifths, and 4/5 at half. For a 1920
        // px height, code 2 gives 1920/5*4 = 1536. Any other code leaves x and y at 0 and
        // isLeftLocation false.
        int floatPosition = EvtelixCoreSdk.getInstance().getSdkInitInfo().getFloatPosition();
        switch (floatPosition) {
            case 0:
                wlp.x = 0;
                wlp.y = DensityUtils.getWidthAndHeight(context)[1] / 5;
                isLeftLocation = true;
                break;

            case 1:
                wlp.x = DensityUtils.getWidthAndHeight(context)[0] ;
                wlp.y = DensityUtils.getWidthAndHeight(context)[1] / 5;
                isLeftLocation = false;
                break;

            case 2:
                wlp.x = 0;
                wlp.y = DensityUtils.getWidthAndHeight(context)[1] / 5 * 4;
                isLeftLocation = true;
                break;

            case 3:
                wlp.x = DensityUtils.getWidthAndHeight(context)[0] ;
                wlp.y = DensityUtils.getWidthAndHeight(context)[1] / 5 * 4;
                isLeftLocation = false;
                break;

            case 4:
                wlp.x = 0;
                wlp.y = DensityUtils.getWidthAndHeight(context)[1] / 2;
                isLeftLocation = true;
                break;

            case 5:
                wlp.x = DensityUtils.getWidthAndHeight(context)[0] ;
                wlp.y = DensityUtils.getWidthAndHeight(context)[1] / 2;
                isLeftLocation = false;
                break;
        }
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Records whether the host window lacks FLAG_FULLSCREEN, meaning the status bar is shown.
        Window window = context.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if ((attrs.flags & flag) != flag) {
            hasStatusBar = true;
        }

    }

    private int dip2Px(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 36 dp at density
        // 2.75 is 99 + 0.5, giving 100.
        return (int)(dip * scale + 0.5f);
    }

    private void handleFullScreenModel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field declaredField = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                declaredField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    private void invokeUpdateBallView() {
        mCallback.onUpdateBallView(mBallView, this.isLeftLocation, false);
    }

    /**
     * 显示悬浮球
     */
    public void attach() {

        // The window was already added by the constructor, so showing only needs a visibility
        // change.
        if (frameLayout.getVisibility() == View.GONE) {
            frameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 销毁悬浮球
     */
    public void destroy() {
        // This removes the window from the window manager; after this, attach and detach only
        // change the visibility of a view that is no longer shown.
        wm.removeView(this);
    }

    /**
     * 隐藏悬浮球
     */
    public void detach() {
        if (frameLayout.getVisibility() == View.VISIBLE) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // 获取相对屏幕的坐标，即以手机屏幕左上角为原点
        int x = (int) motionEvent.getRawX();
        // Raw coordinates are screen-based, so they stay correct while the window itself moves.
        int y = (int) motionEvent.getRawY();
        Logger.i("x=>y : " + x + "=>" + y);
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                // getX/getY are relative to the ball view, giving the finger's offset inside the
                // ball. Subtracting it from the raw position later keeps the same point of the
                // ball under the finger. For example, an offset of (20,20) at raw (500,800) places
                // the window at (480,780).
                mTouchStartX = motionEvent.getX();
                mTouchStartY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = motionEvent.getX();
                float moveY = motionEvent.getY();
                // 如果移动量大于3才移动
                if (Math.abs(mTouchStartX - moveX) > 3 || Math.abs(mTouchStartY - moveY) > 3) {

                    wlp.x = (int) (x - mTouchStartX);
                    wlp.y = (int) (y - mTouchStartY);
                    //刷新
                    wm.updateViewLayout(this, wlp);
                    isMove = true;
                    // A move that repositioned the window returns false; every other event falls
                    // through and returns true.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                view.performClick();
                // On release the window snaps to an edge. With a 1080 px width the half is 540: x
                // = 540 snaps left to 0, and x = 600 snaps right to 1094.
                int halfScreenWidth = DensityUtils.getWidthAndHeight(mActivity)[0] / 2;
                if (wlp.x <= halfScreenWidth) {
                    wlp.x = 0;
                    isLeftLocation = true;
                } else {
                    wlp.x = DensityUtils.getWidthAndHeight(mActivity)[0] + 14;
                    isLeftLocation = false;
                }
                wm.updateViewLayout(this, wlp);
                // isMove stays true for the whole gesture after any real drag and is reset only on
                // the next ACTION_DOWN, so a drag never opens the menu.
                if (!isMove) {
                    mCallback.onExpandMenu(false);
                }
                // The redraw runs after the side is decided, so the callback gets the post-snap
                // side.
                invokeUpdateBallView();
                break;
            default:
                break;
        }
        return true;
    }
}
