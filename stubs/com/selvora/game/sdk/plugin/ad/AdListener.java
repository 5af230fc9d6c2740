// Stand-in for the t1 channel's third-party SDK, which cannot be had: only a parameter type of
// showAd; ads are not part of the stand-in, so it has no members.
package com.selvora.game.sdk.plugin.ad;

public interface AdListener {
}
