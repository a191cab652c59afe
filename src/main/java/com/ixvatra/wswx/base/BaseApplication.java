package com.ixvatra.wswx.base;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.easemob.chat.EMChat;
import com.ixvatra.wswx.bean.ClassmateBean;
import com.ixvatra.wswx.utils.image.CheckImageLoaderConfiguration;
import com.lidroid.xutils.DbUtils;
import com.selrelio.ui.swipelistview.SwipeListView;

public class BaseApplication extends Application {

	private static BaseApplication instance;
	public static Context applicationContext;
	public static String localVersion = "";

	public int isBackToNav = 0;//1表示从注销或注册返回引导页
	public int isRelease = 0;//1表示发布成功，我的柚柚需要刷新
	public Context findHerContext;
	public Bitmap preFindBitmap;
	public Bitmap preCoverBitmap;
	public SwipeListView mSwipeListView;

	private SharedPreferences mSharedPreferences;
	private DbUtils mDbUtils;

	private String pushdata = "";
	private Activity nowActivity;
	private Activity mActivity;
	private Activity navigationAct;
	private ArrayList<Activity> allActivity = new ArrayList<Activity>();
	private Context fgNearContext;
	private Map<String, Integer> faceMap = new LinkedHashMap<String, Integer>();

	private List<String> mPhotoListPath = new ArrayList<String>();
	private String mPhotoStr;
	private String mReleaseTitle;
	private String photographPath = "";
	private File mFile;
	private String albumSelect;
	private String addFriendId = "";

	private int isMinie;
	private int isUploadPhoto;
	private int isLoveNum;
	private int isLoading;
	private int isPingLun;
	private int isMiyou;
	private int isInChat;
	private int findNum;
	private int countGps;
	private int fgMyPhotoListNum;
	private int position;
	private boolean isNotificationRing = true;
	private boolean isSign;
	private boolean isSelect;
	private boolean hasUsePomelo;
	private boolean isMy = true;
	private boolean isNeedTopPople;
	private boolean isNeedTopThing;
	private boolean zoom;

	private List<ClassmateBean> classmateList;
	private ArrayList<String> pomeloList = new ArrayList<String>();
	private ArrayList<String> newFriends = new ArrayList<String>();

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		applicationContext = getApplicationContext();
		mSharedPreferences = getSharedPreferences(
				BaseApplication.class.getName(), Context.MODE_PRIVATE);
		try {
			localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
		EMChat.getInstance().init(this);
		JPushInterface.init(this);
		ShareSDK.initSDK(this);
	}

	public synchronized DbUtils getInstanceDbUtils() {
		if (mDbUtils == null) {
			mDbUtils = DbUtils.create(this);
		}
		return mDbUtils;
	}

	public void setUserid(String userid) {
		mSharedPreferences.edit().putString("userid", userid).commit();
	}

	public String getSessionid() {
		return mSharedPreferences.getString("sessionid", "");
	}

	public void setSessionid(String sessionid) {
		mSharedPreferences.edit().putString("sessionid", sessionid).commit();
	}

	public String getPushdata() {
		return pushdata;
	}

	public void setPushdata(String pushdata) {
		this.pushdata = pushdata == null ? "" : pushdata;
	}

	public Activity getNowActivity() {
		return nowActivity;
	}

	public void setNowActivity(Activity nowActivity) {
		this.nowActivity = nowActivity;
	}

	public Activity getmActivity() {
		return mActivity;
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public Activity getNavigationAct() {
		return navigationAct;
	}

	public void setNavigationAct(Activity navigationAct) {
		this.navigationAct = navigationAct;
	}

	public ArrayList<Activity> getAllActivity() {
		return allActivity;
	}

	public void setAllActivity(ArrayList<Activity> allActivity) {
		this.allActivity = allActivity;
	}

	public Context getFgNearContext() {
		return fgNearContext;
	}

	public void setFgNearContext(Context fgNearContext) {
		this.fgNearContext = fgNearContext;
	}

	public Map<String, Integer> getFaceMap() {
		return faceMap;
	}

	public List<String> getmPhotoListPath() {
		return mPhotoListPath;
	}

	public void setmPhotoListPath(List<String> mPhotoListPath) {
		this.mPhotoListPath = new ArrayList<String>(mPhotoListPath);
	}

	public void removePhotoListpath() {
		mPhotoListPath.clear();
	}

	public String getmPhotoStr() {
		return mPhotoStr;
	}

	public void setmPhotoStr(String mPhotoStr) {
		this.mPhotoStr = mPhotoStr;
	}

	public String getmReleaseTitle() {
		return mReleaseTitle;
	}

	public void setmReleaseTitle(String mReleaseTitle) {
		this.mReleaseTitle = mReleaseTitle;
	}

	public String getPhotographPath() {
		return photographPath;
	}

	public void setPhotographPath(String photographPath) {
		this.photographPath = photographPath;
	}

	public File getmFile() {
		return mFile;
	}

	public void setmFile(File mFile) {
		this.mFile = mFile;
	}

	public String getAlbumSelect() {
		return albumSelect;
	}

	public void setAlbumSelect(String albumSelect) {
		this.albumSelect = albumSelect;
	}

	public String getAddFriendId() {
		return addFriendId;
	}

	public void setAddFriendId(String addFriendId) {
		this.addFriendId = addFriendId;
	}

	public int getIsRelease() {
		return isRelease;
	}

	public void setIsRelease(int isRelease) {
		this.isRelease = isRelease;
	}

	public int getIsMinie() {
		return isMinie;
	}

	public void setIsMinie(int isMinie) {
		this.isMinie = isMinie;
	}

	public int getIsUploadPhoto() {
		return isUploadPhoto;
	}

	public void setIsUploadPhoto(int isUploadPhoto) {
		this.isUploadPhoto = isUploadPhoto;
	}

	public int getIsLoveNum() {
		return isLoveNum;
	}

	public void setIsLoveNum(int isLoveNum) {
		this.isLoveNum = isLoveNum;
	}

	public int getIsLoading() {
		return isLoading;
	}

	public void setIsLoading(int isLoading) {
		this.isLoading = isLoading;
	}

	public int getIsPingLun() {
		return isPingLun;
	}

	public void setIsPingLun(int isPingLun) {
		this.isPingLun = isPingLun;
	}

	public void setIsMiyou(int isMiyou) {
		this.isMiyou = isMiyou;
	}

	public int getIsInChat() {
		return isInChat;
	}

	public void setIsInChat(int isInChat) {
		this.isInChat = isInChat;
	}

	public int getFindNum() {
		return findNum;
	}

	public void setFindNum(int findNum) {
		this.findNum = findNum;
	}

	public int getCountGps() {
		return countGps;
	}

	public void setCountGps(int countGps) {
		this.countGps = countGps;
	}

	public int getFgMyPhotoListNum() {
		return fgMyPhotoListNum;
	}

	public void setFgMyPhotoListNum(int fgMyPhotoListNum) {
		this.fgMyPhotoListNum = fgMyPhotoListNum;
	}

	public int getPosition() {
		return position;
	}

	public boolean getIsNotificationRing() {
		return isNotificationRing;
	}

	public void setIsNotificationRing(boolean isNotificationRing) {
		this.isNotificationRing = isNotificationRing;
	}

	public boolean getIsSign() {
		return isSign;
	}

	public void setIsSign(boolean isSign) {
		this.isSign = isSign;
	}

	public boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public boolean isHasUsePomelo() {
		return hasUsePomelo;
	}

	public void setHasUsePomelo(boolean hasUsePomelo) {
		this.hasUsePomelo = hasUsePomelo;
	}

	public boolean isMy() {
		return isMy;
	}

	public void setMy(boolean isMy) {
		this.isMy = isMy;
	}

	public boolean getIsNeedTopPople() {
		return isNeedTopPople;
	}

	public void setIsNeedTopPople(boolean isNeedTopPople) {
		this.isNeedTopPople = isNeedTopPople;
	}

	public boolean getIsNeedTopThing() {
		return isNeedTopThing;
	}

	public void setIsNeedTopThing(boolean isNeedTopThing) {
		this.isNeedTopThing = isNeedTopThing;
	}

	public void setZoom(boolean zoom) {
		this.zoom = zoom;
	}

	public List<ClassmateBean> getClassmateList() {
		return classmateList;
	}

	public void setClassmateList(List<ClassmateBean> classmateList) {
		this.classmateList = classmateList;
	}

	public ArrayList<String> getPomeloList() {
		return pomeloList;
	}

	public void setPomeloList(ArrayList<String> pomeloList) {
		this.pomeloList = pomeloList;
	}

	public ArrayList<String> getNewFriends() {
		return newFriends;
	}

	public void setNewFriends(ArrayList<String> newFriends) {
		this.newFriends = newFriends;
	}
}
