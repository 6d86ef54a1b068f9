/*
 * Appends timestamped text lines to files in the external storage root. Some methods also echo
 * each line to standard output or TTLog. Each call opens its file in append mode, writes and
 * closes it. Any exception is logged through TTLog and swallowed, so logging errors do not reach
 * the caller. The main log's file name includes day, month and minute, so a new file starts
 * whenever the minute changes.
 */
package com.sollaro.android.rnews.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFileWriter {

	private static final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	/**
	 * This pattern, with minute resolution, is also used in the main log's file name, so lines
	 * written in different minutes land in different files.
	 */
	private static final SimpleDateFormat sdf1 = new SimpleDateFormat("dd.MMM HH:mm");

	public static void showLogFileLocation(Context ctx) {
		Toast.makeText(ctx, getFileName(), Toast.LENGTH_LONG).show();

	}

	private static String getFileName() {
		return Environment.getExternalStorageDirectory() + "/TTLog." + sdf1.format(new Date()) + ".txt";
	}

	public static void printLogLine(String log) {
		try {
			File logFile = new File(getFileName());
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			String s = sdf.format(new Date()) + " " + log;
			System.out.println(s);
			PrintWriter pw = new PrintWriter(new FileWriter(logFile, true));
			// The " <br>" suffix is written only to the file, not to standard output.
			pw.println(s + " <br>");
			pw.flush();
			pw.close();
		} catch (Exception ex) {
			TTLog.e("Exception", "LogFileWriter  printLogLine" + ex.toString());
		}
	}

	public static void printLogLineForWidget(String log) {
		try {
			File logFile = new File(Environment.getExternalStorageDirectory() + "/WidgetLog.txt");
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			String s = sdf1.format(new Date()) + " " + log;

			PrintWriter pw = new PrintWriter(new FileWriter(logFile, true));
			pw.println(s);
			TTLog.d("ttwidget", s);
			pw.flush();
			pw.close();
		} catch (Exception ex) {
			TTLog.e("Exception", "LogFileWriter  printLogLine" + ex.toString());
		}
	}

	public static void printLogLineForInfo(String log) {
		try {
			File logFile = new File(Environment.getExternalStorageDirectory() + "/Info.txt");
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			String s = sdf1.format(new Date()) + " " + log;

			PrintWriter pw = new PrintWriter(new FileWriter(logFile, true));
			pw.println(s);
			TTLog.d("ttwidget", s);
			pw.flush();
			pw.close();
		} catch (Exception ex) {
			TTLog.e("Exception", "LogFileWriter  printLogLine" + ex.toString());
		}
	}

	public static void printLogLine(String section, String log) {
		printLogLine(section + " > " + log);
	}

	public static void printLogToFile(String log, String fileName) {
		try {
			// fileName is taken relative to the storage root, and these lines get no timestamp.
			File logFile = new File(Environment.getExternalStorageDirectory() + "/" + fileName);
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			PrintWriter pw = new PrintWriter(new FileWriter(logFile, true));
			pw.println(log);
			pw.flush();
			pw.close();
		} catch (Exception ex) {
			TTLog.e("Exception", "LogFileWriter  printLogToFile" + ex.toString());
		}
	}

	public static void printStackTrace(Throwable t){
		String stackTraceString = Util.throwableStackTraceToString(t);

		// The markers and the trace each go through printLogLine separately, so they can land in
		// different files if the minute changes between calls.
		printLogLine(" ************* ");
		printLogLine("\t" + stackTraceString);
		printLogLine(" ************* ");
	}

}
