package com._65.sdk;

import android.app.Activity;

import com._65.sdk.utils.SharedPreferencesHelper;

/**
 * The central SDK the game talks to, a singleton. The game hands it its activity, the SDK params
 * and its result listener in init; channel adapters report their results through it, and it
 * hands the game's lifecycle calls on to the adapter's activity callback.
 */
public class _65SDK {

    private static _65SDK instance;
    private Activity context;
    private SDKParams sdkParams;
    private ISDKListener listener;
    private IActivityCallback activityCallback;

    private _65SDK() {
    }

    public static _65SDK getInstance() {
        if (instance == null) {
            instance = new _65SDK();
        }
        return instance;
    }

    public void init(Activity context, SDKParams params, ISDKListener listener) {
        this.context = context;
        this.sdkParams = params;
        this.listener = listener;
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /** The uid that the game server answered at login. */
    public String getUid() {
        return SharedPreferencesHelper.getInstance().getUserUId(context);
    }

    public void setActivityCallback(IActivityCallback callback) {
        this.activityCallback = callback;
    }

    public void onDestroy(Activity activity) {
        activityCallback.onDestroy(activity);
    }

    public void onInitResult(int code, String msg) {
        listener.onResult(code, msg);
    }

    public void onLoginResult(int code, String msg) {
        listener.onResult(code, msg);
    }

    public void onLogoutResult(int code, String msg) {
        listener.onResult(code, msg);
    }

    public void onSwitchAccount(int code, String msg) {
        listener.onResult(code, msg);
    }

    public void onPayResult(int code, String msg) {
        listener.onResult(code, msg);
    }

    public void onAntiAddiction(int code, String msg) {
        listener.onResult(code, msg);
    }
}
