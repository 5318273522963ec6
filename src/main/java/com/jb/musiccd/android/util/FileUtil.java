/*
 * Lazily created singleton with path helpers for creating, recursively deleting and checking
 * files.
 */
package com.jb.musiccd.android.util;

import java.io.File;
import java.io.IOException;

/**
 * 文件操作
 */
public class FileUtil {

	private static FileUtil fileUtil = null;

	public static FileUtil getInstance() {
		if (fileUtil == null) {
			fileUtil = new FileUtil();
		}
		return fileUtil;
	}

	// 获取文件，父目录不存在时创建
	public File getFile(String path) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		// createNewFile leaves an existing file in place, so its old contents remain until
		// overwritten.
		file.createNewFile();
		return file;
	}

	// 删除文件或目录（递归）
	public void deleteFile(String path) {
		File file = new File(path);
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are deleted first, because a directory cannot be deleted while it still
				// has entries.
				deleteFile(f.getPath());
			}
		}
		file.delete();
	}

	public boolean isExist(String path) {
		return new File(path).exists();
	}
}
