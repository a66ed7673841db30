/*
 * File helpers. Two of them make sure a directory exists, either a download folder under the app's
 * private files dir or any given path. The others unpack a zip archive into a directory and read a
 * whole file as UTF-8 text. unzip and readContentFromFile close their input stream in finally and
 * pass any IOException on to the caller.
 */
package com.zendetro.base.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

	/**
	 * 下载根目录（应用私有目录下的 download，不存在则创建）
	 */
	public static File getDownloadRootDir(Context context) {
		File dir = new File(context.getFilesDir(), "download");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 目录不存在则创建，返回该目录
	 */
	public static String checkDirPath(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dirPath;
	}

	/**
	 * 解压zip到目标目录
	 */
	public static void unzip(File zipFile, String destDir) throws IOException {
		File dest = new File(destDir);
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			// getNextEntry positions the stream at the start of that entry's data, and the inner
			// read loop returns -1 at the end of that entry only, so each output file receives
			// just its own bytes.
			while ((entry = zis.getNextEntry()) != null) {
				// Entry names are resolved relative to dest, so nested names such as "a/b.txt"
				// land in subfolders of destDir.
				File file = new File(dest, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are created for file entries because an archive can list a file
				// without a separate entry for its directory.
				file.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(file);
				int len;
				while ((len = zis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.close();
			}
		} finally {
			zis.close();
		}
	}

	/**
	 * 读取文本文件内容（UTF-8）
	 */
	public static String readContentFromFile(String path) throws IOException {
		InputStream is = new FileInputStream(path);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			// The bytes are decoded only after the whole file has been read, so a multi-byte UTF-8
			// character that spans two 8192-byte reads still decodes correctly.
			return bos.toString("UTF-8");
		} finally {
			is.close();
		}
	}
}
