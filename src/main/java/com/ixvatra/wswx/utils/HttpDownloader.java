/*
 * Downloads an HTTP GET response body to a file. downfile2 works with full paths and returns 0, 1
 * or 2, while downfile resolves paths under the storage root through the shared FileUtils and
 * returns 0 or -1. Both methods first delete any existing target file. downfile opens its stream
 * through getInputStream and writes it with FileUtils.write2SDFromInput.
 */
package com.ixvatra.wswx.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 在线下载文件
 *
 */

public class HttpDownloader {
    private URL url = null ;
    /**
     * Its storage root is fixed when this downloader is constructed, and downfile uses it to
     * resolve paths.
     */
    FileUtils fileUtils = new FileUtils();
    /**
     * 下载文件
     * @return  返回值：0: 下载成功 1: 下载失败 2: 内容为空
     */
    public int downfile2(String urlStr,String path,String fileName){
        // Deleting first lets the later exists() check pass. If the delete fails and the file
        // remains, the write block is skipped and result stays 0.
        if(fileUtils.isFileExist2(path + fileName)){
            fileUtils.deleteFile2(path + fileName);
        }
        //下载函数
        HttpClient client = new DefaultHttpClient();

        HttpGet get = new HttpGet(urlStr);
        // Stays 0 unless a branch below sets 1 or 2, so reaching the end without an error counts
        // as success.
        int result = 0;
        try {
            HttpResponse responce = client.execute(get);
            HttpEntity entity = responce.getEntity();
            entity.getContentLength();
            InputStream input = entity.getContent();

            if (input != null) {
                //判断文件夹是否存在,如果不存在则创建文件夹
                File file = new File(path);
                if (!file.exists()) {
                    // mkdirs creates every missing parent level, unlike FileUtils.creatSDDir,
                    // which creates only the last one.
                    file.mkdirs();
                }
                //文件不存在时创建并写入
                File resultFile = new File(path, fileName);
                if (!resultFile.exists()) {
                    resultFile.createNewFile();
                    FileOutputStream output = new FileOutputStream(resultFile);
                    byte buffer[] = new byte[1024];
                    int ch = 0;
                    int count = 0;
                    // ch is the number of bytes in each chunk, up to 1024; count totals them, but
                    // only the file length decides the result.
                    while ((ch = input.read(buffer)) != -1) {
                        output.write(buffer, 0, ch);
                        count += ch;
                    }
                    // An empty body still leaves a zero-length file, which is reported as 2 rather
                    // than 0.
                    if (resultFile.length() == 0) {
                        result = 2;
                    } else {
                        result =  0;
                    }
                }
            } else {
                result = 1;
            }
        } catch (Exception e) {
            // Any failure maps to 1, whether from the request, an I/O error or creating the file
            // or directory.
            result  = 1;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 下载文件
     * @return  返回值：-1：写入失败; 0: 下载成功
     */
    public int downfile(String urlStr,String path,String fileName){

        //文件已存在则删除
        if(fileUtils.isFileExist(path + fileName)){
            // Both this check and the delete resolve path + fileName under the storage root, not
            // as a full path.
            fileUtils.deleteFile(path + fileName);
        }
        //下载函数
        InputStream inputStream = null;
        try {
            // A null stream from getInputStream makes the read inside write2SDFromInput fail
            // there, so it returns null and this method returns -1.
            inputStream = getInputStream(urlStr);
            //下载指定文件
            File resultFile = fileUtils.write2SDFromInput(path, fileName, inputStream);
            // -1 when write2SDFromInput returned null. An IOException from getInputStream is
            // printed and also returns -1.
            if(resultFile==null){
                return -1;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Executes a GET and returns the entity's content stream open, without checking the status
     * code. It returns null only when a MalformedURLException is caught, and other IOExceptions
     * propagate to the caller.
     */
    public InputStream getInputStream(String urlString) throws IOException
    {
        InputStream is = null;
        try
        {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(urlString);
            HttpResponse responce = client.execute(get);
            HttpEntity entity = responce.getEntity();
            entity.getContentLength();
            is = entity.getContent();

        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        return is;
    }



}
