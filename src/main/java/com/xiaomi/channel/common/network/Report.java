/*
 * Mutable carrier for the fields of one report, where every field is public and set directly.
 */
package com.xiaomi.channel.common.network;

public class Report {
    public int checkType;
    public String sourceId;
    public String defendantId;
    public String defendantName;
    public String reportType;
    public String resourceId;
    public String content;
    public String context;
    public String audioUrl;
    public String groupId;
    public String picUrl;
    public String videoUrl;
    public String remark;
}
