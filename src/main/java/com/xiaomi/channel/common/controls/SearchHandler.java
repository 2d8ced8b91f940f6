/*
 * Handler whose messages each start a school search request from the owner's current query and
 * offset, unless a request is already loading.
 */
package com.xiaomi.channel.common.controls;

import android.os.Handler;
import android.os.Message;

import com.xiaomi.channel.common.network.ServerUrls;

class SearchHandler extends Handler {
    final UniversitySearchView owner;

    SearchHandler(UniversitySearchView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        if (!this.owner.loading) {
            // Setting loading before start keeps later messages from launching a second request
            // meanwhile; endReached is cleared for the new search.
            this.owner.loading = true;
            this.owner.endReached = false;
            SchoolSearchRequest task = new SchoolSearchRequest();
            task.init(this.owner.activity, ServerUrls.searchSchoolsUrl, this.owner.query, this.owner.offset, "u", this.owner.searchCallback, 1);
            task.start();
        }
    }
}
