// Stand-in for the phone's location hardware and Baidu's location service behind it: holds the fix
// that the start's script sets (coordinates already in the coordinate type the app asks for, the
// address and the nearest place). LocationClient reads it on each scan.
package locationdevice;

public class LocationDevice {
    private static double latitude;
    private static double longitude;
    private static String address;
    private static String place;
    private static boolean hasFix;

    /** A new fix; place null or empty means none is known near it. */
    public static synchronized void set(double latitude, double longitude, String address, String place) {
        LocationDevice.latitude = latitude;
        LocationDevice.longitude = longitude;
        LocationDevice.address = address;
        LocationDevice.place = place;
        hasFix = true;
    }

    public static synchronized void clear() {
        hasFix = false;
    }

    /** {latitude, longitude, address, place}, or null while there is no fix. */
    public static synchronized Object[] current() {
        return hasFix ? new Object[]{latitude, longitude, address, place} : null;
    }
}
