package results;

/** Hands a value to the channel reply, chosen by kind: 8 completes it with the value. */
public final class ResultAdapter {
    public final ResultCallback result;
    public final int kind;

    public ResultAdapter(ResultCallback result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    public Object invoke(Object value) {
        result.complete(value);
        return kotlin.Unit.INSTANCE;
    }
}
