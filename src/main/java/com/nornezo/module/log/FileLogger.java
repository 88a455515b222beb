/*
 * Writes formatted log lines to a per-day text file. Each level method funnels into logWithLevel,
 * which stamps the time and a one-letter level and hands the line to writeLine. writeLine opens
 * the day's file in append mode, then writes, flushes and closes it for every single line. setPath
 * must run first to fix the directory, and it also prunes that directory down to its most recently
 * modified entry. Both static date formats are shared by all instances and are used only inside a
 * block synchronized on the formatter itself.
 */
package com.nornezo.module.log;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileLogger implements ILogger {
	public static final int VERBOSE = 2;
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int WARN = 5;
	public static final int ERROR = 6;
	public static final int ASSERT = 7;

	/**
	 * Month and day only, so a given day maps to the same file name every year.
	 */
	private static final SimpleDateFormat fileDateFormat = new SimpleDateFormat("MMdd",  //$NON-NLS-1$
			Locale.CHINESE);
	private static final SimpleDateFormat timestampFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINESE); //$NON-NLS-1$
	private String filePrefix = "log_";
	private String logDir = "";

	@Override
	public void d(String tag, String message) {
		logWithLevel(DEBUG, tag, message);
	}

	@Override
	public void e(String tag, String message) {
		logWithLevel(ERROR, tag, message);
	}

	@Override
	public void i(String tag, String message) {
		logWithLevel(INFO, tag, message);
	}

	@Override
	public void v(String tag, String message) {
		logWithLevel(VERBOSE, tag, message);
	}

	@Override
	public void w(String tag, String message) {
		logWithLevel(WARN, tag, message);
	}

	private void logWithLevel(int level, String tag, String message) {
		String timestamp = ""; //$NON-NLS-1$
		String levelDesc = ""; //$NON-NLS-1$

		synchronized (timestampFormat) {
			timestamp = timestampFormat.format(new Date());
		}

		switch (level) {
		case VERBOSE:
			levelDesc = "V"; //$NON-NLS-1$
			break;
		case INFO:
			levelDesc = "I"; //$NON-NLS-1$
			break;
		case DEBUG:
			levelDesc = "D"; //$NON-NLS-1$
			break;
		case WARN:
			levelDesc = "W"; //$NON-NLS-1$
			break;
		case ERROR:
			levelDesc = "E"; //$NON-NLS-1$
			break;
		}

		// Tab-separated layout: a WARN call with tag Net and message ok yields the timestamp, then
		// [W], then <Net>, then ok. Levels outside the switch, such as ASSERT, leave the brackets
		// empty.
		message = String.format("%s\t[%s]\t<%s>\t%s", timestamp, levelDesc, //$NON-NLS-1$
				tag, message);
		writeLine(message);
	}

	/**
	 * Orders files newest first: a file with an older modification time sorts after the other.
	 */
	public class FileComparator implements Comparator<File>{
	    @Override
	    public int compare(File f1,File f2){
	    	if (f1.lastModified() < f2.lastModified()){
	    		return 1;
	    	}else if (f1.lastModified() == f2.lastModified()){
	    		return 0;
	    	}else{
	    		return -1;
	    	}
	    }	
	}

	/**
	 * Keeps the first maxFileNum files in newest-first order and deletes the rest; when the
	 * directory holds exactly maxFileNum entries the delete loop does not run.
	 */
	private void trimOldFiles(File logFileDir, int maxFileNum){
		File[] fs = logFileDir.listFiles();
		if (fs != null  && fs.length >= maxFileNum){
			List<File> list = new ArrayList<File>();
			for (File f:fs ){
				list.add(f);
			}
			Collections.sort(list, new FileComparator());
			
			for (int i=maxFileNum; i<list.size(); i++){
				list.get(i).delete();
			}
		}
	}
	@Override
	public void setPath(String path) {
		if (path == null || TextUtils.isEmpty(path)){
			path = Environment.getExternalStorageDirectory().getPath();
		}
		if (!path.endsWith(File.separator)){
			path = path + File.separator;
		}

		// The log subdirectory is always appended, so a path of /data/app becomes /data/app/log/.
		path = path + "log" + File.separator;

		File logFileDir = new File(path);
		if (!logFileDir.exists()){
			logFileDir.mkdirs();
		}
		trimOldFiles(logFileDir, 1);

		logDir = path;
	}

	private Writer openLogWriter() throws IOException {
		String date;
		synchronized (fileDateFormat) {
			date = fileDateFormat.format(new Date());
		}
		String fileName = filePrefix + date;
		File logFile = new File(logDir, fileName);
        // createNewFile does nothing when the file already exists, and the FileWriter append flag
        // keeps the earlier lines of the same day.
        if (!logFile.exists())
            logFile.createNewFile();
		return new BufferedWriter(new FileWriter(logFile.getAbsoluteFile(), true),
				2048);
	}

	/**
	 * Any failure is printed and swallowed, so a logging call never throws to its caller.
	 */
	private void writeLine(String string) {
		try {
			Writer writer = openLogWriter();
			try {
				writer.write(string);
				writer.write('\n');
				writer.flush();
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
