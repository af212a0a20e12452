package d5;

import java.util.ArrayList;

/** List builder: add until a3.b_2.e finishes it, after which it is read-only. */
public final class c_2 extends ArrayList<Object> {
    public boolean built;

    public c_2(int capacity) {
        super(capacity);
    }

    @Override
    public boolean add(Object element) {
        if (built) {
            throw new UnsupportedOperationException();
        }
        return super.add(element);
    }
}
