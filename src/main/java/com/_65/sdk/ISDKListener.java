package com._65.sdk;

/**
 * The game's listener for every result that _65SDK reports: init, login, logout, account switch,
 * pay and anti-addiction, each as a code and a message.
 */
public interface ISDKListener {

    void onResult(int code, String msg);
}
