package com.garletra.limefull;

/**
 * What the data-binding compiler would generate for this app (no compiler runs in this build):
 * ids of the binding variables.
 */
public class BR {
    public static final int _all = 0;
    public static final int textRes = 1;
}
