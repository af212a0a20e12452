package app.mapoption;

import channel.ResultCallback;

import core.UnitResult;

import java.util.Arrays;

import kotlin.jvm.functions.Function1;

import options.MapOptions;

import references.BoundMethodReference;

/**
 * MapOption MapOptionInvoker Clas
 *  <p> 지도 사용자 옵션의 호출을 담당하는 mapper</p>
 */
public final class MapOptionInvoker extends BoundMethodReference implements Function1 {

    /**
     * int: kind
     *  <p> Mapper의 구분자</p>
     */
    public final int kind;

    /**
     * MapOptionInvoker 생성자
     *  <p> kind의 기능을 표현한다.</p>
     *
     */
    public MapOptionInvoker(int arity, Object receiver, Class owner, String name, String signature, int flags, int extra, int kind) {
        // The first seven arguments go to BoundMethodReference. Only kind decides which method
        // invoke calls on the receiver.
        super(arity, receiver, owner, name, signature, flags, extra);
        this.kind = kind;
    }

    /**
     * invoke
     * @param p1 Object
     *  <p> kind에 맞는 기능을 호출한다.</p>
     */
    @Override
    public final Object invoke(Object p1) {
        UnitResult _unit;
        // Kinds 0–27 treat the receiver as MapOptions and call one setter each. Kind 28 and above
        // treat it as ResultCallback. The numbers must match those passed in by MapOptionMapper.
        // Every branch returns Unit.
        switch (kind) {
            case 0: {
                // A null value throws a NullPointerException here, before reaching the setter.
                p1.getClass();
                ((MapOptions)this.receiver).setMapType(p1);
                 _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 1: {
                p1.getClass();
                ((MapOptions)this.receiver).setLiteModeEnable(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 2: {
                p1.getClass();
                ((MapOptions)this.receiver).setPickTolerance(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 3: {
                p1.getClass();
                ((MapOptions)this.receiver).setRotationGesturesEnable(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 4: {
                p1.getClass();
                ((MapOptions)this.receiver).setScrollGesturesEnable(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 5: {
                p1.getClass();
                ((MapOptions)this.receiver).setTiltGesturesEnable(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 6: {
                p1.getClass();
                ((MapOptions)this.receiver).setZoomGesturesEnable(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 7: {
                p1.getClass();
                ((MapOptions)this.receiver).setStopGesturesEnable(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 8: {
                p1.getClass();
                ((MapOptions)this.receiver).setScrollGesturesFriction(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            // Unlike most kinds, there is no null check here. A null extent reaches the setter as
            // is.
            case 9: {
                ((MapOptions)this.receiver).setExtent(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 10: {
                p1.getClass();
                ((MapOptions)this.receiver).setNightModeEnable(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 11: {
                p1.getClass();
                ((MapOptions)this.receiver).setIndoorEnable(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 12: {
                p1.getClass();
                ((MapOptions)this.receiver).setActiveLayerGroups(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 13: {
                p1.getClass();
                ((MapOptions)this.receiver).setZoomGesturesFriction(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 14: {
                p1.getClass();
                ((MapOptions)this.receiver).setRotationGesturesFriction(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 15: {
                p1.getClass();
                ((MapOptions)this.receiver).setContentPadding(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 16: {
                p1.getClass();
                ((MapOptions)this.receiver).setMinZoom(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 17: {
                p1.getClass();
                ((MapOptions)this.receiver).setMaxZoom(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 18: {
                p1.getClass();
                ((MapOptions)this.receiver).setMaxTilt(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 19: {
                p1.getClass();
                ((MapOptions)this.receiver).setLocale(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 20: {
                p1.getClass();
                ((MapOptions)this.receiver).setLogoClickEnable(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            // There is no null check here either. A null style id reaches the setter as is.
            case 21: {
                ((MapOptions)this.receiver).setCustomStyleId(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 22: {
                p1.getClass();
                ((MapOptions)this.receiver).setScaleBarEnable(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 23: {
                p1.getClass();
                ((MapOptions)this.receiver).setLocationButtonEnable(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 24: {
                p1.getClass();
                ((MapOptions)this.receiver).setIndoorFocusRadius(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 25: {
                p1.getClass();
                ((MapOptions)this.receiver).setConsumeSymbolTapEvents(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 26: {
                p1.getClass();
                ((MapOptions)this.receiver).setBuildingHeight(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            case 27: {
                p1.getClass();
                ((MapOptions)this.receiver).setLightness(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            // The result value, including null, is passed straight to success.
            case 28: {
                ((ResultCallback)this.receiver).success(p1);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
            default: {
                // The value must be an Exception. A null message becomes "unknownError", and the
                // stack trace is sent as one bracketed, comma-separated string.
                Exception _exception = (Exception)p1;
                _exception.getClass();
                String _message = _exception.getMessage();
                ((ResultCallback)this.receiver).error(_message == null ? "unknownError" : _message, Arrays.toString(_exception.getStackTrace()), null);
                _unit = UnitResult.INSTANCE;
                return _unit;
            }
        }
    }
}
