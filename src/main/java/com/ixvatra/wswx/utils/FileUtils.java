/*
 * Builds paths under the external storage root and creates, checks and deletes files there, or
 * works with full paths in the methods ending in 2. The constructor reads the root once into
 * SDPATH, and the SD-relative methods join it to the given name by plain string concatenation.
 * write2SDFromInput creates the directory, then the file, then copies the stream into it.
 */
package com.ixvatra.wswx.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *  SD卡文件操作工具
 */
public class FileUtils {
	/**
	 * Ends in "/", so a name "dl/a.apk" resolves to the root followed by "dl/a.apk"; names are
	 * appended unchanged.
	 */
	private String SDPATH;

	public String getSDPATH() {
		return SDPATH;
	}

	public FileUtils() {
		//得到当前外部存储设备的目录
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}

	/**
	 * 在SD卡上创建文件
	 *
	 * @throws IOException
	 */
	public File creatSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		// createNewFile returns false for an existing file and that result is ignored, so an
		// existing file is returned as it is; a missing parent directory makes it throw
		// IOException.
		file.createNewFile();
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 */
	public File creatSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		// mkdir creates only the last path level and reports failure only through an ignored
		// boolean, so missing parents leave the directory uncreated.
		dir.mkdir();
		return dir;
	}

	/**
	 * 判断SD卡上的文件是否存在
	 */
	public boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	/**
	 * 删除SD卡上的文件
	 */
	public void deleteFile(String fileName) {
		File file = new File(SDPATH + fileName);
		file.delete();
	}

	/**
	 * 判断指定路径的文件是否存在
	 */
	public boolean isFileExist2(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}

	/**
	 * 删除文件
	 */
	public void deleteFile2(String fileName) {
		File file = new File(fileName);
		file.delete();
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			//创建SD目录
			creatSDDir(path);
			//下载File文件
			file = creatSDFile(path + fileName);
			//创建文件输出流并写入缓存
			output = new FileOutputStream(file);
			// Copies in chunks of up to 1024 bytes until read returns -1 at end of stream; path
			// and fileName are joined directly above, so path must end with "/" (for example "dl/"
			// + "a.apk").
			byte buffer[] = new byte[1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			//刷新缓存文件中的数据
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			if (file != null) {
				file.delete();
				file = null;
			}
		} finally {
			try {
				//关闭文件流
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null when directory or file creation threw, or when the copy failed; a partially
		// written file is deleted.
		return file;
	}

}
