package dispatch;

import app.context.ContextElement;
import app.context.InterceptorKey;

/* A context element stored under InterceptorKey.KEY, so a context keeps it as its last element. */
public abstract class Interceptor extends ContextElement {
    public Interceptor() {
        super(InterceptorKey.KEY);
    }
}
