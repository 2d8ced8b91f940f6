/*
 * Submits a user report to the server off the UI thread. The base task shows progress, success and
 * failure messages from the string ids set in the constructor, and doInBackground hands off to
 * doSubmit. doSubmit gathers the fixed fields, resolves an attached media resource into an audio
 * or picture url, and adds each optional field that is non-empty. It returns true only when the
 * server answers with status ok.
 */
package com.xiaomi.channel.common.network;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.data.MessageTypes;
import com.xiaomi.channel.common.utils.ActivityAsyncTask;
import com.xiaomi.channel.common.utils.LogUtils;

public class ReportTask extends ActivityAsyncTask {
    Report report;

    protected ReportTask(Context context, Report report) {
        super(context);
        this.report = report;
        titleRes = StringRes.report_progress;
        successRes = StringRes.report_succeeded;
        failureRes = StringRes.report_failed;
    }

    @Override
    protected Boolean doSubmit(Void... params) {
        List<NameValuePair> params1 = new ArrayList<NameValuePair>();
        // The signed-in user's uuid is used three times: as uuid, as reporterId and inside the
        // report url.
        String uuid = AccountHelper.getInstance(context).getUuid();
        String name = AccountHelper.getInstance(context).getNickname();
        params1.add(new BasicNameValuePair("uuid", uuid));
        params1.add(new BasicNameValuePair("checkType", String
                .valueOf(report.checkType)));
        params1.add(new BasicNameValuePair("sourceId", report.sourceId));
        params1.add(new BasicNameValuePair("defendantId", report.defendantId));
        params1.add(new BasicNameValuePair("defendantName",
                report.defendantName));
        params1.add(new BasicNameValuePair("reporterId", uuid));
        params1.add(new BasicNameValuePair("reporterName", name));
        params1.add(new BasicNameValuePair("reportType", report.reportType));
        try {
            // A resource id triggers a blocking fetch; a null result, returned for a non-ok
            // status, ends the report with false.
            if (!TextUtils.isEmpty(report.resourceId)) {
                MediaResource resource = MediaResourceUtil.fetchResource(
                        context, report.resourceId);
                if (resource == null) {
                    return false;
                }
                // The resource's media type selects the field: types in the second set fill
                // audioUrl and all others fill picUrl, overwriting any value the caller set.
                if (MessageTypes.isInSecondSet(MediaResourceUtil
                        .getMediaType(resource.mimeType))) {
                    report.audioUrl = resource.url;
                } else {
                    report.picUrl = resource.url;
                }
            }
            // Optional fields are added only when non-empty, so blank optional values are left out
            // of the query.
            if (!TextUtils.isEmpty(report.content)) {
                params1.add(new BasicNameValuePair("content", report.content));
            }
            if (!TextUtils.isEmpty(report.context)) {
                params1.add(new BasicNameValuePair("context", report.context));
            }
            if (!TextUtils.isEmpty(report.audioUrl)) {
                params1.add(new BasicNameValuePair("audioUrl", report.audioUrl));
            }
            if (!TextUtils.isEmpty(report.groupId)) {
                params1.add(new BasicNameValuePair("groupId", report.groupId));
            }
            if (!TextUtils.isEmpty(report.picUrl)) {
                params1.add(new BasicNameValuePair("picUrl", report.picUrl));
            }
            if (!TextUtils.isEmpty(report.videoUrl)) {
                params1.add(new BasicNameValuePair("videoUrl", report.videoUrl));
            }
            if (!TextUtils.isEmpty(report.remark)) {
                params1.add(new BasicNameValuePair("remark", report.remark));
            }
            // The report url takes the uuid through String.format, and an empty or null reply
            // counts as failure.
            String json = HttpHelper.requestGet(String.format(
                    ServerUrls.reportUrl, uuid), params1);
            if (TextUtils.isEmpty(json)) {
                return false;
            }
            JSONObject j = new JSONObject(json);
            // The status is read with optString, so a missing S key falls through to failure
            // rather than throwing.
            if ("ok".equalsIgnoreCase(j.optString("S"))) {
                return true;
            } else {
                LogUtils.warn(j.optString("R"));
            }
        } catch (MalformedURLException e) {
            LogUtils.error(e);
        } catch (IOException e) {
            LogUtils.error(e);
        } catch (JSONException e) {
            LogUtils.error(e);
        }
        return false;
    }
    @Override
    protected Object doInBackground(Object[] params) {
        // Bridges the untyped background call to doSubmit; the cast assumes execute was given a
        // Void array, as ReportSubmitListener does.
        return doSubmit((Void[]) params);
    }
}
