/*
 * Called by ExitImpl.exit only when the player presses the confirm button.
 */
package com.dalvibex.international.sdk.callback;

public interface ExitCallback {
    void onSuccess();
}
