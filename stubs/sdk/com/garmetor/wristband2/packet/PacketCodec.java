// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): the link-layer framing under the
// tree's TransportLayer (which sends command packets and answers with acks).
package com.garmetor.wristband2.packet;

/**
 * A link packet is an 8-byte header and its payload (a CmdPacket):
 * <pre>
 * 0    0xAB
 * 1    flags: bit 5 ack packet, bit 4 error (with bit 5: a negative ack); bits 0-3 version 0
 * 2-3  payload length (big-endian; at most MAX_PAYLOAD)
 * 4-5  CRC-16/CCITT-FALSE of the payload
 * 6-7  sequence number
 * </pre>
 * An ack packet has no payload. A payload may come in several chunks (BLE writes): parseStart takes
 * the first, parseNext the rest.
 * <p>
 * parse results: 0 more chunks needed, 1 negative ack, 2 ack, 3 a whole packet (getData,
 * getLength, getSequenceNumber), 256 not a packet header, 257 payload too long (or a chunk with no
 * packet started), 258 CRC mismatch.
 */
public class PacketCodec {
    public static final int HEADER_SIZE = 8;
    public static final int MAX_PAYLOAD = 1024;
    private static final int MAGIC = 0xAB;
    private static final int FLAG_ACK = 0x20;
    private static final int FLAG_ERROR = 0x10;

    public static final int RESULT_MORE = 0;
    public static final int RESULT_NAK = 1;
    public static final int RESULT_ACK = 2;
    public static final int RESULT_PACKET = 3;
    public static final int RESULT_BAD_HEADER = 256;
    public static final int RESULT_BAD_LENGTH = 257;
    public static final int RESULT_BAD_CRC = 258;

    private int sequenceNumber;
    private int length;
    private int crc;
    private int received = -1;
    private final byte[] data = new byte[MAX_PAYLOAD];

    private static byte[] header(int flags, int length, int crc, int sequenceNumber) {
        return new byte[]{(byte) MAGIC, (byte) flags, (byte) (length >> 8), (byte) length,
                (byte) (crc >> 8), (byte) crc, (byte) (sequenceNumber >> 8), (byte) sequenceNumber};
    }

    public static byte[] buildCommand(byte[] payload, int sequenceNumber) {
        if (payload.length > MAX_PAYLOAD) {
            return null;
        }
        byte[] packet = new byte[HEADER_SIZE + payload.length];
        System.arraycopy(header(0, payload.length, crc16(payload, 0, payload.length), sequenceNumber), 0, packet, 0, HEADER_SIZE);
        System.arraycopy(payload, 0, packet, HEADER_SIZE, payload.length);
        return packet;
    }

    /**
     * An ack of the given sequence number; error: a negative ack (asks for the packet again).
     */
    public static byte[] buildPing(boolean error, int sequenceNumber) {
        return header(FLAG_ACK | (error ? FLAG_ERROR : 0), 0, 0, sequenceNumber);
    }

    public int parseStart(byte[] chunk) {
        received = -1;
        if (chunk == null || chunk.length < HEADER_SIZE || (chunk[0] & 0xff) != MAGIC) {
            return RESULT_BAD_HEADER;
        }
        int flags = chunk[1] & 0xff;
        sequenceNumber = ((chunk[6] & 0xff) << 8) | (chunk[7] & 0xff);
        if ((flags & FLAG_ACK) != 0) {
            length = 0;
            return (flags & FLAG_ERROR) != 0 ? RESULT_NAK : RESULT_ACK;
        }
        length = ((chunk[2] & 0xff) << 8) | (chunk[3] & 0xff);
        if (length > MAX_PAYLOAD) {
            return RESULT_BAD_LENGTH;
        }
        crc = ((chunk[4] & 0xff) << 8) | (chunk[5] & 0xff);
        received = 0;
        return append(chunk, HEADER_SIZE);
    }

    public int parseNext(byte[] chunk) {
        if (received < 0) {
            return RESULT_BAD_LENGTH;
        }
        return append(chunk, 0);
    }

    private int append(byte[] chunk, int from) {
        int n = Math.min(chunk.length - from, length - received);
        System.arraycopy(chunk, from, data, received, n);
        received += n;
        if (received < length) {
            return RESULT_MORE;
        }
        received = -1;
        return crc16(data, 0, length) == crc ? RESULT_PACKET : RESULT_BAD_CRC;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public int getLength() {
        return length;
    }

    public byte[] getData() {
        return data;
    }

    static int crc16(byte[] b, int off, int len) {
        int crc = 0xFFFF;
        for (int i = off; i < off + len; i++) {
            crc ^= (b[i] & 0xff) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
