package functions;

/* A callback taking two arguments. */
public interface Callback2 {
    Object invoke(Object first, Object second);
}
