/*
 * Wires the image list footer to the controller, so each tap asks for the next page of images.
 */
package com.xiaomi.topic.ui;

import android.view.View;

/**
 * Footer click handler; while a load is running, loadNextPage ignores the click.
 */
class PersonalImagesLoadMoreClickListener implements View.OnClickListener
{
    final PersonalImageListController owner;
    
    PersonalImagesLoadMoreClickListener(PersonalImageListController owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v)
    {
        owner.loadNextPage();
    }

}
