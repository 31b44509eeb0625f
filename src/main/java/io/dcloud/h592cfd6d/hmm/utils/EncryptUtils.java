/*
 * Holds two static helpers. getMD5 returns the MD5 digest of a string's UTF-8 bytes as lowercase
 * hex. checkHmmUrlString decides whether a URL belongs to the expected hosts, using a loose
 * substring test while LogUtil.isDebug is on and a full regex otherwise.
 */
package io.dcloud.h592cfd6d.hmm.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EncryptUtils {
    public static String getMD5(String sSecret) {
        MessageDigest bmd5 = null;
        try {
            bmd5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            bmd5.update(sSecret.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int i;
        byte[] b = bmd5.digest();
        StringBuffer buf = new StringBuffer("");// 字符串
        for (int offset = 0; offset < b.length; offset++) {
            // Bytes are signed, so negatives are shifted into 0..255, and values below 16 get a
            // leading zero. For example, byte -1 becomes 255 and prints "ff", and byte 10 prints
            // "0a", giving 32 hex characters in all.
            i = b[offset];
            if (i < 0)
                i += 256;
            if (i < 16)
                buf.append("0");
            buf.append(Integer.toHexString(i));
        }
        return buf.toString();
    }


    public static boolean checkHmmUrlString(String url) {
        if (LogUtil.isDebug) {
            // && binds tighter than ||, so a URL passes if it contains both "samplehub" and
            // "http", or if it contains "samplebp" alone.
            return url.contains("samplehub") && url.contains("http") || url.contains("samplebp");
        }

        String regex = "^http(s)?:\\/\\/(www\\.)?(samplehub|samplebp\\.org)\\.example\\/(.*)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url.trim());
        return matcher.matches();
    }
}
