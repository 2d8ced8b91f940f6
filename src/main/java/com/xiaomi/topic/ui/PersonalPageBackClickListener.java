/*
 * Back-button handler on the personal page. It closes the page through the activity's
 * finishWithRelation.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class PersonalPageBackClickListener implements View.OnClickListener {

    final PersonalPageActivity activity;
    
    PersonalPageBackClickListener(PersonalPageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // Ends the page through finishWithRelation; nothing is reloaded here.
        activity.finishWithRelation();
    }
}
