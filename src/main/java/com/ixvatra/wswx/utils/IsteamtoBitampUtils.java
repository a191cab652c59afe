package com.ixvatra.wswx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class IsteamtoBitampUtils {
    /**
     * Only the first 1024 bytes of the UTF-8 form of the string reach the decoder. Every path
     * returns null.
     */
    public Bitmap data(String anserdata) {
        byte[] buff=new byte[1024];
        int len=0;
        try {
            ByteArrayInputStream bisin=new ByteArrayInputStream(anserdata.getBytes("utf-8"));
            len=bisin.read(buff);
            if(-1!=len){
                BitmapFactory.decodeByteArray(buff, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 其他异常忽略
        }
        return null;
    }
}
