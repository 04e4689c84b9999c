/*
 * Unchecked exception raised when the SDK is called while in an invalid initialization state.
 */
package com.evtania.app.exceptions;

/**
 * SDK 调用状态无效异常
 */
public class InvalidSDKInitializedState extends RuntimeException {
    public InvalidSDKInitializedState() {
    }

    public InvalidSDKInitializedState(String message) {
        super(message);
    }
}
