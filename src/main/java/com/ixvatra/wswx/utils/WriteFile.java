/*
 * Appends timestamped lines to a named .txt log and removes old log files by age. writeToFile and
 * deleteFile both use external storage when it is mounted and the app's internal files directory
 * otherwise. Under that root they work in a walktour folder, with an xy_recordLog subfolder for
 * records and a crash subfolder for error logs. The constructor stamps the static currDay, and
 * deleteFile compares file modification days against it through getQuot. The cutoff is therefore
 * the day the most recent instance was created, shared by all instances, and deleteFile reports
 * its counts by writing into the same log.
 */
package com.ixvatra.wswx.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 写日志工具类
 * @function 包括写日志，获取SD卡状态以及删除日志功能
 *
 */
public class WriteFile {
	private Context context;
	private String fileName;
	private static String logStr = "walktour";
	/**
	 * Shared across instances; each constructor overwrites it with today's date.
	 */
	private static String currDay = null;

	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	public WriteFile(Context context, String fileName) {
		this.context = context;
		this.fileName = fileName;
		currDay = dateFormat.format(new Date());

	}

	/**
	 * 写日志文件
	 * @param tContens
	 * @return
	 */
	public boolean writeToFile(String tContens) {
		// 每行日志前加上当前时间
		tContens =  Utils.getNow(System.currentTimeMillis()) + "   " + tContens + "\n";
		boolean isSaveSuccess = true;
		String path;
		if (! Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = context.getFilesDir().getAbsolutePath() + File.separator
					+ logStr + File.separator + "xy_recordLog";
		} else {
			path = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + logStr + File.separator + "xy_recordLog";
		}
		
		Log.i("RECORDLOG", "文件path:" + path);
		
		File dirfile = new File(path);

		if (!dirfile.exists()) {
			// Creates the whole folder chain; the result is not checked, so a failure shows up as
			// a FileNotFoundException when the file is opened below.
			dirfile.mkdirs();
		}

		File file = new File(path + File.separator + fileName + ".txt");

		FileOutputStream fos;
		try {
			// Append mode makes each call add a line instead of replacing the file; I/O errors are
			// only printed.
			fos = new FileOutputStream(file, true);
			byte[] ba = tContens.getBytes("utf-8");
			String content = new String(ba);
			fos.write(content.getBytes());
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isSaveSuccess;
	}

	/**
	 * 删除文件的方接口
	 * @param n 设定删除日志的时间间隔
	 */
	public void deleteFile(int n) {
		ArrayList<File> delFileName = new ArrayList<File>();
		
		String record_path;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			record_path =  context.getFilesDir().getAbsolutePath() + File.separator
					+ logStr + File.separator + "xy_recordLog";
		} else {
			record_path = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + logStr + File.separator + "xy_recordLog";
		}
		
		String err_path;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			err_path =  context.getFilesDir().getAbsolutePath() + File.separator
					+ logStr + File.separator + "crash";
		} else {
			err_path = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + logStr + File.separator + "crash";
		}
		
		
		try {
			File recorDirfile = new File(record_path);
			File errDirfile = new File(err_path);
			
			// listFiles returns null when the folder is missing or unreadable, so each loop is
			// guarded instead of failing.
			File[]  recordFileArr=recorDirfile.listFiles();
			
			int df = 0;
			// 遍历记录日志文件
			if(recordFileArr != null){
			for (int i = 0; i < recordFileArr.length; i++) {
				File file = recordFileArr[i];
				
				String fileDate = dateFormat.format(new Date(file.lastModified()));
				
				// 输出文件名  
				System.out.println("文件名：" + file.getName());
				long day =  getQuot(fileDate, currDay);
				if(day>=n){
					
					df++;
					delFileName.add(file);
				}
			}
			}
			
			System.out.println("删除的记录日志数：" + df);
			// The collection pass is already done when this count is written, so a log file in the
			// record folder is deleted below only if it was collected, for example when n is 0 or
			// less.
			writeToFile("删除的记录日志数："+df);
			
			// This local pattern also formats the crash files' dates below; getQuot parses only
			// their leading yyyy-MM-dd part.
			SimpleDateFormat dateFormat =
					new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");
			 String log = "操作日期：" + dateFormat.format(new Date()) +
			   "---删除的日志记录数：" + df;
			
			File[] errFileArr=errDirfile.listFiles();
			
			if(errFileArr!=null){
			df = 0;
			// 输出名字，并且判断是否超过默认值，对照期限进行删除	
			for (int i = 0; i < errFileArr.length; i++) {
				 File file = errFileArr[i]; 
				 String fileDate = dateFormat.format(new Date(file.lastModified()));
				// 输出文件名  
					System.out.println("错误日志文件名：" + file.getName());
					long day =  getQuot(fileDate, currDay);
					if(day >= n){
						df++;
						delFileName.add(file);
					}
						
			}
			
			System.out.println("需要删除的错误日志数："+df);
			writeToFile("需要删除的错误日志数："+df);
			
			}
			
			int del= 0;
			// 删除所有对应的文件
			for (File f : delFileName) {
				 del++;
				 boolean dres = f.delete(); 
				 System.out.println("第" + del + "个文件，删除结果：" + dres); 
			} 
			
			log = log + ",删除的错误日志记录数：" + del;
			writeToFile(log);
			
		} catch (Exception e) {
			e.printStackTrace(); 
			writeToFile("没有SD卡，无法获取或写入日志");
			
			
		}
		

	}

	/**
	 * 记录日志方法
	 * @param tContent
	 */
	public void recordOptTime(String tContent) {
		writeToFile(tContent);
	}

	/**
	 * 时间元素比较与计算
	 * @param time1
	 * @param time2
	 * @return
	 */
	public  long getQuot(String time1, String time2) {
		long quot = 0;
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date1 = ft.parse(time1);
			Date date2 = ft.parse(time2);
			quot = date2.getTime() - date1.getTime();
			quot = quot / 1000 / 60 / 60 / 24;

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return quot;
	}
}
