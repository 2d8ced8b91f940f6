/*
 * Drives one participant row through a follow request: onStart swaps the follow button for a
 * spinner, and onSuccess or onFailure swaps it back. All state lives on the owning click listener,
 * which holds the member, the adapter and the row's views.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.FollowCallback;
import com.xiaomi.topic.data.RelationInfo;

class ParticipantFollowCallback implements FollowCallback {

    final ParticipantFollowClickListener owner;

    ParticipantFollowCallback(ParticipantFollowClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        // INVISIBLE rather than GONE keeps the button's space, so the row does not shift while the
        // spinner shows.
        owner.progressView.setVisibility(View.VISIBLE);
        owner.followButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The member's relation is replaced with the new status so later redraws of the row keep it.
     * The local buddy list is marked dirty, and the button comes back on success and on failure.
     */
    @Override
    public void onSuccess(int status) {
        owner.member.relation = new RelationInfo(status, 0);
        owner.adapter.applyStatusStyle(status, owner.followButton, owner.relationIcon);

        BuddySelectActivity.setLocalBuddyDirty(owner.adapter.context, true);
        owner.progressView.setVisibility(View.GONE);
        owner.followButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure() {
        owner.progressView.setVisibility(View.GONE);
        owner.followButton.setVisibility(View.VISIBLE);
    }

}
