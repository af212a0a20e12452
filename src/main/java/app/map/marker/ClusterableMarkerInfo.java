/*
 * Describes a clusterable marker overlay with an id, a tag map and a position, and serialises it
 * for the map layer through toMap. The id is also passed to the base class, and equality and
 * hashing follow the base type-and-id rule, with the id checked again here.
 */
package app.map.marker;

import app.map.overlay.OverlayType;

import kotlin.collections.MapsKt;

import com.naver.maps.geometry.LatLng;

import java.util.Map;
import java.util.Objects;


public final class ClusterableMarkerInfo extends OverlayInfo {

    public final String markerId;
    public final Map tags;

    public final LatLng point;
    public static final int zero = 0;

    public ClusterableMarkerInfo(String id, Map tags, LatLng position) {
        super(OverlayType.CLUSTERABLE_MARKER, id);
        this.markerId = id;
        this.tags = tags;
        this.point = position;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // super.equals already requires an OverlayInfo of the same type with the same id, so the
        // markerId check repeats that test.
        if (super.equals(obj)) {
            if (!(obj instanceof OverlayInfo)) {
                return false;
            }
            OverlayInfo other = (OverlayInfo) obj;
            if (!Objects.equals(this.markerId, other.getOverlayId())) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final String getOverlayId() {
        return this.markerId;
    }

    @Override
    public final Map toMap() {
        Map map = super.toMap();
        kotlin.Pair[] pairArr = new kotlin.Pair[2];
        pairArr[0] = new kotlin.Pair("tags", this.tags);
        kotlin.Pair[] pairArr2 = new kotlin.Pair[2];
        LatLng latLng = this.point;
        if (latLng != null) {
            pairArr2[0] = new kotlin.Pair("lat", latLng.latitude);
            pairArr2[1] = new kotlin.Pair("lng", latLng.longitude);
            pairArr[1] = new kotlin.Pair("position", MapsKt.mapOf(pairArr2));
            // Extends the base map's type and id entries with tags and position, giving for
            // example {type, id, tags, position: {lat, lng}}.
            return MapsKt.plus(map, MapsKt.mapOf(pairArr));
        }
        throw null;
    }

    @Override
    public final String toString() {
        return "NClusterableMarkerInfo(id='" + this.markerId + "', tags=" + this.tags + ", point=" + this.point + ")";
    }

}
