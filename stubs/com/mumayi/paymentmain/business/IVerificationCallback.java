// Stand-in for the channel payment center's real-name verification callback (the real SDK is not
// served by any registry): only what the channel adapter uses.
package com.mumayi.paymentmain.business;

public interface IVerificationCallback {

    void onVerification(String type, String realId, String realName, String realState);
}
