// Stands in for the Jitsi Meet SDK's host-activity interface: it asks the host for permissions.
package org.jitsi.meet.sdk;

import com.facebook.react.modules.core.PermissionListener;

/** Stands in for the Jitsi Meet SDK's host-activity interface: it asks the host for permissions. */
public interface JitsiMeetActivityInterface {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
