/*
 * Builds, once at class load, every HTTP endpoint string the client uses. Hosts are chosen from
 * BuildFlags.isTest and BuildFlags.isDebug and, in non-test builds, the "topic.server" system
 * property; versioned base URLs are formatted from those hosts, and endpoint paths are appended to
 * the bases. Most endpoints keep %s placeholders that callers fill through String.format, usually
 * user id first and then a friend, group or target id. Java runs the static blocks and field
 * initializers in textual order, so each host or base must be assigned above every field that
 * reads it.
 */
package com.xiaomi.channel.common.network;

import android.net.Uri;
import com.xiaomi.channel.BuildFlags;

public class ServerUrls {
    /**
     * These blank finals are assigned in the static blocks below. Reading one by simple name
     * before its block has assigned it will not compile, which is why the blocks sit above the URL
     * fields that use them.
     */
    public static final String apiHost;
    public static final String apiChatHost;
    public static final String lxcdnChatHost;
    public static final String filesHost;

    /**
     * Assigned in the second static block; getInfoUrl, getUrl, avatarUrl, the mms URLs and
     * SPEEX_AUDIO_URL read it, so that block must stay above them.
     */
    public static final String filesServerHost;
    public static final String lxcdnFilesHost;

    /**
     * Plain host with no scheme, chosen by the test flag alone; topic.server has no effect on it.
     */
    public static final String dlCdnHost = BuildFlags.isTest ? "files.preview.example" : "cdn.dl.files.example";

    /**
     * Both branches yield the same host as dlCdnHost in test and non-test builds alike.
     */
    public static final String dlCdnHostFallback =  BuildFlags.isTest ? "files.preview.example" : "cdn.dl.files.example";

    /**
     * api v0 interface
     */
    public static final String apiV0Url;
    public static final String apiV2Url;
    public static final String apiV3Url;
    public static final String newsfeedV3Url;
    public static final String snsV3Url;
    public static final String economyV3Url;
    public static final String snsV31Url;
    public static final String snsV32Url;
    public static final String filesV3Url;
    public static final String mucV3Url;
    public static final String usApiV3Url;
    public static final String apiV31Url;
    public static final String apiV32Url;
    public static final String apiV33Url;
    public static final String apiV34Url;
    public static final String apiV35Url;
    public static final String apiV36Url;
    public static final String apiV37Url;
    public static final String tagV3Url;
    /**
     * Api Service
     */
    static {
        // Within this class apiHost is read only by apiChatHost in test builds; non-test builds
        // ignore it.
        apiHost = BuildFlags.isTest ? "10.237.12.2" : "api.preview.example";
        apiChatHost = BuildFlags.isTest ? apiHost : System.getProperty("topic.server", "api.example");
        // Non-test builds get a separate CDN host; test builds reuse apiChatHost, so CDN and
        // direct traffic reach the same server there.
        lxcdnChatHost = !BuildFlags.isTest ? "cdn.api.example" : apiChatHost;
        // Same choice as filesServerHost below; here filesHost feeds only filesV3Url, while
        // filesServerHost feeds the PHP and mms endpoints.
        filesHost = BuildFlags.isTest ? "files.preview.example" : System.getProperty("topic.server", "files.example");

        apiV0Url = String.format("http://%s/v", apiChatHost);
        apiV2Url = String.format("http://%s/v2", apiChatHost);
        apiV3Url = String.format("http://%s/v3", apiChatHost);
        newsfeedV3Url = String.format("http://%s/mapi/newsfeed/v3", apiChatHost);
        economyV3Url = String.format("http://%s/economy/v3", apiChatHost);
        snsV3Url = String.format("http://%s/sns/v3", apiChatHost);
        snsV32Url = String.format("http://%s/sns/v3.2", apiChatHost);
        // Fixed host, untouched by the test flag or topic.server, so contactsUrl built on it
        // targets the same server in every build.
        usApiV3Url = String.format("http://%s/v3", "us1.api.example");
        apiV31Url = String.format("http://%s/v3.1", apiChatHost);
        apiV32Url = String.format("http://%s/v3.2", apiChatHost);
        apiV33Url = String.format("http://%s/v3.3", apiChatHost);
        apiV34Url = String.format("http://%s/v3.4", apiChatHost);
        apiV35Url = String.format("http://%s/v3.5", apiChatHost);
        snsV31Url = String.format("http://%s/sns/v3.1", apiChatHost);
        apiV36Url = String.format("http://%s/v3.6", apiChatHost);
        apiV37Url = String.format("http://%s/v3.7", apiChatHost);
        // Formatted from filesHost rather than apiChatHost; the miworld upload URLs build on it.
        filesV3Url = String.format("http://%s/v3", filesHost);
        mucV3Url = String.format("http://%s/muc/v3", apiChatHost);
        tagV3Url = String.format("http://%s/tag/v3", apiChatHost);

    }

    static {
        filesServerHost = BuildFlags.isTest ? "files.preview.example" : System.getProperty("topic.server", "files.example");
        // The CDN files host is used only when the build is neither test nor debug; both of those
        // fall back to filesServerHost.
        lxcdnFilesHost = (!BuildFlags.isTest && !BuildFlags.isDebug)? "cdn2.files.example" : filesServerHost;
    }

    /**
     * Plain concatenation reads filesServerHost, which the static block above has already set
     * because initializers run in textual order.
     */
    public static final String getInfoUrl = "http://" + filesServerHost + "/getinfo.php";
    public static final String getUrl = "http://" + filesServerHost + "/get.php";
    public static final String appHost;
    public static final String lxcdnAppHost;
    public static final String appBackupHost;
    static {
        // Three-way choice tried in order: test, then debug, then the release host; topic.server
        // has no effect on the app hosts.
        appHost = BuildFlags.isTest ? "10.237.12.2" : (BuildFlags.isDebug ? "203.0.113.10" : "app.example");
        lxcdnAppHost = !BuildFlags.isTest ? "cdn.app.example" : appHost;
        // In test builds the backup and CDN app hosts both collapse onto appHost, so there is no
        // distinct fallback server there.
        appBackupHost = !BuildFlags.isTest ? "203.0.113.20" : appHost;
    }

    /**
     * Not final, so any assignment elsewhere changes what later readers see; no URL in this class
     * uses it.
     */
    public static String defaultPhone = "10000000000";

    /**
     * Two placeholders joined by an underscore under /i/, with no version segment; the t=email
     * query stays fixed.
     */
    public static final String emailInviteUrl = "http://" + apiChatHost + "/i/%s_%s?t=email";
    public static final String loginUrl = apiV2Url + "/user/login";
    /**
     * Parsed into an android.net.Uri once at class load, unlike most neighbours, which stay
     * Strings for later formatting; these Uri constants carry no placeholders.
     */
    public static final Uri contactsUri = Uri.parse(apiV3Url + "/contacts");

    /**
     * Built on usApiV3Url, so it shares the /v3/contacts path with contactsUri but always goes to
     * the fixed US host.
     */
    public static final String contactsUrl = usApiV3Url + "/contacts";
    public static final Uri emailUri = Uri.parse(apiV3Url + "/email");
    public static final Uri snsProfileUri = Uri.parse(apiV3Url + "/sns/profile");
    public static final Uri snsMessageUri = Uri.parse(apiV3Url + "/sns/message");
    /**
     * The same user/friend path exists under v3.5, v3.6, v3.7 and, below, v3.1; formatting
     * friendUrlV35 with "1" and "2" gives ".../v3.5/user/1/friend/2".
     */
    public static final String friendUrlV35 = apiV35Url + "/user/%s/friend/%s";
    public static final String friendUrlV36 = apiV36Url + "/user/%s/friend/%s";
    public static final String friendUrlV37 = apiV37Url + "/user/%s/friend/%s";
    /**
     * 查询好友详细信息的接口.
     */
    public static final String queryFriendInfoUrl = "http://" + apiChatHost + "/service/query_friend_info.v1.php";
    /**
     * userInfoUrl below holds the identical string.
     */
    public static final String userUrl = apiV31Url + "/user/%s";
    public static final String avatarUrl = "http://" + filesServerHost + "/v3/user/%s/mms/avatar";
    public static final String userPutUrl = apiV3Url + "/v2/user/put";
    public static final String mayKnowFriendsUrl = apiV33Url + "/user/%s/@friends";
    public static final String passwordPutUrl = apiV3Url + "/user/%s/password/put";
    public static final String nickPutUrl = apiV3Url + "/user/%s/nick/put";
    public static final String emailPutUrl = apiV3Url + "/user/%s/email/put";
    public static final String emailUrl = apiV3Url + "/user/%s/email";
    public static final String friendUrlV31 = apiV31Url + "/user/%s/friend/%s";
    public static final String friendPutUrl = apiV3Url + "/user/%s/friend/%s/put";
    public static final String friendDeleteUrl = apiV3Url + "/user/%s/friend/%s/delete";
    public static final String contactUrl = apiV3Url + "/user/%s/contact";
    public static final String userSettingV31Url = apiV31Url + "/user/%s/setting";
    public static final String userSettingUrl = apiV3Url + "/user/%s/setting";
    public static final String snsSettingUrl = apiV3Url + "/sns/%s/setting";
    public static final String mayKnowsUrl = apiV31Url + "/user/%s/@mayknows";
    public static final String activityUrl = apiV3Url + "/user/%s/activity";
    public static final String passwordUrl = apiV2Url + "/user/password";
    /**
     * Formatted straight from the host because no v2.5 or v2.6 base constant exists; neither
     * string has a placeholder.
     */
    public static final String userV25Url = String.format("http://%s/v2.5/user", apiChatHost);
    public static final String userV26Url = String.format("http://%s/v2.6/user", apiChatHost);
    public static final String phonePutUrl = apiV3Url + "/user/%s/phone/put";
    public static final String friendStatusUrl = apiV3Url + "/user/%s/friend/%s/@status";
    public static final String searchUsersUrl = apiV3Url + "/user/%s/search/users";
    public static final String activityRootUrl = apiV3Url + "/user/%s/activity/root";
    public static final String searchSchoolsUrl = apiV2Url + "/user/search/schools";
    public static final String historyIdUrl = apiV2Url + "/historyid";
    public static final String deleteExternalIdUrl = apiV3Url + "/user/%s/delete/externalId";
    public static final String userInfoUrl = apiV31Url + "/user/%s";
    public static final String searchCorporationsUrl = apiV2Url + "/user/search/corporations";
    public static final String userPairUrl = apiV0Url + "/%s_%s";
    public static final String externalIdPutUrl = apiV3Url + "/user/%s/externalid/put";
    public static final String profilePutUrl = apiV3Url + "/user/%s/profile/put";
    public static final String weiboUrl = apiV3Url + "/%s/sns/weibo";
    public static final String inviteSmsUrl = apiV3Url + "/user/%s/invite/sms";
    public static final String friendCommentsPutUrl = apiV3Url + "/user/%s/friend/%s/comments/put";
    public static final String contactDeleteUrl = apiV3Url + "/user/%s/contact/delete";
    public static final String notiUrl = apiV3Url + "/user/%s/noti";
    public static final String adsUrl = apiV3Url + "/user/%s/ads";
    public static final String mmsUploadUrl = "http://" + filesServerHost + "/v3/user/%s/mms/upload";
    public static final String mmsUploadMoreUrl = "http://" + filesServerHost + "/v3/user/%s/mms/uploadmore";
    public static final String glbMsgUrl = apiV3Url + "/user/%s/glbmsg";
    public static final String logUrl = apiV3Url + "/user/%s/log";
    public static final String logUrlV2 = apiV2Url + "/user/%s/log";
    public static final String networkUrl = apiV2Url + "/user/%s/network";
    /**
     * The trailing slash is part of the template, so the formatted URL ends in "/friends/".
     */
    public static final String friendsUrl = apiV3Url + "/user/%s/friends/";
    public static final String snsInviteUrl = apiV3Url + "/%s/sns/invite";
    public static final String glbMsgSubrelUrl = apiV3Url + "/user/%s/glbmsg/subrel";
    public static final String glbMsgSubrelDeleteUrl = apiV3Url + "/user/%s/glbmsg/subrel/delete";
    public static final String glbMsgSubrelV32Url = apiV32Url + "/user/%s/glbmsg/subrel";
    public static final String blockFriendUrl = apiV3Url + "/user/%s/friend/block";
    public static final String unblockFriendUrl = apiV3Url + "/user/%s/friend/unblock";
    public static final String reportUrl = apiV3Url + "/user/%s/report";
    public static final String externalIdFlagsUrl = apiV3Url + "/user/%s/externalid/@flags";
    public static final String lbsLocUrl = apiV3Url + "/user/%s/lbs/@loc";
    public static final String lbsNearbyUrl = apiV3Url + "/user/%s/lbs/@nearby";
    public static final String voipSessionUrl = apiV3Url + "/user/%s/voip/session";
    public static final String voipChannelAddUrl = apiV3Url + "/user/%s/voip/channel/add";
    public static final String voipChannelLeaveUrl = apiV3Url + "/user/%s/voip/channel/leave";
    public static final String voipGroupChannelAddUrl = apiV3Url + "/user/%s/voip/groupchannel/add";
    public static final String voipGroupChannelLeaveUrl = apiV3Url + "/user/%s/voip/groupchannel/leave";
    public static final String voipGroupChannelListUrl = apiV3Url + "/user/%s/voip/groupchannel/list";
    public static final String voipGroupChannelUserListUrl = apiV3Url + "/user/%s/voip/groupchannel/userlist";
    public static final String friendLikeUrl = apiV3Url + "/user/%s/friend/like";
    public static final String friendDislikeUrl = apiV3Url + "/user/%s/friend/dislike";
    public static final String networkBucketUrl = apiV2Url + "/user/%s/network/bucket";
    public static final String profileUrl = apiV3Url + "/user/%s/profile";
    public static final String lbsShakeUrl = apiV3Url + "/user/%s/lbs/@shake";
    public static final String lbsUsersUrl = apiV3Url + "/user/%s/lbs/@users";
    public static final String lbsLabelUpdateUrl = apiV3Url + "/user/%s/lbs/lable/update";
    public static final String snsBindUrl = apiV31Url + "/user/%s/sns/bind";
    public static final String glbUserUrl = apiV3Url + "/user/%s/glbuser";
    public static final String lbsRecommendedUrl = apiV3Url + "/user/%s/lbs/@recommended";
    public static final String openNotifyUrl = apiV3Url + "/user/%s/opennotify";
    public static final String networkTempletUrl = apiV2Url + "/user/%s/network/templet";
    /**
     * No version segment: login under /sns on the chat host, with no placeholder.
     */
    public static final String snsLoginUrl = "http://" + apiChatHost + "/sns/user/login";
    public static final String bizcardUrl = apiV3Url + "/user/%s/bizcard/url";
    public static final String grayUpgradeUrl = apiV2Url + "/user/%s/grayupgarde";
    public static final String snsCardUrl = apiV3Url + "/user/%s/sns/card";
    public static final String snsPublishUrl = apiV3Url + "/user/%s/sns/publish";
    public static final String applicationUrl = apiV3Url + "/user/%s/application";
    public static final String relationMayKnowUrl = apiV34Url + "/user/%s/relation/@mayknows";
    public static final String recommendUrl = apiV3Url + "/user/%s/recommend";
    public static final String recommendRemoveUrl = apiV3Url + "/user/%s/recommend/remove";
    public static final String glbMsgReadUrl = apiV3Url + "/user/%s/glbmsg/read";
    public static final String groupMembersUrl = apiV3Url + "/group/%s/members";
    public static final String groupMembersDeleteUrl = apiV3Url + "/group/%s/members/delete";
    public static final String groupStatusUrl = apiV3Url + "/group/%s/@status";
    public static final String membersCoreInfoUrl = apiV3Url + "/user/%s/members/@coreinfo";
    public static final String userGroupsUrl = apiV3Url + "/user/%s/groups";
    /**
     * Wall and noticontent endpoints sit under /mapi/newsfeed/v3 via newsfeedV3Url, while
     * wallReplyV31Url puts the same reply path on the plain v3.1 base.
     */
    public static final String wallPublishUrl = newsfeedV3Url + "/user/%s/wall/publish";
    public static final String wallReplyUrl = newsfeedV3Url + "/user/%s/wall/reply";
    public static final String wallForwardUrl = newsfeedV3Url + "/user/%s/wall/forward";
    public static final String wallActivityDeleteUrl = newsfeedV3Url + "/user/%s/wall/activity/delete";
    public static final String wallReplyDeleteUrl = newsfeedV3Url + "/user/%s/wall/reply/delete";
    public static final String wallActivityUrl = newsfeedV3Url + "/user/%s/wall/activity";
    public static final String wallActivityFriendsUrl = newsfeedV3Url + "/user/%s/wall/activity/friends";
    public static final String wallReplyListUrl = newsfeedV3Url + "/user/%s/wall/reply";
    public static final String wallReplyV31Url = apiV31Url + "/user/%s/wall/reply";
    public static final String notiContentUrl = newsfeedV3Url + "/user/%s/noticontent";
    public static final String wallActivityIdUrl = newsfeedV3Url + "/user/%s/wall/activity/id";
    public static final String topicActivitiesUrl = apiV3Url + "/topic/%s/activities";
    public static final String lbsTopicsUrl = apiV3Url + "/user/%s/lbs/@topics";
    public static final String userTopicsUrl = apiV3Url + "/user/%s/topics";
    public static final String lbsTopicUrl = apiV3Url + "/user/%s/lbs/topic";
    public static final String topicFollowUrl = apiV3Url + "/topic/%s/follow";
    public static final String topicFollowDeleteUrl = apiV3Url + "/topic/%s/follow/delete";
    public static final String topicFollowersUrl = apiV3Url + "/topic/%s/followers";
    public static final String lbsPoisUrl = apiV3Url + "/user/%s/lbs/@pois";
    public static final String lbsTopTopicsUrl = apiV3Url + "/user/%s/lbs/@toptopics";
    public static final String lbsMartiansUrl = apiV3Url + "/user/%s/lbs/@martians";
    public static final String friendsPutUrl = apiV3Url + "/user/%s/friend/friends/put";
    public static final String likeUrl = apiV3Url + "/user/%s/like";
    public static final String likeInfosUrl = apiV2Url + "/user/%s/likeInfos";
    /**
     * The first %s is the app id and the second the user, following the path order; hosted on
     * filesHost through filesV3Url.
     */
    public static final String miworldUploadUrl = filesV3Url + "/miworld_mms/app/%s/user/%s/upload";
    public static final String miworldUploadMoreUrl = filesV3Url + "/miworld_mms/app/%s/user/%s/uploadmore";
    /**
     * Digest endpoints go to the file server, like the mms upload URLs, not to the API host.
     */
    public static final String mmsDigestUrl =
            "http://" + filesServerHost + "/v3/user/%s/mms/digest";
    public static final String mmsAvatarDigestUrl =
            "http://" + filesServerHost + "/v3/user/%s/mms/avatardigest";

    /**
     * Not final and not used in any URL in this class.
     */
    public static String defaultAccountId = "741740764";

    /**
     * private msg part, including chat & push msg.
     */
    public static final String pmsgBaseUrl = String.format("http://%s/%s/v3", apiChatHost, "pmsg");
    //send pmsg
    public static final String targetPmsgUrl = pmsgBaseUrl + "/user/%s/target/%s/pmsg";
    //pull pmsg
    public static final String pmsgsUrl = pmsgBaseUrl + "/user/%s/pmsgs";
    //get pmsg list
    public static final String targetPmsgsUrl = pmsgBaseUrl + "/user/%s/target/%s/pmsgs";
    //delete msg of the peer
    public static final String pmsgDeleteUrl = pmsgBaseUrl + "/user/%s/target/%s/pmsg/%s/delete";
    //delete msg of all account
    public static final String pmsgsDeleteUrl = pmsgBaseUrl + "/user/%s/pmsgs/delete";
    //delete all msg of this account
    public static final String pmsgUserDeleteUrl = pmsgBaseUrl + "/user/%s/delete";

    // open api
    public static final String openApiHost = BuildFlags.isTest ? "http://openapi.preview.example" : "http://openapi.example";
    public static final String openApiV1Url = openApiHost + "/v1";
    public static final String openApiV2Url = openApiHost + "/v2";
    public static final String openApiV3Url = openApiHost + "/v3";
    public static final String appInstantUrl = openApiV1Url + "/app/instant";
    public static final String appSearchUrl = openApiV1Url + "/app/search";
    public static final String appIncSearchUrl = openApiV2Url + "/app/incsearch";
    /**
     * Three placeholders in path order: user, app, then payload.
     */
    public static final String appPayloadUrl = openApiV3Url + "/user/%s/app/%s/payload/%s";
    
    //user input feedback service
    public static final String feedbackUrl = apiV3Url + "/user/%s/feedback";

    //上传 exception.log 的接口
    public static final String exceptionAppUrl =
            "http://" + ServerUrls.apiChatHost + "/backyard/v2/user/%s/exception/app";
    
    /**
     * ================================================================
     * GROUP CLASS
     * ================================================================
     */
    public static final String groupUrl =  mucV3Url + "/user/%s/group";

    /**
     * Group endpoints on mucV3Url take the user id first and the group id second, e.g.
     * ".../muc/v3/user/1/group/9/members".
     */
    public static final String groupMemberListUrl = mucV3Url + "/user/%s/group/%s/members";
    public static final String groupMemberDeleteUrl = mucV3Url + "/user/%s/group/%s/member/delete";


    public static final String groupAffiliationUrl = mucV3Url + "/user/%s/group/%s/affiliation/put";
    public static final String groupNeedCheckUrl = mucV3Url + "/user/%s/group/%s/needCheck/put";

    /**
     * tag urls
     */
    public static final String tagGroupUrl = tagV3Url + "/user/%s/group";
    /**
     * Tag endpoints share the /tag/v3 base and take only the user id.
     */
    public static final String tagBindUrl = tagV3Url + "/user/%s/bind";
    public static final String tagsUrl = tagV3Url + "/user/%s/tags";

    public static final String groupSwitchPutUrl = mucV3Url + "/user/%s/group/%s/switch/put";

    public static final String groupMaxConfigUrl = mucV3Url + "/user/%s/config/group/max";

    public static final String snsSocialTokenUrl = String.format("http://%s/sns", apiChatHost) + "/v3/user/%s/social/token";
    /**
     * Same pattern as the token URL: the user placeholder is appended after formatting, so it
     * stays in the result.
     */
    public static final String snsSocialWeiboUrl = String.format("http://%s", apiChatHost) + "/sns/v3/user/%s/social/weibo2";
    public static final String citiesUrl = snsV3Url + "/user/%s/lbs/@cities";
    public static final String districtsUrl = snsV3Url + "/user/%s/lbs/@districts";
    /**
     * Uses the sns v3.2 base, unlike the other lbs sns endpoints around it, which use sns v3.
     */
    public static final String lbsSnsUsersUrl = snsV32Url + "/user/%s/lbs/@users";
    public static final String lbsWanderUrl = snsV3Url + "/user/%s/lbs/@wander";
    public static final String socialContactsUrl = snsV3Url + "/user/%s/social/contacts";
    public static final String socialInviteUrl = snsV3Url + "/user/%s/social/invite";
    public static final String discoveryIpRetrieveUrl = snsV3Url + "/user/%s/discovery/ip/retrieveUsersV2";
    public static final String backyardClientPutUrl = "http://" + apiChatHost + "/backyard/v3/user/%s/client/put";
    public static final String lbsVisibilityUrl = snsV3Url + "/user/%s/lbs/@visibility";
    public static final String lbsVisibilitySetUrl = snsV3Url + "/user/%s/lbs/visibility";
    public static final String friendsMutualUrl = apiV3Url + "/user/%s/friendsInfo/@mutual";
    public static final String faceListUrl = "http://" + apiChatHost + "/backyard/v3/user/%s/face/list";
    /**
     * Explicit %1$s and %2$s indexes: user, then package; positional arguments in that order give
     * the same result.
     */
    public static final String facePackageUrl = "http://" + apiChatHost + "/backyard/v3/user/%1$s/face/package/%2$s";
    public static final String faceUrl = "http://" + apiChatHost + "/backyard/v3/user/%s/face";

    // lottery
    public static final String lotteryAwardWinnerUrl = economyV3Url + "/user/%s/lottery/awardandwinner";
    public static final String lotteryPictureUrl = economyV3Url + "/user/%s/lottery/picture";

    /**
     * group class
     */
    public static final String groupsUrl = mucV3Url + "/user/%s/groups";
    /**
     * The guide sits on the sns base, not on mucV3Url like the other group endpoints here.
     */
    public static final String groupGuideUrl = snsV3Url + "/user/%s/group/guide";
    public static final String groupInfoUrl = mucV3Url + "/user/%s/group/%s";
    public static final String groupMemberUrl = mucV3Url + "/user/%s/group/%s/member";
    public static final String groupMemberInvitationUrl = mucV3Url + "/user/%s/group/%s/member/invitation";
    public static final String groupPrivilegeUrl = mucV3Url + "/user/%s/group/%s/privilege";
    public static final String groupPutUrl = mucV3Url + "/user/%s/group/%s/put";
    public static final String groupMemberNickPutUrl = mucV3Url + "/user/%s/group/%s/member/nick/put";

    /**
     * Score and lottery endpoints all share economyV3Url and take only the user id.
     */
    public static final String scoreRuleUrl = economyV3Url + "/user/%s/score/rule";
    public static final String scoreScoreUrl = economyV3Url + "/user/%s/score/score";
    public static final String scoreSmsUrl = economyV3Url + "/user/%s/score/sms";
    public static final String lotteryUrl = economyV3Url + "/user/%s/lottery";
    public static final String lotteryDrawUrl = economyV3Url + "/user/%s/lottery/draw";
    public static final String lotteryAwardUrl = economyV3Url + "/user/%s/lottery/award";

    //pass apis
    public static final String passBaseUrl = BuildFlags.isTest ? "http://10.237.35.60:8100/" : System.getProperty("topic.server") == null ? "https://account.example/" : "http://" + System.getProperty("topic.server") + "/";
    public static final String passServiceLoginAuthUrl  = passBaseUrl + "pass/serviceLoginAuth";
    public static final String serviceLoginUrl  = passBaseUrl + "pass/serviceLogin";
    public static final String passSnsLoginAuthUrl = passBaseUrl + "pass/sns/login/auth";
    /**
     * In test builds these two skip passBaseUrl and use the account host over http; other builds
     * use passBaseUrl like the lines above.
     */
    public static final String passSnsBindAuthUrl = (BuildFlags.isTest ? "http://account.example/" :passBaseUrl) + "pass/sns/bind/auth";
    public static final String passClientVerifyUrl = (BuildFlags.isTest ? "http://account.example/" :passBaseUrl) + "pass/clientVerify";

    /**
     * Explicit %1$s index for the single user argument.
     */
    public static final String tokenLoginUrl = apiV2Url + "/miliaosts/user/%1$s/miliaotoken";

    // social profile
    public static final String socialProfileUrl = "http://" + apiChatHost + "/sns/v3/user/%s/social/profile";

    // social publish
    public static final String socialPublishUrl = "http://" + apiChatHost + "/sns/v3/user/%s/social/publish";

    /**
     * VIP messages sit under /mapi like the newsfeed endpoints, formatted with the user id.
     */
    public final static String vipMsgUrl = "http://" + apiChatHost + "/mapi/vip/v3/user/%s/msg";

    public static final String accountRegisterUrl = apiV2Url + "/user/register";
    public static final String accountQueryUrl = apiV2Url + "/user/query";
    /**
     * The id and type go straight into the query string as given; nothing here encodes them.
     */
    public static final String checkAccountUrl = apiV2Url + "/user/check?id=%s&type=%s";
    public static final String URL_STAT_UPLOAD = apiV3Url + "/user/%s/stat";
    /**
     * Anonymous variant: /anonymous/ replaces /user/, and the single placeholder is filled the
     * same way.
     */
    public static final String URL_STAT_UPLOAD_ANONYMOUS = apiV3Url + "/anonymous/%s/stat";
    /**
     * File-server PHP endpoint with no placeholder, like getInfoUrl and getUrl.
     */
    public static final String SPEEX_AUDIO_URL = "http://" + filesServerHost + "/getspeex.php";
}
