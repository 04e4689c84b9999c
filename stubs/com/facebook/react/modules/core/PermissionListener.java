package com.facebook.react.modules.core;

/** Stands in for React Native's permission result listener (used by the Jitsi Meet SDK stand-in). */
public interface PermissionListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
