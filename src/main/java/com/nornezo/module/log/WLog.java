/*
 * Process-wide logging front end: the static level methods reach the singleton, drop messages the
 * configured LogLevel disables, and forward the rest to one ILogger under a lock on the singleton.
 * The first init call wins; later calls return without changing the logger or the level. Until
 * init sets a level, every message is dropped.
 */
package com.nornezo.module.log;

import com.nornezo.module.IModule;

/**
 * WLog is used for logging.
 */
public class WLog extends IModule {
	public final static int TYPE_ANDROID = 1;
	public final static int TYPE_FILE = 2;
	
	private ILogger logger;

	private static WLog instance = null;
	private LogLevel logLevel;
	private WLog() {
	};

	public static WLog getInstance() {
		synchronized (WLog.class) {
			if (instance == null) {
				instance = new WLog();
			}
			return instance;
		}
	}
	
	/**
	 * TYPE_ANDROID picks AndroidLog and TYPE_FILE picks FileLogger; path is passed to setPath in
	 * either case.
	 */
	public void init(int type, LogLevel logLevel, String path){
		if (isInited()) return;
		if (type == TYPE_ANDROID){
			logger = new AndroidLog();
		}else if(type == TYPE_FILE){
			logger = new FileLogger();
		}
		logger.setPath(path);
		this.logLevel = logLevel;
		setInited(true);
	}
	
	/**
	 * Takes a caller-built logger as is; no setPath call is made, so it must already be
	 * configured.
	 */
	public void init(LogLevel logLevel, ILogger iLogger){
		if (isInited())return;
		this.logger = iLogger;
		this.logLevel = logLevel;
		setInited(true);
	}

	public static void v(String tag, String message) {
		getInstance().log(LogLevel.VERBOSE, tag, message);
	}

	/**
	 * Logs an Android debug message.
	 * 
	 * @param tag
	 *            The source of the message.
	 * @param message
	 *            The debug message to Log.
	 */
	public static void d(String tag, String message) {
		getInstance().log(LogLevel.DEBUG, tag, message);
	}

	public static void i(String tag, String message) {
		getInstance().log(LogLevel.INFO, tag, message);
	}

	public static void w(String tag, String message) {
		getInstance().log(LogLevel.WARNING, tag, message);
	}

	public static void e(String tag, String message) {
		getInstance().log(LogLevel.ERROR, tag, message);
	}

	/**
	 * When no logger is set, asks init for an Android logger at WARNING level before dispatching.
	 */
	private void log(LogLevel vt, String tag, String message) {
		if (logLevel == null || !logLevel.isEnabled(vt))
			return;
		synchronized (instance) {
			if (logger == null) {
				init(TYPE_ANDROID, LogLevel.WARNING, null);
			}
			if (vt == LogLevel.VERBOSE) {
				logger.v(tag, message);
			} else if (vt == LogLevel.DEBUG) {
				logger.d(tag, message);
			} else if (vt == LogLevel.INFO) {
				logger.i(tag, message);
			} else if (vt == LogLevel.WARNING) {
				logger.w(tag, message);
			} else if (vt == LogLevel.ERROR) {
				logger.e(tag, message);
			}
		}
	}

}
