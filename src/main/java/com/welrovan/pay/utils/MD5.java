/*
 * Computes MD5 digests and renders them as 32-character lowercase hexadecimal text;
 * getMessageDigest takes raw bytes, while md5sign takes a string encoded with the platform default
 * charset.
 */
package com.welrovan.pay.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    public final static String getMessageDigest(byte[] bs) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(bs);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int, so the mask after the shift is what keeps only
                // the high nibble; e.g. byte 0xA5 gives 'a' and then '5'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            // Any exception yields null here, whereas md5sign falls back to the empty string.
            return null;
        }
    }

    /**
     *
     *签名函数
     * @param str	要签名的字符串
     * @return 小写十六进制MD5字符串，失败时为空串
     */
    public static String md5sign(String str) {
        String s = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer("");
            for (int i = 0; i < messageDigest.length; i++) {
                int shf = messageDigest[i];
                // Java bytes are signed, so -1 becomes 255 before formatting; values under 16 get
                // a leading zero so every byte takes two digits, e.g. 10 gives "0a" and 255 gives
                // "ff".
                if (shf < 0)
                    shf += 256;
                if (shf < 16)
                    hexString.append("0");
                hexString.append(Integer.toHexString(shf));
            }
            s = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return s;
    }
}
