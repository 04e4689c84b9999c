/*
 * Shows a shared-location map and a push-to-talk button inside a host (activity or parent
 * fragment) that implements Parent. When the fragment is visible, onActivityCreated builds the map
 * first and then wires the talk button. Once the map is attached and location permission is
 * granted, location updates begin: the first fix centers the map, and every fix is sent to the
 * host. Every user's position, this user's included, comes in through onLocationUpdate and is kept
 * as one marker per userId in markerMap, which onUserLeft clears. Talk readiness and the current
 * talker pick the button frame image.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.talk;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.User;
import cn.elderel.cgxcigapp.test.chat.weichat.map.MapHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.EasyFragment;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.nearby.NearbyMapFragment;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PermissionUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class LocationShareFragment extends EasyFragment implements TalkingChangedListener, LocationUpdateListener, TalkReadyListener {
    private static final String TAG = "LocationShareFragment";
    private static final int REQUEST_CODE_LOCATION = 0x17;
    private MapHelper mapHelper;
    private MapHelper.Picker picker;
    /**
     * Target of the first finished map status change; it is the last fallback for the location
     * button.
     */
    private MapHelper.LatLng defaultLatLng;
    /**
     * First location fix, or the picker's own position when auto-location fails; once set it is
     * never replaced.
     */
    private MapHelper.LatLng beginLatLng;
    /**
     * Latest fix, overwritten on every location callback.
     */
    private MapHelper.LatLng currentLatLng;
    private View btnTalk;
    private ImageView ivTalkingRipple;
    private AnimationDrawable talkingRippleDrawable;
    /**
     * Stays false until the host calls onTalkReady; until then the button frame is always gray.
     */
    private boolean talkReady;
    private Talking talking;
    /**
     * One marker per userId; an entry exists only after that user's avatar has loaded and the
     * marker was added.
     */
    private Map<String, MapHelper.Marker> markerMap = new HashMap<>();

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_location_share;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean isFragmentVisible) {
        // When not visible, neither the map nor the talk views are initialized here.
        if (!isFragmentVisible) {
            return;
        }
        initMap();
        initTalk();
    }

    private void initTalk() {
        Parent parent = getParent();
        // Without a Parent host, no listeners are registered and the button gets no touch
        // handling.
        if (parent == null) {
            return;
        }

        btnTalk = findViewById(R.id.btnTalk);
        ivTalkingRipple = findViewById(R.id.ivTalkingRipple);
        // Raw touch events go to the host, and its return value decides whether this view consumes
        // them.
        btnTalk.setOnTouchListener((view, motionEvent) -> parent.onTalkTouchEvent(motionEvent));
        parent.addTalkReadyListener(this);
        parent.addTalkingChangedListener(this);
        parent.setLocationUpdateListener(this);

        // Sets the starting frame; talkReady is still false here, so this shows the gray image.
        onTalkingChanged(null);
    }

    @Override
    public void onTalkReady() {
        talkReady = true;
        // Replays the last known talker, because readiness changes which image that talker maps
        // to.
        onTalkingChanged(this.talking);
    }

    @Override
    public void onTalkingChanged(Talking talking) {
        this.talking = talking;
        // Cases: not ready shows gray; ready with nobody talking stops the animation and shows the
        // red frame; this user talking runs the ripple animation; another user talking shows gray.
        if (!talkReady) {
            ivTalkingRipple.setImageResource(R.mipmap.icon_talk_btn_frame_gray);
            return;
        }
        if (talking == null) {
            getTalkingRippleDrawable().stop();
            ivTalkingRipple.setImageResource(R.mipmap.icon_talk_btn_frame_red_1);
            return;
        }
        if (myTalking()) {
            AnimationDrawable drawable = getTalkingRippleDrawable();
            drawable.start();
            ivTalkingRipple.setImageDrawable(drawable);
        } else {
            ivTalkingRipple.setImageResource(R.mipmap.icon_talk_btn_frame_gray);
        }
    }

    private boolean myTalking() {
        return talking != null && TextUtils.equals(talking.userId, getMyUserId());
    }

    private AnimationDrawable getTalkingRippleDrawable() {
        // Cached so that stop() in the idle branch stops the same instance that start() began.
        if (talkingRippleDrawable != null) {
            return talkingRippleDrawable;
        }
        talkingRippleDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.talk_btn_frame_busy_ripple);
        return talkingRippleDrawable;
    }

    private String getMyUserId() {
        User user = coreManager.getSelf();
        return user.getUserId();
    }

    private Parent getParent() {
        // The activity is checked before the parent fragment; the result is null when neither
        // implements Parent.
        Parent parent = null;
        if (getActivity() instanceof Parent) {
            parent = (Parent) getActivity();
        } else if (getParentFragment() instanceof Parent) {
            parent = (Parent) getParentFragment();
        }
        return parent;
    }

    private void initMap() {
        mapHelper = MapHelper.getInstance(); // 地图实现类
        picker = mapHelper.getPicker(mContext);
        getLifecycle().addObserver(picker);
        // Location permission is requested only after the map finishes attaching, and a grant
        // starts location tracking through initBeginLatLng.
        picker.attack((FrameLayout) findViewById(R.id.map_view_container), () -> {
            // 地图实例化完成后的回调
            PermissionUtil.autoRequestPermission((AppCompatActivity) mContext,
                    getString(R.string.permission_reason_location_publish), 32767, () ->
                            initBeginLatLng(), null, PermissionUtil.getLocationPermissions());
        });
        picker.setOnMapStatusChangeListener(new MapHelper.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeFinish(MapHelper.MapStatus mapStatus) {
                // Only the first finished status change is kept, which gives the location button a
                // target before any fix exists.
                if (defaultLatLng == null) {
                    defaultLatLng = mapStatus.target;
                }
            }

            @Override
            public void onMapStatusChangeStart(MapHelper.MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapHelper.MapStatus mapStatus) {
            }

        });
        // The result for this request code comes back in onActivityResult, which starts location
        // updates again.
        mapHelper.requestLocationOn(this, REQUEST_CODE_LOCATION);

        findViewById(R.id.iv_location).setOnClickListener(view -> {
            // 点击定位按钮的逻辑
            MapHelper.LatLng latLng;
            // Preference order is latest fix, then first fix, then first map target; with none of
            // these the click does nothing.
            if (currentLatLng != null) {
                latLng = currentLatLng;
            } else if (beginLatLng != null) {
                latLng = beginLatLng;
            } else if (defaultLatLng != null) {
                latLng = defaultLatLng;
            } else {
                return;
            }
            picker.moveMap(latLng);
        });
    }

    private void initBeginLatLng() {
        // Every fix updates currentLatLng and is sent; only the first fix sets beginLatLng and
        // recenters the map, so later fixes do not move the map.
        picker.autoRegisterLocation(latLng -> {
            if (beginLatLng == null) {
                beginLatLng = latLng;
                picker.moveMap(beginLatLng);
            }
            currentLatLng = latLng;
            sendCurrentLatLng();
        }, e -> {
            ToastUtil.showToast(mContext, getString(R.string.tip_auto_location_failed) + e.getMessage());
            // On failure the map centers on the picker's current position, but only if no fix has
            // ever been received.
            if (beginLatLng == null) {
                beginLatLng = picker.currentLatLng();
                picker.moveMap(beginLatLng);
            }
        });
    }

    private void sendCurrentLatLng() {
        Log.d(TAG, "sendCurrentLatLng() called: currentLatLng=" + currentLatLng);
        Parent parent = getParent();
        // The host receives the fix, and then this user's own marker is drawn through the same
        // path as remote users' markers.
        if (parent != null) {
            parent.onCurrentLocationUpdate(currentLatLng);
        }
        User self = coreManager.getSelf();
        // The duration of 1000 only takes effect through movePosition, once this user's marker
        // already exists.
        onLocationUpdate(self.getUserId(), self.getNickName(), currentLatLng, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for this request code, whatever its resultCode, starts location updates
        // again.
        if (requestCode == REQUEST_CODE_LOCATION) {
            initBeginLatLng();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onLocationUpdate(final String userId, final String nickname, final MapHelper.LatLng latLng, int duration) {
        // Updates whose latitude or longitude is exactly 0 are dropped, so no marker is created or
        // moved for them.
        if (latLng.getLatitude() == 0 || latLng.getLongitude() == 0) {
            return;
        }
        MapHelper.Marker marker = markerMap.get(userId);
        // The first update for a user loads the avatar asynchronously; until it arrives, later
        // updates for that user find no marker and start another load.
        if (marker == null) {
            // 根据userId和昵称获取头像
            NearbyMapFragment.getAvatar(mContext, userId, nickname, bitmap -> {
                // 检查该用户的标记是否已添加
                MapHelper.Marker markerExist = markerMap.get(userId);
                // Checked again because an earlier load for the same user may already have added
                // the marker; only the first load to finish adds one.
                if (markerExist != null) {
                    return;
                }
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_location_user_marker,
                        null);
                ImageView ivAvatar = view.findViewById(R.id.ivAvatar);
                ivAvatar.setImageBitmap(bitmap);
                ImageView ivDot = view.findViewById(R.id.ivDot);
                // This user's marker gets the self dot image, and every other user gets the
                // other-user dot.
                if (TextUtils.equals(userId, coreManager.getSelf().getUserId())) {
                    ivDot.setImageResource(R.mipmap.location_user_dot_self);
                } else {
                    ivDot.setImageResource(R.mipmap.location_user_dot_other);
                }
                // 添加标记
                MapHelper.MarkerOptions markerOptions = new MapHelper.MarkerOptions()
                        .setLatLng(latLng)
                        .setView(view)
                        .setInfo(userId)
                        .setAnchor(0.5f, 0.7246377f);
                // The marker is placed at the latLng of the update that started this load, not at
                // any later position.
                markerMap.put(userId, picker.addMarker(markerOptions));

            });
            return;
        }
        // A known user's marker moves to the new position over the given duration.
        marker.movePosition(latLng, duration);
    }

    @Override
    public void onUserLeft(String userId) {
        MapHelper.Marker marker = markerMap.get(userId);
        // An unknown userId is ignored.
        if (marker == null) {
            return;
        }
        marker.remove();
        markerMap.remove(userId);
    }

    /**
     * Host contract: it takes button touches, registers talk listeners, receives this user's
     * fixes, and is given this fragment as the receiver of users' locations.
     */
    public interface Parent {

        boolean onTalkTouchEvent(MotionEvent motionEvent);

        void addTalkReadyListener(TalkReadyListener talkReadyListener);

        void addTalkingChangedListener(TalkingChangedListener talkingChangedListener);

        void onCurrentLocationUpdate(MapHelper.LatLng currentLatLng);

        void setLocationUpdateListener(LocationUpdateListener locationUpdateListener);
    }

}
