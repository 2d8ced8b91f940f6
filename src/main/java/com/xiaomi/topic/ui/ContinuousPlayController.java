/*
 * Connects PostDetailActivity to a PlaybackManager so that reply voice clips can play one after
 * another. The manager asks this host for a playlist (PostDetailDataProvider), a loader
 * (PostReplyLoadCallback), a session key and a play session for each item, and reports state
 * changes back. Each state callback toggles between the comment button and the play button. The
 * continuous-play flag is read from preferences at construction and changed through
 * setContinuousPlay. isReady exposes the flag, and it also picks the play button icon. Items are
 * matched to replies through the activity's replyPositions map, keyed by local file name.
 */
package com.xiaomi.topic.ui;

import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.listing.data.DataLoader;
import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.playback.PlaybackHost;
import com.xiaomi.kge.playback.PlaybackManager;
import com.xiaomi.kge.playback.PlaybackNotification;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.audio.TopicAudioPlayTask;
import com.xiaomi.topic.audio.TopicVoicePlayer;
import com.xiaomi.topic.data.Comment;
import com.xiaomi.kge.lyrics.MediaItem;
import com.xiaomi.topic.data.VoiceInfo;

class ContinuousPlayController implements PlaybackHost {
    final PostDetailActivity activity;
    private boolean useContinuousPlay;
    private DataSource voiceProvider;
    private DataLoader voiceProvider2;

    public ContinuousPlayController(PostDetailActivity activity) {
        this.activity = activity;
        this.voiceProvider = new PostDetailDataProvider(activity);
        this.voiceProvider2 = new PostReplyLoadCallback(activity);
        // The preference stores the inverse: true means continuous play was turned off
        this.useContinuousPlay = !PreferenceUtils.getBoolean(activity, "post_reply_use_continuous_play", false);
        updatePlayIcon();
    }

    /**
     * Icon 01 marks continuous play and icon 02 single play. Each call also posts a stat event,
     * both at construction and on every setContinuousPlay.
     */
    private void updatePlayIcon() {
        if (isReady()) {
            this.activity.playAudioButton.setImageResource(R.drawable.ico_continuousplay01_tzxq);
            StatLogger.postStat(this.activity, "and_thread_playsingle");
            return;
        }
        this.activity.playAudioButton.setImageResource(R.drawable.ico_continuousplay02_tzxq);
        StatLogger.postStat(this.activity, "and_thread_playcomment");
    }

    @Override
    public DataSource getPlaylist() {
        return this.voiceProvider;
    }

    @Override
    public String keyFor(int position, MediaItem audio) {
        // Every position and item get the same key, the activity's voice lookup key.
        // ReplyPlayStopCallback uses that key to find the running notification.
        return this.activity.getVoiceKeyForLookup();
    }

    @Override
    public void onStarting(PlaybackManager playbackManager) {
        this.activity.commentActionButton.setVisibility(View.GONE);
        this.activity.playAudioButton.setVisibility(View.VISIBLE);
        if (isReady()) {
            // The prompt shows at most once: the global flag is set right after the first toast,
            // so later continuous starts skip it.
            if (!PreferenceUtils.getGlobalBoolean("post_reply_continous_play_status_prompted", false)) {
                Toast.makeText(this.activity, R.string.post_reply_voices_continuous_playing_prompt, 2000).show();
                PreferenceUtils.putGlobalBoolean("post_reply_continous_play_status_prompted", true);
            }
        }
    }

    @Override
    public void onPaused(PlaybackManager playbackManager, boolean userTriggered) {
        this.activity.commentActionButton.setVisibility(View.VISIBLE);
        this.activity.playAudioButton.setVisibility(View.GONE);
    }

    public void setContinuousPlay(boolean continuousPlay) {
        this.useContinuousPlay = continuousPlay;
        // The value is stored negated to match the read in the constructor. Example:
        // setContinuousPlay(false) writes true, and the next controller reads !true, which is
        // false.
        PreferenceUtils.putBoolean(this.activity, "post_reply_use_continuous_play", !continuousPlay);
        updatePlayIcon();
    }

    @Override
    public boolean matchesItem(MediaItem current, MediaItem next) {
        // Both items must be VoiceInfo. They match when their local file names are equal, whatever
        // their other fields hold.
        return ((VoiceInfo) current).localFileName.equals(((VoiceInfo) next).localFileName);
    }

    @Override
    public DataLoader getPlaylistLoader() {
        return this.voiceProvider2;
    }

    @Override
    public boolean isReady() {
        return this.useContinuousPlay;
    }

    @Override
    public void onBufferingStart(PlaybackManager playbackManager) {
    }

    @Override
    public void onCompleted(PlaybackManager playbackManager, boolean userTriggered) {
        this.activity.postListAdapter.notifyDataSetChanged();
    }

    @Override
    public PlaybackNotification createSession(int position, MediaItem item) {
        VoiceInfo audio = (VoiceInfo) item;
        TopicVoicePlayer voicePlayer = new TopicVoicePlayer(this.activity);
        voicePlayer.setTopic(audio);
        // replyPositions must hold an entry for the clip's file name. A missing entry leaves reply
        // null, and the next line then throws.
        Pair<Comment, Integer> reply = (Pair) this.activity.replyPositions.get(audio.localFileName);
        // The reply owner text fills two argument slots. The argument between them is the fixed
        // voice label string.
        return TopicAudioPlayTask.create(this.activity.getApplicationContext(), keyFor(position, audio), voicePlayer, audio, null, TopicReplyVoicePlayLayout.getReplyOwnerText(this.activity, reply.first, reply.second.intValue()), this.activity.getResources().getString(R.string.miba_voice), TopicReplyVoicePlayLayout.getReplyOwnerText(this.activity, reply.first, reply.second.intValue()));
    }

    @Override
    public void onBufferingEnd(PlaybackManager playbackManager) {
    }

    @Override
    public void onStopped(PlaybackManager playbackManager, boolean userTriggered) {
        this.activity.commentActionButton.setVisibility(View.VISIBLE);
        this.activity.playAudioButton.setVisibility(View.GONE);
    }

    @Override
    public void onResumed(PlaybackManager playbackManager) {
        this.activity.commentActionButton.setVisibility(View.GONE);
        this.activity.playAudioButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTrackLoading(PlaybackManager manager) {
        this.activity.postListAdapter.notifyDataSetChanged();
        // The current item must be a VoiceInfo present in replyPositions, as in createSession. Its
        // comment's like state is then refreshed off the main thread.
        VoiceInfo voice = (VoiceInfo) manager.getCurrentItem();
        Pair<Comment, Integer> reply = (Pair) this.activity.replyPositions.get(voice.localFileName);
        AsyncTaskUtils.executeAsync(new LikeStateUpdateTask(this.activity, this.activity.post.topicId, reply.first.commentId), new Void[0]);
    }

    @Override
    public void onPlaylistEnded(PlaybackManager playbackManager) {
    }

    @Override
    public void onAttached(PlaybackManager playbackManager) {
        // The manager may already be running when this host attaches, so buttons and icon are set
        // from its current state. Any state other than Started shows the comment button. Unlike
        // updatePlayIcon, this posts no stat event.
        if (playbackManager.getState() == PlayState.Started) {
            this.activity.commentActionButton.setVisibility(View.GONE);
            this.activity.playAudioButton.setVisibility(View.VISIBLE);
        } else {
            this.activity.commentActionButton.setVisibility(View.VISIBLE);
            this.activity.playAudioButton.setVisibility(View.GONE);
        }
        if (isReady()) {
            this.activity.playAudioButton.setImageResource(R.drawable.ico_continuousplay01_tzxq);
        } else {
            this.activity.playAudioButton.setImageResource(R.drawable.ico_continuousplay02_tzxq);
        }
    }
}
