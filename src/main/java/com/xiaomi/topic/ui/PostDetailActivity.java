/*
 * Shows one post with its header, likers and a paged comment list, and handles replying,
 * moderation, following, copying and co-singing from that screen. Posts with kgeMedia use a song
 * layout (songContentList wrapping songPostList); all other posts use otherPostList with a header
 * holding any picture or voice attachment. onCreate wires the views, then loadPostFromIntent and
 * initPostViews either restore comments from an active playback session keyed by the post's voice
 * key or start a fresh CommentListLoader and refresh. Comment pages come in through the DataSource
 * methods and applyCommentPage, which rebuild the floor lookups used for scrolling and replies. On
 * leaving, the caller receives the post and the comma-separated operation codes.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.kge.controls.PullToRefreshListView;
import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.MusicItem;
import com.xiaomi.channel.common.kge.ui.ActionListener;
import com.xiaomi.channel.common.kge.ui.KMusicActivity;
import com.xiaomi.channel.common.kge.ui.PlaybackControlListener;
import com.xiaomi.channel.common.kge.ui.SongDetailView;
import com.xiaomi.channel.common.kge.ui.SongPublishActivity;
import com.xiaomi.channel.common.sns.SnsBindLauncher;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.GuideHelper;
import com.xiaomi.channel.common.utils.ImageUrlUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.lyrics.MusicStorage;
import com.xiaomi.kge.playback.AudioNotification;
import com.xiaomi.kge.playback.MusicPlayer;
import com.xiaomi.kge.playback.PlaybackHost;
import com.xiaomi.topic.FollowUserTask;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.UpgradeCheckTask;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.audio.TouchAreaView;
import com.xiaomi.topic.audio.TouchableTopicAudioRecorderView;
import com.xiaomi.topic.data.Comment;
import com.xiaomi.topic.data.CommentListLoader;
import com.xiaomi.topic.data.CommentListQuery;
import com.xiaomi.topic.data.CommentPage;
import com.xiaomi.topic.data.IdFilter;
import com.xiaomi.topic.data.RelationInfo;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.data.VoiceInfo;
import com.xiaomi.topic.manager.SmileyTextFormatter;
import com.xiaomi.topic.manager.TimeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The DataSource methods expose this screen's comment page and load state. restoreFromSession
 * reads the same interface back from the DataSource held by the playback session's playlist, and
 * applies that page here.
 */
public class PostDetailActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener, DataSource{
	
	/**
	 * Reset to the first entry of the option array each time showChoiceDialog opens. The select
	 * listener is given that array.
	 */
	String selectedItem;
	private TextView titleFrom;
	/**
	 * Created in the constructor, registered for connectivity changes in onCreate and unregistered
	 * in onDestroy.
	 */
	private final BroadcastReceiver connectivityReceiver;
	/**
	 * Holds the operation codes added by appendOperationCode. Both finish paths return it as the
	 * "menu_ope_array" extra.
	 */
	private final StringBuilder menuOpeArray;
	SongDetailView songDetailView;
	/**
	 * The post being shown. Nearly every method reads it, so it must be non-null once
	 * loadPostFromIntent returns. If the intent has no post, the activity finishes.
	 */
	Topic post;
	private PopupWindow menuPopup;
	GestureDetector gestureDetector;
	TouchableTopicAudioRecorderView recorderView;
	View replyAreaView;
	TextView replyFloorText;
	View closeReplyButton;
	/**
	 * Reply target JSON for the next comment input, or null when there is no target. It is set
	 * together with replyTarget and cleared by clearReplyTarget.
	 */
	String replyJson;
	private final int loadCount;
	ImageView commentActionButton;
	ImageView playAudioButton;
	Context appContext;
	boolean fromBar;
	TopicApi barNavigator;
	SmileyManager smileyManager;
	private boolean atBottom;
	View errorHintView;
	int pendingAction;
	View contentView;
	int scrollPosition;
	/**
	 * Extras of the current page's comments that have links and status 0, rebuilt by
	 * applyCommentPage.
	 */
	ArrayList topReplies;
	private View likersMoreView;
	ImageLoader imageLoader;
	CommentListLoader commentManager;
	/**
	 * Maps a comment extra's localFileName to a Pair of (comment, totalCount minus its index in
	 * the page). scrollToTargetReply reads it.
	 */
	HashMap replyPositions;
	PostListAdapter postListAdapter;
	/**
	 * The version of the last applied CommentPage. It is used as the base when converting between
	 * list indexes and floor numbers.
	 */
	int totalCount;
	private PullToRefreshListView otherPostList;
	private final Handler mainHandler;
	ContinuousPlayController postRequester;
	int lastVisibleIndex;
	/**
	 * Starts as Unknown. setState never stores Unknown, so only a real state replaces it.
	 */
	LoadState loadState;
	/**
	 * Posts whose picture attachment has already been bound once. updateAttachmentView clears the
	 * caller's flag for these.
	 */
	private final Set processedSongPosts;
	private ImageView backButton;
	private ImageView moreActionButton;
	/**
	 * Moderation filter for post.hotId. It stays null until a logged-in lookup finds one. When it
	 * is non-null but empty, replies, deletes and bans are refused with a toast.
	 */
	IdFilter permission;
	Comment replyTarget;
	PullToRefreshListView songPostList;
	View postHeaderView;
	TouchAreaView touchArea;
	/**
	 * Set on the first call to scrollToTargetOnce, so the automatic scroll to the playing reply
	 * happens only once per instance.
	 */
	private boolean scrolledToTarget;
	int topVisiblePosition;
	private View songLikersMoreView;
	PageListView songContentList;
	private View activityContent;
	private View replyDividerView;
	private ArrayList pendingReplies;
	/**
	 * Assigned once, from CommonApplication.nextSequence(), when the class is initialised.
	 */
	public static final int configuredLimit = CommonApplication.nextSequence();
	private ActionListener songDetailListener;
	private PlaybackControlListener songPlayerListener;
	private View titleContainer;
	private TextView titleView;

    /**
     * Only sets up values that do not need a Context. Views and listeners are bound in onCreate.
     */
    public PostDetailActivity()
    {
        loadCount = 20;
        menuOpeArray = new StringBuilder();
        connectivityReceiver = new PostDetailNetworkReceiver(this);
        pendingAction = 0;
        scrollPosition = 0;
        lastVisibleIndex = 0;
        topVisiblePosition = 0;
        processedSongPosts = new HashSet();
        pendingReplies = new ArrayList();
        loadState = LoadState.Unknown;
        topReplies = new ArrayList();
        replyPositions = new HashMap();
        mainHandler = new Handler();
        atBottom = false;
    }

    /**
     * Rebinds the post body for the active layout and then the likers row. It runs after every
     * applied comment page and after comment results, so counts and text stay current.
     */
    final void refreshPostHeader()
    {
        if(post.kgeMedia != null)
            bindSongDetail();
        else
            bindTextPost();
        // bindLikers runs last because it also refreshes the adapter and the divider that depends
        // on commentCount.
        bindLikers();
    }

    /**
     * Asks the playlist loader for the next page. It is called when the list comes to rest at its
     * bottom.
     */
    final void reloadPostList()
    {
        postRequester.getPlaylistLoader().loadMore(postRequester.getPlaylist(), null, null, null);
    }

    /**
     * The caller gets the post with its updated counts and the operation
     * codes collected so far.
     */
    final void finishWithResult()
    {
        Intent intent = new Intent();
        intent.putExtra("post", post);
        intent.putExtra("menu_ope_array", menuOpeArray.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Rebuilds the popup on every call, so button visibility follows the current permission filter
     * and post state. Moderation buttons appear only for a logged-in user with a loaded filter,
     * each one only when the filter contains its id.
     */
    private void buildReplyMenu()
    {
        View view = getLayoutInflater().inflate(R.layout.post_detial_pop_window, null);
        Topic m_post = post;
        if(AccountHelper.isLoggedIn(this) && permission != null)
        {
            // Delete and report are exclusive: the filter id or authorship shows delete, and
            // otherwise report is shown.
            if(permission.containsId(6) || m_post.creator.userId == AccountHelper.getAccountInfo(appContext).getUid())
            {
                view.findViewById(R.id.delete_post_btn).setVisibility(View.VISIBLE);
                view.findViewById(R.id.delete_post_btn).setOnClickListener(this);
            } else
            {
                view.findViewById(R.id.report_post_btn).setVisibility(View.VISIBLE);
                view.findViewById(R.id.report_post_btn).setOnClickListener(this);
            }
            // Pin and unpin depend on isMarked(), and digest and undigest on isLocked(), so at
            // most one button of each pair is visible.
            if(permission.containsId(8) && !m_post.isMarked())
            {
                view.findViewById(R.id.reset_top_btn).setVisibility(View.VISIBLE);
                view.findViewById(R.id.reset_top_btn).setOnClickListener(this);
            }
            if(permission.containsId(9) && m_post.isMarked())
            {
                view.findViewById(R.id.unpin_btn).setVisibility(View.VISIBLE);
                view.findViewById(R.id.unpin_btn).setOnClickListener(this);
            }
            // The ban button is hidden on the user's own post.
            if(permission.containsId(4) && m_post.creator.userId != AccountHelper.getAccountInfo(appContext).getUid())
            {
                view.findViewById(R.id.ban_user_btn).setVisibility(View.VISIBLE);
                view.findViewById(R.id.ban_user_btn).setOnClickListener(this);
            }
            if(permission.containsId(17))
            {
                view.findViewById(R.id.push_miba_btn).setVisibility(View.VISIBLE);
                view.findViewById(R.id.push_miba_btn).setOnClickListener(this);
            }
            if(permission.containsId(15) && !post.isLocked())
            {
                view.findViewById(R.id.digest_btn).setVisibility(View.VISIBLE);
                view.findViewById(R.id.digest_btn).setOnClickListener(this);
            }
            if(permission.containsId(16) && post.isLocked())
            {
                view.findViewById(R.id.undigest_btn).setVisibility(View.VISIBLE);
                view.findViewById(R.id.undigest_btn).setOnClickListener(this);
            }
        }
        // The buttons from here on do not depend on login or permissions. Only follow, co-sing and
        // copy text are conditional.
        if(!post.relation.isFollowing())
        {
            view.findViewById(R.id.follow_the_creator).setVisibility(View.VISIBLE);
            view.findViewById(R.id.follow_the_creator).setOnClickListener(this);
        }

        if(post.kgeMedia != null)
        {
            view.findViewById(R.id.co_sing_now).setVisibility(View.VISIBLE);
            view.findViewById(R.id.co_sing_now).setOnClickListener(this);
        }
        if(!TextUtils.isEmpty(post.getText()))
        {
            view.findViewById(R.id.copy_post_btn).setVisibility(View.VISIBLE);
            view.findViewById(R.id.copy_post_btn).setOnClickListener(this);
        }
        // Copy address and the link to the topic bar are always offered.
        view.findViewById(R.id.copy_post_dizhi_btn).setVisibility(View.VISIBLE);
        view.findViewById(R.id.copy_post_dizhi_btn).setOnClickListener(this);
        TextView textview = (TextView)view.findViewById(R.id.goto_miba_btn);
        textview.setText((new StringBuilder()).append(getString(R.string.from_topic)).append(post.hotspotName).toString());
        textview.setOnClickListener(this);
        // -2 is WRAP_CONTENT for both sizes. A focusable PopupWindow with a background drawable is
        // dismissed by touches outside it and by back.
        menuPopup = new PopupWindow(view, -2, -2);
        menuPopup.setFocusable(true);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Builds an intent for ActivityLauncherActivity that names this class, the post and a flag
     * value as extras. 0x20000000 equals Intent.FLAG_ACTIVITY_SINGLE_TOP.
     */
    public static Intent buildLaunchIntent(Context context, Topic m_post)
    {
        Intent intent = new Intent(context, ActivityLauncherActivity.class);
        intent.putExtra("secondary_started_activity", PostDetailActivity.class.getName());
        intent.putExtra("data_of_secondary_started_activity_data", m_post);
        intent.putExtra("flags_secondary_started_activity", 0x20000000);
        return intent;
    }

    /**
     * Like buildReplyTargetJson, but it always writes all four keys, including the floor i. If a
     * JSONException occurs it returns null, and startCommentInput then sends no reply extras.
     */
    private String buildReplyJsonForComment(int i, Comment comment)
    {
        JSONObject jsonobject = new JSONObject();
        String s = null;
        try
        {
            jsonobject.put("toUuid", comment.user.userId);
            jsonobject.put("toFloor", i);
            jsonobject.put("toCommentId", comment.commentId);
            jsonobject.put("toName", comment.user.userName);
            s = jsonobject.toString();
        }
        catch(JSONException jsonexception)
        {
        }
        return s;
    }

    /**
     * Omits any key whose value is absent. For example, (0, 42, "") gives {"toCommentId":42}. If a
     * JSONException occurs it returns null.
     */
    public static String buildReplyTargetJson(long l, long l1, String s)
    {
        JSONObject jsonobject = new JSONObject();
        String s1 = null;
        try
        {
            if(l > 0L)
                jsonobject.put("toUuid", l);
            if(l1 > 0L)
                jsonobject.put("toCommentId", l1);
            if(!TextUtils.isEmpty(s))
                jsonobject.put("toName", s);
            s1 = jsonobject.toString();
        }
        catch(JSONException jsonexception)
        {
        }
        return s1;
    }

    /**
     * For topicId 123 this gives the class name followed by "_song_in_123_post". SongDetailView is
     * bound under this key.
     */
    public static String buildSongKey(Topic m_post)
    {
        return (new StringBuilder()).append(PostDetailActivity.class.getName()).append("_song_in_").append(String.valueOf(m_post.topicId)).append("_post").toString();
    }

    // Operation codes are returned to the caller as a comma-separated list.
    void appendOperationCode(int i)
    {
        // For codes 3 then 5, the first call appends "3" and the second appends ",5", giving
        // "3,5".
        if(menuOpeArray.length() == 0)
            menuOpeArray.append(i);
        else
            menuOpeArray.append(",").append(i);
    }

    /**
     * Opens a single-choice dialog titled with string resource i, listing array resource j with
     * item 0 preselected. Confirming without touching the list therefore uses as[0], which is why
     * selectedItem is reset here.
     */
    private void showChoiceDialog(int i, int j, DialogInterface.OnClickListener onclicklistener)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        String as[] = getResources().getStringArray(j);
        selectedItem = as[0];
        builder.setTitle(i);
        builder.setPositiveButton(R.string.queding, onclicklistener);
        builder.setNegativeButton(R.string.cancel, new FlagCancelClickListener(this));
        builder.setSingleChoiceItems(j, 0, new FlagSelectListener(this, as));
        builder.show();
    }

    /**
     * Runs PostDetailBanUserTask in the background with id l and reason s.
     */
    void submitReportAsync(long l, String s)
    {
        (new PostDetailBanUserTask(this, l, s)).execute(new Void[0]);
    }

    /**
     * Static helper that runs OpenPostTask through AsyncTaskUtils with the two ids and the given
     * context, without needing an instance.
     */
    public static void runAsyncLoad(Context context, long l, long l1)
    {
        AsyncTaskUtils.executeAsync(new OpenPostTask(context, l, l1), new Void[0]);
    }

    /**
     * Returns the same extras as finishWithResult, plus the intent from the song publish flow as
     * "result_kge_intent".
     */
    private void finishWithKgeResult(Intent intent)
    {
        Intent intent1 = new Intent();
        intent1.putExtra("post", post);
        intent1.putExtra("menu_ope_array", menuOpeArray.toString());
        intent1.putExtra("result_kge_intent", intent);
        setResult(RESULT_OK, intent1);
        finish();
    }

    /**
     * Measures the fresh popup content with unspecified specs to learn its width before showing
     * it.
     */
    void showMoreMenu(View view)
    {
        buildReplyMenu();
        android.view.View view1 = menuPopup.getContentView();
        view1.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, 0), android.view.View.MeasureSpec.makeMeasureSpec(0, 0));
        int i = view1.getMeasuredWidth();
        // The x offset lines up the popup's right edge with the anchor's right edge, minus
        // common_distance. For example, a 200px popup, a 48px anchor and a distance of 8 give 0 -
        // 200 + 48 - 8 = -160.
        menuPopup.showAsDropDown(view, (int)((0 - i + view.getWidth()) - getResources().getDimension(R.dimen.common_distance)), 0);
        menuPopup.setAnimationStyle(0);
    }

    /**
     * Adds the divider footer, the likers header and the show-more footer, then installs the
     * listeners and finally the shared postListAdapter. Headers and footers are added before
     * setAdapter, and click and context-menu positions later subtract getHeaderViewsCount.
     */
    private void setupListView(PullToRefreshListView pulltorefreshlistview)
    {
        View view = getLayoutInflater().inflate(R.layout.post_reply_item_show_more_divider, null);
        replyDividerView = view.findViewById(R.id.post_reply_item_show_more_divider_line);
        pulltorefreshlistview.addFooterView(view);
        // The show-more view is inflated into a field here because getMoreFooterView, used just
        // below, reads that field.
        if(post.kgeMedia != null)
        {
            pulltorefreshlistview.addHeaderView(getLayoutInflater().inflate(R.layout.song_post_likers_layout, null));
            songLikersMoreView = getLayoutInflater().inflate(R.layout.show_more_item, null);
        } else
        {
            pulltorefreshlistview.addHeaderView(getLayoutInflater().inflate(R.layout.post_likers_layout, null));
            likersMoreView = getLayoutInflater().inflate(R.layout.show_more_item, null);
        }
        pulltorefreshlistview.addFooterView(getMoreFooterView());
        pulltorefreshlistview.setHeaderDividersEnabled(false);
        pulltorefreshlistview.setOnScrollListener(this);
        pulltorefreshlistview.setOnItemClickListener(new CommentItemClickListener(this, pulltorefreshlistview));
        pulltorefreshlistview.setLoadMoreCallback(new LoadMoreCallback(this));
        pulltorefreshlistview.setOnCreateContextMenuListener(new CommentContextMenuListener(this, pulltorefreshlistview));
        pulltorefreshlistview.setAdapter(postListAdapter);
    }

    /**
     * Runs ReportPostTask in the background with the given post and reason.
     */
    void sendPostAction(Topic m_post, String s)
    {
        (new ReportPostTask(this, m_post, s)).execute(new Void[0]);
    }

    /**
     * Same as startReplyAtFloor, but the target JSON has no floor. A loaded but empty permission
     * filter blocks replying; a null one does not.
     */
    void startReply(Comment comment)
    {
        // Login is checked before the ban check, so a logged-out user only sees the login prompt.
        if(!XMTopicApplication.checkLogin(this))
            return;
        if(permission != null && permission.isEmpty())
        {
            Toast.makeText(appContext, R.string.operate_failed_for_ban, Toast.LENGTH_LONG).show();
            return;
        }
        StatLogger.postStat(this, "and_thread_reply");
        replyAreaView.setVisibility(View.VISIBLE);
        replyFloorText.setText(getString(R.string.comment_sb, new Object[] {
            comment.user.userName
        }));
        // The target JSON carries the user id, comment id and name. Any of these that are zero or
        // empty are dropped.
        replyJson = buildReplyTargetJson(comment.user.userId, comment.commentId, comment.user.userName);
        replyTarget = comment;
    }

    /**
     * Runs DeleteCommentTask in the background with the comment and reason s.
     */
    void deleteCommentAsync(Comment comment, String s)
    {
        (new DeleteCommentTask(this, comment, s)).execute(new Void[0]);
    }

    /**
     * Binds whichever attachment the post carries: the picture in otherPostList's header, or else
     * the voice player. Posts with neither attachment are left untouched.
     */
    void updateAttachmentView(boolean flag)
    {
        if(post.picture != null)
        {
            TopicImageLayout topicimagelayout = (TopicImageLayout)otherPostList.findViewById(R.id.attachment_image);
            String s = getPostKey();
            String s1 = getVoiceKeyForLookup();
            Topic m_post = post;
            // A post that was already bound once is not bound with the flag again.
            if(processedSongPosts.contains(post))
                flag = false;
            topicimagelayout.bind(s, s1, m_post, flag, buildSongIntent());
            // Recorded after binding, so only the first bind for a post gets the caller's flag.
            processedSongPosts.add(post);
        } else
        if(post.audio != null)
        {
            TopicPostVoicePlayLayout topicpostvoiceplaylayout = (TopicPostVoicePlayLayout)postHeaderView.findViewById(R.id.attachment_audio);
            String s2 = getVoiceKeyForLookup();
            Topic m_post1 = post;
            Intent songintent = buildSongIntent();
            // The voice layout is bound under the voice key. AudioNotification lookups elsewhere
            // use that key to find this post's playback session.
            topicpostvoiceplaylayout.bind(s2, m_post1, songintent, null, new ListenPostCountObserver(this, post), new PlayThreadListener(this));
        }
    }

    /**
     * For topicId 123 this gives the class name followed by "_voice_in_123_post".
     * restoreFromSession, registerSessionListener and scrollToTargetReply all look up the session
     * by this key.
     */
    public static String buildVoiceKey(Topic m_post)
    {
        return (new StringBuilder()).append(PostDetailActivity.class.getName()).append("_voice_in_").append(String.valueOf(m_post.topicId)).append("_post").toString();
    }

    /**
     * Called from the context menu with a floor number computed from totalCount. It repeats
     * startReply's login and ban checks.
     */
    final void startReplyAtFloor(int i, Comment comment)
    {
        if(!XMTopicApplication.checkLogin(this))
            return;
        if(permission != null && permission.isEmpty())
        {
            Toast.makeText(appContext, R.string.operate_failed_for_ban, Toast.LENGTH_LONG).show();
            return;
        }
        StatLogger.postStat(this, "and_thread_reply");
        replyAreaView.setVisibility(View.VISIBLE);
        replyFloorText.setText(getString(R.string.comment_sb, new Object[] {
            comment.user.userName
        }));
        replyJson = buildReplyJsonForComment(i, comment);
        replyTarget = comment;
    }

    /**
     * Prepends locally and bumps commentCount without waiting for a server reload. It then asks
     * the playlist loader to load again, so the page is reapplied through the DataSource.
     */
    void addComment(Comment comment)
    {
        commentManager.prependComment(comment);
        post.commentCount = 1 + post.commentCount;
        postRequester.getPlaylistLoader().load(postRequester.getPlaylist(), null, null);
    }

    private void followCreator(Topic m_post)
    {
        (new FollowUserTask(this, m_post.creator.userId, new PostDetailFollowCallback(this))).execute(new Void[0]);
    }

    /**
     * Marks the comment as handled in the loader and decrements commentCount. For example, a count
     * of 5 becomes 4. It then reloads the playlist as addComment does.
     */
    void removeComment(Comment comment)
    {
        commentManager.markHandled(comment);
        post.commentCount = -1 + post.commentCount;
        postRequester.getPlaylistLoader().load(postRequester.getPlaylist(), null, null);
    }

    final void clearReplyTarget()
    {
        // Both fields are cleared together, because startCommentInput reads replyTarget whenever
        // replyJson is non-empty.
        replyJson = null;
        replyTarget = null;
        // INVISIBLE keeps the reply bar's space in the layout, where GONE would not.
        replyAreaView.setVisibility(View.INVISIBLE);
        replyFloorText.setText("");
    }

    /**
     * Runs PinPostTask for the post. It is reached from the reset_top button, which appears only
     * for unmarked posts.
     */
    private void resetTop(Topic m_post)
    {
        (new PinPostTask(this, m_post)).execute(new Void[0]);
    }

    /**
     * Key made of the class name, "_post_" and topicId. It is passed to the picture layout's bind.
     */
    final String getPostKey()
    {
        return (new StringBuilder()).append(PostDetailActivity.class.getName()).append("_post_").append(post.topicId).toString();
    }

    /**
     * Runs UnpinPostTask for the post. It is reached only when the post is marked.
     */
    private void unpinPost(Topic m_post)
    {
        (new UnpinPostTask(this, m_post)).execute(new Void[0]);
    }

    /**
     * Posts DelayedShowRunnable 50 ms later on the main handler. onResume calls it for picture
     * posts.
     */
    private void scheduleDelayedAction()
    {
        mainHandler.postDelayed(new DelayedShowRunnable(this), 50L);
    }

    /**
     * Opens TopicFloatInputActivity to write a comment. Ope type 3 here matches the branch in
     * onActivityResult that clears the reply target and prepends the new comment.
     */
    final void startCommentInput()
    {
        StatLogger.postStat(this, "and_thread_comment");
        if(!XMTopicApplication.checkLogin(this))
            return;
        // Reads the filter directly instead of the permission field, so it works even before
        // refreshPermissions has stored one.
        IdFilter idfilter = IdFilter.getById(post.hotId);
        if(idfilter != null && idfilter.isEmpty())
        {
            android.widget.Toast.makeText(appContext, R.string.operate_failed_for_ban, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(appContext, TopicFloatInputActivity.class);
        intent.putExtra("extra_mibar_id", post.hotId);
        intent.putExtra("extra_source_post", post);
        intent.putExtra("extra_tiezi_type", post.type);
        intent.putExtra("extra_ope_type", 3);
        // The reply extras are sent only while a target is set. replyJson and replyTarget are
        // always set together.
        if(!TextUtils.isEmpty(replyJson))
        {
            intent.putExtra("extra_comment_flex", replyJson);
            intent.putExtra("extra_comment_src_user_name", replyTarget.user.userName);
            intent.putExtra("extra_comment_src_content", replyTarget.content);
        }
        ((Activity)appContext).startActivityForResult(intent, TopicFloatInputActivity.commonAppValue);
    }

    /**
     * If there is no "post" extra, the activity finishes and post stays null. onCreate checks for
     * that and skips the rest of its setup.
     */
    private void loadPostFromIntent()
    {
        post = (Topic)getIntent().getSerializableExtra("post");
        if(post == null)
        {
            finish();
            return;
        }
        initPostViews();
        // "extra_to_comment" opens the comment input right after the views are ready.
        if(getIntent().getBooleanExtra("extra_to_comment", false))
            startCommentInput();
    }

    /**
     * Order matters. Comments are cleared and either restored or reloaded first. postRequester and
     * postListAdapter must exist before the layout setup, because setupListView installs the
     * adapter.
     */
    private void initPostViews()
    {
        post.comments.clear();
        if(post.picture != null)
        {
            // Evicts the cached thumbnail so the header picture is loaded again for this screen.
            com.xiaomi.topic.manager.ImageLoader.getInstance(this).getMemoryCache().remove(com.xiaomi.topic.manager.ImageLoader.getCacheKey(post.picture.thumbLink));
        }
        boolean flag = restoreFromSession();
        if(!flag)
            initCommentState();
        postRequester = new ContinuousPlayController(this);
        postListAdapter = new PostListAdapter(this);
        SmileyManager.setSmileyText(titleView, post.creator.userName);
        SmileyManager.setSmileyText(titleFrom, getResources().getString(R.string.post_detail_title_from_text, new Object[] {
            post.hotspotName
        }));
        refreshPermissions();
        if(post.kgeMedia != null)
            setupSongLayout();
        else
            setupOtherLayout();
        registerSessionListener();
        preloadPostStats();
        // A restored session already has a page, so a pull refresh runs only for a fresh start.
        if(!flag)
            getActiveListView().refresh();
    }

    /**
     * Discards any page state and creates a new loader for the current post.
     */
    private void initCommentState()
    {
        loadState = LoadState.Unknown;
        topReplies = new ArrayList();
        commentManager = new CommentListLoader(post, this);
    }

    // Scrolls the list to the comment whose voice is loaded in the playback session.
    private void scrollToTargetReply()
    {
        int i = 0;
        AudioNotification notification = AudioNotification.find(getVoiceKeyForLookup());
        if(notification != null)
        {
            VoiceInfo voiceinfo = (VoiceInfo)notification.getSession().getCurrentItem();
            if(voiceinfo != null)
            {
                // The voice file name is looked up among comments from the last applied page; no
                // match leaves the list where it is.
                Pair pair = (Pair)replyPositions.get(voiceinfo.localFileName);
                if(pair == null)
                    i = -1;
                else
                if(((Integer)pair.second).intValue() <= 0)
                    i = postListAdapter.offsetPosition(((Integer)pair.second).intValue() * -1);
                else
                    i = postListAdapter.getFloorPosition(totalCount - ((Integer)pair.second).intValue());
            } else
            {
                i = -1;
            }
        } else
        {
            i = -1;
        }
        if(i != -1)
        {
            // For song posts the outer list is moved to its row 1 first, then the inner comment
            // list is positioned. Header views are added because adapter positions exclude them.
            if(post.kgeMedia != null)
                songContentList.setSelection(1);
            getActiveListView().setSelection(i + getActiveListView().getHeaderViewsCount());
        }
    }

    /**
     * If a playback session exists for this post's voice key, the previous comment page, load
     * state and loader are taken over from its host. It returns true so initPostViews skips the
     * fresh init and the refresh.
     */
    private boolean restoreFromSession()
    {
        boolean flag = false;
        PlaybackHost playbackhost = null;
        AudioNotification notification = AudioNotification.find(getVoiceKeyForLookup());
        if(notification != null)
        {
            playbackhost = notification.getSession().getHost();
        }
        if(playbackhost != null)
        {
            PostDetailDataProvider postlistpagerstate = (PostDetailDataProvider)playbackhost.getPlaylist();
            DataSource datasource = postlistpagerstate.getActivity();
            topReplies = new ArrayList();
            // postListAdapter does not exist yet at this point, so applyCommentPage only fills the
            // data and does not notify or rebind.
            applyCommentPage((CommentListQuery)datasource.getData());
            setState(datasource.getState());
            commentManager = ((PostReplyLoadCallback)playbackhost.getPlaylistLoader()).getCommentManager();
            flag = true;
        }
        return flag;
    }

    /**
     * Lets postRequester follow the session for this post's voice key, if one exists.
     */
    private void registerSessionListener()
    {
        AudioNotification notification = AudioNotification.find(getVoiceKeyForLookup());
        if(notification != null)
            notification.getSession().addListener(postRequester);
    }

    /**
     * Logged-out users keep whatever filter was stored before. When no cached filter exists,
     * PostExtraLoadTask loads one asynchronously. onResume calls this again, so a login made
     * elsewhere is picked up.
     */
    private void refreshPermissions()
    {
        if(AccountHelper.isLoggedIn(this))
        {
            permission = IdFilter.getById(post.hotId);
            if(permission == null)
                AsyncTaskUtils.executeAsync(new PostExtraLoadTask(this), new Void[0]);
        }
    }

    /**
     * The active list is chosen by the same kgeMedia test as the layout, so it matches the list
     * set up in initPostViews.
     */
    final PullToRefreshListView getActiveListView()
    {
        if(post.kgeMedia != null)
            return songPostList;
        else
            return otherPostList;
    }

    View getMoreFooterView()
    {
        if(post.kgeMedia != null)
            return songLikersMoreView;
        else
            return likersMoreView;
    }

    /**
     * Builds the song views once, wiring pre-draw, scroll, touch and state listeners. Every call
     * then restyles the title for the song layout and hides the other list.
     */
    private void setupSongLayout()
    {
        if(songContentList == null)
        {
            songContentList = (PageListView)findViewById(R.id.song_post_content);
            ViewTreeObserver viewtreeobserver = songContentList.getViewTreeObserver();
            viewtreeobserver.addOnPreDrawListener(new ListHeightPreDrawListener(this));
            songContentList.setOnScrollListener(new KgeScrollListener(this));
            songDetailView = (SongDetailView)LayoutInflater.from(this).inflate(R.layout.song_detail_view, null);

            ViewTreeObserver viewtreeobserver1 = songDetailView.getViewTreeObserver();
            viewtreeobserver1.addOnPreDrawListener(new KgeMeasureListener(this));
            songDetailView.setStateListener(new KgeStateListener(this));
            songPostList = (PullToRefreshListView)LayoutInflater.from(this).inflate(R.layout.post_detail_activity_list, songContentList, false);
            ViewTreeObserver viewtreeobserver2 = songDetailView.getViewTreeObserver();
            viewtreeobserver2.addOnPreDrawListener(new NoOpPreDrawListener(this));
            songContentList.setAdapter(new SongContentAdapter(this));
            songContentList.setTouchListener(new TouchInterceptListener(this));
            // Shares the same header, footer and adapter setup as the other layout.
            setupListView(songPostList);
            songDetailListener = new HeadClickListener(this);
            songPlayerListener = new PlayPauseListener(this);
        }
        android.widget.FrameLayout.LayoutParams layoutparams = (android.widget.FrameLayout.LayoutParams)activityContent.getLayoutParams();
        // A top margin of 0 lets the content run under the title bar, which gets the top mask
        // background here. setupOtherLayout sets the margin back to title_height.
        layoutparams.topMargin = 0;
        activityContent.setLayoutParams(layoutparams);
        activityContent.getParent().requestLayout();
        titleContainer.setBackgroundResource(R.drawable.mask_top_gqxq);
        titleContainer.setPadding(0, 0, 0, 0);
        backButton.setImageResource(R.drawable.btn_back_top_white_all_bg);
        moreActionButton.setImageResource(R.drawable.detial_song_more_btn);
        songContentList.setVisibility(View.VISIBLE);
        if(otherPostList != null)
            otherPostList.setVisibility(View.GONE);
        refreshPostHeader();
        // onPause calls startLoading and onResume calls stopLoading on this view, so the two calls
        // stay paired over the screen's life.
        songDetailView.stopLoading();
    }

    /**
     * Passes the song key, shared memory cache, media, formatted text, launch intent and listeners
     * to SongDetailView. The listeners come from setupSongLayout, which must run first.
     */
    private void bindSongDetail()
    {
        SpannableString spannablestring = SmileyTextFormatter.format(this, post.getText(), 511, true);
        songDetailView.setSong(getSongKeyForLookup(), com.xiaomi.topic.manager.ImageLoader.getInstance(this).getMemoryCache(), post.kgeMedia, spannablestring, buildSongIntent(), songDetailListener, songPlayerListener, imageLoader, new ListenPostCountObserver(this, post));
    }

    /**
     * The intent that reopens this post. It is handed to attachment and song views.
     */
    final Intent buildSongIntent()
    {
        return buildLaunchIntent(this, post);
    }

    private String getSongKeyForLookup()
    {
        return buildSongKey(post);
    }

    final String getVoiceKeyForLookup()
    {
        return buildVoiceKey(post);
    }

    /**
     * Builds the header list once. Every call then picks one attachment state, shows
     * otherPostList, binds the header and applies the title margin.
     */
    private void setupOtherLayout()
    {
        if(otherPostList == null)
        {
            postHeaderView = getLayoutInflater().inflate(R.layout.post_detail_header, null);
            otherPostList = (PullToRefreshListView)findViewById(R.id.other_post_content);
            otherPostList.addHeaderView(postHeaderView);
            TopicImageLayout topicimagelayout = (TopicImageLayout)otherPostList.findViewById(R.id.attachment_image);
            topicimagelayout.setShowOriginal(true);
            topicimagelayout.setClickListener(new ImageClickListener(this));
            setupListView(otherPostList);
            ((ImageView)otherPostList.findViewById(R.id.poster_avatar)).setOnClickListener(new AuthorClickListener(this));
        }
        otherPostList.setVisibility(View.VISIBLE);
        if(songContentList != null)
            songContentList.setVisibility(View.GONE);
        boolean flag = false;
        FrameLayout framelayout = (FrameLayout)postHeaderView.findViewById(R.id.attachment_container);
        View view = framelayout.findViewById(R.id.attachment_audio_padding);
        TopicImageLayout topicimagelayout1 = (TopicImageLayout)framelayout.findViewById(R.id.attachment_image);
        View view4 = postHeaderView.findViewById(R.id.attachment_audio_container);
        View view1 = view4.findViewById(R.id.attachment_audio);
        View view5 = framelayout.findViewById(R.id.tip_upgrade);
        // Taps on the upgrade tip go to onClick, which runs UpgradeCheckTask.
        view5.setOnClickListener(this);
        // Exactly one state is shown. Unsupported types show the upgrade tip; otherwise a picture,
        // then audio, and if neither, the whole container is hidden.
        if(!post.isSupportedType())
        {
            view4.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            topicimagelayout1.setVisibility(View.GONE);
            view5.setVisibility(View.VISIBLE);
            framelayout.setVisibility(View.VISIBLE);
        } else
        if(post.picture != null)
        {
            view4.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            topicimagelayout1.setVisibility(View.VISIBLE);
            view5.setVisibility(View.GONE);
            framelayout.setVisibility(View.VISIBLE);
        } else
        if(post.audio != null)
        {
            view4.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            topicimagelayout1.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
            framelayout.setVisibility(View.VISIBLE);
        } else
        {
            view4.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            topicimagelayout1.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
            framelayout.setVisibility(View.GONE);
        }
        // Only GIF pictures are shown in their original form. Every other picture gets false.
        if(post.picture != null && post.picture.gif)
            flag = true;
        topicimagelayout1.setShowOriginal(flag);
        // true asks for the picture's first bind. Later binds of the same post get false inside
        // updateAttachmentView.
        updateAttachmentView(true);
        refreshPostHeader();
        postHeaderView.requestLayout();
        otherPostList.requestLayout();
        android.widget.FrameLayout.LayoutParams layoutparams = (android.widget.FrameLayout.LayoutParams)activityContent.getLayoutParams();
        // Places the content below the title bar, unlike the song layout's zero margin.
        layoutparams.topMargin = getResources().getDimensionPixelSize(R.dimen.title_height);
        activityContent.setLayoutParams(layoutparams);
        activityContent.getParent().requestLayout();
        titleContainer.setPadding(0, 0, 0, 0);
        if(songDetailView != null)
            songDetailView.startLoading();
        // The automatic scroll to the playing reply is started only from the non-song layout.
        scrollToTargetOnce();
    }

    final void scrollToTargetOnce()
    {
        if(!scrolledToTarget)
        {
            scrolledToTarget = true;
            scrollToTargetReply();
        }
    }

    /**
     * Fills the poster's avatar, name, relative time and text. The text view is hidden when the
     * post has no text.
     */
    private void bindTextPost()
    {
        ImageView imageview = (ImageView)otherPostList.findViewById(R.id.poster_avatar);
        TextView textview = (TextView)otherPostList.findViewById(R.id.poster_name);
        TextView textview1 = (TextView)otherPostList.findViewById(R.id.post_time);
        String s = ImageUrlUtils.getAvatarUrl(post.creator.userAvatar);
        ImageRequest urlimagerequest = new UrlImageRequest(s);
        urlimagerequest.placeholder = ((BitmapDrawable)getResources().getDrawable(R.drawable.ic_contact_list_picture_boy)).getBitmap();
        urlimagerequest.options = new com.loopj.android.image.a_2();
        imageLoader.display(urlimagerequest, imageview);
        SmileyManager.setSmileyText(textview, post.creator.userName);
        long l = post.getElapsedTime();
        String s1 = TimeFormatter.formatRelativeTime(this, l);
        textview1.setText(s1);
        TextView textview2 = (TextView)otherPostList.findViewById(R.id.post_content);
        if(!TextUtils.isEmpty(post.getText()))
        {
            textview2.setVisibility(View.VISIBLE);
            SpannableString spannablestring = SmileyTextFormatter.format(this, post.getText(), 511, true);
            // Smileys are sized to the view's own text size. Link movement is enabled with focus
            // turned off so the list keeps its row handling.
            textview2.setText(SmileyManager.getInstance().parseSmileys(appContext, spannablestring, (int)textview2.getTextSize(), true, true));
            textview2.setMovementMethod(LinkMovementMethod.getInstance());
            textview2.setFocusable(false);
        } else
        {
            textview2.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the likers row in the active list and shows the divider only when the post has no
     * comments. Posts by the current user get a RelationInfo(1, 0).
     */
    private void bindLikers()
    {
        PullToRefreshListView pulltorefreshlistview = getActiveListView();
        PostLikersLayout postlikerslayout = (PostLikersLayout)pulltorefreshlistview.findViewById(R.id.post_likers_layout);
        postlikerslayout.bind(this, post, new RefreshCallback(this), false, imageLoader);
        postlikerslayout.setVisibility(View.VISIBLE);
        if(post.commentCount == 0)
            replyDividerView.setVisibility(View.VISIBLE);
        else
            replyDividerView.setVisibility(View.GONE);
        postListAdapter.notifyDataSetChanged();
        if(AccountHelper.isLoggedIn(this) && post.creator.userId == AccountHelper.getAccountInfo(this).getUid()) {
            post.relation = new RelationInfo(1, 0);
        }
    }

    /**
     * Starts PostRefreshTask asynchronously on every initPostViews.
     */
    final void preloadPostStats()
    {
        AsyncTaskUtils.executeAsync(new PostRefreshTask(this), new Void[0]);
    }

    /**
     * Each call wraps the live post.comments list and totalCount in a new CommentListQuery.
     */
    @Override
    public Object getData()
    {
        return buildCommentPage();
    }

    /**
     * Ignores Unknown and repeated states. It updates the show-more text only after the adapter
     * exists, because the footer lives in the active list.
     */
    @Override
    public void setState(LoadState loadstate)
    {
        if(loadstate != LoadState.Unknown && loadstate != loadState)
        {
            loadState = loadstate;
            if(postListAdapter != null)
            {
                PullToRefreshListView pulltorefreshlistview = getActiveListView();
                TextView textview = (TextView)pulltorefreshlistview.findViewById(R.id.show_list_more_items_button);
                if(loadState == LoadState.HaveMore)
                {
                    textview.setText(R.string.show_list_more_items);
                } else
                if(loadState == LoadState.NoMore)
                {
                    // NoMore shows no_reply when the post has zero comments, and no_more_items
                    // otherwise.
                    if(post.commentCount == 0)
                        textview.setText(R.string.no_reply);
                    else
                        textview.setText(R.string.no_more_items);
                    View view = getMoreFooterView();
                    View view1 = getMoreFooterView();
                    int i = view1.getPaddingTop();
                    View view2 = getMoreFooterView();
                    int j = view2.getPaddingBottom();
                    // Drops the footer's left and right padding and keeps its top and bottom
                    // padding.
                    view.setPadding(0, i, 0, j);
                }
            }
        }
    }

    /**
     * Starts KMusicActivity for the co-sing item. The result comes back under
     * REQUEST_ACCOMPANIMENT.
     */
    public void playSong(MusicItem musicitem)
    {
        KMusicActivity.startFromFileForResult(this, musicitem, TopicPublisher.REQUEST_ACCOMPANIMENT);
    }

    /**
     * Replaces the comments with the page's list and rebuilds topReplies and replyPositions. Only
     * comments with status 0 and an extra that has links are indexed.
     */
    public void applyCommentPage(CommentListQuery commentlistquery)
    {
        totalCount = commentlistquery.getPage().version;
        post.comments.clear();
        post.comments.addAll(commentlistquery.getPage().comments);
        pendingReplies.clear();
        topReplies.clear();
        replyPositions.clear();
        for(int i = 0; i < post.comments.size(); i++)
            if(post.comments.get(i).status == 0 && post.comments.get(i).extra != null && post.comments.get(i).extra.hasLinks())
            {
                topReplies.add(post.comments.get(i).extra);
                // Stores totalCount minus the index. For example, version 50 and index 3 store 47,
                // which scrollToTargetReply turns back into 3.
                replyPositions.put(post.comments.get(i).extra.localFileName, new Pair(post.comments.get(i), totalCount - i));
            }

        // Before the adapter exists, as during restoreFromSession, only the data is updated.
        if(postListAdapter != null)
        {
            postListAdapter.notifyDataSetChanged();
            refreshPostHeader();
        }
    }

    @Override
    public void setData(Object obj)
    {
        applyCommentPage((CommentListQuery)obj);
    }

    @Override
    public LoadState getState()
    {
        return loadState;
    }

    /**
     * Pairs totalCount as the version with the live comment list.
     */
    public CommentListQuery buildCommentPage()
    {
        return new CommentListQuery(new CommentPage(totalCount, post.comments));
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
        // A cancelled binding does nothing.
        if(i == SnsBindLauncher.REQUEST_CODE)
        {
            if(j == RESULT_OK)
                XMTopicApplication.execute(new RefreshContextRunnable(this));
            return;
        }
        // Comment input result. Cancelled results, and results without data, change nothing.
        if(TopicFloatInputActivity.commonAppValue == i)
        {
            if(RESULT_OK != j || intent == null)
                return;
            Topic m_post = (Topic)intent.getSerializableExtra("result_m_post");
            intent.getIntExtra("result_tiezi_type", 1);
            int l = intent.getIntExtra("result_ope_type", -1);
            // For ope type 3, the reply target is cleared and the first returned comment is
            // prepended. The share count is copied from the returned post.
            if(3 == l)
            {
                clearReplyTarget();
                if(!m_post.comments.isEmpty())
                {
                    Comment comment = m_post.comments.get(0);
                    addComment(comment);
                }
                post.shareCount = m_post.shareCount;
                refreshPostHeader();
            } else
            if(2 == l && !intent.getBooleanExtra("result_is_share_topic", false) && intent.getBooleanExtra("result_has_comment", false))
            {
                if(!m_post.comments.isEmpty())
                {
                    Comment comment1 = m_post.comments.get(0);
                    addComment(comment1);
                }
                post.shareCount = m_post.shareCount;
                refreshPostHeader();
            }
            ((TextView)getMoreFooterView().findViewById(R.id.show_list_more_items_button)).setText(R.string.no_more_items);
            return;
        }
        if(i == TopicPublisher.REQUEST_ACCOMPANIMENT)
        {
            // When the result code equals SongPublishActivity.resultCancel, the encoded recording
            // path goes to the input screen with type 9 and ope type 1.
            if(SongPublishActivity.resultCancel == j)
            {
                Intent intent1 = new Intent(this, TopicFloatInputActivity.class);
                intent1.putExtra("extra_mibar_id", post.hotId);
                intent1.putExtra("extra_tiezi_type", 9);
                intent1.putExtra("extra_ope_type", 1);
                intent1.putExtra("extra_encoded_filepath", intent.getStringExtra("extra_encoded_filepath"));
                startActivityForResult(intent1, TopicPublisher.REQUEST_FLOAT_INPUT);
            }
            return;
        }
        if(TopicPublisher.REQUEST_FLOAT_INPUT == i && intent != null)
        {
            // If this screen was opened with "key_come_from" 1, it finishes and passes the publish
            // intent back to its caller. Otherwise the publish request is built and the topic's
            // post list is opened.
            if(1 == getIntent().getIntExtra("key_come_from", 0))
                finishWithKgeResult(intent);
            else
            if(SongPublishActivity.resultCancel == j)
            {
                TopicPublisher.buildPublishRequest(intent, post.hotId);
                PostListActivity.openByTopicId(appContext, barNavigator, post.hotId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first cancels an active recording. Only a second back returns the result and
        // finishes.
        if(recorderView.isRecording()) {
            recorderView.cancelRecording();
        } else {
            this.finishWithResult();
        }
    }

    @Override
    public void onClick(View v) {
        // Any click dismisses the popup first, whether or not the click came from it.
        int viewId = v.getId();
        if(menuPopup != null) {
            menuPopup.dismiss();
        }

        if(viewId == R.id.report_post_btn) {
            this.showChoiceDialog(R.string.report_post, R.array.post_report_items, new ReportConfirmListener(this));
        } else if(viewId == R.id.unpin_btn) {
            this.unpinPost(this.post);
        } else if(viewId == R.id.reset_top_btn) {
            this.resetTop(this.post);
        } else if(viewId == R.id.delete_post_btn) {
            PostActionCallback callback = new PostActionCallback(this);
            // Deleting one's own post asks only for confirmation. Deleting someone else's post
            // asks for a reason from post_report_items.
            if(post.creator.userId == AccountHelper.getAccountInfo(this).getUid()) {
                new AlertDialog.Builder(this).setTitle(R.string.topic_hint).setMessage(R.string.self_delete_post_confirm).setPositiveButton(R.string.queding, new MyPostActionListener(this, callback)).setNegativeButton(R.string.cancel, null).show();
            } else {
                this.showChoiceDialog(R.string.delete_post, R.array.post_report_items, new FlagPostListener(this, callback));
            }
        } else if(viewId == R.id.report_post_btn) {
            this.showChoiceDialog(R.string.report_post, R.array.post_report_items, new ReportConfirmListener(this));
        } else if(viewId == R.id.goto_miba_btn) {
            // When opened from the bar, finishing returns to it. Otherwise the bar's post list is
            // opened.
            if(this.fromBar) {
                this.finishWithResult();
            } else {
                StatLogger.postStat(this, "and_thread_barLink");
                PostListActivity.openByTopicId(this, this.barNavigator, this.post.hotId);
            }
        } else if(viewId == R.id.ban_user_btn) {
            this.showChoiceDialog(R.string.ban_a_user, R.array.ban_user_items, new PostFloorReportListener(this));
        } else if (viewId == R.id.copy_post_btn) {
            if(!TextUtils.isEmpty(post.getText())) {
                ((ClipboardManager)getSystemService("clipboard")).setText(this.post.getText());
            }
        } else if (R.id.co_sing_now == viewId) {
            StatLogger.postStat(this.appContext, "and_thread_chorus");
            // Co-singing needs the song file already stored locally. If it is missing, a toast
            // asks the user to listen to the end first.
            String songPath = MusicStorage.songFilePath(this.post.kgeMedia);
            File songFile = new File(songPath);
            if(!songFile.exists()) {
                Toast.makeText(this.getApplicationContext(), R.string.co_sing_listen_complete_please, Toast.LENGTH_SHORT).show();
            } else if(XMTopicApplication.checkLogin(this)) {
                MusicItem item = new MusicItem();
                item.filePath = songPath;
                item.musicName = this.post.kgeMedia.getMusicName();
                item.singerName = this.post.kgeMedia.getSingerName();
                item.lrcUrl = this.post.kgeMedia.getLrcUrl();
                item.folder = false;
                this.playSong(item);
            }
        } else if(R.id.copy_post_dizhi_btn == viewId) {
            StatLogger.postStat(this, "and_thread_copyurl");
            // The address is copied by a background task rather than here.
            CopyPostAddressTask copyTask = new CopyPostAddressTask(this);
            AsyncTaskUtils.executeAsync(copyTask, new Void[0]);
        } else if(R.id.follow_the_creator == viewId) {
            if(XMTopicApplication.checkLogin(this)) {
                this.followCreator(this.post);
            }
        } else if(R.id.tip_upgrade == viewId) {
            UpgradeCheckTask task = new UpgradeCheckTask(this);
            task.execute(new Void[0]);
        } else if(R.id.push_miba_btn == viewId) {
            // Opens PreviewSubscribeBubbleActivity with the post.
            Intent intent = new Intent(this.appContext, PreviewSubscribeBubbleActivity.class);
            intent.putExtra("extra_post", this.post);
            this.startActivity(intent);
        } else if(R.id.digest_btn == viewId) {
            DigestPostTask digestTask = new DigestPostTask(this);
            AsyncTaskUtils.executeAsync(digestTask, new Void[0]);
        } else if(R.id.undigest_btn == viewId) {
            UndigestPostTask undigestTask = new UndigestPostTask(this);
            AsyncTaskUtils.executeAsync(undigestTask, new Void[0]);
        }
    }

    /**
     * Converts the menu position to an adapter index by subtracting the header views. Item 1
     * copies the comment, 7 opens the ban dialog, 3 deletes, and 20 starts a reply at the
     * comment's floor. It always returns true.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem)
    {
        Comment comment;
        AdapterView.AdapterContextMenuInfo adaptercontextmenuinfo;
        PullToRefreshListView pulltorefreshlistview;
        int i;
        pulltorefreshlistview = getActiveListView();
        adaptercontextmenuinfo = (AdapterView.AdapterContextMenuInfo)menuItem.getMenuInfo();
        i = adaptercontextmenuinfo.position;
        i -= pulltorefreshlistview.getHeaderViewsCount();
        comment = postListAdapter.getReply(i);
        if(menuItem.getItemId() == 1)
        {
            ((ClipboardManager)getSystemService("clipboard")).setText(comment.content);
        } else
        {
            if(menuItem.getItemId() == 7)
            {
                if(XMTopicApplication.checkLogin(this))
                    if(permission != null && permission.isEmpty())
                    {
                        Toast.makeText(appContext, R.string.operate_failed_for_ban, Toast.LENGTH_LONG).show();
                    } else
                    {
                        showChoiceDialog(R.string.ban_a_user, R.array.ban_user_items, new DeleteCommentDialogListener(this, comment));
                    }
            } else
            if(menuItem.getItemId() == 3)
            {
                if(XMTopicApplication.checkLogin(this))
                    if(permission != null && permission.isEmpty())
                    {
                        Toast.makeText(appContext, R.string.operate_failed_for_ban, Toast.LENGTH_LONG).show();
                    } else
                    if(comment.user.userId == AccountHelper.getAccountInfo(this).getUid())
                    {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                        int j = R.string.topic_hint;
                        builder.setTitle(j);
                        int k = R.string.self_delete_comment_confirm;
                        builder.setMessage(k);
                        int l = R.string.queding;
                        builder.setPositiveButton(l, new MyCommentDialogListener(this, comment));
                        int i1 = R.string.cancel;
                        builder.setNegativeButton(i1, null).show();
                    } else
                    {
                        int j1 = R.string.delete_comment;
                        int k1 = R.array.post_report_items;
                        showChoiceDialog(j1, k1, new CommentFlagClickListener(this, comment));
                    }
            } else
            if(menuItem.getItemId() == 20 && XMTopicApplication.checkLogin(this))
                if(permission != null && permission.isEmpty())
                {
                    Toast.makeText(appContext, R.string.operate_failed_for_ban, Toast.LENGTH_LONG).show();
                } else
                {
                    // Floors count down from totalCount. For example, totalCount 30 and reply
                    // index 4 give floor 26.
                    int l1 = totalCount - postListAdapter.positionToReplyIndex(i);
                    startReplyAtFloor(l1, comment);
                }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.post_detail_activity);
        contentView = findViewById(R.id.post_detail_activity_content_view);
        StatLogger.postStat(this, "and_thread");
        imageLoader = new ImageLoader(this);
        ImageCacheFactory imagecachefactory = ImageCacheFactory.create(this, "common_image_cache");
        imageLoader.setCache(imagecachefactory);
        FlingGestureListener flinggesturelistener = new FlingGestureListener(appContext, new BackPressListener(this));
        gestureDetector = new GestureDetector(flinggesturelistener);
        commentActionButton = (ImageView)findViewById(R.id.commeont_action_button);
        playAudioButton = (ImageView)findViewById(R.id.play_audio_status_button);
        playAudioButton.setOnClickListener(new ContinuousPlayClickListener(this));
        // appContext is this activity, and startCommentInput casts it back to Activity.
        appContext = this;
        smileyManager = SmileyManager.getInstance();
        barNavigator = new TopicApi(this);
        fromBar = getIntent().getBooleanExtra("is_from_bar", false);
        errorHintView = findViewById(R.id.error_hint);
        // The network hint is shown at start when there is no connection. connectivityReceiver
        // keeps it updated afterwards.
        boolean flag = NetworkUtils.isNetworkConnected(this);
        if(!flag)
            errorHintView.setVisibility(View.VISIBLE);
        else
            errorHintView.setVisibility(View.GONE);
        errorHintView.setOnClickListener(new PostDetailNetworkHintClickListener(this));
        registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(new BackClickListener(this));
        findViewById(R.id.commeont_action_button).setOnClickListener(new ActionGuardClickListener(this));
        findViewById(R.id.share_button).setOnClickListener(new SharePostClickListener(this));
        activityContent = findViewById(R.id.activity_content);
        titleContainer = findViewById(R.id.title_container);
        titleContainer.setOnClickListener(new NoOpClickListener(this));
        titleView = (TextView)findViewById(R.id.title);
        moreActionButton = (ImageView)findViewById(R.id.more_action_button);
        moreActionButton.setOnClickListener(new MoreMenuClickListener(this));
        titleFrom = (TextView)findViewById(R.id.title_from);
        // Setting a click listener replaces the previous one, so taps on title_container go to
        // BarLinkClickListener.
        findViewById(R.id.title_container).setOnClickListener(new BarLinkClickListener(this));
        // Everything below needs post, so setup stops if loading finished the activity.
        loadPostFromIntent();
        if(post == null)
            return;
        boolean flag1 = getIntent().getBooleanExtra("play_now", false);
        if(post.kgeMedia != null) {
            if(!flag1) {
                // "play_now_if_idle" starts playback only when no player exists or the current one
                // is not playing.
                if(getIntent().getBooleanExtra("play_now_if_idle", false)
                        && (MusicPlayer.getCurrent() == null || !MusicPlayer.getCurrent().isPlaying()))
                    flag1 = true;
                else
                    flag1 = false;
            }
            // Playback starts 500 ms later on the main handler. A voice post with "play_now"
            // instead resets its attachment after the same delay.
            if(flag1)
                mainHandler.postDelayed(new PlayerStartRunnable(this), 500L);
        } else
        if(post.audio != null && flag1)
            mainHandler.postDelayed(new AttachmentResetRunnable(this), 500L);
        recorderView = (TouchableTopicAudioRecorderView)findViewById(R.id.post_tiezi_layout);
        touchArea = (TouchAreaView)findViewById(R.id.touch_area_view);
        recorderView.setTouchArea(touchArea);
        recorderView.setCallback(new RecordCallback(this));
        replyAreaView = findViewById(R.id.reply_louceng_area);
        replyFloorText = (TextView)findViewById(R.id.reply_floor_text);
        closeReplyButton = findViewById(R.id.close_reply_floor);
        closeReplyButton.setOnClickListener(new ActionClickListener(this));
        // Guide keys and views are paired by index: the bar-entry hint first, then the
        // more-actions hint.
        String as[] = new String[2];
        as[0] = "click_enter_bar_hint_showed";
        as[1] = "click_more_ope_hint_showed";
        View aview[] = new View[2];
        View view = findViewById(R.id.click_to_enter_bar);
        aview[0] = view;
        View view1 = findViewById(R.id.click_to_more_ope);
        aview[1] = view1;
        GuideHelper.showGuides(this, as, aview);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Balances the registerReceiver in onCreate, which runs even when no post is loaded.
        unregisterReceiver(connectivityReceiver);
        if(post != null && post.kgeMedia != null) {
            // For song posts, startLoading is called on the song detail view before images are
            // released.
            songDetailView.startLoading();
        }
        imageLoader.release();
        TopicHelper.clearImages(songPostList);
        TopicHelper.clearImages(otherPostList);
    }

    /**
     * For the same post, identified by both hotId and topicId, the new intent is adopted and the
     * list scrolls to the playing reply. For a different post, the old intent is kept and a new
     * screen is started for that post.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        Intent intent1 = getIntent();
        super.onNewIntent(intent);

        Topic m_post = (Topic)intent.getSerializableExtra("post");

        if(m_post.hotId == post.hotId && m_post.topicId == post.topicId) {
            setIntent(intent);
            scrollToTargetReply();
        } else {
            setIntent(intent1);
            Intent intent2 = new Intent(this, PostDetailActivity.class);
            intent2.putExtra("is_from_bar", false);
            intent2.putExtra("post", m_post);
            String s = intent.getStringExtra("posts_list_key");
            // The list key and index are copied only when present. -1 marks the index as absent.
            if (!TextUtils.isEmpty(s)) {
                intent2.putExtra("posts_list_key", s);
            }

            int i = intent.getIntExtra("post_index_in_list", -1);
            if (i != -1) {
                intent2.putExtra("post_index_in_list", i);
            }

            this.startActivity(intent2);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Paired with stopLoading in onResume for song posts.
        if(post.kgeMedia != null) {
            songDetailView.startLoading();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(post.kgeMedia != null) {
            songDetailView.stopLoading();
        } else if(post.picture != null) {
            // Picture posts schedule DelayedShowRunnable 50 ms after every resume.
            scheduleDelayedAction();
        }
        refreshPermissions();
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k)
    {
        // For example, first visible 10, 8 visible and 18 total gives 18 >= 18, so the list is at
        // its bottom.
        int l = i + j;
        if(l >= k) {
            atBottom = true;
        } else {
            this.atBottom = false;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i)
    {
        // State 2 is SCROLL_STATE_FLING, so image loading pauses while flinging and resumes in the
        // other states.
        if(i == 2) {
            imageLoader.pause();
        } else {
            imageLoader.resume();
        }

        // State 0 is SCROLL_STATE_IDLE. Resting at the bottom loads the next comment page.
        if(atBottom && i == 0) {
            reloadPostList();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches that reach the activity go only to the fling detector, whose listener presses
        // back.
        return gestureDetector.onTouchEvent(event);
    }
}
