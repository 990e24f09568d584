/*
 * Decodes a raw USB message into a 32-bit op code taken from its first four bytes and an optional
 * payload holding every byte after them.
 */
package com.realsil.sdk.dfu.usb;

public class DfuPacket
{
    public int opCode;
    public byte[] payload;

    public static DfuPacket parse(byte[] value)
    {
        if (value != null && value.length >= 4)
        {
            DfuPacket packet = new DfuPacket();
            // The op code is read little-endian, so bytes {0x04, 0x00, 0x00, 0x00} give 4 and
            // {0x0A, 0x01, 0x00, 0x00} give 0x010A.
            packet.opCode = value[3] << 24 & 0xFFFFFF00 | value[2] << 16 & 0xFF0000 | value[1] << 8 & 0xFF00 | value[0] & 0xFF;
            if (value.length > 4)
            {
                packet.payload = new byte[value.length - 4];
                System.arraycopy(value, 4, packet.payload, 0, value.length - 4);
            }
            return packet;
        } else
        {
            return null;
        }
    }
}
