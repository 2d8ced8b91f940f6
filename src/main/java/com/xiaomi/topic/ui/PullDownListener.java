package com.xiaomi.topic.ui;

/**
 * Callback interface when pull down data refresh
 * 
 */
public interface PullDownListener {
    
    /**
     * Runs on a background thread. The other two run on the UI thread.
     */
    public void refresh();
    
    public void onRefreshStart();
    
    public void onRefreshEnd();

}
