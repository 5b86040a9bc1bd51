package com.dalvibex.international.sdk;

import com.dalvibex.international.sdk.base.BaseGame;

/**
 * The name under which the game uses BaseGame, with its own singleton.
 */
public class WanGame extends BaseGame {
    private static WanGame instance;

    private WanGame() {
    }

    public static WanGame getInstance() {
        if (instance == null) {
            synchronized (WanGame.class) {
                if (instance == null) {
                    instance = new WanGame();
                }
            }
        }
        return instance;
    }
}
