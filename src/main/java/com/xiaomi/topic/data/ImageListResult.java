/*
 * Adapts an ApiResult that holds ImageListData into a CommentListResult whose comments are the
 * image topics, and adds the sequence number and per-type counts. A failure becomes a result with
 * zero counts.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import com.xiaomi.channel.common.listing.data.ResponseOrigin;
import com.xiaomi.topic.ApiResult;

public class ImageListResult extends CommentListResult {

    public ImageListResult(Context context, Exception exception) {
        super(context, exception);
        // typeCounts 初始化为0
        for (int i = 0; i < typeCounts.length; i++) {
            typeCounts[i] = 0;
        }
    }

    public ImageListResult(ResponseOrigin origin, int code, String message) {
        super(origin, code, message);
        // typeCounts 初始化为0
        for (int i = 0; i < typeCounts.length; i++) {
            typeCounts[i] = 0;
        }
    }

    /**
     * Eleven slots, the same size ImageListData uses.
     */
    public int[] typeCounts = new int[11];
    public int sequence = 0;

    /**
     * On code 0 the data must be ImageListData: its topics list is copied into a Topic array, and
     * typeCounts becomes the data's own array rather than a copy. Otherwise an attached exception
     * takes precedence over code and message; for example, code 5 with no exception yields a
     * Service result carrying code 5 and result.message.
     */
    public static ImageListResult fromApiResult(Context context, ApiResult result) {
        if (result.code == 0) {
            ImageListResult list = new ImageListResult(
                    ResponseOrigin.Service,
                    0,
                    "");
            list.comments = new Topic[((ImageListData) result.data).topics.size()];
            list.comments = (Topic[])((ImageListData) result.data).topics.toArray(list.comments);
            list.sequence = ((ImageListData) result.data).sequence;
            list.typeCounts = ((ImageListData) result.data).typeCounts;
            return list;
        } else {
            return result.exception != null
                    ? new ImageListResult(context, result.exception)
                    : new ImageListResult(
                            ResponseOrigin.Service,
                            result.code,
                            result.message);
        }
    }
}
