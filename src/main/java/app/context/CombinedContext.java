/*
 * Immutable chain of context elements. Each node holds a left part and one element, so a chain of
 * n elements has n-1 nodes. get walks from the newest element leftwards, while fold visits
 * elements from the leftmost to the newest. minusKey rebuilds only the nodes between this one and
 * the removed element. plus merges another context by folding its elements into this one with
 * ContextFolder kind 1, which replaces same-key elements and keeps an interceptor last.
 */
package app.context;

import java.io.Serializable;
import java.util.Objects;

import kotlin.jvm.functions.Function2;

/* A folded chain of context elements — persistent linked structure that exposes get / fold / plus / minusKey / equals. */
public final class CombinedContext implements ElementContext, Serializable {
    /**
     * The shown builders never put EmptyContext here. minusKey and ContextFolder return the bare
     * element instead, and equals relies on that when it casts the leftmost part to Element.
     */
    public final ElementContext left;
    public final Element element;

    public CombinedContext(ElementContext left, Element element) {
        this.left = left;
        this.element = element;
    }

    @Override
    public final Element get(Key key) {
        CombinedContext cur = this;
        while (true) {
            // Each element answers only for its own key. The first non-null answer from the right
            // wins, and the leftmost non-combined part ends the walk with its own get.
            Element it = cur.element.get(key);
            if (it != null) {
                return it;
            }

            ElementContext next = cur.left;
            if (!(next instanceof CombinedContext)) {
                return next.get(key);
            }
            cur = (CombinedContext) next;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CombinedContext) {
                CombinedContext pos = (CombinedContext) other;
                // Both counts start at 2 because a node holds at least two elements, and each
                // further CombinedContext on the left adds one. Example: ((A, B), C) counts 3.
                int sizeB = 2;
                CombinedContext cur = pos;
                int sizeA = 2;
                // Count the parts of the other context, then those of this one.
                while (true) {
                    ElementContext next = cur.left;
                    if (next instanceof CombinedContext) {
                        cur = (CombinedContext) next;
                    } else {
                        cur = null;
                    }

                    if (cur == null) {
                        CombinedContext own = this;
                        while (true) {
                            ElementContext ownNext = own.left;
                            if (ownNext instanceof CombinedContext) {
                                own = (CombinedContext) ownNext;
                            } else {
                                own = null;
                            }

                            if (own == null) {
                                if (sizeA == sizeB) {
                                    // Same size: equal when every element of this is found in the other.
                                    CombinedContext e = this;
                                    boolean containsAll;
                                    while (true) {
                                        Element part = e.element;
                                        // Every element here must equal the other context's
                                        // element for the same key, so order does not matter once
                                        // the sizes match.
                                        if (!Objects.equals(pos.get(part.getKey()), part)) {
                                            containsAll = false;
                                            break;
                                        }

                                        ElementContext rest = e.left;
                                        if (!(rest instanceof CombinedContext)) {
                                            Element last = (Element) rest;
                                            containsAll = Objects.equals(pos.get(last.getKey()), last);
                                            break;
                                        }

                                        e = (CombinedContext) rest;
                                    }

                                    if (containsAll) {
                                        return true;
                                    }
                                    return false;
                                }

                                return false;
                            }

                            sizeB++;
                        }
                    }

                    sizeA++;
                }
            }

            return false;
        }

        return true;
    }

    // Sum of both parts, independent of their order.
    @Override
    public final int hashCode() {

        return   left.hashCode()
               + element.hashCode();
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        // The left part is folded first and this element last, so the operation sees elements from
        // oldest to newest.
        return operation.invoke(this.left.fold(initial, operation), this.element);
    }

    @Override
    public final ElementContext minusKey(Key key) {
        // When this element holds the key, only this element is dropped and left is returned as it
        // stands.
        if (this.element.get(key) != null) {
            return this.left;
        } else {
            ElementContext newZero = this.left.minusKey(key);
            // Returning this when nothing was removed keeps unchanged chains identical up the
            // recursion, so no new nodes are built.
            if (newZero == this.left) {
                return this;
            } else {
                return (ElementContext)(
                    (newZero == EmptyContext.INSTANCE)
                    ? this.element 
                    : new CombinedContext(newZero, this.element));
            }
        }
    }
    
    @Override
    public final ElementContext plus(ElementContext context) {
        if (context == EmptyContext.INSTANCE) {
        	return this;
        	
        }
        // Folding starts with this as the accumulator, so each element of context is added in turn
        // and replaces any element with the same key. Example: [A, B] plus [C], none of them an
        // interceptor, gives [A, B, C].
        return (ElementContext) context.fold((ElementContext) this, new ContextFolder(1));
    }
    
    @Override
    public final String toString() {
        // Elements are joined oldest first inside brackets, e.g. "[a, b]" for elements that print
        // as a and b.
        return "[" + (String)this.fold("", new ContextFolder(0)) + ']';
    }
}
