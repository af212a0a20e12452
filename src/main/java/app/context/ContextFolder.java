/*
 * Supplies the fold steps for the context classes in this package: CombinedContext.toString uses
 * kind 0, and both plus methods use kind 1 to merge contexts one element at a time. The default
 * kind has nothing to do with contexts and forwards a text and reason pair to VoiceManager.
 */
package app.context;

import app.alert.VoiceManager;

import collections.MapUtils;

import core.Pair;

import dispatch.Interceptor;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Two-argument callbacks selected by kind: 0 joins elements for toString,
 * 1 adds an element to a context, any other kind reports a final voice result.
 */
public final class ContextFolder implements Function2 {

    public final int kind;

    public ContextFolder(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
        case 0: {
            String acc = (String) first;
            Element element = (Element) second;
            // The first element is printed alone, and each later one is appended after a comma and
            // a space.
            return acc.length() == 0 ? element.toString() : acc + ", " + element;
        }
        case 1: {
            ElementContext context = (ElementContext) first;
            Element element = (Element) second;
            ElementContext result = element;

            // Removing the same key first makes an added element replace an older one instead of
            // duplicating it; if nothing else remains, the element alone is the result. Example:
            // [A, I] with interceptor I, plus B, gives ((A, B), I).
            ElementContext minusDuplicate = context.minusKey(element.getKey());
            EmptyContext empty = EmptyContext.INSTANCE;
            if (minusDuplicate != empty) {
                // Keep the interceptor as the last element.
                InterceptorKey key = InterceptorKey.KEY;
                Interceptor interceptor = (Interceptor) minusDuplicate.get(key);
                if (interceptor == null) {
                    result = new CombinedContext(minusDuplicate, element);
                } else {
                    ElementContext left = minusDuplicate.minusKey(key);
                    if (left == empty) {
                        result = new CombinedContext(element, interceptor);
                    } else {
                        result = new CombinedContext(new CombinedContext(left, element), interceptor);
                    }
                }
            }

            return result;
        }
        default: {
            Pair[] pairs = new Pair[2];
            String text = (String) first;
            String reason = (String) second;
            VoiceManager manager = VoiceManager.INSTANCE;
            // Both arguments must be strings; they go into the "onFinal" event map as "text" and
            // "reason".
            pairs[0] = new Pair("text", text);
            pairs[1] = new Pair("reason", reason);
            VoiceManager.sendEvent("onFinal", MapUtils.mapOf(pairs));
            return Unit.INSTANCE;
        }
        }
    }
}
