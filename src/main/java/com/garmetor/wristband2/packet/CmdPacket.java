/*
 * Builds and parses a command frame: a two-byte header, with the command id in the first byte and
 * a version in the high nibble of the second, followed by key packets laid end to end. encode
 * wraps one already encoded key packet, and decode splits the remaining bytes back into key
 * packets with KeyPacket.decode.
 */
package com.garmetor.wristband2.packet;

import java.util.ArrayList;
import java.util.List;

public class CmdPacket {

    private static final String NAME = CmdPacket.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static final int FLAG_NONE = 0;
    private static final int HEADER_SIZE = 2;

    private byte cmdId;
    private int version;
    private List<KeyPacket> keyPackets;

    private CmdPacket(){
    }

    /**
     * keyPacket must not be null. Example: cmdId 0x05 with a 4-byte key packet gives 6 bytes, 05
     * 00 then the key bytes, because currentVersion() is 0.
     */
    public static byte[] encode(byte cmdId, byte[] keyPacket){
        byte[] data = new byte[HEADER_SIZE + keyPacket.length];
        data[0] = cmdId;
        data[1] = (byte) ((currentVersion() << 4) & 0xff);
        System.arraycopy(keyPacket, 0, data, HEADER_SIZE, keyPacket.length);
        return data;
    }

    public List<KeyPacket> getKeyPackets(){
        return keyPackets;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("cmdId: ").append(cmdId).append(", ")
                .append("version: ").append(version);
        return builder.toString();
    }

    public static CmdPacket decode(byte[] data){
        if (data.length < HEADER_SIZE){
            return null;
        }
        CmdPacket packet = new CmdPacket();
        packet.cmdId = data[0];
        packet.version = (data[1] >> 4) & 0x0f;
        packet.keyPackets = new ArrayList<>();
        byte[] keyPacketData;
        KeyPacket keyPacket;
        // keyPacketLength counts the bytes not yet consumed, and each pass decodes from
        // data.length - keyPacketLength. Example: 12 bytes whose first key payload is 4 leave
        // 12-2-7=3 bytes for a key with an empty payload, and then 0 ends the loop. Leftover bytes
        // that KeyPacket.decode rejects are dropped, and a bare 2-byte header gives an empty list.
        int keyPacketLength = data.length - HEADER_SIZE;
        while (true) {
            keyPacketData = new byte[keyPacketLength];
            System.arraycopy(data, data.length - keyPacketLength, keyPacketData, 0, keyPacketLength);
            keyPacket = KeyPacket.decode(keyPacketData);
            if (keyPacket == null) {
                break;
            }
            packet.keyPackets.add(keyPacket);
            keyPacketLength -= keyPacket.getPayloadLength() + KeyPacket.HEADER_SIZE;
            if (keyPacketLength <= 0){
                break;
            }
        }
        return packet;
    }

    public void setKeyPackets(List<KeyPacket> keyPackets) {
        this.keyPackets = keyPackets;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public byte getCmdId() {
        return cmdId;
    }

    public void setCmdId(byte cmdId) {
        this.cmdId = cmdId;
    }

    public static int currentVersion(){
        return 0x0;
    }
}
