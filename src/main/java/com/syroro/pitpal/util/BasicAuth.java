/*
 * Builds the Base64 text of an "id:passwd" pair, as used in an HTTP Basic Authorization header, by
 * splitting the bytes into 24-bit groups and looking up each 6-bit slice in a table.
 */
package com.syroro.pitpal.util;

public class BasicAuth {

    private BasicAuth() {
    }

    /**
     * Standard Base64 alphabet; each 6-bit value from 0 to 63 indexes one output character.
     */
    private static byte cvtTable[] = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
            'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
            'Y', 'Z',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
            'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
            'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
            'y', 'z',
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9',
            '+', '/'
    };


    static String encode(String id, String passwd) {
        // getBytes() uses the platform default charset, so non-ASCII ids or passwords encode
        // according to the device setting.
        byte[] b = (id + ":" + passwd).getBytes();
        // Every 3 input bytes, or a final 1 or 2, become 4 characters; e.g. 5 bytes give (5+2)/3*4
        // = 8.
        byte g[] = new byte[(b.length + 2) / 3 * 4];
        int j = 0;
        int ptr = 0;
        for (int i = 0; i < b.length; i += 3) {
            if (b.length - i > 2) {
                j = ((int) b[i] << 16) | ((b[i + 1] & 0xff) << 8) | (b[i + 2] & 0xff);
                g[ptr++] = (byte) cvtTable[(j & 0x00FC0000) >> 18];
                g[ptr++] = (byte) cvtTable[(j & 0x0003F000) >> 12];
                g[ptr++] = (byte) cvtTable[(j & 0x00000FC0) >> 6];
                g[ptr++] = (byte) cvtTable[j & 0x0000003F];
                continue;
            } else if (b.length - i == 2) {
                j = ((int) b[i] << 16) | ((b[i + 1] & 0xff) << 8);
                g[ptr++] = (byte) cvtTable[(j & 0x00FC0000) >> 18];
                g[ptr++] = (byte) cvtTable[(j & 0x0003F000) >> 12];
                g[ptr++] = (byte) cvtTable[(j & 0x00000FC0) >> 6];
                g[ptr++] = '=';
                continue;
            } else { /* if( b.length-i == 1 ) */
                j = ((int) b[i]) << 16;
                g[ptr++] = (byte) cvtTable[(j & 0x00FC0000) >> 18];
                g[ptr++] = (byte) cvtTable[(j & 0x0003F000) >> 12];
                g[ptr++] = '=';
                g[ptr++] = '=';
                continue;
            }
        }
        return new String(g);
    }
}
