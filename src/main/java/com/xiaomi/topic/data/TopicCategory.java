/*
 * Describes a topic category parsed from JSON together with its hot topics, and maps category ids
 * to an icon resource and to two string keys per category.
 */
package com.xiaomi.topic.data;

import com.xiaomi.topic.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TopicCategory implements Serializable {
    public long id;
    public String name;
    public String hotspotsNum;
    public String desc;
    public String icon;
    /**
     * Holds one TopicInfo for each element of "hots", in array order.
     */
    public List hotspots = new ArrayList();
    /**
     * null for a category made by the no-argument constructor; otherwise the source JSON text.
     */
    public final String json;

    public TopicCategory() {
        this.json = null;
    }

    /**
     * id, name, hotspotsNum, desc, icon and hots are all required; hotspotsNum is read with
     * getString, so a numeric value arrives as text.
     */
    public TopicCategory(JSONObject json) throws JSONException {
        this.json = json.toString();
        this.id = json.getLong("id");
        this.name = json.getString("name");
        this.hotspotsNum = json.getString("hotspotsNum");
        this.desc = json.getString("desc");
        this.icon = json.getString("icon");
        JSONArray hts = json.getJSONArray("hots");
        for (int i = 0; i < hts.length(); i++) {
            hotspots.add(new TopicInfo(hts.getJSONObject(i)));
        }
    }
    
    /**
     * Ids 1 to 11 each pick a drawable; for example, 7 gives ico_category_game. Id 4, and any id
     * outside 1 to 11 such as 0 or 12, gives ico_category_other.
     */
    public static int getIconResId(long topicId) {
        int r = R.drawable.ico_category_other;
        if(topicId == 1)
            r = R.drawable.ico_category_sing;
        else if (topicId == 2)
            r = R.drawable.ico_category_animation;
        else if(topicId == 3)
            r = R.drawable.ico_category_girl;
        else if(topicId == 4)
            r = R.drawable.ico_category_other;
        else if(topicId == 5)
            r = R.drawable.ico_category_chat;
        else if(topicId == 6)
            r = R.drawable.ico_category_fm;
        else if(topicId == 7)
            r = R.drawable.ico_category_game;
        else if(topicId == 8)
            r = R.drawable.ico_category_reading;
        else if(topicId == 9)
            r = R.drawable.ico_category_gossip;
        else if(topicId == 10)
            r = R.drawable.ico_category_movies;
        else if(topicId == 11)
            r = R.drawable.ico_category_city;
        return r;
    }

    /**
     * Covers the same id range as getIconResId; for example, 9 gives "and_bar_category_baguamore".
     * Id 4 shares the key of id 1, and ids outside 1 to 11 give null, so callers must handle null.
     */
    public static String getMoreKey(long topicId) {
        return topicId == 1 ? "and_bar_category_singmore" 
            : topicId == 2 ? "and_bar_category_comicmore" 
                    : topicId == 3 ? "and_bar_category_girlmore" 
                            : topicId == 4 ? "and_bar_category_singmore" 
                                    : topicId == 5 ? "and_bar_category_chatmore" 
                                            : topicId == 6 ? "and_bar_category_fmmore" 
                                                    : topicId == 7 ? "and_bar_category_gamemore" 
                                                            : topicId == 8 ? "and_bar_category_readmore" 
                                                                    : topicId == 9 ? "and_bar_category_baguamore" 
                                                                            : topicId == 10 ? "and_bar_category_tvmore"
                                                                                    : topicId == 11 ? "and_bar_category_citymore"
                                                                                            :null;
        
    }
    
    /**
     * Parallel to getMoreKey but with "_click" keys: 10 gives "and_bar_category_tv_click", id 4
     * again matches id 1, and unknown ids give null.
     */
    public static String getClickKey(long topicId) {
        return topicId == 1 ? "and_bar_category_sing_click" 
            : topicId == 2 ? "and_bar_category_comic_click" 
                    : topicId == 3 ? "and_bar_category_girl_click" 
                            : topicId == 4 ? "and_bar_category_sing_click" 
                                    : topicId == 5 ? "and_bar_category_chat_click" 
                                            : topicId == 6 ? "and_bar_category_fm_click" 
                                                    : topicId == 7 ? "and_bar_category_game_click" 
                                                            : topicId == 8 ? "and_bar_category_read_click" 
                                                                    : topicId == 9 ? "and_bar_category_bagua_click" 
                                                                            : topicId == 10 ? "and_bar_category_tv_click"
                                                                                    : topicId == 11 ? "and_bar_category_city_click"
                                                                                            :null;
        
    }
}
