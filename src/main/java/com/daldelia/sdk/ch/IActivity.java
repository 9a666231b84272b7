/*
 * Pause and resume hooks that PluginAPI calls on registered listeners with the current activity.
 */
package com.daldelia.sdk.ch;

import android.app.Activity;

public interface IActivity {

    void onPause(Activity activity);

    void onResume(Activity activity);
}
