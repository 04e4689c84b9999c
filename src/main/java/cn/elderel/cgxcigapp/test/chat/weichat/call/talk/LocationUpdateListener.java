/*
 * Callback that places or moves a user's map marker by userId, and removes a departed user.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.talk;

import cn.elderel.cgxcigapp.test.chat.weichat.map.MapHelper;

public interface LocationUpdateListener {
    void onLocationUpdate(String userId, String nickname, MapHelper.LatLng latLng, int duration);

    void onUserLeft(String userId);
}
