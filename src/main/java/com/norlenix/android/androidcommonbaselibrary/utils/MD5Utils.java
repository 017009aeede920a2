/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters; md5 is a second
 * name for getMD5.
 */
package com.norlenix.android.androidcommonbaselibrary.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密：32位小写
 */
public class MD5Utils {

    public static String getMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as ff,
                // and %02x pads 10 to 0a.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform is required to provide MD5 and UTF-8, so this rethrow does not
            // occur in practice.
            throw new RuntimeException(e);
        }
    }

    public static String md5(String str) {
        return getMD5(str);
    }
}
