package com.xiaomi.channel.common.network;

/**
 * Presence and capability data for one contact. Boolean object fields stay null when the server
 * did not say.
 */
public class DeviceInfo {
  public Boolean voip = null; // 手机端是否支持 voip 电话
  public Boolean videoEnabled = null; // 手机端是否支持接收视频聊天
  public Boolean videoP2p = null; // 客户端是否可以 P2P 视频聊天
  public boolean online = false; // 用户是否在线
  public String statusText;

  public boolean yypad = false;
  public boolean voipPush = false; // 是否支持 voip push 方式
  public String codec; // 语音编码方式
  public String videoCodec; // 视频编码方式
  public String networkType; // 网络类型
  public Boolean push = null; // 是否通过推送机制
  public boolean available = false;

  public int frequency; // 视频视频拍摄帧率
  public String model;
  public String publicIp; // 用户公网 IP
  public int width; // 视频窗口宽度，可选，默认为 240
  public int height; // 视频窗口高度，可选，默认为 320
}
