// Stand-in for the channel payment center's trade callback (the real SDK is not served by any
// registry): only what the channel adapter uses.
package com.mumayi.paymentmain.business;

import android.content.Intent;

public interface ITradeCallback {

    void onTradeSuccess(String tradeTag, int requestType, Intent intent);

    void onTradeFail(String tradeTag, int requestType, Intent intent);
}
