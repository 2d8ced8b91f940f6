/*
 * Adds the selected school to a buddy's profile. It checks the current school list and appends the
 * selected item to it as a JSON array. That array is stored as the "school" pair for both the
 * request and the local update, and then the parent task's upload runs.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.content.Context;
import android.util.Pair;

import com.xiaomi.channel.common.data.BuddyEntryDetail;

import java.util.List;

import org.json.JSONArray;

class SchoolSubmitTask extends SchoolBuddyDetail {
    public SchoolSubmitTask(Context context, BuddyEntryDetail buddyEntryDetail) {
        super(context, buddyEntryDetail);
    }
    
    @Override
    protected Boolean doSubmit(Void... params) {
        JSONArray jsonArray = null;
        // Validation fails when there is no selection, when five or more schools are already
        // listed, or when the school already holds this buddy's entry. The last two cases set
        // failureRes.
        if (validateSchools(schoolList)) {            
            jsonArray = JsonListUtils.appendToJsonArray(schoolList, selectedItem);
        }
        // A null array here covers both a failed validation and a null result from appending.
        if (jsonArray == null) {
            return false;
        }
        locationPair = extraParam = new Pair<String, String>("school", jsonArray.toString().trim());
        return super.doSubmit(params);
    }
    
    protected boolean validateSchools(List<SchoolItem> schoolList) {
        boolean valid = false;
        if (selectedItem != null) {
            if (schoolList.size() >= 5) {
                this.failureRes = com.xiaomi.channel.common.StringRes.schoolLimitReached;
            } else if (selectedItem.containsEntry(buddyDetail.entry)){  
                this.failureRes = com.xiaomi.channel.common.StringRes.schoolAlreadyAdded;
            } else {
                valid = true;
            }
        }
        return valid;
    }
}
