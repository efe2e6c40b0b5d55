// Stand-in for the maker's error-report library (can't be had): appends an ErrorBean as one Gson line to path/fileName.
package com.solrano.frame.reporterror;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.google.gson.Gson;

public class ErrorUtil {
	public static void save(String path, String fileName, ErrorBean bean) throws IOException {
		new File(path).mkdirs();
		FileOutputStream out = new FileOutputStream(new File(path, fileName), true);
		out.write((new Gson().toJson(bean) + "\n").getBytes("UTF-8"));
		out.close();
	}
}
