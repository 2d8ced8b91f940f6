package com.xiaomi.channel.common;

import com.xiaomi.topic.R;

public class LayoutRes {
    public static final int debug_activity = R.layout.debug_activity;
    public static final int install_dialog = R.layout.install_dialog;
    public static final int loginLauncher = R.layout.login_launcher;
    public static final int fragment_tabs_pager = R.layout.fragment_tabs_pager;
    public static final int bouncing_list_header = R.layout.bouncing_list_header;
    public static final int pull_down_refresh_header = R.layout.pull_down_refresh_header;
    public static final int smiley_panel = R.layout.smiley_panel;
    public static final int smiley_row = R.layout.smiley_row;
    public static final int smiley_picker_content = R.layout.smiley_picker_content;
    public static final int smiley_grid_item = R.layout.smiley_grid_item;
    public static final int smileyDialog = R.layout.smiley_dialog;
    public static final int smileyGridItem = R.layout.smiley_grid_cell;
    public static final int title_bar_common = R.layout.title_bar_common;
    public static final int sns_oauth_and_bind = R.layout.sns_oauth_and_bind;
    public static final int sns_settings = R.layout.sns_settings;
    public static final int sns_bind_settings = R.layout.sns_bind_settings;
    public static final int sns_bind_item = R.layout.sns_bind_item;
    public static final int sns_profile_web_view = R.layout.sns_profile_web_view;
    public static final int hd_avatar_view = R.layout.hd_avatar_view;
    public static final int guide_find_blur = R.layout.guide_find_blur;
    public static final int guide_find_blur_header = R.layout.guide_find_blur_header;
    public static final int university_list_item = R.layout.university_list_item;
    public static final int searchResultItem = R.layout.search_result_item;
    public static final int university_search = R.layout.university_search;
    public static final int university_search_header = R.layout.university_search_header;
    public static final int department_list = R.layout.department_list;
    public static final int department_list_item = R.layout.department_list_item;
    public static final int handWriteDialog = R.layout.hand_write_dialog;
    public static final int web_share_activity = R.layout.web_share_activity;
    public static final int user_profile_location = R.layout.user_profile_location;
    public static final int locationListItem = R.layout.location_list_item;
    public static final int school_setting = R.layout.school_setting;
}
