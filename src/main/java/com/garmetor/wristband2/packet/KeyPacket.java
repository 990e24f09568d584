/*
 * Encodes and decodes one key packet: a key id byte, a 9-bit payload length split over two bytes,
 * then the payload. CmdPacket chains several of these in one frame.
 */
package com.garmetor.wristband2.packet;

public class KeyPacket {

    private static final String NAME = KeyPacket.class.getSimpleName();
    private static final boolean DEBUG = false;

    public static final int HEADER_SIZE = 3;

    private byte keyId;
    //payload长度
    private int payloadLength;
    //payload内容
    private byte[] payload;

    private KeyPacket(){

    }

    /**
     * Only bit 8 of the length goes into byte 1 and bits 0-7 into byte 2, so the field covers 0 to
     * 511; for example, 300 (0x12C) becomes 01 2C. A null payload encodes as the header alone,
     * with length 0.
     */
    public static byte[] encode(byte keyId, byte[] keyPacket){
        byte[] data;
        if (keyPacket != null) {
            data = new byte[HEADER_SIZE + keyPacket.length];
            System.arraycopy(keyPacket, 0, data, HEADER_SIZE, keyPacket.length);
            data[0] = keyId;
            data[1] = (byte) ((keyPacket.length >> 8) & 0x01);
            data[2] = (byte) (keyPacket.length & 0xff);
        } else {
            data = new byte[]{
                    keyId,
                    0x0,
                    0x0
            };
        }
        return data;
    }

    /**
     * Returns null when fewer than 3 bytes are given or the declared payload runs past the end.
     * Bytes after the payload are ignored, which lets CmdPacket.decode pass in the whole remaining
     * tail.
     */
    public static KeyPacket decode(byte[] data){
        if (data.length < HEADER_SIZE){
            return null;
        }
        KeyPacket packet = new KeyPacket();
        packet.keyId = data[0];
        packet.payloadLength = ((data[1] << 8) & 0x100) | (data[2] & 0xff);
        if (packet.payloadLength + 3 > data.length){
            return null;
        }
        packet.payload = new byte[packet.payloadLength];
        System.arraycopy(data, HEADER_SIZE, packet.payload, 0, packet.payloadLength);
        return packet;
    }

    public int getPayloadLength() {
        return payloadLength;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("key: ").append(keyId).append(", ")
                .append("payloadLength: ").append(payloadLength);
        return builder.toString();
    }

    public byte getKeyId() {
        return keyId;
    }

    public void setKeyId(byte keyId) {
        this.keyId = keyId;
    }

    public void setPayloadLength(int payloadLength) {
        this.payloadLength = payloadLength;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
