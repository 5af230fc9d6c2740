/*
 * Listener that the floating ball reports to, so the host decides how the menu, the ball and its
 * red dot behave and look.
 */
package cn.evtelix.core.ui.floating;

import android.widget.ImageView;

/**
 * Events of the floating ball window.
 */
public interface FloatingWindowCallback {

    /**
     * The user centre menu was closed.
     */
    void onDismissMenu();

    /**
     * The ball was tapped; dragging tells whether a drag preceded it.
     */
    void onExpandMenu(boolean dragging);

    /**
     * Called after every drop so the ball's look can follow its side.
     */
    void onUpdateBallView(ImageView ball, boolean showRedDot, boolean expand);

    void onUpdateRedDotView(ImageView redDot);
}
