/*
 * MucMember holds one member of a group, built either from a JSON string or from a Parcel, and
 * compares equal to another member by memberId alone. writeToParcel and the Parcel constructor
 * must keep the same field order; gender is not part of that layout, so a member rebuilt from a
 * Parcel carries the default gender.
 */
package com.xiaomi.channel.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.channel.common.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组成员信息类
 */
public class MucMember implements Parcelable {

  private String groupId = "";
  private String memberId = "";
  private String memberNick = "";
  /**
   * Sentinels -1 and -10 remain only until the JSON constructor runs, which writes 0 for missing
   * keys.
   */
  private int gmId = -1;
  private int role = -10;

  private long updateTime;
  private long joinTime;
  private String icon = "";
  private int status;
  private String gender = "男";

  public MucMember() {
    this.updateTime = 0;
    this.joinTime = 0;
    this.status = 0;
  }

  public MucMember(Parcel source) {
    this.groupId = source.readString();
    this.memberId = source.readString();
    this.memberNick = source.readString();
    this.gmId = source.readInt();
    this.role = source.readInt();
    this.updateTime = source.readLong();
    this.joinTime = source.readLong();
    this.icon = source.readString();
    this.status = source.readInt();
  }

  /**
   * JSON keys differ from the field names: memberRole sets role, memberUptodate sets updateTime
   * and memberIcon sets icon. On malformed JSON the error is logged and every field keeps its
   * initializer.
   */
  public MucMember(String jsonString) {
    try {
      JSONObject jsonObject = new JSONObject(jsonString);
      if (jsonObject != null) {
        this.gmId = jsonObject.optInt("gmId");
        this.groupId =  jsonObject.optString("groupId");
        this.memberId = jsonObject.optString("memberId");
        this.memberNick = jsonObject.optString("memberNick");
        this.role = jsonObject.optInt("memberRole");
        this.updateTime = jsonObject.optLong("memberUptodate");
        this.joinTime = jsonObject.optLong("joinTime");
        this.icon = jsonObject.optString("memberIcon");
        this.status = jsonObject.optInt("status", 0);
        this.gender = jsonObject.optString("memberGender", "男");
      }
    } catch (JSONException e) {
      LogUtils.error(e);
    }
  }

  public String getMemberId() {
    return this.memberId;
  }

  public int getRole() {
    return this.role;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The same order the Parcel constructor reads.
   */
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.groupId);
    dest.writeString(this.memberId);
    dest.writeString(this.memberNick);
    dest.writeInt(this.gmId);
    dest.writeInt(this.role);
    dest.writeLong(this.updateTime);
    dest.writeLong(this.joinTime);
    dest.writeString(this.icon);
    dest.writeInt(this.status);
  }

  private static class MucMemberCreator implements Parcelable.Creator {
    public MucMember createFromParcel(Parcel source) {
      return new MucMember(source);
    }

    public MucMember[] newArray(int size) {
      return new MucMember[size];
    }
  }

  
  public static final Parcelable.Creator CREATOR = new MucMemberCreator();

  /**
   * Only memberId is compared, so the same member id in different groups counts as equal; null
   * gives false.
   */
  @Override
  public boolean equals(Object o) {
    MucMember m = (MucMember) o;
    if (m != null) 
      return memberId.equals(m.getMemberId());
    else
      return false;
  }
}
