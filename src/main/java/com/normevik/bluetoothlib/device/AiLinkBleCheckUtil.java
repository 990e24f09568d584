/*
 * Provides random bytes from a shared SecureRandom and XTEA encryption over whole 8-byte blocks.
 * BleDevice uses both for the handshake: it sends random bytes and compares the module's answer
 * with their encryption. Words are read and written big-endian by the two private helpers.
 */
package com.normevik.bluetoothlib.device;

import java.security.SecureRandom;

/**
 * 随机数与加密校验
 * <p>
 * bleEncrypt is XTEA (64-bit block, 128-bit key, 32 rounds, big-endian words): the connection
 * handshake and the lock's one-time passwords use it.
 */
public class AiLinkBleCheckUtil {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int DELTA = 0x9E3779B9;

    /**
     * @param length 长度
     * @return 随机字节
     */
    public static byte[] getRandomKey(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /**
     * XTEA 加密,每8字节一组,不足8字节的尾部不变
     *
     * @param key  16字节密钥
     * @param data 数据
     * @return 密文,长度与 data 相同
     */
    public static byte[] bleEncrypt(byte[] key, byte[] data) {
        // The key must hold at least 16 bytes; only the first 16 are used, as four big-endian
        // ints.
        int[] k = new int[4];
        for (int i = 0; i < 4; i++) {
            k[i] = readInt(key, i * 4);
        }
        // Working on a clone leaves the caller's array untouched and keeps any tail shorter than a
        // block as it was. For example, a 9-byte input has its first 8 bytes encrypted and its
        // last byte copied.
        byte[] out = data.clone();
        for (int off = 0; off + 8 <= out.length; off += 8) {
            int v0 = readInt(out, off);
            int v1 = readInt(out, off + 4);
            int sum = 0;
            for (int round = 0; round < 32; round++) {
                v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + k[sum & 3]);
                sum += DELTA;
                v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + k[(sum >>> 11) & 3]);
            }
            writeInt(out, off, v0);
            writeInt(out, off + 4, v1);
        }
        return out;
    }

    private static int readInt(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    private static void writeInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
