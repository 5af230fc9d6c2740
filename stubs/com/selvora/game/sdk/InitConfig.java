// Stand-in for the t1 channel's third-party SDK, which cannot be had: the config handed to
// YJAPI.setInitConfig. Nothing in the project reads or fills it, so it has no members.
package com.selvora.game.sdk;

public class InitConfig {
}
