package com._65.sdk.utils;

import com._65.sdk.SDKParams;
import com._65.sdk._65SDK;

import java.util.HashMap;
import java.util.Map;

public class ParamsUtil {

    /** The login request's form: the channel's sign-in data as JSON, with the channel and game. */
    public static Map<String, String> loginMap(String data) {
        SDKParams params = _65SDK.getInstance().getSDKParams();
        Map<String, String> map = new HashMap<>();
        map.put("ctype", params.getString("ctype"));
        map.put("gid", params.getString("gid"));
        map.put("data", data);
        return map;
    }
}
