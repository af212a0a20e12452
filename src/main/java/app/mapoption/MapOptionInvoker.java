/*
 * Dispatches one-argument calls to a fixed target chosen by kind. Kinds 0 through 27 each forward
 * the argument to one MapOptions setter on the receiver. Kind 28 hands the argument to a
 * ResultCallback as a success. Every other kind treats the argument as an Exception and reports it
 * as an error. MapOptionMapper builds these objects with a receiver, a method name, a signature
 * and a kind, so that applying a mapper to a MapOptions yields a setter for one option; each
 * branch returns Unit.INSTANCE.
 */
package app.mapoption;

import channel.ResultCallback;

import java.util.Arrays;

import kotlin.Unit;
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
        // The first seven arguments go unchanged to BoundMethodReference and only kind is kept
        // here. Only kind picks the branch in invoke, so the name and signature strings do not
        // steer dispatch.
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
        // The receiver field is cast per branch: kinds 0 to 27 need a MapOptions, while kind 28
        // and the default need a ResultCallback. A kind paired with the wrong receiver fails with
        // ClassCastException.
        switch (kind) {
            case 0: {
                // Calling getClass on the argument throws NullPointerException for null before the
                // setter runs; the same guard comes before every setter branch except kinds 9 and
                // 21.
                p1.getClass();
                ((MapOptions)this.receiver).setMapType(p1);
                return Unit.INSTANCE;
            }
            case 1: {
                p1.getClass();
                ((MapOptions)this.receiver).setLiteModeEnable(p1);
                return Unit.INSTANCE;
            }
            case 2: {
                p1.getClass();
                ((MapOptions)this.receiver).setPickTolerance(p1);
                return Unit.INSTANCE;
            }
            case 3: {
                p1.getClass();
                ((MapOptions)this.receiver).setRotationGesturesEnable(p1);
                return Unit.INSTANCE;
            }
            case 4: {
                p1.getClass();
                ((MapOptions)this.receiver).setScrollGesturesEnable(p1);
                return Unit.INSTANCE;
            }
            case 5: {
                p1.getClass();
                ((MapOptions)this.receiver).setTiltGesturesEnable(p1);
                return Unit.INSTANCE;
            }
            case 6: {
                p1.getClass();
                ((MapOptions)this.receiver).setZoomGesturesEnable(p1);
                return Unit.INSTANCE;
            }
            case 7: {
                p1.getClass();
                ((MapOptions)this.receiver).setStopGesturesEnable(p1);
                return Unit.INSTANCE;
            }
            case 8: {
                p1.getClass();
                ((MapOptions)this.receiver).setScrollGesturesFriction(p1);
                return Unit.INSTANCE;
            }
            // No null check is made here, so a null extent reaches setExtent as is.
            case 9: {
                ((MapOptions)this.receiver).setExtent(p1);
                return Unit.INSTANCE;
            }
            case 10: {
                p1.getClass();
                ((MapOptions)this.receiver).setNightModeEnable(p1);
                return Unit.INSTANCE;
            }
            case 11: {
                p1.getClass();
                ((MapOptions)this.receiver).setIndoorEnable(p1);
                return Unit.INSTANCE;
            }
            case 12: {
                p1.getClass();
                ((MapOptions)this.receiver).setActiveLayerGroups(p1);
                return Unit.INSTANCE;
            }
            case 13: {
                p1.getClass();
                ((MapOptions)this.receiver).setZoomGesturesFriction(p1);
                return Unit.INSTANCE;
            }
            case 14: {
                p1.getClass();
                ((MapOptions)this.receiver).setRotationGesturesFriction(p1);
                return Unit.INSTANCE;
            }
            case 15: {
                p1.getClass();
                ((MapOptions)this.receiver).setContentPadding(p1);
                return Unit.INSTANCE;
            }
            case 16: {
                p1.getClass();
                ((MapOptions)this.receiver).setMinZoom(p1);
                return Unit.INSTANCE;
            }
            case 17: {
                p1.getClass();
                ((MapOptions)this.receiver).setMaxZoom(p1);
                return Unit.INSTANCE;
            }
            case 18: {
                p1.getClass();
                ((MapOptions)this.receiver).setMaxTilt(p1);
                return Unit.INSTANCE;
            }
            case 19: {
                p1.getClass();
                ((MapOptions)this.receiver).setLocale(p1);
                return Unit.INSTANCE;
            }
            case 20: {
                p1.getClass();
                ((MapOptions)this.receiver).setLogoClickEnable(p1);
                return Unit.INSTANCE;
            }
            // Null is likewise passed through to setCustomStyleId without a check.
            case 21: {
                ((MapOptions)this.receiver).setCustomStyleId(p1);
                return Unit.INSTANCE;
            }
            case 22: {
                p1.getClass();
                ((MapOptions)this.receiver).setScaleBarEnable(p1);
                return Unit.INSTANCE;
            }
            case 23: {
                p1.getClass();
                ((MapOptions)this.receiver).setLocationButtonEnable(p1);
                return Unit.INSTANCE;
            }
            case 24: {
                p1.getClass();
                ((MapOptions)this.receiver).setIndoorFocusRadius(p1);
                return Unit.INSTANCE;
            }
            case 25: {
                p1.getClass();
                ((MapOptions)this.receiver).setConsumeSymbolTapEvents(p1);
                return Unit.INSTANCE;
            }
            case 26: {
                p1.getClass();
                ((MapOptions)this.receiver).setBuildingHeight(p1);
                return Unit.INSTANCE;
            }
            case 27: {
                p1.getClass();
                ((MapOptions)this.receiver).setLightness(p1);
                return Unit.INSTANCE;
            }
            // Kind 28 passes the argument to success on the callback receiver, whatever its type,
            // including null.
            case 28: {
                ((ResultCallback)this.receiver).success(p1);
                return Unit.INSTANCE;
            }
            default: {
                // Any kind outside 0 to 28 lands here and requires an Exception argument; getClass
                // then rejects null with NullPointerException.
                Exception _exception = (Exception)p1;
                _exception.getClass();
                // A null message becomes "unknownError". The stack trace is flattened into one
                // string with Arrays.toString, and the third error argument is always null. For
                // example, new IllegalStateException() is reported as ("unknownError", "[frame1,
                // frame2, ...]", null).
                String _message = _exception.getMessage();
                ((ResultCallback)this.receiver).error(_message == null ? "unknownError" : _message, Arrays.toString(_exception.getStackTrace()), null);
                return Unit.INSTANCE;
            }
        }
    }
}
