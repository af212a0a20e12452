package functions;

/* A callback taking no argument. */
public interface Callback0 {
    Object invoke();
}
