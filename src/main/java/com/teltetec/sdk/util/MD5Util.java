/*
 * Computes MD5 digests and writes them as 32 lowercase hex characters, either for a string's bytes
 * or for a file's contents read in 2048-byte chunks. Both methods share the hexChar lookup and
 * return null when hashing fails, printing the exception instead of throwing it.
 */
package com.teltetec.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    /**
     * Maps a 4-bit value from 0 to 15 to its lowercase hex digit.
     */
    static char[] hexChar = 
        { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
        'a', 'b', 'c', 'd', 'e', 'f' };
        public static String getMD5Encoding(String text) {
            // text must be non-null; getBytes runs before the try, so a null text throws to the
            // caller. Encoding uses the platform default charset.
            final byte infoByte[] = text.getBytes();
            String result = null;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(infoByte);
                final byte[] tmp = md.digest();
                // The 16 digest bytes become 2 characters each, which gives 32.
                final char[] str = new char[32];
                for(int i=0; i<16; i++){
                    final byte b = tmp[i];
                    // The byte is sign-extended to int, so masking after the shift keeps only the
                    // high nibble. For example, 0xA5 (-91) becomes 0xFFFFFFA5, shifts to
                    // 0x0FFFFFFA and masks to 0xA, giving 'a'. The next line gives '5', so the
                    // pair is "a5".
                    str[i*2] = hexChar[b >>> 4 & 0xf];
                    str[i*2+1] = hexChar[b & 0xf];
                }
                result = new String(str);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return result;
        }

        public static String getMD5Encoding(File file) {
            FileInputStream is = null;
            String result = null;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                is = new FileInputStream(file);
                final byte[] buffer = new byte[2048];
                int b=0;
                // Only the b bytes just read are hashed, so a short final chunk does not pull in
                // leftover buffer data.
                while((b=is.read(buffer))!=-1){
                    md.update(buffer, 0, b);
                }
                final byte[] tmp = md.digest();
                final char[] str = new char[32];
                for(int i=0; i<16; i++){
                    final byte d = tmp[i];
                    str[i*2] = hexChar[d >>> 4 & 0xf];
                    str[i*2+1] = hexChar[d & 0xf];
                }
                result = new String(str);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
                // Closes the stream whether hashing succeeded or failed. A failed close is printed
                // and does not change the result.
                if(is!=null){
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }
}
