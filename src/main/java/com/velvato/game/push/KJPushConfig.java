package com.velvato.game.push;

public class KJPushConfig {
    /** Least time between two pulls, in ms: PullService's alarm pulls every 20 s. */
    public static final long PULL_INTERNAL = 20 * 1000L;
}
