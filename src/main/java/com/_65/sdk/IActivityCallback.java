/*
 * Interface a channel adapter implements to receive the game activity's lifecycle events, each
 * with the activity it came from. _65SDK keeps one callback, set by setActivityCallback, and of
 * these methods its shown code forwards only onDestroy.
 */
package com._65.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game activity's lifecycle, handed on by _65SDK to the channel adapter that registered it.
 */
public interface IActivityCallback {

    void onCreate(Bundle savedInstanceState, Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent, Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity);

    void onConfigurationChanged(Configuration newConfig, Activity activity);

    void onBackPressed(Activity activity);
}
