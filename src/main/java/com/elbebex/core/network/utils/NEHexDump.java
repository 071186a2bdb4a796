/*
 * Formats bytes as uppercase hex, either as a plain string or as a multi-line dump with addresses
 * and a printable-text column, and parses hex strings back to bytes. The int and byte overloads of
 * toHexString convert their value to a big-endian array with toByteArray and share the array
 * formatter. dumpHexString also uses that formatter to print each line's eight-digit address.
 */
package com.elbebex.core.network.utils;

public class NEHexDump {
    /**
     * Indexed by a 4-bit nibble value from 0 to 15 to get its uppercase hex digit.
     */
    private final static char[] HEX_DIGITS = new char[] { '0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', };

    public static String dumpHexString(byte[] array) {
        if (array == null) {
            return "null";
        }
        return dumpHexString(array, 0, array.length);
    }

    /**
     * The output starts with a newline. Each line holds "0x" and the 8-digit index in array of its
     * first byte, which is absolute and not relative to offset, then up to 16 " XX" groups and a
     * text column; for example, offset 16 prints "0x00000010".
     */
    public static String dumpHexString(byte[] array, int offset, int length) {
        StringBuilder result = new StringBuilder();

        byte[] line = new byte[16];
        int lineIndex = 0;

        result.append("\n0x");
        result.append(toHexString(offset));

        for (int i = offset; i < offset + length; i++) {
            // A full line is flushed only when a 17th byte arrives, so the final line, whether
            // full or partial, is finished after the loop.
            if (lineIndex == 16) {
                result.append(" ");

                for (int j = 0; j < 16; j++) {
                    // Only bytes strictly between space and '~' appear as themselves; space, '~',
                    // control bytes and bytes 0x80-0xFF (negative as signed) print as '.'.
                    if (line[j] > ' ' && line[j] < '~') {
                        result.append(new String(line, j, 1));
                    } else {
                        result.append(".");
                    }
                }

                result.append("\n0x");
                result.append(toHexString(i));
                lineIndex = 0;
            }

            byte b = array[i];
            result.append(" ");
            // The byte is sign-extended, but masking after the shift still leaves its high nibble;
            // for example, 0xAB prints 'A' and then 'B'.
            result.append(HEX_DIGITS[(b >>> 4) & 0x0F]);
            result.append(HEX_DIGITS[b & 0x0F]);

            line[lineIndex++] = b;
        }

        if (lineIndex <= 16) {
            // Pads each missing 3-character hex group plus one separator, so the text column lines
            // up with full lines; for example, 10 leftover bytes give 6*3+1 = 19 spaces.
            int count = (16 - lineIndex) * 3;
            count++;
            for (int i = 0; i < count; i++) {
                result.append(" ");
            }

            for (int i = 0; i < lineIndex; i++) {
                if (line[i] > ' ' && line[i] < '~') {
                    result.append(new String(line, i, 1));
                } else {
                    result.append(".");
                }
            }
        }
        return result.toString();
    }

    /**
     * Reads two characters per byte, high nibble first, and ignores an odd trailing character; for
     * example, "1a2" gives {0x1A}.
     */
    public static byte[] hexStringToByteArray(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len * 2; i += 2) {
            result[i / 2] = (byte) (toByte(hexString.charAt(i)) << 4 | toByte(hexString
                    .charAt(i + 1)));
        }
        return result;
    }

    /**
     * Accepts upper- and lower-case hex digits; any other character maps to 0 instead of failing.
     */
    private static int toByte(char c) {
        if (c >= '0' && c <= '9')
            return (c - '0');
        if (c >= 'A' && c <= 'F')
            return (c - 'A' + 10);
        if (c >= 'a' && c <= 'f')
            return (c - 'a' + 10);

        return 0;
    }

    public static byte[] toByteArray(byte value) {
        byte[] array = new byte[1];
        array[0] = value;
        return array;
    }

    /**
     * Big-endian: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}, so toHexString(int) always yields
     * eight digits.
     */
    public static byte[] toByteArray(int value) {
        byte[] array = new byte[4];

        array[3] = (byte) (value & 0xFF);
        array[2] = (byte) ((value >> 8) & 0xFF);
        array[1] = (byte) ((value >> 16) & 0xFF);
        array[0] = (byte) ((value >> 24) & 0xFF);

        return array;
    }

    public static String toHexString(byte b) {
        return toHexString(toByteArray(b));
    }

    public static String toHexString(int i) {
        return toHexString(toByteArray(i));
    }

    public static String toHexString(byte[] array) {
        if (array == null) {
            return "";
        }
        return toHexString(array, 0, array.length);
    }

    /**
     * Produces exactly two characters per byte with no separators; offset and length must lie
     * within array, or indexing throws.
     */
    public static String toHexString(byte[] array, int offset, int length) {
        char[] buf = new char[length * 2];

        int bufIndex = 0;
        for (int i = offset; i < offset + length; i++) {
            byte b = array[i];
            buf[bufIndex++] = HEX_DIGITS[(b >>> 4) & 0x0F];
            buf[bufIndex++] = HEX_DIGITS[b & 0x0F];
        }

        return new String(buf);
    }
}
