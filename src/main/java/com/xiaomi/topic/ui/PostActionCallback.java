/*
 * Completion callback for post actions: it appends operation code 103 to the activity, then closes
 * the screen through finishWithResult.
 */
package com.xiaomi.topic.ui;

class PostActionCallback implements TopicTabActionCallback {
    final PostDetailActivity activity;

    PostActionCallback(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        this.activity.appendOperationCode(103);
        this.activity.finishWithResult();
    }
}
