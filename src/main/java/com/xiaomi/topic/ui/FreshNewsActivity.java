/*
 * Shows a news feed inside a TopicTabActivity tab. List display, paging, context menus and state
 * saving are delegated to a PostListController fed by a BackwardTopicDataLoader, which gets
 * loaders from a TimeRangeLoaderFactory and items from a RefreshableTopicSource. The feed needs a
 * signed-in account: onResume opens the login screen when none exists. Both onResume and
 * onActivityResult clear the list and reset the source whenever the account differs from
 * lastAccountId. While resumed, accelerometer events are turned into a shake gesture that vibrates
 * and refreshes from the top, and a connectivity receiver drives the error hint.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.xiaomi.channel.BuildFlags;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.PerformanceLog;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.TimeRangeLoaderFactory;
import com.xiaomi.topic.data.BackwardTopicDataLoader;
import com.xiaomi.topic.data.CachedCommentList;
import com.xiaomi.topic.data.CommentListResult;
import com.xiaomi.topic.data.RefreshableTopicSource;
import com.xiaomi.topic.data.TopicDataLoader;
import com.xiaomi.topic.manager.ImageLoader;
import com.xiaomi.topic.ui.account.TopicLoginLauncherActivity;

public class FreshNewsActivity extends Activity implements SensorEventListener, View.OnClickListener {

    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Last accepted accelerometer reading per axis, compared with the next accepted one to measure
     * how much acceleration changed.
     */
    private double lastX;
    private double lastY;
    private double lastZ;
    /**
     * Time in ms of the last accepted sensor sample, not of the last detected shake; it starts at
     * 0.
     */
    private long lastShakeTime;

    private final BroadcastReceiver networkReceiver = new FreshNewsNetworkReceiver(this);
    View errorHint;

    private final int vibrateDuration = 500;
    /**
     * Compared against the scaled rate of change computed in onSensorChanged.
     */
    private final int shakeThreshold = 5500;
    private Vibrator vibrator;
    private TopicApi dataManager;
    private PostFlags newsAdapter;
    TopicDataLoader newsSource;
    PostListController newsList;
    private CachedCommentList newsFilter;

    private PostListDataListener listener;
    private View controllerView;
    /**
     * Starts null, so the first signed-in onResume always counts as an account change and clears
     * the list once.
     */
    private String lastAccountId;

    void stopRotation(View refreshButton) {
        refreshButton.clearAnimation();
    }

    final void startRotation(View refreshButton) {
        // The animation is loaded fresh on each call, and the button keeps spinning until
        // stopRotation clears it.
        Animation rotAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_360);
        rotAnim.setInterpolator(new IdentityInterpolator(this));
        refreshButton.startAnimation(rotAnim);                
    }

    public void refreshNews() {
        StatLogger.postStat(this, "and_perfeeds_refresh");
        newsList.refreshFromTop();
    }

    protected void dispatchNews(CommentListResult result) {
        // Results are dropped when no listener has been set.
        if(listener != null) {
            listener.onDataLoaded(result);
        }
    }

    public void setListener(PostListDataListener callback) {
        this.listener = callback;
    }

    public void setRefreshPressed(boolean pressed) {
        findViewById(R.id.refresh_news_button).setPressed(pressed);
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Android calls this before onResume, which then repeats the login and account check. If
        // login was abandoned, the feed is emptied and the parent tab host switches to its default
        // tab; the cast requires a TopicTabActivity host.
        if(requestCode == TopicLoginLauncherActivity.loginFlag){ 
            if(!AccountHelper.isLoggedIn(this)){
                newsList.clear();
                newsFilter.reset();
                TopicTabActivity parent = (TopicTabActivity)getParent();
                parent.getTabHost().setCurrentTab(parent.getDefaultTab());
            }else{
                if(!TextUtils.equals(lastAccountId, AccountHelper.getAccount(this).getAccountId())) {
                    lastAccountId = AccountHelper.getAccount(this).getAccountId();
                    newsList.clear();
                    newsFilter.reset();
                }
                newsList.onResume();
            }
        }else{
            // Every other request code belongs to the list controller.
            newsList.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled by the hosting tab activity rather than finishing only this tab.
        getParent().onBackPressed();
    }

    public void onClick(View v) {
        if(v.getId() == R.id.whole_search_id) {
            startActivity(new Intent(this, TopicSearchActivity.class));
            StatLogger.postStat(this, "and_perfeeds_search");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return newsList.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fresh_news_activity);

        controllerView = findViewById(R.id.post_list_controller_view);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        findViewById(R.id.whole_search_id).setOnClickListener(this);
        errorHint = findViewById(R.id.error_hint);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            errorHint.setVisibility(View.VISIBLE);
        } else {
            errorHint.setVisibility(View.GONE);
        }

        errorHint.setOnClickListener(new FreshNewsHintClickListener(this));
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        dataManager = new TopicApi(this);
        newsAdapter = new DefaultPostFlags();
        newsSource = new BackwardTopicDataLoader(this);
        newsSource.setKeyResolver(new NewsItemIdProvider(this));
        newsSource.setLoaderFactory(new TimeRangeLoaderFactory(dataManager));
        newsFilter = new RefreshableTopicSource(-5L, 1);
        newsSource.setDataSource(newsFilter);
        FreshNewsActionListener actionListener = new FreshNewsActionListener(this);
        // Appending the current time gives each activity instance its own controller key string.
        newsList = new PostListController(this, "fresh_news_activity_" + System.currentTimeMillis(), 
                newsAdapter, newsSource, null, actionListener, controllerView, 
                "and_perfeeds_tab_click", "news_up_refresh", "news_more_refresh");
        findViewById(R.id.refresh_news_button).setOnClickListener(new FreshNewsRefreshClickListener(this));
        newsList.setRefreshListener(new FreshNewsRefreshListener(this));
        newsList.setDataListener(new FreshNewsResultListener(this));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        newsList.onCreateContextMenu(menu, v, menuInfo);
    }

    protected void onDestroy() {
        // The receiver is unregistered and the controller shut down before the superclass
        // teardown.
        unregisterReceiver(networkReceiver);
        newsList.onDestroy();
        super.onDestroy();
    }

    public void onPause() {
        // Shake detection stops while the tab is hidden, and the shared image loader is reset
        // after the superclass pause.
        sensorManager.unregisterListener(this);
        newsList.onPause();
        super.onPause();
        ImageLoader.getInstance(this).reset();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        newsList.restoreState(savedInstanceState);
    }

    public void onResume() {
        super.onResume();
        // Registered at the fastest rate; onSensorChanged throttles the samples itself.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        // Without an account, the list is emptied and the login screen is started for a result,
        // which arrives in onActivityResult.
        if(!AccountHelper.isLoggedIn(this)){
            newsList.clear();
            newsFilter.reset();
            Intent loginIntent = new Intent(this, TopicLoginLauncherActivity.class);
            loginIntent.putExtra("title_id", R.string.login_hint);
            startActivityForResult(loginIntent, TopicLoginLauncherActivity.loginFlag);
        }else{
            if(!TextUtils.equals(lastAccountId, AccountHelper.getAccount(this).getAccountId())) {
                lastAccountId = AccountHelper.getAccount(this).getAccountId();
                newsList.clear();
                newsFilter.reset();
            }
            newsList.onResume();
        }
        if(BuildFlags.isDebug) {
            PerformanceLog.logPerformanceLater("news_enter");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The controller writes its state before the superclass saves the bundle.
        newsList.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    public void onSensorChanged(SensorEvent event) {
        // No shake is evaluated while the list is busy, and the stored reading and time are left
        // untouched.
        if(newsList.isBusy()) {
            return;
        }

        Sensor sensor = event.sensor;
        if(sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }

        long time = System.currentTimeMillis();
        // Samples closer than 30 ms to the last accepted one are skipped entirely. On the first
        // sample lastShakeTime is 0, so diffTime is the whole epoch time and the speed is near
        // zero, which keeps the zero starting readings from counting as a shake.
        if(time - lastShakeTime > 30) {
            long diffTime = time - lastShakeTime;
            lastShakeTime = time;

            double x = event.values[0];
            double y = event.values[1];
            double z = event.values[2];

            // a fast enough change of acceleration counts as a shake and refreshes the news
            double sum = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
            // Example: a total change of 30 over 50 ms gives 30 / 50 * 10000 = 6000, above 5500,
            // so it is a shake. The same change over 60 ms gives 5000 and is ignored.
            double speed = sum / diffTime * 10000;
            if(speed > shakeThreshold) { 
                // Without a network, a toast is shown instead of vibrating or refreshing.
                if(!NetworkUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
                } else {
                    vibrator.vibrate(vibrateDuration);
                    refreshNews();
                }
            }

            lastX = x;
            lastY = y;
            lastZ = z;
        }
    }
}
