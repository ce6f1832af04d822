/*
 * Converts a search-service LatLonPoint into the map library's LatLng by copying its latitude and
 * longitude.
 */
package cn.calrevo.app.function.where;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class LatLonConverter {

    public static LatLng toLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

}
