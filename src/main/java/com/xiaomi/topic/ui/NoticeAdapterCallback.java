/*
 * Refreshes the notice list. onComplete tells the activity's message adapter that its data
 * changed, so the visible rows are rebound.
 */
package com.xiaomi.topic.ui;

class NoticeAdapterCallback implements TopicTabActionCallback {
    final MessageNoticeAdapter adapter;
    final NoticeActivity activity;

    NoticeAdapterCallback(MessageNoticeAdapter messageNoticeAdapter, NoticeActivity noticeActivity) {
        this.adapter = messageNoticeAdapter;
        this.activity = noticeActivity;
    }

    @Override
    public void onComplete() {
        this.adapter.noticeActivity.messageAdapter.notifyDataSetChanged();
    }
}
