/*
 * A LikeTask for the liker list. After the base class handles the reply, it hides the progress on
 * the like button of the listener that was clicked. The owning LikeClickListener supplies that
 * button through its layout.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.data.Topic;

class PostLikersLikeTask extends LikeTask {
	final LikeClickListener owner;

	PostLikersLikeTask(LikeClickListener likeclicklistener, Activity activity,
			Topic topic, TopicTabActionCallback topictabactioncallback,
			boolean isUnlike) {
		super(activity, topic, topictabactioncallback, isUnlike);
		owner = likeclicklistener;
	}

	/**
	 * The base class handles the result first. Progress on the like button is hidden afterwards,
	 * whatever the result.
	 */
	@Override
	protected void onLikeResult(ApiResult apiresult) {
		super.onLikeResult(apiresult);
		owner.layout.likeButton.showAction();
	}

	@Override
	protected void onPostExecute(ApiResult obj) {
		// Casts the untyped result and forwards it to onLikeResult.
		onLikeResult(obj);
	}
}
