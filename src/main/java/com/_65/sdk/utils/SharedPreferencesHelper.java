/*
 * Lazily created singleton over one private SharedPreferences file holding two strings, the
 * game-server uid and the channel uid. The login answer handler writes them, and subRoleMsg and
 * _65SDK.getUid read them. Each call takes a Context and reopens the file by name, so the helper
 * holds no state besides its instance.
 */
package com._65.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in user's uids: the game server's (UId) and the channel's (ChannelId).
 */
public class SharedPreferencesHelper {

    private static final String NAME = "_65sdk";
    private static final String USER_UID = "user_uid";
    private static final String USER_CHANNEL_ID = "user_channel_id";
    private static SharedPreferencesHelper instance;

    public static SharedPreferencesHelper getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesHelper();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getUserUId(Context context) {
        // Null until a login answer has stored a uid.
        return prefs(context).getString(USER_UID, null);
    }

    public void setUserUId(Context context, String uid) {
        // apply writes to disk in the background, but the next get in this process already sees
        // the new value.
        prefs(context).edit().putString(USER_UID, uid).apply();
    }

    public String getUserChannelId(Context context) {
        return prefs(context).getString(USER_CHANNEL_ID, null);
    }

    public void setUserChannelId(Context context, String channelId) {
        prefs(context).edit().putString(USER_CHANNEL_ID, channelId).apply();
    }
}
