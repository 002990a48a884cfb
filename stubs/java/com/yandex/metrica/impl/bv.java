// Stand-in for the Yandex Metrica SDK's obfuscated helper class bv: the empty checks and the
// first-n cut that com.yandex.metrica.impl.ob.ll calls.
package com.yandex.metrica.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class bv {
    public static boolean a(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean a(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean a(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    /** The first n items of the list (all of them when it is shorter). */
    public static <T> List<T> a(List<T> list, int n) {
        return new ArrayList<T>(list.subList(0, Math.min(n, list.size())));
    }
}
