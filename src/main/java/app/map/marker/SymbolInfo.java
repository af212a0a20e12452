/*
 * Captures a map symbol's caption and position at construction and exposes them as value fields.
 * equals and hashCode use both, and toMap yields the caption plus a nested position map with lat
 * and lng.
 */
package app.map.marker;

import kotlin.collections.MapsKt;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.Symbol;

import java.util.Map;
import java.util.Objects;


public final class SymbolInfo implements PickableInfo {

    public final String caption;
    public final LatLng position;

    public SymbolInfo(Symbol symbol) {
        // Reads d and c once here, so later reassignment of those symbol fields does not change
        // this object.
        this.caption = symbol.d;
        this.position = symbol.c;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SymbolInfo)) {
            return false;
        }
        SymbolInfo other = (SymbolInfo) obj;
        if (!Objects.equals(this.caption, other.caption)) {
            return false;
        }
        if (!Objects.equals(this.position, other.position)) {
            return false;
        }
        return true;
    }

    @Override
    public final Map toMap() {
        kotlin.Pair[] pairs = new kotlin.Pair[2];
        pairs[0] = new kotlin.Pair("caption", this.caption);
        kotlin.Pair[] positionPairs = new kotlin.Pair[2];
        // position must be non-null here, and caption must be non-null in hashCode.
        positionPairs[0] = new kotlin.Pair("lat", this.position.latitude);
        positionPairs[1] = new kotlin.Pair("lng", this.position.longitude);
        pairs[1] = new kotlin.Pair("position", MapsKt.mapOf(positionPairs));
        return MapsKt.mapOf(pairs);
    }

    @Override
    public final int hashCode() {
        // Equal caption and position give equal hashes, consistent with equals.
        return this.position.hashCode() + (this.caption.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "NSymbolInfo(caption=" + this.caption + ", position=" + this.position + ")";
    }

}
