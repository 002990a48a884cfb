// Stand-in for the Yandex Metrica SDK's obfuscated class av: only its network type enum, which
// com.yandex.metrica.impl.ob.ll reads.
package com.yandex.metrica.impl;

public class av {
    public enum a {
        WIFI,
        CELL,
        OFFLINE,
        UNDEFINED
    }
}
