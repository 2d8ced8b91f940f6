/*
 * Copies drawable resource IDs from R into constants, some under camelCase names and others under
 * the resource name itself, so one drawable can be reached through either style.
 */
package com.xiaomi.channel.common.kge;

public final class DrawableIds {
    public static final int action_countdown = R.drawable.action_countdown;
    public static final int action_ready = R.drawable.action_ready;
    /**
     * The icon names here drop the resource's underscores: artist_accompany_icon becomes
     * artistAccompanyIcon.
     */
    public static final int artistAccompanyIcon = R.drawable.artist_accompany_icon;
    public static final int defaultAvatar = R.drawable.default_avatar;
    public static final int defaultCover = R.drawable.default_cover;
    public static final int defaultSingerIcon = R.drawable.default_singer_icon;
    /**
     * Same resource as defaultCover, kept under both names; both fields always hold the same ID.
     */
    public static final int default_cover = R.drawable.default_cover;
    public static final int dialogIcon = R.drawable.dialog_icon;
    public static final int firstTypeIcon = R.drawable.first_type_icon;
    /**
     * Seven numbered backgrounds, 01 to 07, each a separate resource.
     */
    public static final int k_music_default_bg_01 = R.drawable.k_music_default_bg_01;
    public static final int k_music_default_bg_02 = R.drawable.k_music_default_bg_02;
    public static final int k_music_default_bg_03 = R.drawable.k_music_default_bg_03;
    public static final int k_music_default_bg_04 = R.drawable.k_music_default_bg_04;
    public static final int k_music_default_bg_05 = R.drawable.k_music_default_bg_05;
    public static final int k_music_default_bg_06 = R.drawable.k_music_default_bg_06;
    public static final int k_music_default_bg_07 = R.drawable.k_music_default_bg_07;
    public static final int newAccompanyIcon = R.drawable.new_accompany_icon;
    public static final int new_tag = R.drawable.new_tag;
    public static final int notificationIcon = R.drawable.notification_icon;
    public static final int playingCoverPlaceholder = R.drawable.playing_cover_placeholder;
    public static final int popularAccompanyIcon = R.drawable.popular_accompany_icon;
    public static final int search_history_icon = R.drawable.search_history_icon;
    public static final int secondTypeIcon = R.drawable.second_type_icon;
    public static final int songBadge = R.drawable.song_badge;
    public static final int songDetailPlaceholder = R.drawable.song_detail_placeholder;
    /**
     * Both song marks keep their resource names, as do new_tag, type_tag and the two tab icons.
     */
    public static final int song_mark_preview = R.drawable.song_mark_preview;
    public static final int song_mark_unplayable = R.drawable.song_mark_unplayable;
    public static final int tab_accompany_icon = R.drawable.tab_accompany_icon;
    public static final int tab_singer_icon = R.drawable.tab_singer_icon;
    public static final int type_tag = R.drawable.type_tag;
}
