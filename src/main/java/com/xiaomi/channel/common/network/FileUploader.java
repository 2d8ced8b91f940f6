/*
 * Uploads a local file and keeps the server's result links. A file no larger than one slice goes
 * up in a single request. A larger file is split into slices. uploadSingle sends the first slice
 * and stores the session values (tmpId, hostingServer, downUrl). uploadBlock sends each later
 * slice with its offset, and the final slice carries file details such as CRC32, MIME type and
 * name. An MD5 digest lookup can skip the upload when the server already has the file. Two static
 * collections keyed by absolute path are shared by all instances: uploadingPaths blocks concurrent
 * uploads of one path, and resumeStates records where a failed upload should continue. pause and
 * cancel only set flags, which are checked between requests.
 */
package com.xiaomi.channel.common.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.StringUtils;

public class FileUploader {

    /**
     * Slice size on non-Wi-Fi networks (20480 bytes); the constructor picks between this and the
     * Wi-Fi size.
     */
    private static final int SLICE_SIZE = 20 * 1024;
    private static final int SLICE_SIZE_WIFI = 128 * 1024;
    /**
     * Attempt limit for one slice while retryCount starts at zero. Failures push retryCount to 1,
     * 2 and 3, and the retry test is "< 3", so the third failure gives up.
     */
    private static final int MAX_RETRY_TIMES = 3;

    /**
     * Resume points for interrupted sliced uploads, keyed by absolute file path. Static, so a new
     * uploader for the same path picks up where an earlier one stopped.
     */
    private static ConcurrentHashMap<String, UploadResumeState> resumeStates
            = new ConcurrentHashMap<String, UploadResumeState>();

    /**
     * Set only by pause(), and nothing here clears it, so after a pause this instance refuses
     * every later upload.
     */
    private boolean paused;
    /**
     * Set only by cancel(). Unlike a pause, cancelling also drops the file's resume state.
     */
    private boolean cancelled;
    /**
     * Failures since the last successful block; reset only after a block succeeds or on the
     * resourceGone restart.
     */
    private int retryCount;

    /**
     * Fixed at construction, so a later change of network does not change the slice size.
     */
    private long sliceSize;
    
    /**
     * The resid from the final upload response or from a digest match.
     */
    private String resId;
    /**
     * Server session id returned with the first slice. uploadBlock refuses to run until this and
     * hostingServer are set.
     */
    private String tmpId;
    private String downUrl;

    /**
     * Result links filled from the final-slice response, a single-request upload or a digest
     * match.
     */
    private String link;
    private String realLink;
    private String thumbLink;
    private String firstThumbSize;
    private String secondThumbSize;
    private String firstThumbLink;
    private String secondThumbLink;
    private String mp3Link;
    private String lastResponse;

    /**
     * Set when a block upload gets Err/404. It stops the retry loop, and uploadInternal then
     * restarts the whole upload once.
     */
    private boolean resourceGone = false;
    private String hostingServer;
    private final Context context;
    private String uploadType;

    /**
     * Absolute paths currently being uploaded by any instance; uploadInternal rejects a second
     * upload of the same path.
     */
    private static Set<String> uploadingPaths = Collections.synchronizedSet(new HashSet<String>());
    /**
     * The listener for the current upload, set by uploadInSlices. The proxy listeners read it, and
     * they are created only while it is non-null.
     */
    LifecycleListener callback;

    private boolean thumbnailEnabled = false;
    /**
     * Sent as the "slave" parameter by checkFileOnSlave.
     */
    private int slave = 1;

    public FileUploader(Context context, String uploadType) {
        this.sliceSize = SLICE_SIZE;
        this.context = context;
        this.uploadType = uploadType;
        this.cancelled = false;
        this.paused = false;
        if (NetworkUtils.isWifi(context)) {
            this.sliceSize = SLICE_SIZE_WIFI;
        } else {
            this.sliceSize = SLICE_SIZE;
        }
    }

    /**
     * 上传类型为 ico，并指定 slave 参数
     */
    public FileUploader(Context context, int slaveType) {
        // Chains to the main constructor, so slice size and flags are set before slave is
        // overridden.
        this(context, "ico");
        this.slave = slaveType;
    }

    public long getSliceSize() {
        return sliceSize;
    }

    /**
     * Asks the server whether a file with the same MD5 already exists. The hex digest is sent with
     * the uuid to mmsDigestUrl. When S is "ok" and R passes isSuccessResponse, the result links
     * come from the R object, the callback gets onReady and true is returned. Hashing, network and
     * JSON errors are logged and give false.
     */
    public boolean checkFileExists(File file, LifecycleListener callback) {
        String path = file.getAbsolutePath();
        try {
            byte[] fileMD5 = NetworkUtils.getFileMd5(path);
            if (fileMD5 != null) {
                String d = StringUtils.toHexString(fileMD5);
                if (!TextUtils.isEmpty(d)) {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("uuid", AccountHelper.getInstance(context).getUuid()));
                    params.add(new BasicNameValuePair("d", d));
                    // The uuid fills the URL template and is also sent as a parameter.
                    String requestUrl = String.format(ServerUrls.mmsDigestUrl, AccountHelper.getInstance(this.context).getUuid());
                    String response = HttpHelper.requestGet(requestUrl, params);
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        if ("ok".equalsIgnoreCase(jsonObject.getString("S"))
                                && isSuccessResponse(jsonObject.getString("R"))) {
                            jsonObject = jsonObject.getJSONObject("R");
                            resId = jsonObject.getString("resid");
                            link = jsonObject.optString("link");
                            realLink = jsonObject.optString("reallink");
                            thumbLink = jsonObject.optString("thumblink");
                            firstThumbLink = jsonObject.optString("thumb_" + firstThumbSize);
                            secondThumbLink = jsonObject.optString("thumb_" + secondThumbSize);
                            mp3Link = jsonObject.optString("link_mp3");
                            lastResponse = response;

                            if (callback != null) {
                                callback.onReady();
                            }

                            // A match ends the upload for this path, so it no longer blocks new
                            // uploads.
                            uploadingPaths.remove(path);
                            return true;
                        }
                    }
                }
            }
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error(e);
        } catch (IOException e) {
            LogUtils.error(e);
        } catch (JSONException e) {
            LogUtils.error(e);
        }
        return false;
    }

    /**
     * Checks the code's prefix only. "404", "401: denied" and "4011" fail, while "500" or "ok"
     * pass.
     */
    public boolean isSuccessResponse(String responseCode) {
        return !responseCode.startsWith("404") && !responseCode.startsWith("401");
    }

    /**
     * Uploads one non-first slice. Preconditions: blockStart > 0, and a first slice has already
     * stored tmpId and hostingServer. Every parameter goes into the query string, and the byte
     * range blockStart..blockEnd is sent as "uploadfile0". Only the final slice's response is
     * parsed for links. Returns false on an empty reply, bad JSON, a failed auth step or a non-ok
     * status, and sets resourceGone on Err/404.
     */
    public boolean uploadBlock(String uploadUrl, File file, String mime,
            long blockStart, long blockEnd, boolean isLastBlock, List<NameValuePair> params) {
        if (blockStart == 0) {
            throw new UnsupportedOperationException("the " + blockStart + " should not be zero.");
        }

        if (TextUtils.isEmpty(tmpId) || TextUtils.isEmpty(hostingServer)) {
            throw new IllegalStateException("the first block is not uploaded yet. "
                    + "blockStart: " + blockStart);
        }

        String response = null;
        // Copies the caller's pairs, so the additions below never reach the caller's list.
        List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
        if (params != null) {
            for (NameValuePair pair : params) {
                httpParams.add(new BasicNameValuePair(pair.getName(), pair.getValue()));
            }
        }
        httpParams.add(new BasicNameValuePair("uuid", AccountHelper.getInstance(context).getUuid()));
        httpParams.add(new BasicNameValuePair("tmpid", tmpId));
        httpParams.add(new BasicNameValuePair("_hostingserver", hostingServer));
        httpParams.add(new BasicNameValuePair("offset", String.valueOf(blockStart)));
        // st=2 tells the server this is the last slice; every other slice sends 1.
        httpParams.add(new BasicNameValuePair("st", isLastBlock ? "2" : "1"));
        // The final slice also needs file details; failing to compute the CRC32 aborts before any
        // request is made.
        if (isLastBlock && !addFileInfo(file, mime, httpParams)) {
            return false;
        }

        if (!HttpHelper.addAuthParams(context, httpParams)) {
            return false;
        }

        Uri.Builder builder = Uri.parse(uploadUrl).buildUpon();
        for (NameValuePair param : httpParams) {
            builder.appendQueryParameter(param.getName(), param.getValue());
        }

            LifecycleListener listener = null;
            if (callback != null) {
                // Progress from HttpHelper counts from the start of this slice. Adding blockStart
                // makes the callback see bytes from the start of the file.
                listener = new OffsetUploadListener(this, blockStart);
            }
            response = HttpHelper.uploadFile(context, builder.toString(), file,
                    blockStart, blockEnd, "uploadfile0", listener);

        if (TextUtils.isEmpty(response)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            if ("ok".equalsIgnoreCase(jsonObject.getString("S"))) {
                if (isLastBlock) {
                    jsonObject = jsonObject.getJSONObject("R");
                    resId = jsonObject.optString("resid");
                    // Uses getString, unlike its neighbours, so a final response without "link"
                    // throws, is caught and counts as a failure.
                    link = jsonObject.getString("link");
                    realLink = jsonObject.optString("reallink");
                    thumbLink = jsonObject.optString("thumblink");
                    firstThumbLink = jsonObject.optString("thumb_" + firstThumbSize);
                    secondThumbLink = jsonObject.optString("thumb_" + secondThumbSize);
                    mp3Link = jsonObject.optString("link_mp3");
                    lastResponse = response;
                }
                return true;
            } else if ("Err".equalsIgnoreCase(jsonObject.getString("S"))
                    && "404".equals(jsonObject.getString("R"))) {
                // A 404 means the server-side session is gone. Retrying the same slice cannot
                // succeed, so the flag tells callers to start over.
                this.resourceGone = true;
            }
        } catch (JSONException jsone) {
            return false;
        }

        return false;
    }

    /**
     * Adds the final-request details to the given list (which it modifies): the target type,
     * CRC32, MIME type and file name, plus thumbnail sizes for images when thumbnails are enabled.
     * Returns false only when the CRC32 cannot be read.
     */
    private boolean addFileInfo(File file, String mime, List<NameValuePair> params) {
        addToParameter(params);

        long crc32;
        try {
            crc32 = NetworkUtils.getCrc32(file);
        } catch (IOException e) {
            return false;
        }

        params.add(new BasicNameValuePair("crc32", String.valueOf(crc32)));
        params.add(new BasicNameValuePair("mt", mime));
        params.add(new BasicNameValuePair("fn", file.getName()));
        // thumb size for image;
        if (thumbnailEnabled && mime.contains("image")) {
            String thumbSize = null;
            if(!TextUtils.isEmpty(firstThumbSize)) {
                thumbSize = firstThumbSize;
            }
            if(!TextUtils.isEmpty(secondThumbSize)) {
                // With both sizes set the value is comma-joined, e.g. "120" and "480" give
                // "120,480".
                thumbSize = thumbSize + "," + secondThumbSize;
            }
            if(!TextUtils.isEmpty(thumbSize)) {
                params.add(new BasicNameValuePair("thumbsize", thumbSize));
            }
        }
        
        return true;
    }

    /**
     * Adds to=uploadType unless the list already has a "to" entry, so a caller-supplied target
     * wins. An empty uploadType adds nothing.
     */
    private void addToParameter(List<NameValuePair> params) {
        if(!TextUtils.isEmpty(uploadType)) {
            boolean found = false;
            for(NameValuePair p : params) {
                if("to".equals(p.getName())) {
                    found = true;
                    break;
                }
            }
            if(!found) {
                params.add(new BasicNameValuePair("to", uploadType));
            }
        }
    }

    /**
     * Sends bytes 0..totalSize in one request. It serves two cases: a whole small file (isLast
     * true, totalSize equal to the file length) and the first slice of a large file (isLast false,
     * totalSize equal to sliceSize). On success the first-slice case stores the session values
     * that uploadBlock needs, and the last case stores the result links. Error codes 507, 501 and
     * over-limit show a toast and return false.
     */
    public boolean uploadSingle(String uploadUrl, File file,
            String mime, long totalSize, boolean isLast, List<NameValuePair> params) {
        String response = null;
        List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
        if (params != null) {
            for (NameValuePair pair : params) {
                httpParams.add(new BasicNameValuePair(pair.getName(), pair.getValue()));
            }
        }

        addToParameter(httpParams);
        httpParams.add(new BasicNameValuePair("st", isLast ? "2" : "1"));
        httpParams.add(new BasicNameValuePair("uuid", AccountHelper.getInstance(context).getUuid()));
        // Always the full file length. For example, a 307200-byte file on Wi-Fi sends fs=307200
        // while only 131072 bytes go in this request.
        httpParams.add(new BasicNameValuePair("fs", String.valueOf(file.length())));

        if (!HttpHelper.addAuthParams(context, httpParams)) {
            return false;
        }

        Uri.Builder builder = Uri.parse(uploadUrl).buildUpon();
        for (NameValuePair param : httpParams) {
            builder.appendQueryParameter(param.getName(), param.getValue());
        }

            LifecycleListener listener = null;
            if (callback != null) {
            	// No offset is needed here because this request always starts at byte 0.
            	listener = new UploadProxyListener(this);
            }
            response = HttpHelper.uploadFile(context, builder.toString(), file, 0, totalSize,
                    "uploadfile0", listener);

        LogUtils.debug("上传文件结果： " + totalSize + "," + response);
        if (TextUtils.isEmpty(response)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            if ("ok".equalsIgnoreCase(jsonObject.getString("S"))) {
                jsonObject = jsonObject.getJSONObject("R");
                if (!isLast) {
                    tmpId = jsonObject.getString("tmpid");
                    downUrl = jsonObject.getString("down.url");
                    hostingServer = jsonObject.getString("_hostingserver");
                } else {
                    resId = jsonObject.optString("resid");
                    link = jsonObject.optString("link");
                    realLink = jsonObject.optString("reallink");
                    thumbLink = jsonObject.optString("thumblink");

                    firstThumbLink = jsonObject.optString("thumb_" + firstThumbSize);
                    secondThumbLink = jsonObject.optString("thumb_" + secondThumbSize);
                    mp3Link = jsonObject.optString("link_mp3");
                    lastResponse = response;
                }
                return true;
            } else if ("err".equalsIgnoreCase(jsonObject.getString("S"))) {
                String errorCode = jsonObject.optString("R");
                if ("507".equalsIgnoreCase(errorCode)) {
                    NetworkUtils.showToast(context.getString(StringRes.uploadError507), Toast.LENGTH_SHORT);
                } else if ("501".equalsIgnoreCase(errorCode)) {
                    NetworkUtils.showToast(context.getString(StringRes.uploadError501), Toast.LENGTH_SHORT);
                } else if("400: E_OVER_LIMIT_SIZE".equalsIgnoreCase(errorCode)) {
                    NetworkUtils.showToast(context.getString(StringRes.uploadErrorOverLimitSize),Toast.LENGTH_SHORT);
                }
            }
        } catch (JSONException jsone) {
            LogUtils.error("upload json error",jsone);
            return false;
        }
        return false;
    }

    /**
     * Checks the flags, optionally skips the upload when checkFileOnSlave finds the file, then
     * uploads. After a successful upload the result is whatever checkFileOnSlave returns, so the
     * upload only counts when the digest lookup also succeeds.
     */
    public boolean uploadFile(String singleUrl, String blockUrl, File file,
            String mimeType, List<NameValuePair> params, LifecycleListener listener, boolean checkExists) {

    	if(cancelled) {
    		return false;
    	}
    	
    	if(paused) {
    		return false;
    	}
    	
    	if(checkExists) {
    		if(checkFileOnSlave(file, listener)) {
    			return true;
    		}
    	}
    	
    	if(uploadInternal(singleUrl, blockUrl, file, mimeType, params, listener, checkExists, null, 0L, null, null)) {
    		return checkFileOnSlave(file, listener);
    	}
    	
    	return false;
    }
    
    /**
     * Entry point shared by both public upload paths. A non-null tmpId seeds resume state from an
     * earlier session. Duplicate uploads of a path are rejected, the file is uploaded in slices,
     * and when the server reports the session gone it restarts once from scratch. The path is
     * removed from uploadingPaths on every exit after it was added.
     */
    public boolean uploadInternal(String singleUrl, String blockUrl, File file,
            String mimeType, List<NameValuePair> params, LifecycleListener listener,
            boolean fast, String tmpId, long offset, String _hostingserver, final String down_url) {
    	String path = file.getAbsolutePath();
    	
    	if(cancelled) {
    		uploadingPaths.remove(path);
    		resumeStates.remove(path);
    		return false;
    	}
    	
    	// A pause keeps the resume state, so a later upload of this path can continue.
    	if(paused) {
    		uploadingPaths.remove(path);
    		return false;
    	}
    	
    	if(tmpId != null) {
    		UploadResumeState state;
            if (!resumeStates.containsKey(path)) {
                state = new UploadResumeState();
                resumeStates.put(path, state);
            } else {
                state = resumeStates.get(path);
            }
            // Rounds down to a slice boundary, then steps back one slice so the last slice that
            // may be partial is sent again. With sliceSize 20480, offset 50000 gives (2-1)*20480 =
            // 20480. Offset 10000 gives -20480, which is clamped to 0, meaning the first slice is
            // sent again.
            state.offset = ((offset / sliceSize) - 1) * sliceSize;
            if(state.offset < 0) {
            	state.offset = 0;
            }            
            state.hostingServer=_hostingserver;
            state.tmpId=tmpId;
            state.downUrl=down_url;
    	}
    	
        // Returns without calling the listener, so a rejected duplicate gives no callback.
        if (uploadingPaths.contains(path)) {
            LogUtils.info("uploading the file, ignore this request!");
            return false;
        }

        uploadingPaths.add(path);

        boolean success = uploadInSlices(singleUrl, blockUrl, file, mimeType, params, listener);
        // Only a gone session triggers the restart. The stale resume state is dropped and the
        // retry count reset, so the second pass starts at offset 0 with a new first slice.
        if (!success && resourceGone) {
            resumeStates.remove(path);
            if(cancelled) {
        		uploadingPaths.remove(path);
        		resumeStates.remove(path);
        		return false;
        	}
        	
        	if(paused) {
        		uploadingPaths.remove(path);
        		return false;
        	}
            retryCount = 0;
            resourceGone = false;
            success = uploadInSlices(singleUrl, blockUrl, file, mimeType, params, listener);
        }
        
        // A cancel during the upload overrides a successful result and removes the path's resume
        // state.
        if(cancelled) {
    		uploadingPaths.remove(path);
    		resumeStates.remove(path);
    		return false;
    	}

        uploadingPaths.remove(path);

        return success;
    }
    
    /**
     * Uploads the file and reports to listener. A file no larger than sliceSize (even an empty
     * one) goes up in one request. Otherwise the first slice goes through uploadSingle unless
     * resume state gives a non-zero offset, and later slices go through uploadBlock. For example,
     * 307200 bytes with 131072-byte slices: first 0..131072, then 131072..262144 (st=1), then
     * 262144..307200 (st=2).
     */
    private boolean uploadInSlices(String singleUrl, String blockUrl, File file,
            String mimeType, List<NameValuePair> params, LifecycleListener listener) {
        String path = file.getAbsolutePath();
        this.callback = listener;

        if (file.length() <= sliceSize) {
            LogUtils.verbose("文件大小小于20k，不作分片");
            // addFileInfo appends to this list, so a non-null caller list gains the to, crc32, mt
            // and fn entries.
            if (params == null) {
                params = new ArrayList<NameValuePair>();
            }
            if (!addFileInfo(file, mimeType, params)) {
            	if(callback != null) {
                	callback.onPause();
                }
                return false;
            }

            boolean success = uploadSingle(singleUrl, file, mimeType, file.length(), true, params);
            if(callback != null) {
            	if(success) {
                    callback.onReady();
                } else {
                    callback.onPause();
                }
            }
            return success;
        }

        LogUtils.info("begin to upload file by silces, size=" + file.length());
        long offset = 0;

        // Restores the session so uploadBlock can continue. A non-zero stored offset skips the
        // first slice.
        if (resumeStates.containsKey(path)) {
            UploadResumeState state = resumeStates.get(path);
            offset = state.offset;
            tmpId = state.tmpId;
            hostingServer = state.hostingServer;
            downUrl = state.downUrl;
        }

        // 判断是否是第一块
        if (offset == 0) {
            boolean first = uploadSingle(singleUrl, file, mimeType, sliceSize, false, params);
            // 第一块必须成功，这样才可以上传下一块
            while (!first) {
                retryCount++;
                LogUtils.verbose("上传失败，开始第" + retryCount + "次重试");
                // Giving up here saves no resume state, so the next attempt starts again from the
                // first slice. A pause or cancel returns without onPause.
                if (retryCount < MAX_RETRY_TIMES) {
                    // 第一块没有上传成功，不继续上传
                    if(cancelled || paused) {
                        return false;
                    }

                    first = uploadSingle(singleUrl, file, mimeType, sliceSize, false, params);
                    continue;
                }

                LogUtils.error("reach max retry times while trying uploading the first block");
                if(callback != null) {
                    callback.onPause();
                }
                return false;
            }
        }

        // Starts after the first slice, or at the restored offset when resuming.
        long blockStart = offset == 0 ? sliceSize : offset;
        long blockEnd = blockStart;
        boolean finished = false;
        if (cancelled || paused) {
            return false;
        }
        while (blockStart < file.length()) {
            // Marks the slice that reaches the end of the file, which is sent with st=2 and the
            // file details. Its end is clamped to the file length.
            finished = blockStart + sliceSize >= file.length();
            blockEnd = finished ? file.length() : blockStart + sliceSize;
            LogUtils.verbose("开始尝试上传第" + (blockStart / sliceSize) + "块");
            boolean success = uploadBlock(blockUrl, file, mimeType, blockStart, blockEnd, finished, params);
            while (!success) {
                // No resume state is saved and onPause is not called; uploadInternal decides
                // whether to restart.
                if (resourceGone) {
                    return false;
                }

                retryCount++;
                LogUtils.verbose("上传失败，开始第" + retryCount + "次重试");
                if (retryCount < MAX_RETRY_TIMES) {
                    if (cancelled || paused) {
                        return false;
                    }

                    success = uploadBlock(blockUrl, file, mimeType, blockStart, blockEnd, finished, params);
                    continue;
                }

                LogUtils.error("reach max retry times while trying uploading the block "
                        + (blockStart / sliceSize));
                UploadResumeState state;
                if (!resumeStates.containsKey(file.getAbsolutePath())) {
                    state = new UploadResumeState();
                    resumeStates.put(file.getAbsolutePath(), state);
                } else {
                    state = resumeStates.get(file.getAbsolutePath());
                }
                // Stores the failing slice's start, so resuming sends that slice again with the
                // same session.
                state.offset = blockStart;
                state.hostingServer = hostingServer;
                state.tmpId = tmpId;
                state.downUrl = downUrl;
                if(callback != null) {
                	callback.onPause();
                }
                return false;
            }
            retryCount = 0;
            blockStart += sliceSize;
            if (cancelled || paused) {
                return false;
            }
        }

        // A finished upload leaves nothing to resume.
        resumeStates.remove(file.getAbsolutePath());
        if(callback != null) {
        	callback.onReady();
        }
        return true;
    }
    
    /**
     * Same MD5 lookup as checkFileExists, but against mmsAvatarDigestUrl and with the slave
     * parameter. On success R is read as a string and stored as realLink only; the other result
     * fields are left unchanged.
     */
    public boolean checkFileOnSlave(File file, LifecycleListener listener) {
        String path = file.getAbsolutePath();
        try {
            byte[] fileMD5 = NetworkUtils.getFileMd5(path);
            if (fileMD5 != null) {
                String d = StringUtils.toHexString(fileMD5);
                if (!TextUtils.isEmpty(d)) {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("uuid", AccountHelper.getInstance(context).getUuid()));
                    params.add(new BasicNameValuePair("d", d));
                    params.add(new BasicNameValuePair("slave", String.valueOf(slave)));
                    String requestUrl = String.format(ServerUrls.mmsAvatarDigestUrl, AccountHelper.getInstance(this.context).getUuid());
                    String response = HttpHelper.requestGet(requestUrl, params);
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        if ("ok".equalsIgnoreCase(jsonObject.getString("S"))
                                && isSuccessResponse(jsonObject.getString("R"))) {
                            realLink = jsonObject.getString("R");
                            
                            if (listener != null) {
                                listener.onReady();
                            }

                            uploadingPaths.remove(path);
                            return true;
                        }
                    }
                }
            }
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error(e);
        } catch (IOException e) {
            LogUtils.error(e);
        } catch (JSONException e) {
            LogUtils.error(e);
        }
        return false;
    }

    /**
     * Like uploadFile, but uses checkFileExists for the optional pre-check and does no digest
     * check after the upload. Files over 2097152 bytes switch uploadType to "raw", unless the type
     * is "mib". The switch lasts for the rest of this instance's life.
     */
    public boolean uploadFileDirect(String singleUrl, String blockUrl, File file,
            String mimeType, List<NameValuePair> params, LifecycleListener listener, boolean checkExists) {
    	if(cancelled) {
    		return false;
    	}
    	
    	if(paused) {
    		return false;
    	}
    	
    	if(checkExists) {
    		if(checkFileExists(file, listener)) {
    			return true;
    		}
    	}
    	
    	if(!"mib".equals(uploadType)) {
    		if(file.length() > 2 * 1024 * 1024) {
    			uploadType = "raw";
    		}
    	}
    	
    	return uploadInternal(singleUrl, blockUrl, file, mimeType, params, listener, checkExists, null, 0L, null, null);
    }
    
    public String getResId() {
        return resId;
    }
    
    public String getTmpId() {
        return tmpId;
    }
    
    public String getDownUrl() {
        return downUrl;
    }
    
    public String getHostingServer() {
         return hostingServer;
    }

    public String getLink() {
        return link;
    }

    public String getRealLink() {
        return realLink;
    }

    public String getThumbLink() {
        return thumbLink;
    }

    /**
     * Takes effect only at the next flag check. A request already in progress runs to completion.
     */
    public void pause() {
        paused = true;
    }

    public void cancel() {
        cancelled = true;
    }

    public String getUrl() {
        return getLink();
    }

    public String getThumbUrl() {
        return getThumbLink();
    }

    /**
     * Same as uploadFile.
     */
    public boolean upload(String singleUrl, String blockUrl, File file, String mimeType,
            List<NameValuePair> params, LifecycleListener listener, boolean checkExists) {
        return uploadFile(singleUrl, blockUrl, file, mimeType, params, listener, checkExists);
    }
}
