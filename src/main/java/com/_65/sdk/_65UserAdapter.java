package com._65.sdk;

/**
 * Base of the user plugins: the calls a game makes on the user side of a channel.
 */
public abstract class _65UserAdapter {

    public abstract void login();

    public abstract void logout();

    public abstract boolean isSupportMethod(String methodName);

    public abstract void submitExtraData(UserExtraData data);

    public abstract String get65Uid();

    public abstract void exit();

    public abstract void queryAntiAddiction();

    public abstract void switchLogin();

    public abstract void hideSdkFloatWindow();

    public abstract void showSdkFloatWindow();
}
