package com.melvilia.gamesdk.openapi;

/**
 * Answer of the exit dialog: true when the player chose to leave the game.
 */
public interface OnExitCallback {
    /**
     * false means the player stays in the game.
     */
    void onExitCallback(boolean isExit);
}
