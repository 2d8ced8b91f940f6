/*
 * Runs after a like request finishes, but acts only when the post is marked pinned by then. It
 * puts the signed-in user, built from the stored profile and account id, at the front of the
 * post's likers. It then notifies any action listener and refreshes the like icon.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.topic.UserProfile;
import com.xiaomi.topic.data.BuddyInfo;

class LikeCompleteListener implements TopicTabActionCallback {
	final LikeClickListener owner;

	LikeCompleteListener(LikeClickListener likeclicklistener) {
		owner = likeclicklistener;
	}

	@Override
	public void onComplete() {
		UserProfile profile = UserProfile.load(owner.layout.activity);
		if (owner.layout.post.pinned) {
			owner.layout.post.likers.add(0, new BuddyInfo(
							AccountHelper.getAccount(owner.layout.activity).getUserId(),
							profile.getNickname(), profile.getIcon()));
			if (owner.layout.actionListener != null)
				owner.layout.actionListener.onAction();
			owner.layout.updateLikeIcon();
		}
	}
}
