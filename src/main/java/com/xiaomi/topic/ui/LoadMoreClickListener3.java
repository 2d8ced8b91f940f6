package com.xiaomi.topic.ui;

import android.view.View;

/**
 * Footer click handler; while a load is running, loadNextPage ignores the click.
 */
class LoadMoreClickListener3 implements View.OnClickListener
{
    final PersonalImageListController owner;
    
    LoadMoreClickListener3(PersonalImageListController owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v)
    {
        owner.loadNextPage();
    }

}
