package com.belvevio.moussa.music;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class FileUtil {
	
	public static String getExternalStorageDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	public static boolean isExistFile(String _path) {
		return new File(_path).exists();
	}
	
	public static void makeDir(String _path) {
		new File(_path).mkdirs();
	}
	
	// Fills _list with the full path of each entry of the folder; the list is cleared first, so a
	// rebuild does not repeat entries.
	public static void listDir(String _path, ArrayList<String> _list) {
		_list.clear();
		File[] _files = new File(_path).listFiles();
		if (_files == null) {
			return;
		}
		for (File _file : _files) {
			_list.add(_file.getAbsolutePath());
		}
	}
}
