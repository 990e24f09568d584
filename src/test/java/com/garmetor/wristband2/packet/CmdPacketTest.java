/*
 * Round-trips one command frame through CmdPacket.encode and decode, then feeds decode a frame too
 * short for its header and a frame cut by one byte.
 */
package com.garmetor.wristband2.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CmdPacketTest {

    /**
     * A command frame (command id, version, keys with a 9-bit length) decodes to what was encoded;
     * a frame shorter than its header is refused and a key running past the end is dropped.
     */
    @Test
    public void decodesCommandFramesAndRefusesShortOnes() {
        // A 300-byte payload does not fit an 8-bit length, so it exercises the 9-bit key length;
        // the 7 in the last byte shows that the tail survives the round trip.
        byte[] payload = new byte[300];
        payload[299] = 7;
        byte[] frame = CmdPacket.encode((byte) 0x02, KeyPacket.encode((byte) 0x31, payload));
        // The length is 2 command header bytes, plus 3 key header bytes, plus the 300 payload
        // bytes.
        assertEquals(2 + 3 + 300, frame.length);
        CmdPacket packet = CmdPacket.decode(frame);
        assertEquals(0x02, packet.getCmdId());
        assertEquals(1, packet.getKeyPackets().size());
        assertEquals(0x31, packet.getKeyPackets().get(0).getKeyId());
        assertArrayEquals(payload, packet.getKeyPackets().get(0).getPayload());

        assertNull(CmdPacket.decode(new byte[]{0x02}));
        byte[] cut = new byte[frame.length - 1];
        System.arraycopy(frame, 0, cut, 0, cut.length);
        // Losing the last byte makes the key run past the end, so decode still returns a packet
        // but with no keys.
        assertEquals(0, CmdPacket.decode(cut).getKeyPackets().size());
    }
}
