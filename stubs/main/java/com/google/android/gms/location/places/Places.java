// Stand-in for Google Play services' Places (com.google.android.gms.location.places): the names of
// the places APIs a GoogleApiClient is built with; nothing here calls them.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public class Places {

    public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");
    public static final Api PLACE_DETECTION_API = new Api("Places.PLACE_DETECTION_API");
}
