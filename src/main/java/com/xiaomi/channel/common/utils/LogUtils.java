/*
 * Level-filtered front end to MiLiaoDebugLog: each call carries a level from 0 (verbose) through 4
 * (error), and the message is passed on only when that level is at least logLevel. The named
 * helpers only fix the level, and logMessage and logException forward to info and error.
 */
package com.xiaomi.channel.common.utils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class LogUtils {

	private static int logLevel = 2; // default log level
	private static HashMap levelMap = new HashMap();
	private static HashMap pendingMap = new HashMap();
	private final static Integer noId = -1;
	private static AtomicInteger sequence = new AtomicInteger(1);

	public static void setLogLevel(int level) {
		// An out-of-range level is reported at level 2 under the old threshold and is then stored
		// anyway, so for example 7 drops every later message, since all levels used here are at
		// most 4.
		if (level < 0 || level > 5) {
			log(2, "set log level as " + level);
		}
		logLevel = level;
	}

	public static void log(int msgLevel, String msg) {
		// With the default logLevel 2, verbose (0) and debug (1) messages are dropped.
		if (msgLevel >= logLevel) {
			MiLiaoDebugLog.log(msg);
		}
	}

	public static void log(int msgLevel, String msg, Throwable t) {
		if (msgLevel >= logLevel) {
			MiLiaoDebugLog.log(msg, t);
		}
	}

	public static void log(int msgLevel, Throwable t) {
		if (msgLevel >= logLevel) {
			MiLiaoDebugLog.log("", t);
		}
	}

	public static void info(String msg) {
		log(2, msg);
	}

	public static void error(String msg, Throwable t) {
		log(4, msg, t);
	}

	public static void error(Throwable t) {
		log(4, t);
	}

	public static void verbose(String info) {
		log(0, info);
	}

	public static void debug(String info) {
		log(1, info);
	}

	public static void error(String string) {
		log(4, string);
	}


	public static void warn(String msg) {
		log(3, msg);
	}

	public static void info(String msg, Throwable t) {
		log(2, msg, t);
	}

	public static void logMessage(String msg) {
		info(msg);
	}

	public static void logException(Throwable t) {
		error(t);
	}
}
