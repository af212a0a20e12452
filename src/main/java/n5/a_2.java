package n5;

/** A function of no arguments. */
public interface a_2 extends functions.Callback0 {
    Object b();

    @Override
    default Object invoke() {
        return b();
    }
}
