package com.velvato.game.push;

public class KJPushConfig {
    /**
     * Least time between two pulls, in ms. PullService's alarm fires every 20 s, so this pulls on
     * about every third alarm while due items are still shown on each one.
     */
    public static final long PULL_INTERNAL = 60 * 1000L;
}
