package app.mapoption;

import android.webkit.JsPromptResult;

import bridge.ErrorReporter;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import options.MapOptions;

import voiceassist.VoiceAssistHandler;

import web.PromptResult;
import web.ResultContext;

/**
 * MapOption ResultHandler Class
 *  <p> 지도의 기능에 대한 호출 처리 결과 확인하는 클래스</p>
 */
public final class ResultHandler implements Function1 {

    /**
     * int: kind
     *  <p> Mapper의 구분자</p>
     */
    public final int kind;

    /**
     * Object: first
     */
    public final Object first;

    /**
     * Object: second
     */
    public final Object second;

    /**
     * ResultHandler 생성자
     */
    public ResultHandler(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * invoke
     * @param p1 Object
     *  <p> kind에 맞는 기능을 호출한다.</p>
     */
    @Override
    public final Object invoke(Object p1) {
        Unit _result = null;
        switch (kind) {
            case 0: {
                Function1 _function = (Function1)first;
                MapOptions _options = (MapOptions)second;
                // The wrapped function must return another Function1 for these options, which then
                // receives the non-null value. A null value goes to throwNullPointer and yields a
                // null result.
                if (p1 != null) {
                    ((Function1)_function.invoke(_options)).invoke(p1);
                    _result = Unit.INSTANCE;
                } else {
                    VoiceAssistHandler.throwNullPointer("Argument cannot be null for this option.");
                }
                return _result;
            }
            default: {
                ResultContext _res = (ResultContext)first;
                JsPromptResult _jsPromptResult = (JsPromptResult)second;
                PromptResult _promptResult = (PromptResult)p1;
                // A failed result is reported and cancels the prompt; a succeeded one confirms it
                // with its value, or cancels it without one.
                boolean _failed = _promptResult.failed;
                if (_failed == true) {
                    ErrorReporter _reporter = _res.host.reporter;
                    Throwable _throwable = _promptResult.error;
                    // A failed result must carry an error, or requireNonNull throws.
                    Objects.requireNonNull(_throwable);
                    _reporter.getClass();
                    ErrorReporter.report(_throwable);
                    _jsPromptResult.cancel();
                } else {
                    Object _value = _promptResult.value;
                    if (_value != null) {
                        // The value must be a String here, or the cast fails.
                        _jsPromptResult.confirm((String)_value);
                    } else {
                        _jsPromptResult.cancel();
                    }
                }
                return _result;
            }
        }
    }
}
