// Stand-in for the channel payment center's login callback (the real SDK is not served by any
// registry): only what the channel adapter uses.
package com.mumayi.paymentmain.business;

public interface ILoginCallback {

    void onLoginSuccess(String loginSuccess);

    void onLoginFail(String failCode, String failMsg);
}
