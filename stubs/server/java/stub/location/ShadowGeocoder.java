// Stand-in, as a Robolectric shadow, for the device's geocoder (android.location.Geocoder), which
// on a phone answers from the platform's geocoding service. getFromLocation answers the nearest
// place of a small table of its own (city, admin area, country name and code, position) when it
// lies within 50 km of the position, and no address farther out (open sea, say). Nothing is
// looked up anywhere else.
package stub.location;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowGeocoder {
    private static final double REACH_KM = 50;
    private static final double EARTH_RADIUS_KM = 6371;

    /** City, admin area, country name, country code, latitude, longitude. */
    private static final Object[][] PLACES = {
            {"Toronto", "Ontario", "Canada", "CA", 43.6532, -79.3832},
            {"Jakarta", "Jakarta", "Indonesia", "ID", -6.2088, 106.8456},
            {"Los Angeles", "California", "United States", "US", 34.0522, -118.2437},
            {"London", "England", "United Kingdom", "GB", 51.5074, -0.1278},
            {"Tokyo", "Tokyo", "Japan", "JP", 35.6762, 139.6503},
            {"Mumbai", "Maharashtra", "India", "IN", 19.0760, 72.8777},
    };

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // At most one address comes back, and out-of-range coordinates are not rejected, unlike
        // Geocoder, which throws IllegalArgumentException for them.
        Object[] nearest = null;
        double nearestKm = REACH_KM;
        for (Object[] place : PLACES) {
            double km = distanceKm(latitude, longitude, (Double) place[4], (Double) place[5]);
            if (km <= nearestKm) {
                nearest = place;
                nearestKm = km;
            }
        }
        List<Address> addresses = new ArrayList<>();
        if (nearest != null && maxResults > 0) {
            Address address = new Address(Locale.getDefault());
            address.setLocality((String) nearest[0]);
            address.setAdminArea((String) nearest[1]);
            address.setCountryName((String) nearest[2]);
            address.setCountryCode((String) nearest[3]);
            address.setLatitude((Double) nearest[4]);
            address.setLongitude((Double) nearest[5]);
            addresses.add(address);
        }
        return addresses;
    }

    /** The great-circle distance (haversine). */
    private static double distanceKm(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLatitude = Math.toRadians(latitude2 - latitude1);
        double dLongitude = Math.toRadians(longitude2 - longitude1);
        double a = Math.pow(Math.sin(dLatitude / 2), 2)
                + Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2)) * Math.pow(Math.sin(dLongitude / 2), 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
    }
}
