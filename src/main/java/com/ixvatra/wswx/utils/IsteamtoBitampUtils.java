/*
 * Decodes the UTF-8 bytes of a string into a Bitmap with BitmapFactory and returns null on any
 * failure.
 */
package com.ixvatra.wswx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class IsteamtoBitampUtils {
    /**
     * Decodes the whole UTF-8 form of the string; null when it holds no image.
     */
    public Bitmap data(String anserdata) {
        Bitmap bitmap=null;
        int len=0;
        try {
            ByteArrayInputStream bisin=new ByteArrayInputStream(anserdata.getBytes("utf-8"));
            // For a ByteArrayInputStream, available() is the full remaining length, so one read
            // fills the buffer with the whole encoding.
            byte[] buff=new byte[bisin.available()];
            len=bisin.read(buff);
            // Decoding runs only if the read returned data; decodeByteArray gives null when the
            // bytes are not an image.
            if(-1!=len){
                bitmap=BitmapFactory.decodeByteArray(buff, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 其他异常忽略
        }
        // Null when decoding failed or when any Throwable was caught, such as a null argument.
        return bitmap;
    }
}
