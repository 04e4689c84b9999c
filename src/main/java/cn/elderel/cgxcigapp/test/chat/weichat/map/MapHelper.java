/*
 * A shared singleton hands out Pickers, each of which draws a flat map area into a FrameLayout: a
 * coloured view with a label showing the centre, with marker views positioned on it by
 * translation. Positions are linear: a marker's offset from the middle of the area is its degree
 * difference from the centre times SCALE, with higher latitudes drawn higher up. A Picker holds
 * its centre, markers and status listener. attack creates the area, and moveMap and every layout
 * change re-place all markers. autoRegisterLocation feeds location fixes to a callback, and
 * onDestroy stops that client when the Picker is observing a lifecycle.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import cn.elderel.cgxcigapp.test.chat.weichat.util.Callback;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The chat's map: a picker shows a map area in a container, keeps its centre, places markers
 * (views) at coordinates and follows the phone's location (Baidu location). The map area is drawn
 * as a plain plane (no map tiles: the Baidu map SDK needs its native libraries), 1 degree =
 * SCALE pixels around the centre.
 */
public class MapHelper {
    /**
     * The singleton holds no state of its own, so every Picker it creates is independent.
     */
    private static final MapHelper INSTANCE = new MapHelper();
    /**
     * Pixels per degree on both axes: a point 0.001 degree from the centre sits 0.001 × 20000 = 20
     * pixels from the middle of the area.
     */
    private static final double SCALE = 20000;

    public static MapHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Each call returns a fresh Picker; ctx is used later to build its views and its location
     * client.
     */
    public Picker getPicker(Context ctx) {
        return new Picker(ctx);
    }

    /**
     * Makes sure the phone's location is on: if it is off, the system's location settings open
     * (for requestCode); either way the fragment's onActivityResult hears back.
     */
    public void requestLocationOn(Fragment fragment, int requestCode) {
        LocationManager lm = (LocationManager) fragment.requireContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked. When it is on, onActivityResult is called directly and
        // synchronously with RESULT_OK and null data, so the caller handles both paths in one
        // place.
        if (lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            fragment.onActivityResult(requestCode, android.app.Activity.RESULT_OK, null);
        } else {
            // The settings screen's result comes back through the fragment's onActivityResult with
            // the same requestCode.
            fragment.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
        }
    }

    public static class LatLng {
        private final double latitude;
        private final double longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        @Override
        public String toString() {
            // Locale.ROOT keeps the decimal point a dot in every locale; the default centre prints
            // as "39.90870,116.39750".
            return String.format(Locale.ROOT, "%.5f,%.5f", latitude, longitude);
        }
    }

    public static class MapStatus {
        /**
         * The centre coordinate the event refers to.
         */
        public final LatLng target;

        MapStatus(LatLng target) {
            this.target = target;
        }
    }

    /**
     * moveMap fires all three callbacks in the order start, change, finish; attack's posted step
     * fires only finish.
     */
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    public static class MarkerOptions {
        LatLng latLng;
        View view;
        String info;
        /**
         * The anchor is a fraction of the view's measured size that lands on the coordinate; the
         * defaults 0.5, 1 put the bottom centre of the view on the point.
         */
        float anchorX = 0.5f;
        float anchorY = 1f;

        public MarkerOptions setLatLng(LatLng latLng) {
            this.latLng = latLng;
            return this;
        }

        public MarkerOptions setView(View view) {
            this.view = view;
            return this;
        }

        public MarkerOptions setInfo(String info) {
            this.info = info;
            return this;
        }

        public MarkerOptions setAnchor(float x, float y) {
            anchorX = x;
            anchorY = y;
            return this;
        }
    }

    /**
     * A non-static inner class, created through Picker.addMarker, that reaches into its picker's
     * markers list and map area directly.
     */
    public class Marker {
        private final Picker picker;
        private final MarkerOptions options;

        Marker(Picker picker, MarkerOptions options) {
            this.picker = picker;
            this.options = options;
        }

        /** Moves to latLng (over duration ms). */
        public void movePosition(LatLng latLng, int duration) {
            // Only the coordinate changes; the same view is animated to the new spot over duration
            // milliseconds.
            options.latLng = latLng;
            picker.place(this, duration);
        }

        public void remove() {
            // Taken out of the list first, so later re-placements skip it; its view is removed
            // only when a map area exists.
            picker.markers.remove(this);
            if (picker.mapView != null) {
                picker.mapView.removeView(options.view);
            }
        }
    }

    /** One map area, tied to the lifecycle of its screen (location stops with it). */
    public class Picker implements DefaultLifecycleObserver {
        private final Context ctx;
        private FrameLayout mapView;
        /**
         * The centre before any moveMap; it is shown in the label and returned by currentLatLng.
         */
        private LatLng center = new LatLng(39.9087, 116.3975);
        private OnMapStatusChangeListener statusListener;
        private LocationClient client;
        /**
         * Holds every added marker, whether or not its view is in the map area; all of them are
         * re-placed on layout changes and by moveMap.
         */
        private final List<Marker> markers = new ArrayList<>();

        Picker(Context ctx) {
            this.ctx = ctx;
        }

        /** Shows the map area in container; onReady runs once it is there. */
        public void attack(FrameLayout container, Runnable onReady) {
            // The centre label is added first, so it is child 0; moveMap relies on getChildAt(0)
            // being that TextView.
            mapView = new FrameLayout(ctx);
            mapView.setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
            TextView centerLabel = new TextView(ctx);
            centerLabel.setTextColor(0xFF555555);
            mapView.addView(centerLabel);
            container.addView(mapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            // Width and height are 0 before layout, so markers placed earlier are measured against
            // a zero-sized area; re-placing them on each layout change corrects their positions
            // once real sizes are known.
            mapView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
                for (Marker m : markers) {
                    place(m, 0);
                }
            });
            // Posted to the view's queue, so the label text, the initial finish event and onReady
            // run after attack returns, in that order.
            mapView.post(() -> {
                centerLabel.setText(center.toString());
                if (statusListener != null) {
                    statusListener.onMapStatusChangeFinish(new MapStatus(center));
                }
                onReady.run();
            });
        }

        public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
            statusListener = listener;
        }

        /**
         * Without a map area, the centre still changes and the listener still hears all three
         * events.
         */
        public void moveMap(LatLng latLng) {
            MapStatus status = new MapStatus(latLng);
            if (statusListener != null) {
                statusListener.onMapStatusChangeStart(status);
            }
            center = latLng;
            if (mapView != null) {
                ((TextView) mapView.getChildAt(0)).setText(center.toString());
                for (Marker m : markers) {
                    place(m, 0);
                }
            }
            if (statusListener != null) {
                statusListener.onMapStatusChange(status);
                statusListener.onMapStatusChangeFinish(status);
            }
        }

        public LatLng currentLatLng() {
            return center;
        }

        /** Hands on the phone's location fixes (every 5 s) until the screen goes. */
        public void autoRegisterLocation(Callback<LatLng> onLocation, Callback<Exception> onError) {
            // Each call creates a new client and stores it in the field, so onDestroy stops only
            // the most recent one.
            try {
                LocationClient.setAgreePrivacy(true);
                client = new LocationClient(ctx);
                LocationClientOption option = new LocationClientOption();
                option.setCoorType("bd09ll");
                // 5000 ms between fixes; each fix becomes a new LatLng passed to onLocation.
                option.setScanSpan(5000);
                client.setLocOption(option);
                client.registerLocationListener(new BDAbstractLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        onLocation.call(new LatLng(location.getLatitude(), location.getLongitude()));
                    }
                });
                client.start();
            } catch (Exception e) {
                // If the failure comes after the client was created, the field stays set, so
                // onDestroy still stops it.
                onError.call(e);
            }
        }

        public Marker addMarker(MarkerOptions options) {
            Marker marker = new Marker(this, options);
            markers.add(marker);
            // Before attack the marker is only added to the list; its view is not put into any
            // layout.
            if (mapView != null) {
                mapView.addView(options.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
                place(marker, 0);
            }
            return marker;
        }

        /**
         * Example: centre 39.9087,116.3975, marker at 39.9097,116.3975, area 1080×1920, view
         * 100×50, anchor 0.5,1 gives x = 540 + 0 − 50 = 490 and y = 960 − 0.001×20000 − 50 = 890.
         * Latitude is subtracted because screen y grows downward.
         */
        void place(Marker marker, int duration) {
            if (mapView == null) {
                return;
            }
            View v = marker.options.view;
            // The view is measured unconstrained on each call, so the anchor offset uses its
            // current content size.
            v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            float x = (float) (mapView.getWidth() / 2.0 + (marker.options.latLng.getLongitude() - center.getLongitude()) * SCALE
                    - v.getMeasuredWidth() * marker.options.anchorX);
            float y = (float) (mapView.getHeight() / 2.0 - (marker.options.latLng.getLatitude() - center.getLatitude()) * SCALE
                    - v.getMeasuredHeight() * marker.options.anchorY);
            // The translation is relative to the view's layout spot at the area's top-left,
            // because it was added with default gravity; a duration of 0 moves it at once.
            v.animate().translationX(x).translationY(y).setDuration(duration).start();
        }

        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            // Runs only if the Picker was added as an observer to a lifecycle; nothing in this
            // class registers it.
            if (client != null) {
                client.stop();
            }
        }
    }
}
