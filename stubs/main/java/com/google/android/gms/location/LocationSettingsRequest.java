// Stand-in for Google Play services' LocationSettingsRequest (com.google.android.gms.location): the
// location requests whose settings are checked.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocationSettingsRequest {

    private final List<LocationRequest> locationRequests;

    private LocationSettingsRequest(List<LocationRequest> locationRequests) {
        this.locationRequests = locationRequests;
    }

    public static final class Builder {

        private final List<LocationRequest> locationRequests = new ArrayList<LocationRequest>();
        /**
         * Unlike Play services, where it changes how the settings dialog is shown, this flag is
         * never read here.
         */
        private boolean alwaysShow;

        public Builder addLocationRequest(LocationRequest request) {
            locationRequests.add(request);
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            this.alwaysShow = show;
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(Collections.unmodifiableList(new ArrayList<LocationRequest>(locationRequests)));
        }
    }
}
