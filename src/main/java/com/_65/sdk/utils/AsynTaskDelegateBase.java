package com._65.sdk.utils;

import android.content.Context;

import com._65.sdk._65SDK;

import org.json.JSONObject;

/**
 * Handles the game server's answer to the login request: code "0" carries the server's uid
 * (s_uid) and the channel uid (uid), which are stored before login success is reported; anything
 * else is a failed login.
 */
public class AsynTaskDelegateBase implements AsynTaskDelegate {

    public static final int LOGIN_SUCCESS = 3;
    public static final int LOGIN_FAIL = 4;

    @Override
    public void execute(String result) {
        try {
            JSONObject answer = new JSONObject(result);
            if ("0".equals(answer.optString("code"))) {
                Context context = _65SDK.getInstance().getContext();
                String uid = answer.getString("s_uid");
                SharedPreferencesHelper.getInstance().setUserUId(context, uid);
                SharedPreferencesHelper.getInstance().setUserChannelId(context, answer.getString("uid"));
                _65SDK.getInstance().onLoginResult(LOGIN_SUCCESS, uid);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        _65SDK.getInstance().onLoginResult(LOGIN_FAIL, "login failed: " + result);
    }
}
