package com.garletra.limefull.ComponentFiles;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class EncryptionTest {

    @Test
    public void decodeUndoesEncodeWithARepeatingKey() {
        byte[] encoded = Encryption.encode("channel-42", "ab");
        assertNotEquals("channel-42", new String(encoded));
        assertEquals('c' ^ 'a', encoded[0]);
        assertEquals('a' ^ 'a', encoded[2]);
        assertEquals("channel-42", Encryption.decode(encoded, "ab"));
    }
}
