package com.obvolio.radar.tv.net.support;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The digest the request signatures, upload flags, image URLs and share image names are made of.
 */
public class DigestUtil {

    /**
     * MD5 of the UTF-8 bytes of text, as 32 lower-case hex digits.
     */
    public static String digest(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte gives two hex digits, high nibble first. & 0xF drops the sign, so byte
                // 0xA3 gives "a3", and 0x05 keeps its leading "0".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Java platforms must provide MD5 and UTF-8, so this is not expected. A null text
            // throws earlier.
            throw new IllegalStateException(e);
        }
    }
}
