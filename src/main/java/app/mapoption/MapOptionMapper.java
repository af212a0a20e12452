/*
 * Maps a kind to a small function of one argument. Kinds 0 to 10, except 3, take a MapOptions
 * receiver and return a bound setter object whose own kind picks the setter. Kinds 11 and 12
 * convert a size to pixels using the system display density, and kind 13 tests whether an overlay
 * is not the location overlay. The remaining kinds return Unit or null. A mapper kind and the kind
 * passed to MapOptionInvoker differ, so each pairing below must stay in step with the branches of
 * MapOptionInvoker.
 */
package app.mapoption;

import android.content.res.Resources;

import app.map.marker.OverlayInfo;

import callbacks.Callback;

import checks.Assertions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import options.MapOptions;

import app.map.overlay.OverlayType;

import voiceassist.VoiceAssistHandler;

import web.ChannelIds;
import web.ErrorCodes;
import web.ResultContext;

/**
 * MapOption Mapper Class
 *  <p> 지도의 기능에 대한 Mapper</p>
 */
public final class MapOptionMapper implements Function1 {

    /**
    * int: kind
    *  <p> Mapper의 구분자</p>
    */
    public final int kind;

    /**
     * MapOptoinMapper 생성자
     *  <p> kind의 기능을 표현한다.</p>
     *
     */
    public MapOptionMapper(int kind) {
        this.kind = kind;
    }

    /**
     * invoke
     * @param p1 Object
     *  <p> kind에 맞는 기능을 호출한다.</p>
     *
     * @return object
     */
    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            case 0: {
                // Mapper kind 0 maps to invoker kind 26, whose branch calls setBuildingHeight. The
                // name given here must match the setter that kind reaches, since the invoker
                // dispatches by kind only.
                return new MapOptionInvoker(1, p1, MapOptions.class, "setBuildingHeight", "setBuildingHeight(Ljava/lang/Object;)V", 0, 0, 26);
            }
            case 1: {
                return new MapOptionInvoker(1, p1, MapOptions.class, "setLightness", "setLightness(Ljava/lang/Object;)V", 0, 0, 27);
            }
            case 2: {
                // Unlike its neighbours, this branch builds a Callback rather than a
                // MapOptionInvoker, with kind 29 for setSymbolScale.
                return new Callback(1, p1, MapOptions.class, "setSymbolScale", "setSymbolScale(Ljava/lang/Object;)V", 0, 0, 29);
            }
            case 3: {
                // Reading MapOptionLambdas.INSTANCE initializes that class on first use; the
                // branch itself returns Unit.
                Object _instance = MapOptionLambdas.INSTANCE;
                return Unit.INSTANCE;
            }
            case 4: {
                return new MapOptionInvoker(1, p1, MapOptions.class, "setPickTolerance", "setPickTolerance(Ljava/lang/Object;)V", 0, 0, 2);
            }
            case 5: {
                return new MapOptionInvoker(1, p1, MapOptions.class, "setRotationGesturesEnable", "setRotationGesturesEnable(Ljava/lang/Object;)V", 0, 0, 3);
            }
            case 6: {
                return new MapOptionInvoker(1, p1, MapOptions.class, "setScrollGesturesEnable", "setScrollGesturesEnable(Ljava/lang/Object;)V", 0, 0, 4);
            }
            case 7: {
                return new MapOptionInvoker(1, p1, MapOptions.class, "setTiltGesturesEnable", "setTiltGesturesEnable(Ljava/lang/Object;)V", 0, 0, 5);
            }
            case 8: {
                return new MapOptionInvoker(1, p1, MapOptions.class, "setZoomGesturesEnable", "setZoomGesturesEnable(Ljava/lang/Object;)V", 0, 0, 6);
            }
            case 9: {
                return new MapOptionInvoker(1, p1, MapOptions.class, "setStopGesturesEnable", "setStopGesturesEnable(Ljava/lang/Object;)V", 0, 0, 7);
            }
            case 10: {
                return new MapOptionInvoker(1, p1, MapOptions.class, "setScrollGesturesFriction", "setScrollGesturesFriction(Ljava/lang/Object;)V", 0, 0, 8);
            }
            case 11: {
                // Null input throws NullPointerException here. An Integer is widened exactly, and
                // any other type must be a Double or the cast throws ClassCastException.
                p1.getClass();
                double _size;
                if (p1 instanceof Integer) {
                    _size = ((Number)p1).intValue();
                } else {
                    _size = ((Double)p1).doubleValue();
                }

                // Density comes from the display metrics of the system Resources.
                float _density = Resources.getSystem().getDisplayMetrics().density;
                Integer _pixels;
                // A zero density goes to VoiceAssistHandler.throwUnchecked with a failure message
                // instead of producing a pixel value.
                if (_density != 0) {
                    double _scaled = _size * _density;
                    // NaN can arise from a NaN Double input. It is reported through
                    // Assertions.illegalArgument, and null is returned if that call comes back.
                    if (Double.isNaN(_scaled)) {
                        Assertions.illegalArgument("Cannot round NaN value.");
                        _pixels = null;
                    } else {
                        int _rounded;
                        // Values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE, and
                        // all other values round half up. For example, size 10 at density 2.75
                        // gives 27.5, which rounds to 28.
                        _rounded = _scaled > Integer.MAX_VALUE ? Integer.MAX_VALUE : (_scaled < Integer.MIN_VALUE ? Integer.MIN_VALUE : (int) Math.round(_scaled));
                        _pixels = Integer.valueOf(_rounded);
                    }
                } else {
                    VoiceAssistHandler.throwUnchecked("getDisplayDensity Failed");
                    _pixels = null;
                }
                return _pixels;
            }
            case 12: {
                // Same conversion as kind 11: the input is widened to double, multiplied by the
                // system density, clamped to the int range and rounded.
                p1.getClass();
                double _size;
                if (p1 instanceof Integer) {
                    _size = ((Number)p1).intValue();
                } else {
                    _size = ((Double)p1).doubleValue();
                }

                float _density = Resources.getSystem().getDisplayMetrics().density;
                Integer _pixels;
                if (_density != 0) {
                    double _scaled = _size * _density;
                    if (Double.isNaN(_scaled)) {
                        Assertions.illegalArgument("Cannot round NaN value.");
                        _pixels = null;
                    } else {
                        int _rounded;
                        _rounded = _scaled > Integer.MAX_VALUE ? Integer.MAX_VALUE : (_scaled < Integer.MIN_VALUE ? Integer.MIN_VALUE : (int) Math.round(_scaled));
                        _pixels = Integer.valueOf(_rounded);
                    }
                } else {
                    VoiceAssistHandler.throwUnchecked("getDisplayDensity Failed");
                    _pixels = null;
                }
                return _pixels;
            }
            case 13: {
                p1.getClass();
                // Returns true for every overlay except one whose type is LOCATION_OVERLAY; a null
                // argument throws NullPointerException first.
                return ((OverlayInfo)p1).type != OverlayType.LOCATION_OVERLAY;
            }
            case 14: {
                // Kind 14 and every higher kind return null.
                return null;
            }
            case 15: {
                int _code = ResultContext.code;
                return null;
            }
            case 16: {
                int _code = ErrorCodes.code;
                return null;
            }
            default: {
                int _code = ChannelIds.code;
                return null;
            }
        }
    }
}
