package com.zenbedor.yiya.utils;

import android.os.Environment;

import com.zenbedor.yiya.constent.ConstentStrings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FileUtils {

	/** Created directory yiya/name under external storage, ending in "/". */
	public static String getDir(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "yiya/" + name);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/** The video cache directory. */
	public static String getCacheDir() {
		return getDir("cache");
	}

	/** ".../video/1.mp4" with ".mp4" gives "1.mp4". */
	public static String getNameByURL(String url, String suffix) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return (dot < 0 ? name : name.substring(0, dot)) + suffix;
	}

	/** The score map kept at path; empty when there is no file. */
	public static Map<String, String> readMap(String path, String user) {
		HashMap<String, String> map = new HashMap<String, String>();
		try (Reader r = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
			Properties p = new Properties();
			p.load(r);
			for (String k : p.stringPropertyNames()) map.put(k, p.getProperty(k));
		} catch (IOException e) {
		}
		return map;
	}

	/** Writes the map to path with the user as the header comment. */
	public static void writeMap(String path, Map<String, String> map, boolean append, String user) {
		Properties p = new Properties();
		p.putAll(map);
		try (Writer w = new OutputStreamWriter(new FileOutputStream(path, append), StandardCharsets.UTF_8)) {
			p.store(w, user);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Copies the stream to path and closes it; false on an I/O error. */
	public static boolean writeFile(InputStream in, String path, boolean append) {
		try (InputStream is = in; OutputStream out = new FileOutputStream(path, append)) {
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) != -1;) out.write(buf, 0, n);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Appends "date content score" to the test history file. */
	public static void saveDate(String content, int score) {
		String line = MyDateUtils.formatMinute(System.currentTimeMillis()) + " " + content + " " + score + "\n";
		writeFile(new ByteArrayInputStream(line.getBytes(StandardCharsets.UTF_8)),
				getDir(ConstentStrings.TestRes) + "history.txt", true);
	}
}
