package com.ixvatra.wswx.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.ixvatra.wswx.activity.ShowBigImage;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Loads the thumbnail of a chat picture into an ImageView. Arguments: thumbnail path, local
 * full-size path, remote URL, the message's ChatType, the ImageView, the Activity and the
 * EMMessage. The thumbnail file is used if present, else the local picture, else the remote one
 * is downloaded and kept as the thumbnail. A loaded picture is cached in ImageCache and opens
 * ShowBigImage when tapped; onDownloadComplete.onSetHeight() is called when done.
 */
public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {

	private static final int THUMB_SIZE = 240;

	private String thumbnailPath;
	private String localFullSizePath;
	private String remotePath;
	private ImageView iv;
	private Activity activity;
	private EMMessage message;
	private onDownloadComplete onComplete;

	public interface onDownloadComplete {
		void onSetHeight();
	}

	public void setOnComplete(onDownloadComplete onComplete) {
		this.onComplete = onComplete;
	}

	@Override
	protected Bitmap doInBackground(Object... args) {
		thumbnailPath = (String) args[0];
		localFullSizePath = (String) args[1];
		remotePath = (String) args[2];
		iv = (ImageView) args[4];
		activity = (Activity) args[5];
		message = (EMMessage) args[6];
		if (thumbnailPath != null && new File(thumbnailPath).exists()) {
			return decode(thumbnailPath);
		}
		if (localFullSizePath != null && new File(localFullSizePath).exists()) {
			return decode(localFullSizePath);
		}
		if (remotePath != null && remotePath.startsWith("http")) {
			Bitmap bitmap = Utils.getLocalOrNetBitmap(remotePath);
			if (bitmap != null && thumbnailPath != null) {
				try {
					File file = new File(thumbnailPath);
					file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
					out.close();
					return decode(thumbnailPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return bitmap;
		}
		return null;
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
			ImageCache.getInstance().put(thumbnailPath, bitmap);
			iv.setClickable(true);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ShowBigImage.class);
					File file = new File(localFullSizePath);
					if (file.exists()) {
						intent.putExtra("uri", Uri.fromFile(file));
					} else {
						intent.putExtra("secret", ((ImageMessageBody) message.getBody()).getSecret());
						intent.putExtra("remotepath", remotePath);
					}
					if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
							&& message.getChatType() != EMMessage.ChatType.GroupChat) {
						try {
							EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
							message.isAcked = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					activity.startActivity(intent);
				}
			});
		}
		if (onComplete != null) {
			onComplete.onSetHeight();
		}
	}
}
