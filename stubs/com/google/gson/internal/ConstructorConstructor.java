/*
 * Stand-in for Gson's ConstructorConstructor, only for the nine static no-argument collection
 * factories VoiceAssistHandler.construct() calls (no served Gson release has them as static
 * members). Each builds a new, empty collection of the kind Gson's default constructors make.
 */
package com.google.gson.internal;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

public final class ConstructorConstructor {
    public static Object p() { return new ArrayList<>(); }
    public static Object c() { return new LinkedHashSet<>(); }
    public static Object j() { return new TreeSet<>(); }
    public static Object a() { return new ArrayDeque<>(); }
    public static Object h() { return new LinkedTreeMap<>(); }
    public static Object b() { return new LinkedHashMap<>(); }
    public static Object l() { return new TreeMap<>(); }
    public static Object r() { return new ConcurrentHashMap<>(); }
    public static Object t() { return new ConcurrentSkipListMap<>(); }
}
