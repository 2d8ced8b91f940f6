/*
 * Fetches a static road map centred on a latitude and longitude, sized to the activity's location
 * image view, and saves it as maps.gif in the app image directory. It then shows that file in the
 * view. The URL is built and the download streams into the file in the background, and a failed
 * download deletes the file.
 */
package com.xiaomi.topic.ui;

import android.net.Uri;
import android.os.AsyncTask;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.XMTopicApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

class StaticMapTask extends AsyncTask<Void, Void, Boolean> {
    final CreateTopicActivity activity;
    private final double latitude;
    private final double longitude;
    /**
     * A fixed file name means each run overwrites the previous map.
     */
    private final File mapFile = new File(XMTopicApplication.imageDir, "maps.gif");


    public StaticMapTask(CreateTopicActivity activity, double latitude, double longitude) {
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        final StringBuffer url = new StringBuffer();

        // Size comes from the view's current dimensions, so a 480x240 view requests size=480x240;
        // the view must already be laid out for this to be nonzero.
        url.append("http://maps.google.com/maps/api/staticmap?")
                .append("zoom=").append(14)
                .append("&maptype=roadmap").append("&sensor=false")
                .append("&format=gif")
                .append("&language=zh")
                .append("&size=")
                .append(activity.locationImage.getWidth())
                .append("x")
                .append(activity.locationImage.getHeight())
                .append("&markers=icon:" + "http://static.example/pub/icon_map.png"
                        + "|color:red|label:o|").append(latitude).append(",")
                .append(longitude);

        // The marker and the centre use the same coordinates, so the marker sits in the middle of
        // the map.
        url.append("&center=").append(latitude).append(",").append(longitude);
        try {
            final FileOutputStream out = new FileOutputStream(mapFile);
            if (com.xiaomi.network.HttpDownloader.download(url.toString(), out)) {
                return true;
            } else {
                mapFile.delete();
            }
        } catch (FileNotFoundException e) {
            LogUtils.error(e);
        }
        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // Clearing the bitmap first drops the old image before the view is pointed at the file
        // again.
        if (result) {
            activity.locationImage.setImageBitmap(null);
            activity.locationImage.setImageURI(Uri.fromFile(mapFile));
        }
    }
}
