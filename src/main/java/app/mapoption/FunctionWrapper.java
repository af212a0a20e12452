package app.mapoption;

import core.EventPayload;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import options.MapOptions;

import web.PromptResult;

/**
 * MapOption FunctionWrapper Class
 *  <p> 지도의 기능에 대한 호출 처리하는 클래스</p>
 */
final public class FunctionWrapper implements Function1 {

    /**
    * int: kind
    *  <p> Mapper의 구분자</p>
    */
    public final int kind;

    /**
     * Function1: funciton
     *  <p> 외부 클래스의 함수</p>
     */
    public final Function1 function;

    /**
     * FunctionWrapper 생성자
     *  <p> kind의 기능을 표현한다.</p>
     */
    public FunctionWrapper(Function1 function, int kind) {
        this.kind = kind;
        this.function = function;
    }

    /**
     * invoke
     * @param p1 Object
     *  <p> kind에 맞는 기능을 호출한다.</p>
     */
    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            case 0: {
                // Given the options, this returns a handler that later applies the wrapped
                // function to them and passes it the value.
                return new ResultHandler(this.function, 0, (MapOptions)p1);
            }
            default: {
                // Wraps the payload's value in a PromptResult for the wrapped function. The result
                // is always Unit.
                PromptResult promptResult = new PromptResult(((EventPayload)p1).value);
                function.invoke(promptResult);
                return Unit.INSTANCE;
            }
        }
    }
}
