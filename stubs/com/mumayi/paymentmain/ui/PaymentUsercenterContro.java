// Stand-in for the channel payment center's user center, which no registry serves: only the
// members that the channel adapter calls. Its pay UI answers unpaid (trade failed) unless a test's
// own call to setPaid says paid; logout succeeds only while signed in. It keeps what it was told,
// so that runs can see what happened.
package com.mumayi.paymentmain.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mumayi.paymentmain.business.ILogoutCallback;

public class PaymentUsercenterContro {

    private final PaymentCenterInstance center;
    private boolean paid;
    public boolean floatShown;
    /** The last pay UI opened: server name, price and order id, or null before any. */
    public String[] lastPay;

    PaymentUsercenterContro(PaymentCenterInstance center) {
        this.center = center;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void showFloat() {
        floatShown = true;
    }

    public void closeFloat() {
        floatShown = false;
    }

    public void getForumInfo() {
    }

    public void checkUserState(Activity activity) {
    }

    /** Logs out, answering the given callback, or the one set on the payment center when null. */
    public void loginout(Context context, ILogoutCallback callback) {
        ILogoutCallback answer = callback != null ? callback : center.logoutCallback;
        if (center.loggedIn) {
            center.loggedIn = false;
            answer.onLogoutSuccess("logout success");
        } else {
            answer.onLogoutFail("not logged in");
        }
    }

    public void pay(Context context, String serverName, String price, String orderId) {
        lastPay = new String[] {serverName, price, orderId};
        Intent intent = new Intent().putExtra("orderId", orderId).putExtra("productPrice", price);
        if (paid) {
            center.tradeCallback.onTradeSuccess("pay", 1, intent);
        } else {
            center.tradeCallback.onTradeFail("pay", 0, intent);
        }
    }
}
