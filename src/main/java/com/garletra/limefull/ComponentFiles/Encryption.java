package com.garletra.limefull.ComponentFiles;

/**
 * Repeating-key XOR. XOR undoes itself, so decode(encode(s, k), k) returns s under the same
 * default charset.
 */
public abstract class Encryption {
    /**
     * @param inputBytes The array of codes to be decrypted
     * @param key The key for decoding
     * @return Decoding line
     */
    public static String decode(byte[] inputBytes, final String key) {
        final byte[] bytes = new byte[inputBytes.length];
        final byte[] keyBytes = key.getBytes();
        for (int i = 0; i < inputBytes.length; i++) {
            // Key bytes repeat cyclically. For a 5-byte input and a 2-byte key, the key bytes used
            // are 0,1,0,1,0.
            bytes[i] = (byte) ((int) inputBytes[i] ^ (int) keyBytes[i % keyBytes.length]);
        }
        return new String(bytes);
    }

    /**
     * @param inputStr The line that you want to encrypt
     * @param key The key for encoding
     * @return The array of encoded characters
     */
    public static byte[] encode(String inputStr, final String key) {
        final byte[] inputBytes = inputStr.getBytes();
        final byte[] keyBytes = key.getBytes();
        final byte[] outBytes = new byte[inputBytes.length];
        for (int i = 0; i < inputBytes.length; i++) {
            outBytes[i] = (byte) ((int) inputBytes[i] ^ (int) keyBytes[i % keyBytes.length]);
        }
        return outBytes;
    }
}
