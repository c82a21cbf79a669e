// Stand-in for the channel's payment center, its sign-in and billing service, which no registry
// serves: only the members that the channel adapter calls. Sign-in answers with the account handed
// to setAccount beforehand, then reports real-name verification from that account's id_card,
// real_name and auth_state; it fails when no account was handed. Billing is in
// PaymentUsercenterContro. It keeps what it was told, so that runs can see what happened.
package com.mumayi.paymentmain.ui;

import android.content.Context;

import com.mumayi.paymentmain.business.ILoginCallback;
import com.mumayi.paymentmain.business.ILogoutCallback;
import com.mumayi.paymentmain.business.ITradeCallback;
import com.mumayi.paymentmain.business.IVerificationCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentCenterInstance {

    private static PaymentCenterInstance instance;
    private final PaymentUsercenterContro userCenter = new PaymentUsercenterContro(this);
    private JSONObject account;
    ILoginCallback loginCallback;
    ILogoutCallback logoutCallback;
    IVerificationCallback verificationCallback;
    ITradeCallback tradeCallback;
    public volatile String appKey;
    public volatile String appName;
    public boolean loggedIn;
    public boolean finished;
    public String userArea;
    public String userName;
    public int userLevel;

    public static PaymentCenterInstance getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentCenterInstance();
        }
        return instance;
    }

    /** The channel account that the next sign-ins answer with; null makes them fail. */
    public void setAccount(JSONObject account) {
        this.account = account;
    }

    public void initial(String appKey, String appName) {
        this.appKey = appKey;
        this.appName = appName;
    }

    public PaymentUsercenterContro getUsercenterApi(Context context) {
        return userCenter;
    }

    public void setTestMode(boolean testMode) {
    }

    public void setChangeAccountAutoToLogin(boolean autoLogin) {
    }

    public void findUserInfo() {
    }

    public void checkFloatPermission() {
    }

    public void setLoginCallBack(ILoginCallback callback) {
        loginCallback = callback;
    }

    public void setLogoutCallback(ILogoutCallback callback) {
        logoutCallback = callback;
    }

    public void setVerificationCallback(IVerificationCallback callback) {
        verificationCallback = callback;
    }

    public void setTradeCallback(ITradeCallback callback) {
        tradeCallback = callback;
    }

    public void go2Login(Context context) {
        if (account == null) {
            loginCallback.onLoginFail("-1", "no account");
            return;
        }
        try {
            loggedIn = true;
            loginCallback.onLoginSuccess(new JSONObject(account.toString())
                    .put("login_state", "success").toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        verificationCallback.onVerification("login", account.optString("id_card"),
                account.optString("real_name"), account.optString("auth_state"));
    }

    public void finish() {
        finished = true;
    }

    public void setUserArea(String userArea) {
        this.userArea = userArea;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }
}
