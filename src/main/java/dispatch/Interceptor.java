package dispatch;

import app.context.ContextElement;
import app.context.DispatchTask;

/* A context element stored under DispatchTask.KEY, so a context keeps it as its last element. */
public abstract class Interceptor extends ContextElement {
    public Interceptor() {
        super(DispatchTask.KEY);
    }
}
