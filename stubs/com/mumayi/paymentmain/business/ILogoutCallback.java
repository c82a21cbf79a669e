// Stand-in for the channel payment center's logout callback (the real SDK is not served by any
// registry): only what the channel adapter uses.
package com.mumayi.paymentmain.business;

public interface ILogoutCallback {

    void onLogoutSuccess(String logoutSuccess);

    void onLogoutFail(String logoutFail);
}
