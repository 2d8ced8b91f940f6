/*
 * Renders one row from each of TopicListAdapter and PaobarFriendAdapter into a throwaway
 * FrameLayout parent. It then checks the texts and icons the rows show, so a change to either
 * layout or its binding is caught here.
 */
package com.xiaomi.topic.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.topic.R;
import com.xiaomi.topic.data.TopicInfo;
import com.xiaomi.topic.data.UserProfile;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    @Test
    public void barAndFriendRowsShowTheirItems() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // The bar is built from JSON, and its distance of 3 is expected to appear as 300m in the
        // row's distance field.
        TopicInfo bar = new TopicInfo(new JSONObject("{\"id\":5,\"categoryId\":2,\"introduction\":\"all about chess\","
                + "\"addressDesc\":\"a\",\"threadCnt\":3,\"name\":\"Chess\",\"createTime\":1,\"points\":0,\"dotted\":1,"
                + "\"involvedCnt\":12,\"distance\":3,\"involved\":true,\"createrId\":9,\"createrName\":\"z\","
                + "\"createrAvatar\":\"\",\"icon\":\"\"}"));
        // A null convertView makes getView inflate a new row for position 0.
        View row = new TopicListAdapter(activity, Arrays.asList(bar), true).getView(0, null, parent);
        assertEquals("Chess", ((TextView) row.findViewById(R.id.topic_list_item_title_id)).getText().toString());
        assertEquals("all about chess", ((TextView) row.findViewById(R.id.topic_list_item_content_id)).getText().toString());
        assertEquals("300m", ((TextView) row.findViewById(R.id.topic_list_item_mi_id)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.topic_tag)).getDrawable());

        // The profile's userSex value must give the sex icon a drawable, and userAddress fills the
        // address field.
        UserProfile amy = new UserProfile(new JSONObject("{\"userId\":11,\"userName\":\"amy\",\"userSex\":\"女\",\"userAddress\":\"Lisbon\"}"));
        // The friend adapter is built with null as its third argument and must still render the
        // row.
        View friend = new PaobarFriendAdapter(activity, Arrays.asList(amy), null).getView(0, null, parent);
        assertEquals("amy", ((TextView) friend.findViewById(R.id.paobar_friend_title)).getText().toString());
        assertEquals("Lisbon", ((TextView) friend.findViewById(R.id.address)).getText().toString());
        assertNotNull(((ImageView) friend.findViewById(R.id.sex)).getDrawable());
    }
}
