/*
 * Runs a singer search on top of SearchActivity by supplying a category key, a singer cursor
 * adapter and a paged singer data source, then opens the chosen singer's accompaniment list.
 * Results from that list (request code 100) or from the custom-accompaniment flow end the hosting
 * parent activity when they report cancel or saved. Lyric-file results go to the accompaniment
 * helper instead.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.listing.data.CategoryLoader;
import com.xiaomi.channel.common.listing.data.SingerInfo;
import com.xiaomi.channel.common.listing.data.SingerPagedSource;

public class SearchSingerActivity extends SearchActivity {
    private AccompanySelectHelper accompanyHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stub is inflated before the helper is built, so the findViewById calls below also
        // search the views the stub adds.
        emptyStub.setLayoutResource(KgeLayoutIds.searchSingerContent);
        emptyStub.inflate();

        accompanyHelper = new AccompanySelectHelper(this, findViewById(IdRes.customAccompanyButton),
                findViewById(IdRes.customAccompanyContainer), KMusicActivity.defaultRequestCode);
    }

    @Override
    protected String getCategory() {
        return "search_accompany_category";
    }

    /**
     * Sends the singer's id, name and icon as extras. Request code 100 is what onActivityResult
     * matches to pass the result on.
     */
    void openSingerAccompany(SingerInfo singer) {
        Intent intent = new Intent(SearchSingerActivity.this,
                AccompanyListOfSingerActivity.class);
        intent.putExtra("extra_singer_id", singer.singerId);
        intent.putExtra("extra_singer_name", singer.singerName);
        intent.putExtra("extra_singer_icon", singer.singerIcon);
        startActivityForResult(intent, 100);
    }

    @Override
    protected android.support.v4.widget.CursorAdapter createAdapter(Activity context) {
        return new SingerCursorAdapter(SearchSingerActivity.this,
                context);
    }

    /**
     * Delegates to the protected createSearchRequest, so a subclass can swap the SingerPagedSource
     * without overriding this method.
     */
    @Override
    protected CategoryLoader createSearchData(Activity context,
            String searchText) {
        return createSearchRequest(context, searchText);
    }

    protected SingerPagedSource createSearchRequest(
            Activity context, String searchText) {
        return new SingerPagedSource(context, searchText);
    }

    public void setRetryListener(View.OnClickListener listener) {
        findViewById(IdRes.searchStatusText).setOnClickListener(listener);
    }

    /**
     * When notFound is true, the empty view shows and the progress view hides; when it is false,
     * the reverse happens. The text is set in both cases on the view that setRetryListener makes
     * clickable.
     */
    public void showStatus(boolean notFound, String statusText) {
        if (notFound) {
            findViewById(IdRes.searchEmptyView).setVisibility(View.VISIBLE);
            findViewById(IdRes.searchProgressView).setVisibility(View.GONE);
        } else {
            findViewById(IdRes.searchEmptyView).setVisibility(View.GONE);
            findViewById(IdRes.searchProgressView).setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(IdRes.searchStatusText)).setText(statusText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other result codes are ignored. getParent() is null for an activity that is not
        // embedded, so this branch assumes the activity runs inside a parent activity.
        if (requestCode == 100
                || requestCode == KMusicActivity.defaultRequestCode) {
            if (resultCode == SongPublishActivity.resultCancel
                    || resultCode == SongPublishActivity.resultSaved) {
                getParent().setResult(resultCode, data);
                getParent().finish();
            }
        } else if (requestCode == UserCustomAccompanySelectorActivity.lrcFileRequestCode) {
            accompanyHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
