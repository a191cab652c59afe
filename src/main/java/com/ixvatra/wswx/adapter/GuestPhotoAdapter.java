package com.ixvatra.wswx.adapter;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;
import com.ixvatra.wswx.bean.BrowsePhtot;

import java.util.List;

/**
 * TA的相册：照片之后最后一格是邀请TA上传
 */
public class GuestPhotoAdapter extends MyPhotoAdapter {

	public GuestPhotoAdapter(Context context, List<BrowsePhtot> list, BitmapUtils bitmapUtils, int width) {
		super(context, list, bitmapUtils, width);
	}

	@Override
	protected String getButtonText(int position) {
		return position == mList.size() - 1 ? "邀请TA上传" : null;
	}
}
