/*
 * Turns an ApiResult into a ServiceResponse carrying a Topic array. Three factories handle three
 * data shapes: an ArrayList of Topic, a CommentItemList, or a list of Fan whose thread field is
 * taken. Code 0 gives a Service result with the items. Otherwise an exception takes precedence
 * over the code and message. Only fromTopicList accepts a null ApiResult.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import com.xiaomi.channel.common.listing.data.ResponseOrigin;
import com.xiaomi.channel.common.listing.data.ServiceResponse;
import com.xiaomi.topic.ApiResult;

import java.util.ArrayList;
import java.util.List;

public class CommentListResult extends ServiceResponse
{

    /**
     * Starts as an empty array, so error results still answer getComments and hasComments without
     * null.
     */
    public Topic[] comments = new Topic[0];

    public CommentListResult(Context context, Exception e)
    {
        super(context, e);
    }

    public CommentListResult(ResponseOrigin origin, int code, String message)
    {
        super(origin, code, message);
    }

    public static CommentListResult fromTopicList(Context context, ApiResult apiResult)
    {
        CommentListResult result = null;
        if (apiResult == null)
        {
            // A null ApiResult becomes a client-side result with code -1.
            result = new CommentListResult(ResponseOrigin.Client, -1, "");
        }
        else if (apiResult.code == 0)
        {
            result = new CommentListResult(ResponseOrigin.Service, 0,
                    "");
            // The pre-sized array lets toArray fill it in place. Any element that is not a Topic
            // makes toArray throw ArrayStoreException.
            result.comments = new Topic[((ArrayList) apiResult.data).size()];
            result.comments = (Topic[]) ((ArrayList) apiResult.data).toArray(result.comments);
        }
        else
        {
            if (apiResult.exception != null)
            {
                // The context-based constructor handles an exception that came with a failed call.
                result = new CommentListResult(context, apiResult.exception);
            }
            else
            {
                result = new CommentListResult(ResponseOrigin.Service, apiResult.code,
                        apiResult.message);
            }

        }
        return result;
    }

    public static CommentListResult fromCommentBundle(Context context, ApiResult apiResult)
    {
        CommentListResult result = null;
        // Reads apiResult.code directly, so apiResult must not be null here.
        if (apiResult.code == 0)
        {
            result = new CommentListResult(ResponseOrigin.Service, 0,
                    "");
            // data must be a CommentItemList whose items are Topics.
            result.comments = new Topic[((CommentItemList) apiResult.data).items.size()];
            result.comments = (Topic[]) ((CommentItemList) apiResult.data).items.toArray(result.comments);
        }
        else
        {
            if (apiResult.exception != null)
            {
                result = new CommentListResult(context, apiResult.exception);
            }
            else
            {
                result = new CommentListResult(ResponseOrigin.Service, apiResult.code,
                        apiResult.message);
            }

        }
        return result;
    }

    public static CommentListResult fromItemList(Context context, ApiResult apiResult)
    {
        CommentListResult result = null;
        if (apiResult.code == 0)
        {
            result = new CommentListResult(ResponseOrigin.Service, 0,
                    "");
            result.comments = new Topic[((List) apiResult.data).size()];
            for (int i = 0; i < result.comments.length; i++)
            {
                // Each element must be a Fan, and only its thread is kept.
                result.comments[i] = ((Fan) ((List) apiResult.data).get(i)).thread;
            }
        }
        else
        {
            if (apiResult.exception != null)
            {
                result = new CommentListResult(context, apiResult.exception);
            }
            else
            {
                result = new CommentListResult(ResponseOrigin.Service, apiResult.code,
                        apiResult.message);
            }

        }
        return result;
    }

    public Topic[] getComments()
    {
        return comments;
    }
    /**
     * False for error results, which keep the empty default array.
     */
    public boolean hasComments() {
        return comments.length > 0;
    }
}
