/*
 * Holds URL templates for the topic, hotspot, thread, relation and feedback endpoints. Each one is
 * built once, when the class is initialized, by joining a base value from ServerUrls with a path.
 * Callers fill the placeholders with String.format, and the first argument always fills the
 * segment after /user/. Templates use either positional specifiers such as %1$s, which name their
 * argument by index, or plain %s, which take arguments left to right.
 */
package com.xiaomi.topic;

import com.xiaomi.channel.common.network.ServerUrls;

/**
 * Only static final constants; refer to them as TopicUrls.name without creating an instance.
 */
public class TopicUrls {

    /**
     * Takes two arguments in order, the id after /user/ and then the thread id; for example,
     * String.format(threadComments, "7", "42") gives apiV2Url + "/user/7/thread/42/comment".
     */
    public static final String threadComments = ServerUrls.apiV2Url + "/user/%1$s/thread/%2$s/comment";
    /**
     * Same path as threadComments, but on the apiV3Url base.
     */
    public static final String threadCommentsAlt = ServerUrls.apiV3Url + "/user/%1$s/thread/%2$s/comment";

    public static final String hotspotHotDetail = ServerUrls.apiV2Url + "/user/%1$s/hotspots/hot/%2$s";
    /**
     * A lone %s works like %1$s, so one argument is enough.
     */
    public static final String hotspotHotList = ServerUrls.apiV3Url + "/user/%s/hotspots/hot";
    public static final String hotspotHotUpdating = ServerUrls.apiV3Url + "/user/%1$s/hotspots/hot/%2$s/updating";
    public static final String hotsPoints = ServerUrls.apiV2Url + "/user/%s/hotspots/hots/@points";
    public static final String nearbyHots = ServerUrls.apiV2Url + "/user/%s/hotspots/nearby/hots";
    public static final String categoryHots = ServerUrls.apiV2Url + "/user/%s/hotspots/hots/@category";
    public static final String hotSharing = ServerUrls.apiV3Url + "/user/%1$s/hotspots/hot/%2$s/sharing";
    public static final String hotSubscribe = ServerUrls.apiV3Url + "/user/%1$s/hotspots/hot/%2$s/attention";
    public static final String hotUnsubscribe = ServerUrls.apiV3Url + "/user/%1$s/hotspots/hot/%2$s/unattention";
    public static final String threadsNewestUpdate = ServerUrls.apiV2Url + "/user/%s/hotspots/threads/@newestUpdate";
    public static final String threadDetail = ServerUrls.apiV2Url + "/user/%1$s/hotspots/thread/%2$s";
    /**
     * Two unpositioned %s specifiers are filled in argument order, so the second argument lands
     * after /someone/.
     */
    public static final String someoneThreads = ServerUrls.apiV3Url + "/user/%s/hotspots/someone/%s/threads";
    public static final String threadsPosting = ServerUrls.apiV3Url + "/user/%s/hotspots/threads/posting";
    public static final String userLike = ServerUrls.apiV3Url + "/user/%s/like";
    public static final String threadDelete = ServerUrls.apiV3Url + "/user/%1$s/hotspots/thread/%2$s/deleting";
    public static final String someoneAtHots = ServerUrls.apiV3Url + "/user/%1$s/hotspots/someone/%2$s/atthots";
    public static final String threadSharing = ServerUrls.apiV3Url + "/user/%1$s/hotspots/thread/%2$s/sharing";
    /**
     * The second placeholder is %2$d, so the member argument must be an integral type such as
     * Integer or Long; passing a String makes String.format throw
     * IllegalFormatConversionException.
     */
    public static final String memberCount = ServerUrls.apiV3Url + "/user/%1$s/hotspots/member/%2$d/cnt";

    public static final String nearbyPlaces = ServerUrls.apiV2Url + "/user/%s/hotspots/city/hots";
    public static final String someoneHots = ServerUrls.apiV3Url + "/user/%s/hotspots/someone/%s/hots";
    public static final String hotspotCategory = ServerUrls.apiV2Url + "/user/%s/hotspots/category";
    public static final String friendRequests = ServerUrls.apiV3Url + "/user/%s/friend/request";
    public static final String userFriends = ServerUrls.apiV33Url + "/user/%s/@friends";
    public static final String hotsNewest =  ServerUrls.apiV2Url + "/user/%s/hotspots/hots/@newest";
    /**
     * Unlike hotspotHotDetail, this uses sequential %s, so pass the id after /user/ first and the
     * hot id second.
     */
    public static final String hotMembers =  ServerUrls.apiV2Url + "/user/%s/hotspots/hot/%s/member" ;

    public static final String solomoNoti = ServerUrls.apiV3Url + "/user/%s/solomo/noti";
    /**
     * Resolves to exactly the same string as solomoNoti and takes one argument.
     */
    public static final String solomoNotiAlt = ServerUrls.apiV3Url + "/user/%s/solomo/noti";

    public static final String userReport = ServerUrls.apiV3Url + "/user/%s/report";
    public static final String hotspotHot = ServerUrls.apiV2Url + "/user/%s/hotspots/hot";

    public static final String hotsRecommend = ServerUrls.apiV2Url + "/user/%s/hotspots/recommand";

    public static final String feedbackV3 = "http://" + ServerUrls.apiChatHost + "/backyard/v3/user/%s/feedback";
    /**
     * Differs from feedbackV3 only in the /backyard/v2 segment.
     */
    public static final String feedbackV2 = "http://" + ServerUrls.apiChatHost + "/backyard/v2/user/%s/feedback";

    public static final String exceptionReport = "http://" + ServerUrls.apiChatHost + "/backyard/v2/user/%s/exception/app";

    public static final String userAds = ServerUrls.apiV3Url + "/user/%s/ads";
    /**
     * Same path as userAds, but on the apiV2Url base.
     */
    public static final String userAdsAlt = ServerUrls.apiV2Url + "/user/%s/ads";

    public static final String userNoti = ServerUrls.apiV3Url + "/user/%s/noti";

    public static final String hotStatus = ServerUrls.apiV3Url + "/user/%1$s/hotspots/hot/%2$s/privileges";

    /**
     * threadFlagAdd and threadFlagRemove take the same two arguments and differ only in the last
     * segment, top or untop.
     */
    public static final String threadFlagAdd = ServerUrls.apiV3Url + "/user/%1$s/hotspots/thread/%2$s/top";
    public static final String threadFlagRemove = ServerUrls.apiV3Url + "/user/%1$s/hotspots/thread/%2$s/untop";

    /**
     * The path starts at /v3 directly under apiChatHost, without the /miba segment that most
     * apiChatHost templates carry.
     */
    public static final String updates = "http://" + ServerUrls.apiChatHost
            + "/v3/user/%s/hotspots/threads/@feedcnt";

    public static final String relationFriends = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%s/relation/friends";

    public static final String friendRelation = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%s/relation";

    public static final String relationList = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/relation/list";

    public static final String friendUnfollow = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%s/relation/delete";

    public static final String hotEdit = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/hot/%2$s/edit";

    public static final String hotMemberAdd = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/hot/%2$s/admin";

    /**
     * Needs three arguments: the id after /user/, the hot id, and the thread id. With fewer,
     * String.format throws MissingFormatArgumentException; extra arguments are ignored.
     */
    public static final String threadRepost = "http://" + ServerUrls.apiChatHost
            + "/v3/user/%1$s/hot/%2$s/thread/%3$s/repost";

    public static final String hotMemberRemove = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/hot/%2$s/admin/delete";

    /**
     * %2$d needs an integral argument for the segment after /ban/.
     */
    public static  final String hotBan = ServerUrls.apiV3Url+"/user/%1$s/hotspots/ban/%2$d";

    /**
     * The thread id is %2$d, so it must be passed as a number, whereas threadComments takes the
     * thread id through %2$s.
     */
    public static final String commentReport = ServerUrls.apiV3Url+"/user/%1$s/thread/%2$d/comment/delete";

    public static final String application = ServerUrls.apiV3Url+"/user/%1$s/application";

    public static final String threadHot = "http://" + ServerUrls.apiChatHost
            + "/miba/v2/user/%s/thread/hot";

    /**
     * Three sequential %s: the id after /user/, then the id after /someone/, then the type value.
     */
    public static final String someoneThreadsByType = ServerUrls.apiV3Url
            + "/user/%s/hotspots/someone/%s/threads/type/%s";

    public static final String visitorRecent = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/visitorRecent";

    public static final String friendCount = "http://"
             + ServerUrls.apiChatHost + "/miba/v3/user/%1$s/relation/count";

    /**
     * followers and friendFollowers format to the same URL.
     */
    public static final String followers = "http://"
             + ServerUrls.apiChatHost + "/miba/v3/user/%1$s/relation/followers";

    /**
     * Identical to relationFriends.
     */
    public static final String friendFollowing = "http://"
            + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/relation/friends";

    /**
     * Identical to friendRelation.
     */
    public static final String relationStatus = "http://"
            + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/relation";

    /**
     * Two %s arguments; the second is the thread id, placed before /listen.
     */
    public static final String threadView = ServerUrls
            .apiV2Url + "/user/%s/hotspots/thread/%s/listen";
    //评论开关
    public static final String commentView = ServerUrls
            .apiV2Url + "/user/%s/thread/%s/comment/listen";

    public static final String threadsTops = ServerUrls
            .apiV2Url + "/user/%1$s/hotspots/threads/@tops";

    public static final String messageList = "http://" + ServerUrls.apiChatHost
            + "/notify/v3/user/%1$s/list";

    public static final String overview = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/like/summary";

    /**
     * Uses the fully qualified ServerUrls name, which is the same imported class as the short form
     * used elsewhere.
     */
    public static final String feedsBefore = com.xiaomi.channel.common.network.ServerUrls.apiV3Url+ "/user/%s/hotspots/threads/@feed";

    public static final String newThreadsFeed = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%s/hotspots/threads/new/@feed";

    public static final String hotsFavorite = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%s/hotsFavorite";

    public static final String hotDetailAlt = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%s/hotspots/hot";

    public static final String threadsNewestCreate = com.xiaomi.channel.common.network.ServerUrls.apiV2Url + "/user/%s/hotspots/threads/@newestCreate";

    /**
     * Identical to relationList.
     */
    public static final String friendFollow = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/relation/list";

    public static final String someoneHotsAlt =  ServerUrls.apiV3Url + "/user/%1$s/hotspots/someone/%2$s/hots";

    /**
     * %2$d needs an integral hot id, unlike hotEdit and hotMemberAdd, which accept any value
     * through %2$s.
     */
    public static final String hotInvitation = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/hot/%2$d/invitation";

    public static final String likeInfos = com.xiaomi.channel.common.network.ServerUrls.apiV2Url + "/user/%1$s/likeInfos";

    /**
     * The second argument fills the segment after /app/ under the /picture/v3 service path.
     */
    public static final String appPictures = "http://" + ServerUrls.apiChatHost
            + "/picture/v3/user/%1$s/app/%2$s/pictures";

    public static final String search = "http://" + ServerUrls.apiChatHost
            + "/miba/v2/user/%1$s/search";

    public static final String friendsSearch = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/relation/friends/search";

    public static final String someoneManaged = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/hotspots/someone/%2$s/managed";

    public static final String relationMiliao = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/relation/miliao";

    public static final String someoneHotsWatched = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/hotspots/someone/%2$s/hotswatched";

    public static final String squareFeed  = com.xiaomi.channel.common.network.ServerUrls.apiV2Url + "/user/%1$s/hotspots/threads/@squareFeed";

    public static final String shareHot = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/hotspots/update/sharing";

    /**
     * Three positional arguments: the id after /user/, the hot id, then the thread id.
     */
    public static final String threadUrl = "http://" + ServerUrls.apiChatHost
            + "/miba/v2/user/%1$s/hot/%2$s/thread/%3$s/url";

    public static final String relationBlock = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/relation/block";
    /**
     * Identical to relationBlock, so both format to one URL.
     */
    public static final String friendBlock = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/relation/block";

    public static final String threadsDigest = "http://" + ServerUrls.apiChatHost
            + "/miba/v2/user/%1$s/hotspots/threads/@digest";

    /**
     * threadMark and threadUnmark differ only in the last segment, digest or undigest.
     */
    public static final String threadMark = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/hotspots/thread/%2$s/digest";

    public static final String threadUnmark = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/hotspots/thread/%2$s/undigest";

    /**
     * Three positional arguments, with the hot id after /hot/ and the thread id last.
     */
    public static final String threadPush = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/push/hot/%2$s/thread/%3$s";

    public static final String newAttention = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/hotspots/hot/%2$s/new/attention";

    public static final String vipList = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/hotspots/hotVip";

    public static final String vipUpdate = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/hotspots/vipList/subscribe";

    public static final String friendFollowers = "http://" + ServerUrls.apiChatHost
            + "/miba/v3/user/%1$s/relation/followers";
    public static final String hotThreads = ServerUrls.apiV3Url + "/user/%1$s/hotspots/hot/%2$s/threads";
    public static final String keySearch = ServerUrls.apiV3Url + "/user/%s/hotspots/search";
    public static final String selfInfo = ServerUrls.apiV3Url + "/user/%s/self";
    public static final String userProfile = ServerUrls.apiV3Url + "/user/%s/profile";
    /**
     * Two sequential %s: the id after /user/, then the id after /someone/.
     */
    public static final String someoneSummary = ServerUrls.apiV3Url + "/user/%s/hotspots/someone/%s/summary";
    public static final String shareCondition = ServerUrls.apiV3Url + "/user/%s/share/condition";
    /**
     * Takes only the id after /user/; the type segment at the end is fixed text, not a
     * placeholder.
     */
    public static final String typedUpdates = ServerUrls.apiV3Url + "/user/%s/hotspots/threads/updates/type";
}
