/*
 * Loads the native DataEncryption library once, when the class is first used, and exposes three
 * native routines. A load failure is only logged, so the class still loads and each native call
 * then throws UnsatisfiedLinkError.
 */
package com.android.NanoAppSet.NanoUtils;

import android.util.Log;

/**
 * 加解密函数
 */
public class Encryption {

    static {
        try {
            System.loadLibrary("DataEncryption");
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.e("NanoSSU", "Loading so error.");
        }
    }

    /**
     * 校验设备信息
     *
     * @param data 设备信息
     * @return 是否OK
     */
    public static native boolean devInfoVerify(byte[] data);

    /**
     * 加密发送的数据
     *
     * @param data 数据字节数组
     * @return 加密后的字节数组
     */
    public static native byte[] encryptData(byte[] data);

    /**
     * 获取随机数
     *
     * @param size 数组大小
     * @return 随机数组成的字节数组
     */
    public static native byte[] getRandom(int size);

}
