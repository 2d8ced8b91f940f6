package com.xiaomi.topic.ui;
import android.content.Intent; import android.graphics.Bitmap; import android.graphics.Canvas; import android.view.View;
import android.os.Environment;
import java.io.File; import java.io.FileOutputStream;
import org.junit.Test; import org.junit.runner.RunWith;
import org.robolectric.Robolectric; import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
@RunWith(RobolectricTestRunner.class) @GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostsShotTmpTest {
  static void shot(android.app.Activity a, String name) throws Exception {
    View v = a.getWindow().getDecorView();
    Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
    v.draw(new Canvas(b));
    try (FileOutputStream o = new FileOutputStream("/tmp/screens-posts/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
  }
  @Test public void imageView() throws Exception {
    File f = new File(Environment.getExternalStorageDirectory(), "p.png"); f.getParentFile().mkdirs();
    Bitmap bm = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888); bm.eraseColor(0xFF3366CC);
    try (FileOutputStream o = new FileOutputStream(f)) { bm.compress(Bitmap.CompressFormat.PNG, 100, o); }
    Intent i = new Intent().putExtra("local_path", f.getPath()).putExtra("mime_type", "image/png").putExtra("txt_msg", "hi");
    PostImageViewActivity a = Robolectric.buildActivity(PostImageViewActivity.class, i).setup().get();
    a.onTap(); a.findViewById(com.xiaomi.topic.R.id.show_info).performClick();
    shot(a, "post_image_view");
  }
}
