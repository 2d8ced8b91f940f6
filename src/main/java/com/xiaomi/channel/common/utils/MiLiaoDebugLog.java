/*
 * Collects debug log lines in memory and, through a background TaskQueue, writes them to per-day
 * files on external storage; it can also zip and upload those files. init must run first, because
 * every log call is dropped until logFlusher is set. Each log call timestamps the message,
 * prefixes the package name, adds it with its throwable to pendingLogs and enqueues a
 * DebugLogFlushTask that drains the list.
 */
package com.xiaomi.channel.common.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;
import com.xiaomi.channel.common.RawRes;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipOutputStream;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MiLiaoDebugLog {

	private static Context appContext;
	static Logger logger;
	private static SimpleDateFormat timeFormat = new SimpleDateFormat(
			"MM-dd HH:mm:ss aaa");
	public static String logDir;
	private static TaskQueue logFlusher;
	private static String packageName;
	/**
	 * Shared with DebugLogFlushTask, which removes from the front; the synchronized wrapper covers
	 * each single add or remove made across threads.
	 */
	static List pendingLogs = Collections
			.synchronizedList(new ArrayList());
	static SimpleDateFormat dayFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	public static String uploadLogs() {
		// Without external storage, no zip is built and the method returns null.
		if (NetworkUtils.isSdCardUnavailable()) {
			return null;
		}

		try {
			// The path is the external storage path as a string plus logDir plus "log.zip", so a
			// logDir of "/x/" gives <storage>/x/log.zip, and logDir needs slashes at both ends.
			String logFilePath = Environment.getExternalStorageDirectory()
					+ logDir + "log.zip";

			FileOutputStream logOutputStream = new FileOutputStream(
					logFilePath, false);
			ZipOutputStream logZipOutputStream = new ZipOutputStream(
					logOutputStream);
			NetworkUtils.zipDirectory(logZipOutputStream, new File(Environment
					.getExternalStorageDirectory(), logDir), null,
					new LogZipFilter());
			// Closing finishes the archive before its CRC32 and length are read for the upload.
			logZipOutputStream.close();

			File logFile = new File(logFilePath);
			List authParams = new ArrayList();
			authParams.add(new BasicNameValuePair("uuid", AccountHelper
					.getInstance(appContext).getUuid()));
			authParams.add(new BasicNameValuePair("st", "2"));
			authParams.add(new BasicNameValuePair("to",
					"xmreport"));
			authParams.add(new BasicNameValuePair("mt",
					"application/zip"));
			authParams.add(new BasicNameValuePair("fn",
					"log.zip"));
			authParams.add(new BasicNameValuePair("crc32",
					String.valueOf(NetworkUtils
							.getCrc32(logFile))));
			// Returns null without uploading if the auth parameters cannot be added.
			if (!HttpHelper.addAuthParams(appContext,
					authParams)) {
				return null;
			}
			// The upload URL is formatted with the account uuid, and every collected parameter,
			// including crc32 and file name, is appended as a query parameter.
			Uri.Builder uri = Uri.parse(String.format(
					ServerUrls.mmsUploadUrl,
					AccountHelper.getInstance(appContext).getUuid())).buildUpon();
			Iterator i = authParams.iterator();
			while (i.hasNext()) {
				NameValuePair entry = (NameValuePair) i.next();
				uri.appendQueryParameter(entry.getName(),
						entry.getValue());
			}
			String response;
			response = HttpHelper.uploadFile(appContext,
					uri.toString(), logFile, 0L, logFile.length(),
					"uploadfile0", null);

			if (TextUtils.isEmpty(response)) {
				return null;
			} 

			JSONObject jsonResponse = new JSONObject(response);
			// Only an S field equal to "ok" in any case counts as success; the zip is then deleted
			// and R.link is returned, while any other response leaves log.zip on storage.
			if (jsonResponse.has("S")
					&& jsonResponse.getString("S")
							.equalsIgnoreCase("ok")) {
				logFile.delete();
				return jsonResponse.getJSONObject("R").getString(
						"link");
			}

			return null;

		} catch (IOException e) {
			// IO and JSON failures are logged and reported as null, like every other failure here.
			LogUtils.error(e);

			return null;
		} catch (JSONException e) {
			LogUtils.error(e);

			return null;
		}

	}

	public static void init(Context context, String logDir_) {
		appContext = context.getApplicationContext();
		logDir = logDir_;
		
		PropertyConfigurator.a(appContext).a(
				RawRes.microlog_config);
		logger = LoggerFactory
				.a();
		logFlusher = new TaskQueue(true);
		packageName = context.getPackageName();
	}
	
	public static void log(String message) {
		log(message, null);
	}

	@SuppressWarnings("unchecked")
	public static void log(String message, Throwable t) {
		if (logFlusher != null) {
			// Each line is the package name, the time as MM-dd HH:mm:ss with an AM/PM marker, then
			// the message, separated by single spaces.
			pendingLogs.add(new Pair(String.format(
					"%1$s %2$s %3$s", packageName,
					timeFormat.format(new Date()), message), t));
			logFlusher.enqueue(new DebugLogFlushTask());
		}
	}

}
