/*
 * Lifecycle hooks for a platform. Subclasses must handle application start, while the game start,
 * pause and resume hooks do nothing by default.
 */
package com.daldelia.sdk.ch.plat;

import android.app.Activity;
import android.app.Application;

public abstract class PlatBase {
    public abstract void onApplicatioinStart(Application application);

    public void onGameStart(Activity activity) {
    }

    public void onGamePause(Activity activity) {
    }

    public void onGameResume(Activity activity) {
    }

    /**
     * Returning false by default leaves exit handling to the caller.
     */
    public boolean exitGame() {
        return false;
    }
}
