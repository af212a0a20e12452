/*
 * Declares one setter per map option, each taking an untyped value, so a caller can send any
 * option to its setter without knowing the value's type.
 */
package options;

/** Option sink of a map view: MapOptionInvoker and callbacks.Callback hand each option value to one setter. */
public interface MapOptions {
    /**
     * Every setter takes Object, so a wrong value type is caught only by the implementation at run
     * time, never by the compiler.
     */
    void setMapType(Object value);
    void setLiteModeEnable(Object value);
    void setPickTolerance(Object value);
    void setRotationGesturesEnable(Object value);
    void setScrollGesturesEnable(Object value);
    void setTiltGesturesEnable(Object value);
    void setZoomGesturesEnable(Object value);
    void setStopGesturesEnable(Object value);
    void setScrollGesturesFriction(Object value);
    void setZoomGesturesFriction(Object value);
    void setRotationGesturesFriction(Object value);
    void setExtent(Object value);
    void setNightModeEnable(Object value);
    void setIndoorEnable(Object value);
    void setActiveLayerGroups(Object value);
    void setContentPadding(Object value);
    void setMinZoom(Object value);
    void setMaxZoom(Object value);
    void setMaxTilt(Object value);
    void setLocale(Object value);
    void setLogoClickEnable(Object value);
    void setCustomStyleId(Object value);
    void setScaleBarEnable(Object value);
    void setLocationButtonEnable(Object value);
    void setIndoorFocusRadius(Object value);
    void setConsumeSymbolTapEvents(Object value);
    void setBuildingHeight(Object value);
    void setLightness(Object value);
    /**
     * Also reached through callbacks.Callback for every kind other than 27, which passes its
     * argument through unchanged.
     */
    void setSymbolScale(Object value);
}
