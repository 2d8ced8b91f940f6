/*
 * Asks the server for a friend's presence and turns the JSON reply into a DeviceInfo, or null. The
 * request posts the caller's uuid and the friend's name without domain; the same two values also
 * fill the friendStatusUrl pattern. A reply counts only when "S" equals ok, ignoring case. Its "R"
 * object then feeds either the online branch, which reads device capabilities from "attrs", or the
 * offline branch, which builds a relative last-activity text. Network, JSON and date parse errors
 * are logged and give null, as do an empty reply, a status other than ok, and an offline user
 * whose text comes out empty.
 */
package com.xiaomi.channel.common.network;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.utils.AccountNameUtils;
import com.xiaomi.channel.common.utils.Iso8601Parser;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.TimeFormatUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoLoader {
  public static DeviceInfo fetchDeviceInfo(Context context, String jid) {
    DeviceInfo result = null;
    String userId = AccountHelper.getInstance(context).getUuid();
    String loadGlbId = AccountNameUtils.stripDomain(jid);
    String presenceUrl = String.format(ServerUrls.friendStatusUrl, new Object[] {
        userId, loadGlbId
    });
    ArrayList<NameValuePair> postPairs = new ArrayList<NameValuePair>();
    postPairs.add(new BasicNameValuePair("uuid", userId));
    postPairs.add(new BasicNameValuePair("friend", loadGlbId));
    DeviceInfo device = new DeviceInfo();
    try {
      String jsonText = HttpHelper.postRequestLogged(presenceUrl, postPairs);
      if (!TextUtils.isEmpty(jsonText)) {
        JSONObject json = new JSONObject(jsonText);
        if (json.has("S") && json.getString("S").equalsIgnoreCase("ok")) {
          JSONObject rObj = json.getJSONObject("R");
          // getBoolean throws JSONException when "online" is missing, which lands in the catch
          // blocks and gives a null result.
          final boolean online = rObj.getBoolean("online");
          String deviceName = rObj.optString("device");
          if (rObj != null && rObj.has("push")) {
            // push stays null when the key is absent, so callers can tell unknown from false.
            device.push = rObj.getBoolean("push");
          } else {
            device.push = null;
          }
          if (rObj != null && rObj.has("model")) {
            device.model = rObj.getString("model");
          }
          // 如果用户在线
          if (online) {
            if (deviceName != null) {
              // Only these two Symbian prefixes are swapped for localized names; any other device
              // string is shown as sent.
              if (deviceName.startsWith("Symbian S60 V5")) {
                deviceName = context.getString(StringRes.deviceSymbianS60V5);
              } else if (deviceName.startsWith("Symbian S60 V3")) {
                deviceName = context.getString(StringRes.deviceSymbianS60V3);
              }
            } else {
              deviceName = "";
            }
            device.statusText = context.getString(StringRes.onlineOnDevice, new Object[] { deviceName });

            // 获取设备属性
            JSONObject attrsObj = rObj.optJSONObject("attrs");
            // 是否支持音频聊天设置
            if (attrsObj != null && attrsObj.has("voip")) {
              // A plain voip key wins over voippush. Only when voip is absent does voippush set
              // voipPush and assume voip support; with neither key, voip is left null.
              device.voip = attrsObj.getBoolean("voip");
            } else if (attrsObj != null && attrsObj.has("voippush")) {
              device.voipPush = attrsObj.getBoolean("voippush");
              // 默认是支持音频聊天的
              device.voip = true;
            } else {
              device.voip = null;
            }
            // - 看是否支持视频聊天
            if (attrsObj != null && attrsObj.has("vd")) {
              device.videoEnabled = attrsObj.getBoolean("vd");
              // 视频窗口宽度，可选，默认为 240
              device.width = attrsObj.optInt("width", 240);
              // 视频窗口高度，可选，默认为 320
              device.height = attrsObj.optInt("height", 320);
            } else {
              device.videoEnabled = null;
            }
            if (attrsObj != null && attrsObj.has("vdp2p")) {
              device.videoP2p = attrsObj.getBoolean("vdp2p");
            } else {
              device.videoP2p = null;
            }
            if (attrsObj != null) {
              // 视频视频拍摄帧率
              device.frequency = attrsObj.optInt("freq", 0);
              device.yypad = attrsObj.optBoolean("yypad", false);
            }
            if (attrsObj != null && attrsObj.has("model")) {
              // An attrs model replaces the top-level model read earlier.
              device.model = attrsObj.getString("model");
            }
            if (attrsObj != null) {
              device.publicIp = attrsObj.optString("publicip");
              // 语音编码格式
              device.codec = attrsObj.optString("codec");
              device.videoCodec = attrsObj.optString("vdcodec");
              device.networkType = attrsObj.optString("networkType");
            }
            device.online = true;
            // online is set to true only here, and result points to the device only after every
            // attrs read succeeded.
            result = device;
          } else { // 用户不在线
            Date lastActivityDate = Iso8601Parser.parseIso8601(rObj.getString("last_act_time"));
            // Example: a parsed time of 1,000,000 ms with localServerOffset of 5,000 gives
            // 1,005,000 ms, which formatRelative then renders.
            long lastActivityTime = lastActivityDate.getTime() + CommonApplication.localServerOffset;
            String statusText = TimeFormatUtils.formatRelative(context, new Date(lastActivityTime))
                .toString();
            // If the formatted text is empty, the method returns null even though the reply was
            // ok. An offline device carries only statusText, push and model; its capability fields
            // keep their defaults.
            if (!TextUtils.isEmpty(statusText)) {
              device.statusText = statusText;
              result = device;
            }
          }
        }
      }
    } catch (MalformedURLException e) {
      LogUtils.error(e);
    } catch (IOException e) {
      LogUtils.error(e);
    } catch (JSONException e) {
      LogUtils.error(e);
    } catch (ParseException e) {
      LogUtils.error(e);
    }
    return result;
  }
}
