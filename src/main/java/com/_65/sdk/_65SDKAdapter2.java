/*
 * Template for a channel adapter. The public initSDK copies the URLs and ids every channel shares
 * into protected fields, lets the subclass read its own keys in parseSDKParams, then calls the
 * protected initSDK to start the channel. Subclasses implement the login, pay and window calls,
 * and subRoleMsg reuses the stored fields to post a submitted role to roleUrl.
 */
package com._65.sdk;

import android.app.Activity;
import android.util.Log;

import com._65.sdk.utils.ReqTask;
import com._65.sdk.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the channel adapters. The public initSDK reads the settings every channel shares, lets
 * the channel read its own in parseSDKParams, then starts the channel's SDK.
 */
public abstract class _65SDKAdapter2 {

    protected Activity context;
    protected String loginUrl;
    protected String roleUrl;
    protected String ctype;
    protected String gid;
    protected String cver;

    /**
     * A key missing from params leaves its field null. The fields are filled before parseSDKParams
     * and initSDK run, so both can read them.
     */
    public void initSDK(Activity context, SDKParams params) {
        this.context = context;
        loginUrl = params.getString("loginUrl");
        roleUrl = params.getString("roleUrl");
        ctype = params.getString("ctype");
        gid = params.getString("gid");
        cver = params.getString("cver");
        parseSDKParams(params);
        initSDK(context);
    }

    protected abstract void parseSDKParams(SDKParams params);

    protected abstract void initSDK(Activity activity);

    public abstract void login(Activity context);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity context, PayParams params);

    public abstract void exit();

    public abstract void switchLogin();

    public abstract void submitExtraData(UserExtraData extraData);

    public abstract void showSdkFloatWindow();

    public abstract void hideSdkFloatWindow();

    public abstract void onAntiAddiction();

    /** Sends the role the game submitted to the game server. */
    public void subRoleMsg(UserExtraData data) {
        // s_uid and uid are null until a login answer stores them, and ReqTask then leaves those
        // keys out of the form.
        Map<String, String> roleMap = new HashMap<>();
        roleMap.put("ctype", ctype);
        roleMap.put("gid", gid);
        roleMap.put("s_uid", SharedPreferencesHelper.getInstance().getUserUId(context));
        roleMap.put("uid", SharedPreferencesHelper.getInstance().getUserChannelId(context));
        roleMap.put("roleid", data.getRoleID());
        roleMap.put("rolename", data.getRoleName());
        roleMap.put("rolelevel", data.getRoleLevel());
        // A numeric id of 0 counts as unset: serverID 3 sends "3", while 0 with serverIDStr "s9"
        // sends "s9".
        roleMap.put("serverid", data.getServerID() != 0 ? "" + data.getServerID() : data.getServerIDStr());
        roleMap.put("servername", data.getServerName());
        // The answer, or null on failure, is only logged and never reported to the game.
        new ReqTask(result -> Log.d("subRoleMsg", "" + result), roleMap, roleUrl).execute();
    }
}
