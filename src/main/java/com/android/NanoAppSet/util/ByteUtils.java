/*
 * Small static byte helpers: a forward byte search, a hex dump, UTF-8 decoding, and conversion of
 * a hex string into a little-endian byte array, which ExcelReader uses for IR codes.
 */
package com.android.NanoAppSet.util;

import java.io.UnsupportedEncodingException;

/**
 * byte工具类
 * */
public class ByteUtils {

    /**
     * 获取byte[]中某个字节的序号，找不到时返回0
     *
     * @param data  目标数组
     * @param start 开始序号
     * @param b     目标字节
     */
    public static int indexOfByte(byte[] data, int start, byte b) {
        for (int i = start; i < data.length; i++) {
            if (data[i] == b)
                return i;
        }

        // 0 is returned both when nothing matches and when b sits at index 0 itself.
        return 0;
    }

    /**
     * 获取十六进制String
     *
     * @param b     byte数值
     * @param iSize 显示的length
     */
    public static String toHexString(byte[] b, int iSize) {
        String result = "";
        if (iSize > b.length)
            iSize = b.length;
        for (int i = 0; i < iSize; i++) {
            // Each byte becomes two lowercase digits plus a comma, so {0x1A, 0x02} gives "1a,02,".
            result += String.format("%02x,", b[i]);
        }
        return result;
    }

    /**
     * 返回UTF-8编码的字串
     */
    public static String toUtf8String(byte[] b) {
        try {
            return new String(b, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 把 16进制数字字符串转byte[]，低位字节在前
     *
     * @param nums   16进制数字字符串
     * @param length 长度
     */
    public static byte[] hexToBytes(String nums, int length) {
        // An odd-length string gets a leading zero so it splits into whole bytes. The array is at
        // least length long, and any extra bytes stay zero.
        nums = (nums.length() % 2) != 0 ? ("0" + nums) : nums;
        int resultLength = length <= nums.length() / 2 ? nums.length() / 2 : length;
        byte[] results = new byte[resultLength];
        for (int j = 0, i = 0; i < nums.length(); i += 2, j++) {
            // Pairs are taken from the right end, so "1A2B3", padded to "01A2B3" with length 4,
            // yields {0xB3, 0xA2, 0x01, 0x00}. A non-hex pair throws NumberFormatException.
            results[j] = (byte) Integer.parseInt(nums.substring(nums.length() - 2 - i, nums.length() - i), 16);
        }
        return results;
    }

}
