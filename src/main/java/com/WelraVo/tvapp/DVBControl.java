package com.WelraVo.tvapp;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Reads and writes one sysfs node of the video driver.
 */
public class DVBControl {
	private static final String TAG = "DVBControl";
	private String mPath;

	public DVBControl(String path) {
		mPath = path;
	}

	/**
	 * The node's first line, or "" when it can't be read.
	 */
	public String getValue() {
		try {
			BufferedReader in = new BufferedReader(new FileReader(mPath), 32);
			try {
				String line = in.readLine();
				return line == null ? "" : line;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return "";
		}
	}

	public void setValue(String value) {
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(mPath), 32);
			try {
				out.write(value);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "IOException when write " + mPath);
		}
	}
}
