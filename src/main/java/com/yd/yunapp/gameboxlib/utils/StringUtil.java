/*
 * Static string helpers: blank checks that treat whitespace-only text as empty, query-string
 * parsing, MD5 hex digests, whitespace stripping, comma joining, null-to-empty conversion and
 * colouring part of a text. None of the methods keeps state between calls.
 */
package com.yd.yunapp.gameboxlib.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {



    public static ArrayMap<String, String> getUrlParams(String url){
        ArrayMap<String, String> params = new ArrayMap<>();
        try {
            if (url.contains("?")){
                String[] tempParam = url.split("\\?");
                String str =tempParam[1];
                if (str.contains("&")){
                    String[] parArray = str.split("&");
                    for (int i =0;i<parArray.length;i++){
                        String[] par = parArray[i].split("=", -1);
                        params.put(par[0],par[1]);
                    }
                }else {
                    if (StringUtil.isNotEmpty(str)){
                        String[] par = str.split("=", -1);
                        params.put(par[0],par[1]);
                    }
                }
            }

        }catch (Exception e){e.printStackTrace();}
        return params;

    }

    public static boolean isEmpty(CharSequence str) {
        // Null, empty and whitespace-only text all count as empty, so "  " is empty.
        return str == null || (str.toString().trim().length() == 0);
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * Needs at least one character and only digits, so "" and "-1" are false, with no length
     * limit.
     */
    public static boolean isNumber(String str) {
        if (str == null) {
            return false;
        }
        String regex = "^\\d+$";//匹配由数字组成的字符串
        return str.matches(regex);
    }

    /**
     * 给一个字符串的一部分指定的颜色
     */
    public static SpannableStringBuilder setSpannableTextColor(String str, int color, int start, int end) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        // SPAN_EXCLUSIVE_INCLUSIVE gives the colour to text later inserted at end but not to text
        // inserted at start. start and end must lie within str.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 字符串的MD5校验值
     *
     * @param string 根据传入的字符串生成md5签名
     * @return 返回32位md5签名
     */
    public static String stringToMD5(String string) {
        byte[] hash;

        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        // Each of the 16 digest bytes becomes two lowercase hex digits, 32 characters in all.
        // Masking with 0xFF avoids negative values, and the padding keeps small values two wide,
        // so byte 0x0A gives "0a" and -1 gives "ff".
        StringBuilder hex = new StringBuilder(hash.length * 2);

        for (byte b : hash) {
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // \s* also matches empty runs, which are replaced by nothing, so the net effect
            // removes every whitespace character: "a b\n" becomes "ab".
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            Matcher matcher = pattern.matcher(str);
            dest = matcher.replaceAll("");
        }
        return dest;
    }

    public static String replaceBlankToSpace(String str) {
        String dest = "";
        if (str != null) {
            // Each CR and each LF becomes its own space, so "\r\n" turns into two spaces.
            Pattern pattern = Pattern.compile("\r|\n");
            Matcher matcher = pattern.matcher(str);
            dest = matcher.replaceAll(" ");
        }
        return dest;
    }

    /**
     * Joins non-null items with commas using their toString and skips nulls without leaving gaps.
     * [a, null, b] gives "a,b", and an all-null or empty list gives "".
     */
    public static <T> String toDotString(List<T> list) {
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (T item : list) {
            if (item != null) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append(",");
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }

    public static String toDotString(String[] ss) {
        if (ss == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (String item : ss) {
            if (item != null) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append(",");
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }

    public static Object getNotNull(String sValue) {

        if (sValue == null) {
            return "";
        }

        return sValue;
    }

    public static String writeNullToEmpty(String value){
        if(value == null){
            return "";
        }else {
            return value;
        }
    }

}
