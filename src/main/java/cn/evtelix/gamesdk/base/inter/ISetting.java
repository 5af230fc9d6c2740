/*
 * Optional hooks: consent to the agreement, a notify URL set from outside, and the channel's own
 * resume re-login choice.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

/**
 * Optional channel settings.
 */
public interface ISetting {

    void onUserAgreedAgreement(Activity activity);

    void setChannelNotifyUrl(String notifyUrl);

    /**
     * Whether the channel logs in again by itself when the game resumes.
     */
    boolean isResumeLogin();
}
