// Stand-in for the t1 channel's third-party SDK, which cannot be had: only the type is used
// (the unused FuseSdkT1.listener field), so it has no members.
package com.selvora.game.sdk.base;

public interface IApplicationListener {
}
