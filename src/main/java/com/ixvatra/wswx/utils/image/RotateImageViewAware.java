package com.ixvatra.wswx.utils.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixvatra.wswx.utils.Utils;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * An ImageViewAware that turns the loaded picture upright by the EXIF orientation of the photo
 * file at path (a local photo, shown through its thumbnail or file URI).
 */
public class RotateImageViewAware extends ImageViewAware {

	private final String path;

	public RotateImageViewAware(ImageView imageView, String path) {
		super(imageView);
		this.path = path;
	}

	@Override
	public boolean setImageBitmap(Bitmap bitmap) {
		return super.setImageBitmap(Utils.checkDegree(bitmap, path));
	}
}
