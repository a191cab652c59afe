package com.ixvatra.wswx.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.utils.chatUtils;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen viewer of a chat picture. Shows the local file in the "uri" extra; without one, the
 * picture at "remotepath" is downloaded into the chat image folder (where the chat rows look for
 * it next time) and shown. A tap closes the viewer.
 */
public class ShowBigImage extends Activity {
	private static final int MAX_SIDE = 2048;

	private PhotoView mImage;
	private ProgressBar mLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_big_image);
		mImage = (PhotoView) findViewById(R.id.show_big_image_photo);
		mLoading = (ProgressBar) findViewById(R.id.show_big_image_loading);
		mImage.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		});
		mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Uri uri = getIntent().getParcelableExtra("uri");
		String remotePath = getIntent().getStringExtra("remotepath");
		if (uri != null && uri.getPath() != null && new File(uri.getPath()).exists()) {
			show(uri.getPath());
		} else if (remotePath != null && remotePath.startsWith("http")) {
			String localPath = chatUtils.getImagePath(remotePath);
			if (new File(localPath).exists()) {
				show(localPath);
			} else {
				download(remotePath, localPath);
			}
		} else {
			Toast.makeText(this, R.string.chat_image_load_fail, Toast.LENGTH_SHORT).show();
		}
	}

	private void download(String remotePath, String localPath) {
		mLoading.setVisibility(View.VISIBLE);
		new HttpUtils().download(remotePath, localPath, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				mLoading.setVisibility(View.GONE);
				show(responseInfo.result.getAbsolutePath());
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mLoading.setVisibility(View.GONE);
				Toast.makeText(ShowBigImage.this, R.string.chat_image_load_fail, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Decodes the file scaled down so that neither side exceeds MAX_SIDE. */
	private void show(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap != null) {
			mImage.setImageBitmap(bitmap);
		} else {
			Toast.makeText(this, R.string.chat_image_load_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
