/*
 * Runnable that, when run, boxes its stored boolean and passes it to the stored ResultAdapter's
 * invoke; both values are fixed at construction.
 */
package app.alert;

import results.ResultAdapter;

/** 결과 어댑터에 불리언 값을 넘긴다. */
public final class BooleanCallbackTask implements Runnable {
    public final ResultAdapter adapter;
    public final boolean value;

    public BooleanCallbackTask(ResultAdapter resultAdapter, boolean value) {
        this.adapter = resultAdapter;
        this.value = value;
    }

    @Override
    public final void run() {
        this.adapter.invoke(Boolean.valueOf(value));
    }

}
