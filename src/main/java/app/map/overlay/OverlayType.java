package app.map.overlay;

/** Kinds of pickable overlay; typeName is the short code sent to Dart as "type". */
public enum OverlayType {
    LOCATION_OVERLAY("lo"),
    CLUSTERABLE_MARKER("cm");

    public final String typeName;

    OverlayType(String typeName) {
        this.typeName = typeName;
    }
}
