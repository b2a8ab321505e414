/*
 * Builds a string of the given length from lowercase letters and digits, each of the 36 characters
 * picked with equal chance by a new Random.
 */
package com.zalrezo.ddy.media.media.rtc.util;

import java.util.Random;

/**
 * 随机字符串生成
 */
public class RandomStringGenerator {
    public static String getByLength(int length){

        String baseString="abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer stringBuffer = new StringBuffer();
        // A zero or negative length gives an empty string.
        for(int i=0;i<length;i++){
            int number = random.nextInt(baseString.length());//获取随机索引
            stringBuffer.append(baseString.charAt(number));
        }
        return stringBuffer.toString();
    }
}
