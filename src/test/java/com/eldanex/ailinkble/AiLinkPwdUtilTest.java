/*
 * Round-trip tests for AiLinkPwdUtil on one fixed ten-byte payload, each transform applied once to
 * seal and again to open. decryptBroadcast and decryptLingYang are their own inverses, while
 * decryptKeyInt switches direction by its last flag.
 */
package com.eldanex.ailinkble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.Arrays;

public class AiLinkPwdUtilTest {
    private final byte[] plain = {7, 1, 0x04, (byte) 0xD2, 0x10, 0x02, (byte) 0xBC, 0x00, 0x55, (byte) 0xAA};

    @Test
    public void broadcastPayloadsDecryptBackAndKeepThePacketNumber() {
        // The same call seals and opens; the first byte stays 7, and changing the leading argument
        // from 3 to 4 no longer restores the payload.
        byte[] sealed = AiLinkPwdUtil.decryptBroadcast(3, 0x1234, 0x0102, plain);
        assertEquals(7, sealed[0]);
        assertFalse(Arrays.equals(plain, sealed));
        assertArrayEquals(plain, AiLinkPwdUtil.decryptBroadcast(3, 0x1234, 0x0102, sealed));
        assertFalse(Arrays.equals(plain, AiLinkPwdUtil.decryptBroadcast(4, 0x1234, 0x0102, sealed)));
        assertArrayEquals(plain, AiLinkPwdUtil.decryptLingYang(AiLinkPwdUtil.decryptLingYang(plain)));
    }

    @Test
    public void keyDecryptionUndoesKeyEncryption() {
        int[] key = {0x01234567, 0x89ABCDEF, 0xFEDCBA98, 0x76543210};
        // With false the call seals and with true it opens; the first and last bytes pass through
        // unchanged, and a key other than the sealing one does not restore the payload.
        byte[] sealed = AiLinkPwdUtil.decryptKeyInt(key, plain, false);
        assertEquals(plain[0], sealed[0]);
        assertEquals(plain[9], sealed[9]);
        assertFalse(Arrays.equals(plain, sealed));
        assertArrayEquals(plain, AiLinkPwdUtil.decryptKeyInt(key, sealed, true));
        assertFalse(Arrays.equals(plain, AiLinkPwdUtil.decryptKeyInt(new int[4], sealed, true)));
    }
}
