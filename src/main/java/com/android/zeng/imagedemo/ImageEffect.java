/*
 * Standalone demo screen. The pick button asks the system for a JPEG, and onActivityResult
 * resolves it to a file path, decodes a reduced copy and loads its pixels into the sdk. The effect
 * button opens a dialog whose EffectSelectListener runs the chosen effect on that loaded image.
 * Effects act on whatever image was last loaded into the sdk.
 */
package com.android.zeng.imagedemo;

import Pinguo.Android.SDK.Image360JNI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

public class ImageEffect extends Activity implements View.OnClickListener {

	Image360JNI sdk;

	private Button pickButton;
	ImageView imageView;
	private Button effectListButton;
	EditText effectNameText;

	private void bindViews() {
		imageView = (ImageView) findViewById(ViewIds.imageView);
		pickButton = (Button) findViewById(ViewIds.pickButton);
		pickButton.setOnClickListener(this);

		effectNameText = (EditText) findViewById(ViewIds.effectNameText);
		effectListButton = (Button) findViewById(ViewIds.effectListButton);
		effectListButton.setOnClickListener(this);
	}

	private void initSdk() {
		sdk = new Image360JNI();
		// The verification result is only logged; setup continues either way.
		if (sdk.Verify("YOUR_IMAGE360_SDK_KEY")) {
			Log.i("Image360SDK", "Image360 SDK Verify OK");
		} else {
			Log.i("Image360SDK", "Image360 SDK Verify Fail");
		}
		Log.i("Image360SDK", "Image360 value:" + Integer.toString(sdk.test(10)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			ContentResolver resolver = getContentResolver();
			// Request code 0 is the one the pick button uses in onClick.
			if (requestCode == 0) {
				try {
					// Resolves the returned content URI to a file path through the MediaStore DATA
					// column.
					Cursor c = resolver.query(data.getData(), new String[] { android.provider.MediaStore.Images.Media.DATA },
							null, null, null);
					int column_index = c.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.DATA);
					c.moveToFirst();
					String path = c.getString(column_index);

					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes at one eighth of each dimension, so 4000x3000 becomes 500x375, a
					// sixty-fourth of the pixels.
					options.inSampleSize = 8;
					Bitmap bmp = BitmapFactory.decodeFile(path, options);

					// One int per pixel, width times height, which matches the length passed to
					// the sdk.
					int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
					bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
					// Pixel组成Top至bottom，左至右（和OpenCV的Mat类型一样）
					if (sdk.SetImageFromRgbaIntArray(pixels, pixels.length, bmp.getWidth(), bmp.getHeight())) {
						int width = sdk.GetImageWidth();
						int height = sdk.GetImageHeight();
						Log.i("Image360SDK",
								"Image Width x Height:" + Integer.toString(width) + " x " + Integer.toString(height));
						// The decoded bitmap is shown only if the sdk accepted its pixels.
						imageView.setImageBitmap(bmp);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view == pickButton) {
			Intent pic = new Intent(Intent.ACTION_GET_CONTENT);
			pic.setType("image/jpeg");
			startActivityForResult(pic, 0);
		} else if (view == effectListButton) {
			new AlertDialog.Builder(this).setTitle(StringIds.effects)
					.setItems(getResources().getStringArray(ArrayResIds.effectLabelsArrayId), new EffectSelectListener(this))
					.create().show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResIds.mainLayoutId);
		bindViews();
		initSdk();
	}
}
