/*
 * Passes each user call from the game to the mumayiSDK singleton, after the constructor has
 * initialized it with the activity and the parameters held by _65SDK. isSupportMethod returns true
 * only for the names in supportedMethods, while the other overrides forward their calls
 * regardless.
 */
package com._65.sdk;

import android.app.Activity;

import com._65.sdk.utils.Arrays;

public class mumayiUser extends _65UserAdapter {

    private Activity context;
    /**
     * The names isSupportMethod reports as supported; exit, switchLogin and the float-window calls
     * are forwarded but not listed here.
     */
    private String [] supportedMethods = { "login", "logout", "submitExtraData"};

    /**
     * Constructing this object starts SDK initialization, so it must exist before login or any
     * other forwarded call.
     */
    public mumayiUser(Activity context) {
        this.context = context;
        mumayiSDK.getInstance().initSDK(this.context, _65SDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        mumayiSDK.getInstance().login(context);
    }

    @Override
    public void logout() {
        mumayiSDK.getInstance().logout(context);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        mumayiSDK.getInstance().submitExtraData(data);
    }

    @Override
    public String get65Uid() {
        return mumayiSDK.getInstance().get65Uid();
    }

    @Override
    public void exit(){
        mumayiSDK.getInstance().exit();

    }

    @Override
    public void queryAntiAddiction(){
        mumayiSDK.getInstance().onAntiAddiction();
    }

    @Override
    public void switchLogin(){
        mumayiSDK.getInstance().switchLogin();
    }

    @Override
    public void hideSdkFloatWindow() {
        mumayiSDK.getInstance().hideSdkFloatWindow();
    }

    @Override
    public void showSdkFloatWindow() {
        mumayiSDK.getInstance().showSdkFloatWindow();
    }
}
