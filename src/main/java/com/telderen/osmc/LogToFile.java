/*
 * Sends each message to the Android log at the level given and, when file writing is switched on,
 * also appends it to OSMC.log at the root of external storage. write chooses the console level,
 * checks that storage is mounted and writable, then hands the line to createLogEntry. That method
 * opens the file in append mode, writes one timestamped line and closes it. File writing is a
 * static flag shared by all callers.
 */
package com.telderen.osmc;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

public class LogToFile {

	/**
	 * These values equal the Android Log level constants, so callers pass Log.INFO and the like
	 * directly; any other mode skips the console but can still reach the file.
	 */
	private final static int VERBOSE = 2;
	private final static int DEBUG = 3;
	private final static int INFO = 4;
	private final static int WARN = 5;
	private final static int ERROR = 6;

	/**
	 * Starts from BuildConfig.DEBUG, which is false, so nothing goes to the file until
	 * setWriteToFile(true) is called.
	 */
	private static boolean writeToFile = BuildConfig.DEBUG;

	public static boolean isWriteToFile() {
		return writeToFile;
	}

	public static void setWriteToFile(boolean writeToFile) {
		LogToFile.writeToFile = writeToFile;
	}

	public static void write(int mode, String description, String message) {
		try {
			// A null description or message drops the call entirely, on both the console and the
			// file.
			if(description != null && message != null) {

				//always log to console
				switch (mode) {

				case VERBOSE:
					Log.v(description, ""+message);
					break;

				case DEBUG:
					Log.d(description, ""+message);
					break;

				case INFO:
					Log.i(description, ""+message);
					break;

				case WARN:
					Log.w(description, ""+message);
					break;

				case ERROR:
					Log.e(description, ""+message);
					break;

				}

				if(writeToFile) {
					String state = Environment.getExternalStorageState();
					if (Environment.MEDIA_MOUNTED.equals(state)) {

						File root = Environment.getExternalStorageDirectory();
						if(root.canWrite()) {
							//Always write at the end of the file
							Calendar timing = Calendar.getInstance();
							File logfile = new File(root, "OSMC.log");

							//Check the size of the file, if it is more than 4MB, it is deleted and started anew
							if(logfile.exists() && logfile.length() < 4000000) {
								createLogEntry(description, message, timing, logfile);
							}
							else if(!logfile.exists()) {
								logfile.createNewFile();
								createLogEntry(description, message, timing, logfile);
							}
							else if(logfile.length() > 4000000) {
								logfile.delete();
								if(logfile.createNewFile()) {
									createLogEntry(description, message, timing, logfile);
								}
							}
						}
					}
				}
			}
		} catch(IOException ex) {
			Log.e("LogToFile","Could not write to file: "+ex.getMessage());
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	private static void createLogEntry(String description, String message, Calendar timing, File logfile) throws IOException {

		// The timestamp keeps only minute, second and millisecond without padding, for example
		// 7:5.42; hours and dates are not recorded.
		final long timingMinute = timing.get(Calendar.MINUTE);
		final long timingSecond = timing.get(Calendar.SECOND);

		FileWriter logfilewriter = new FileWriter(logfile, true);
		PrintWriter printFile = new PrintWriter(logfilewriter);
		if(printFile != null) {
			final long timingMiliSec = timing.get(Calendar.MILLISECOND);

			//Write the message to the file
			String timings = timingMinute+":"+timingSecond+"."+timingMiliSec;
			printFile.append(timings +"\t" + description+" "+message +"\n");
			printFile.flush(); //Clear the stream, make post it
			printFile.close();
			// Echoes the line to the verbose console log after each file write.
			Log.v("LogToFile", description+" "+message);
		}
	}
}
