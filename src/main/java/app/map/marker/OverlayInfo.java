/*
 * Identifies a map overlay by type and id, serialises both into a map with the keys type and id,
 * and bases equality and hashing on them. Subclasses may override getOverlayId, and every method
 * here reads the id through it.
 */
package app.map.marker;

import app.map.overlay.OverlayType;

import kotlin.collections.MapsKt;

import java.util.Map;
import java.util.Objects;


public class OverlayInfo implements PickableInfo {

    public final OverlayType type;
    public final String overlayId;
    /**
     * Shared descriptor for the location overlay, with the fixed id L.
     */
    public static final OverlayInfo locationOverlay = new OverlayInfo(OverlayType.LOCATION_OVERLAY, "L");

    public OverlayInfo(OverlayType type, String overlayId) {
        this.type = type;
        this.overlayId = overlayId;
    }

    @Override
    public Map toMap() {
        return MapsKt.mapOf(new kotlin.Pair[] {new kotlin.Pair("type", this.type.typeName), new kotlin.Pair("id", getOverlayId())});
    }

    public String getOverlayId() {
        return this.overlayId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof OverlayInfo) {
            OverlayInfo other = (OverlayInfo) obj;
            if (this.type == other.type && Objects.equals(getOverlayId(), other.getOverlayId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Requires a non-null id; equal type and id give equal hashes, which matches equals.
        return getOverlayId().hashCode() + (this.type.hashCode() * 31);
    }

    @Override
    public String toString() {
        return "NOverlayInfo(type=" + this.type + ", id='" + getOverlayId() + "')";
    }

}
