/*
 * Turns an id into the lowercase 32-digit hex MD5 of its UTF-8 bytes; a null id and any failure
 * both give an empty string.
 */
package com.garvotor.insdk;

import java.security.MessageDigest;

/**
 * 
 * @description：设备id的单向编码（MD5十六进制），作为统计的mid；
 */
public final class IdEncoder {

    public static String encode(String id) {
        if (id == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(id.getBytes("UTF-8"));
            StringBuffer hex = new StringBuffer();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from printing as ffffff.., so each byte
                // yields exactly two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
