package com._65.sdk.utils;

/**
 * Receives a ReqTask's answer on the main thread: the server's text, or null when the request
 * failed.
 */
public interface AsynTaskDelegate {

    void execute(String result);
}
