/*
 * A two-argument callback whose behavior is chosen by kind, with target holding the object that
 * kind needs. Kind 0 replies to a ResultCallback with an ok/message map. Kinds 1 and 2 turn named
 * layer groups on and off, either on a map or in an overlay's collection. Kind 3 and the default
 * kind search a character sequence from a start index and return a Pair of match index and match
 * length, or null when nothing matches. Kinds 0 to 2 return Unit.
 */
package app.alert;

import com.naver.maps.map.NaverMap;
import com.naver.maps.map.v_2;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import reply.ResultCallback;

import collections.MapUtils;

import core.Pair;

import errors.Failures;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import mapview.MapHolder;
import mapview.OverlayHolder;

import ranges.Progression;
import ranges.Range;

import text.StreamUtils;

public final class WifiSearchTask implements Function2 {

    /**
     * Picks the branch in invoke; any value other than 0 to 3 takes the default multi-string
     * search.
     */
    public final int kind;
    
    /**
     * Its runtime type must match kind: ResultCallback, MapHolder, OverlayHolder, char[] or a List
     * of String. Otherwise the cast in invoke throws ClassCastException.
     */
    public final Object target;
    
    public WifiSearchTask(int kind, Object target) {
    	this.kind = kind;
    	this.target = target;
    }

    @Override
    public final Object invoke(Object argument1, Object argument2) {
        switch (this.kind) {
        case 0: {
            ResultCallback callback = (ResultCallback) this.target;
            Pair[] pairs = new Pair[2];
            // argument1 must be a Boolean and argument2 a String or null; they become the "ok" and
            // "message" entries of the reply.
            Boolean ok = (Boolean) argument1;
            String message = (String) argument2;
            pairs[0] = new Pair("ok", ok);
            pairs[1] = new Pair("message", message);
            callback.reply(MapUtils.mapOf(pairs));
            return Unit.INSTANCE;
        }
        case 1: {
            NaverMap map = ((MapHolder) this.target).map;
            List apply = (List) argument1;
            List remove = (List) argument2;
            // Groups in apply are enabled before the groups in remove are disabled, so a group
            // listed in both ends up disabled.
            for (String group : (Iterable<String>) apply) {
                map.setLayerGroupEnabled(group, true);
            }
            for (String group : (Iterable<String>) remove) {
                map.setLayerGroupEnabled(group, false);
            }
            return Unit.INSTANCE;
        }
        case 2: {
            OverlayHolder holder = (OverlayHolder) this.target;
            Collection apply = (List) argument1;
            Collection remove = (List) argument2;
            v_2 overlay = holder.overlay;
            String[] added = (String[]) apply.toArray(new String[0]);
            String[] addedCopy = Arrays.copyOf(added, added.length);
            // Every name from apply is added to overlay.q before any name from remove is taken
            // out, so removal wins for a name present in both lists.
            Collections.addAll(overlay.q, addedCopy);
            String[] removed = (String[]) remove.toArray(new String[0]);
            for (String group : Arrays.copyOf(removed, removed.length)) {
                overlay.q.remove(group);
            }
            return Unit.INSTANCE;
        }
        case 3: {
            char[] chars = (char[]) this.target;
            CharSequence sequence = (CharSequence) argument1;
            int startIndex = (Integer) argument2;
            // A non-negative index from StreamUtils.indexOfAny becomes (index, 1), because each
            // match is one character; a negative index gives null.
            int index = StreamUtils.indexOfAny(sequence, chars, startIndex, false);

            Pair result;
            if (index < 0) {
                result = null;
            } else {
                result = new Pair(index, 1);
            }
            return result;
        }
        default: {
            List strings = (List) this.target;
            CharSequence sequence = (CharSequence) argument1;
            int startIndex = (Integer) argument2;
            int size = strings.size();
            Pair result = null;
            Pair match;
            search: {
                // A one-string list is handed to StreamUtils.indexOf. Longer lists, and an empty
                // list, use the position scan below.
                if (size == 1) {
                    int count = strings.size();
                    if (count == 0) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    if (count != 1) {
                        Failures.fail("List has more than one element.");
                        return null;
                    }

                    String single = (String) strings.get(0);
                    int index = StreamUtils.indexOf(sequence, single, startIndex, 4);
                    if (index >= 0) {
                        match = new Pair(index, single);
                    } else {
                        match = null;
                    }
                } else {
                    // A negative start is clamped to 0. Positions then advance by range.step up to
                    // range.last, and the loop stops after handling last.
                    startIndex = startIndex < 0 ? 0 : startIndex;
                    Progression range = new Range(startIndex, sequence.length(), 1);
                    boolean isString = sequence instanceof String;
                    int step = range.step;
                    int last = range.last;
                    // String input uses String.regionMatches directly; any other CharSequence goes
                    // through StreamUtils.regionMatches with its flag false.
                    if (isString) {
                        if (step > 0 && startIndex <= last || step < 0 && last <= startIndex) {
                            while (true) {
                                Iterator iterator = strings.iterator();
                                Object candidate;
                                String prefix;
                                // At each position the strings are tried in list order, and the
                                // first one whose full length matches there wins, even if a later,
                                // longer entry also matches. Example: list ["a", "ab"], sequence
                                // "xab", start 0: position 0 matches neither, and at position 1
                                // "a" is tried first, giving (1, 1).
                                do {
                                    if (!iterator.hasNext()) {
                                        candidate = null;
                                        break;
                                    }
                                    candidate = iterator.next();
                                    prefix = (String) candidate;
                                } while (!prefix.regionMatches(0, (String) sequence, startIndex, prefix.length()));

                                String found = (String) candidate;
                                if (found != null) {
                                    match = new Pair(startIndex, found);
                                    break search;
                                }
                                // If nothing matches at last, the scan ends with a null result; an
                                // empty list never matches, so it also gives null.
                                if (startIndex == last) {
                                    break;
                                }
                                startIndex += step;
                            }
                            match = null;
                        } else {
                            match = null;
                        }
                    } else if (step > 0 && startIndex <= last || step < 0 && last <= startIndex) {
                        while (true) {
                            Iterator iterator = strings.iterator();
                            Object candidate;
                            String prefix;
                            do {
                                if (!iterator.hasNext()) {
                                    candidate = null;
                                    break;
                                }
                                candidate = iterator.next();
                                prefix = (String) candidate;
                            } while (!StreamUtils.regionMatches(prefix, 0, sequence, startIndex, prefix.length(), false));

                            String found = (String) candidate;
                            if (found != null) {
                                match = new Pair(startIndex, found);
                                break search;
                            }
                            if (startIndex == last) {
                                break;
                            }
                            startIndex += step;
                        }
                        match = null;
                    } else {
                        match = null;
                    }
                }
            }

            // Report the match as (index, length).
            if (match != null) {
                Object index = match.first;
                Integer length = ((String) match.second).length();
                result = new Pair(index, length);
            }
            return result;
        }
        }
    }
}
