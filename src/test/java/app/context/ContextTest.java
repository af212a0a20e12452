/*
 * Tests exercise a context made of keyed elements: plus merges two contexts, get looks an element
 * up by its Key, minusKey drops one, and fold visits the elements in the order they were added.
 * The expected strings show three things. Adding an element whose key is already present puts the
 * new element at the end. In the cases shown, an Interceptor element is kept last. Empty contexts,
 * and results holding a single element, collapse to that element itself. Equality and hash code
 * compare which elements are present, not their order.
 */
package app.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import dispatch.Interceptor;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ContextTest {
    static final Key KA = new Key() {}, KB = new Key() {}, KC = new Key() {};

    /**
     * Builds an element under the given key whose toString is the given name, so a context prints
     * as [A, B] in the assertions below.
     */
    static ContextElement el(Key key, String name) {
        return new ContextElement(key) {
            @Override
            public String toString() {
                return name;
            }
        };
    }

    final ContextElement a = el(KA, "A"), b = el(KB, "B"), c = el(KC, "C");
    final Interceptor i = new Interceptor() {
        @Override
        public String toString() {
            return "I";
        }
    };

    // Job 19: combine, look up, remove, fold.
    @Test
    public void combineLookUpRemoveFold() {
        ElementContext ab = a.plus(b);
        assertEquals("[A, B]", ab.toString());
        assertSame(b, ab.get(KB));
        assertNull(ab.get(KC));
        assertSame(a, ab.minusKey(KB));
        List<Object> seen = new ArrayList<>();
        // fold passes the accumulator through each element in turn; the lambda ignores it and only
        // records the visiting order.
        a.plus(b).plus(c).fold(seen, (acc, e) -> {
            seen.add(e);
            return acc;
        });
        assertEquals(List.of(a, b, c), seen);
    }

    @Test
    public void plusReplacesSameKeyAndKeepsInterceptorLast() {
        ContextElement a2 = el(KA, "A2");
        // Adding A2 under KA drops A and appends A2, so [A, B] plus A2 becomes [B, A2].
        assertEquals("[B, A2]", a.plus(b).plus(a2).toString());
        assertEquals("[A, B, I]", a.plus(i).plus(b).toString());
        assertEquals("[B, I]", i.plus(b).toString());
        assertEquals("[A, B, I]", a.plus(b.plus(i)).toString());
        assertSame(a, a.plus(EmptyContext.INSTANCE));
        assertSame(a, EmptyContext.INSTANCE.plus(a));
        assertSame(a2, a.plus(a2));
    }

    @Test
    public void minusKeyKeepsIdentityAndUnwraps() {
        ElementContext abc = a.plus(b).plus(c);
        // A key that is not present gives back the same instance, not a copy.
        assertSame(abc, abc.minusKey(new Key() {}));
        assertEquals("[A, C]", abc.minusKey(KB).toString());
        // Removing two of three elements leaves a single element, returned unwrapped rather than
        // as a one-element context.
        assertSame(c, abc.minusKey(KA).minusKey(KB));
        assertSame(EmptyContext.INSTANCE, a.minusKey(KA));
        assertSame(a, a.minusKey(KB));
    }

    @Test
    public void equalsIgnoresOrder() {
        // The same three elements added in a different order are equal; a strict subset is unequal
        // in either direction.
        assertEquals(a.plus(b).plus(c), c.plus(a).plus(b));
        assertEquals(a.plus(b).hashCode(), b.plus(a).hashCode());
        assertNotEquals(a.plus(b), a.plus(c));
        assertNotEquals(a.plus(b), a.plus(b).plus(c));
        assertNotEquals(a.plus(b).plus(c), a.plus(b));
    }
}
