/*
 * Maps remote media URLs to files in the cache directory, judges by size whether a cached copy
 * exists, and downloads files into that cache. The size checks and the downloads derive the same
 * file name from the URL, with ".mp4" or ".mp3" added. So isCashe and download2Cache look at one
 * file for a given URL, and mp3isCashe and downloadMP3 do the same. download2Cache runs on the
 * caller's thread and reports through the callback, while downloadMP3 queues its work on the
 * shared thread pool and only logs. A failed write removes the partial file.
 */
package com.zenbedor.yiya.utils;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenbedor.yiya.adapter.downloadCallback;
import com.zenbedor.yiya.constent.ConstentStrings;

import java.io.File;
import java.io.InputStream;

public class FileManager {

	/**
	 * With isUrl true the name comes from the URL plus ".mp4"; with false, url is taken as a name
	 * already inside the cache directory. No separator is added between the two parts here.
	 */
	public static File getCacheFile(String url, boolean isUrl) {
		String filePath = "";
		if (isUrl) {
			filePath = FileUtils.getCacheDir() + FileUtils.getNameByURL(url, ".mp4");
		} else {
			filePath = FileUtils.getCacheDir() + url;
		}
		LogUtils.e(ConstentStrings.LogMesg + filePath + "\n");
		return new File(filePath);
	}
	public static  File getDownloadFile(){
		return null;
		
	}

	public static boolean isCashe(String urlPath) {
		File file = getCacheFile(urlPath, 	true);
		boolean cashe = false;
		LogUtils.e("该文件是否存在： " +file.exists());
		// Integer division gives whole KiB, and a missing file has length 0. A file of 512,000
		// bytes gives 500 and is still not cached; 513,024 bytes gives 501 and is.
		int fileleng=(int) (file.length()/1024);
		Log.d("wly", "多大的文件呢-------"+file.length()+"---------"+fileleng);
		if (fileleng>500) {
			cashe=true;
		}
		return  cashe;
	}
	public static boolean mp3isCashe(String urlPath) {
		File file = getCacheFile(FileUtils.getNameByURL(urlPath, ".mp3"), 	false);
		boolean cashe = false;
		int fileleng=(int) (file.length()/1024);
		// The threshold is over 150 KiB, so at least 151 × 1024 = 154,624 bytes.
		if (fileleng>150) {
			cashe=true;
		}
		return  cashe;
	}
	/**
	 * sendSync blocks the calling thread. On HttpException failure runs.
	 */
	public static void download2Cache(String url,downloadCallback callback){
		try {
			HttpUtils httpUtils = new HttpUtils();
			ResponseStream responseStream = httpUtils.sendSync(HttpRequest.HttpMethod.GET, url);
			InputStream baseStream = responseStream.getBaseStream();
		
			String filePath = FileUtils.getCacheDir() + FileUtils.getNameByURL(url, ".mp4");
			if (FileUtils.writeFile(baseStream, filePath ,false)) {
				LogUtils.e("文件缓存成功");
				callback.success();
			}else{
				// Removing a partly written file stops isCashe from counting a truncated download
				// over 500 KiB as cached.
				File file = new File(filePath);
				if (file!=null&&file.exists()) {
					file.delete();
				}
				LogUtils.e("文件缓存失败");
				callback.failure();
			}
			
			} catch (HttpException e) {
			e.printStackTrace();
			LogUtils.e("网络访问失败");
			callback.failure();
		}
	}
	/**
	 * Returns at once, and the caller gets no result; success or failure is only logged from the
	 * pool thread.
	 */
	public static void downloadMP3(String url){
		ThreadPoolManager threadPoolManager = ThreadPoolManager.getInstance();
		Runnable mRunnable = new Runnable() {
			
			@Override
			public void run() {
				try {
					HttpUtils httpUtils = new HttpUtils();
					ResponseStream responseStream = httpUtils.sendSync(HttpRequest.HttpMethod.GET, url);
					InputStream baseStream = responseStream.getBaseStream();
				
					String filePath = FileUtils.getCacheDir() + FileUtils.getNameByURL(url, ".mp3");
					if (FileUtils.writeFile(baseStream, filePath ,false)) {
						LogUtils.e("文件缓存成功");
					
					}else{
						File file = new File(filePath);
						if (file!=null&&file.exists()) {
							file.delete();
						}
						LogUtils.e("文件缓存失败");
						
					}
					
					} catch (HttpException e) {
					e.printStackTrace();
					LogUtils.e("网络访问失败");
				}
				
			}
		};
		threadPoolManager.addTask(mRunnable);
		
		
	}

}
