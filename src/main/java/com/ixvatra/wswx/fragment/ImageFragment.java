/*
 * Shows one chosen photo. getInstance stores the PhotoInfo in the fragment arguments, and
 * onCreateView reads it back, decodes the file at its absolute path at reduced size, corrects its
 * rotation with Utils.checkDegree and shows it.
 */
package com.ixvatra.wswx.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.bean.PhotoInfo;
import com.ixvatra.wswx.utils.Utils;

public class ImageFragment extends BaseFragment {

	/*
	 * 
	 * @param photoInfo 图片信息
	 */
	public static ImageFragment getInstance(PhotoInfo photoInfo) {
		ImageFragment fragment = new ImageFragment();
		Bundle args = new Bundle();
		// Arguments survive fragment re-creation, so onCreateView reads the photo from them.
		args.putSerializable("photoInfo", photoInfo);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_show_photo, null);
		PhotoInfo photoInfo = (PhotoInfo) getArguments().get("photoInfo");

		ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
		Log.e("flag", photoInfo.getPath_file()+"====="+photoInfo.getPath_absolute());
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 4; // 宽高各缩小为原图的1/4
		// Sample size 4 keeps about 1/16 of the pixels; a 4000x3000 photo decodes to 1000x750.
		Bitmap bitmap = BitmapFactory.decodeFile(photoInfo.getPath_absolute(),opts);
		Bitmap checkDegree = Utils.checkDegree(bitmap,photoInfo.getPath_absolute());
		ivPhoto.setImageBitmap(checkDegree);
		return view;
	}

    /**
     * This fragment makes no request, so these callbacks do nothing.
     */
    @Override
    protected void initDataSuccess(String jsonStr) {

    }

    @Override
    protected void initDataStart() {

    }

    @Override
    protected void initDataFail(String jsonStr) {

    }
}
