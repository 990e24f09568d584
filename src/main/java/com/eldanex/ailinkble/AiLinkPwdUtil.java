/*
 * Unscrambles broadcast payloads. Each method works on a clone of the input, changes only bytes
 * from index 1 onward, and returns a buffer of the same length. decryptKeyInt moves whole
 * big-endian int words in and out of the buffer through readInt and writeInt.
 */
package com.eldanex.ailinkble;

/**
 * 广播模块数据的解密。
 * <p>
 * A broadcast payload is 10 bytes; byte 0 is the packet number and always stays in clear, so a
 * receiver can skip repeats before decrypting. The rules (each one is its own inverse, or takes a
 * direction flag, so a transmitter encrypts with the same call):
 * <ul>
 * <li>{@link #decryptBroadcast}: bytes 1.. XOR a 6-byte key made of cid, vid, pid (low 16 bits
 * each, big-endian), repeated.</li>
 * <li>{@link #decryptLingYang}: bytes 1.. XOR 0xA5.</li>
 * <li>{@link #decryptKeyInt}: TEA (32 rounds, 128-bit key as 4 ints, big-endian words) on each
 * whole 8-byte block starting at byte 1; bytes left over stay as they are.</li>
 * </ul>
 */
public class AiLinkPwdUtil {
    private static final int DELTA = 0x9E3779B9;

    /**
     * 通用广播解密
     *
     * @param cid  设备类型(广播里的cid)
     * @param vid  vid
     * @param pid  pid
     * @param data 数据,不会被修改
     * @return 解密后的数据,长度不变
     */
    public static byte[] decryptBroadcast(int cid, int vid, int pid, byte[] data) {
        // Only the low 16 bits of each id are used. For example, cid 0x0021, vid 0x0001 and pid
        // 0x0002 give the key 00 21 00 01 00 02.
        byte[] key = {(byte) (cid >> 8), (byte) cid, (byte) (vid >> 8), (byte) vid, (byte) (pid >> 8), (byte) pid};
        byte[] out = data.clone();
        for (int i = 1; i < out.length; i++) {
            // The i - 1 lines up byte 1 with key[0], so the packet number at byte 0 takes no part
            // in the key cycle.
            out[i] = (byte) (out[i] ^ key[(i - 1) % key.length]);
        }
        return out;
    }

    /**
     * 特定设备(65557/21/1)的解密
     */
    public static byte[] decryptLingYang(byte[] data) {
        byte[] out = data.clone();
        for (int i = 1; i < out.length; i++) {
            out[i] = (byte) (out[i] ^ 0xA5);
        }
        return out;
    }

    /**
     * 用密钥解密(或加密)
     *
     * @param key     4个int的密钥
     * @param data    数据,不会被修改
     * @param decrypt true:解密, false:加密
     */
    public static byte[] decryptKeyInt(int[] key, byte[] data, boolean decrypt) {
        byte[] out = data.clone();
        // Blocks start at byte 1. A 10-byte payload holds one block (bytes 1 to 8) and leaves byte
        // 9 as it is. Inputs shorter than 9 bytes come back unchanged.
        for (int off = 1; off + 8 <= out.length; off += 8) {
            int v0 = readInt(out, off);
            int v1 = readInt(out, off + 4);
            if (decrypt) {
                // Int arithmetic wraps modulo 2^32, so DELTA * 32 equals the sum the encrypt
                // branch reaches after 32 additions. The rounds are then undone in reverse, v1
                // before v0.
                int sum = DELTA * 32;
                for (int i = 0; i < 32; i++) {
                    v1 -= ((v0 << 4) + key[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + key[3]);
                    v0 -= ((v1 << 4) + key[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + key[1]);
                    sum -= DELTA;
                }
            } else {
                int sum = 0;
                for (int i = 0; i < 32; i++) {
                    sum += DELTA;
                    v0 += ((v1 << 4) + key[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + key[1]);
                    v1 += ((v0 << 4) + key[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + key[3]);
                }
            }
            writeInt(out, off, v0);
            writeInt(out, off + 4, v1);
        }
        return out;
    }

    /**
     * Each byte is masked with 0xff so a negative byte does not sign-extend into the higher bits
     * of the word.
     */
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
