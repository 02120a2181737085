package com.xiaomi.smsspam.dict;

/**
 * The tools used by Dict.
 */
public class DictUtils {
    /**
     * Reverse gather the bytes to a int number.
     * @param bb The bytes array.
     * @param index The first byte's position.
     * @return A int number.
     */
    public static int getInt(byte[] bb, int index) {
        // Big-endian order, so 00 00 01 02 gives 258. The 0xff masks stop negative bytes from
        // sign-extending. Needs index + 3 within bb.
        return (bb[index + 3] & 0xff) | (bb[index + 2] & 0xff) << 8 |
                (bb[index + 1] & 0xff) << 16 | (bb[index + 0] & 0xff) << 24;
    }

    /**
     * Reverse gather the bytes to a float number.
     * @param b The bytes array.
     * @param index The first byte's position.
     * @return A float number.
     */
    public static float getFloat(byte[] b, int index) {
        // Same byte order, read as IEEE 754 bits.
        return Float.intBitsToFloat(getInt(b, index));
    }
}
