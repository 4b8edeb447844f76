/*
 * Decrypts a whole AES-encrypted file into memory and returns it as a byte-array stream, or null
 * on any failure. The source is an APK asset when the path starts with /APK/assets/, otherwise a
 * plain file. ExcelReader feeds the result to its workbook parser.
 */
package com.android.NanoAppSet.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * 文件流读取
 */
public class FileDecryptor {
    /**
     * 读取加密文件流
     *
     * @param path 文件路径，以 /APK/assets/ 开头时从assets读取
     * @return stream for decrypted, null on failure
     */

    public static InputStream openDecrypted(Context context, String key, String path) {
        InputStream fis = null;
        ByteArrayOutputStream bout = null;
        CipherOutputStream cos = null;
        ByteArrayInputStream bin = null;

        try {
            //解密到内存
            if (path.startsWith("/APK/assets/")) {
                // The prefix is stripped to get the asset name, so /APK/assets/ir.xls opens asset
                // ir.xls.
                String newPath = path.replace("/APK/assets/", "");
                fis = context.getAssets().open(newPath);
            } else {
               fis = new FileInputStream(path);
            }

            bout = new ByteArrayOutputStream();

            // Key bytes come from the platform default charset and must be 16, 24 or 32 bytes long
            // for AES; otherwise init throws and null is returned.
            SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "AES");

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, sks);
            cos = new CipherOutputStream(bout, cipher);
            byte[] buffer = new byte[1024];
            int b;

            // Copies until read returns -1 at end of input, decrypting each chunk into bout on the
            // way.
            while ((b = fis.read(buffer)) > 0) {
                cos.write(buffer, 0, b);
            }
            // closing writes the final block
            cos.close();
            Logger.info("解密成功1");
            // The final block and its padding are processed only when cos is closed above, so bout
            // is read after that close; a padding error there also leads to null.
            bin = new ByteArrayInputStream(bout.toByteArray());

            // 返回
            return bin;
        } catch (Exception e) {
            Logger.info("解密失败1:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cos != null)
                try {
                    cos.close();
                } catch (IOException e1) {
                    /* ignore */}
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e1) {
                    /* ignore */}
            if (bout != null)
                try {
                    bout.close();
                } catch (IOException e1) {
                    /* ignore */}
        }

        return null;
    }
}
