package callback;

/**
 * 결과를 받는 콜백. next 는 이 콜백이 감싸 결과를 넘겨줄 콜백이다.
 */
public abstract class ResultCallback {

    public final Object next;

    protected ResultCallback(Object next) {
        this.next = next;
    }

    /** 결과 하나를 받는다. */
    public abstract void deliver(Object result);
}
