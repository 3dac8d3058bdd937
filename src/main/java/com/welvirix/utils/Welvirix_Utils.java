/*
 * Reads a whole input stream into one string, line by line.
 */
package com.welvirix.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Welvirix_Utils {
	
	/**
	 * Each line gets "\n" appended, so "a\r\nb" becomes "a\nb\n". It uses the platform default
	 * charset, returns partial text when a read fails, and always closes the stream.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			if (Welvirix_Constants.isDEBUG()){
				e.printStackTrace();
			}
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				if (Welvirix_Constants.isDEBUG()){
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

}
