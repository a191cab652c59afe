/*
 * Resolves the server base address once from the app's private preferences and builds the endpoint
 * URLs by appending a fixed path to it. The URL fields are evaluated in declaration order when the
 * class first loads, so they keep whatever base was stored at that moment. A base saved later
 * reaches getBaseUrl only after BASESTRING is set back to empty, and it never changes the final
 * URL fields.
 */
package com.ixvatra.wswx.engine;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvatra.wswx.base.BaseApplication;

public class WswxConstant {
	/**
	 * Preference keys for the user's login fields; changing a value here orphans data already
	 * saved under the old key.
	 */
	public static final String KEY_USERNAME = "wswxusername";
	public static final String KEY_USERPWD = "wswxpwd";
	public static final String KEY_USERID = "wswxid";
	public static final String KEY_USERROLECODE = "wswxuserrolecode";
	public static final String KEY_USERIDCARD = "wswxuser";
	public static final String KEY_USERACCOUNT = "wswxuseraccount";
	/**
	 * Cache for the base address, where empty means not loaded yet. It must stay declared above
	 * the URL fields: static initializers run in textual order, and if it were still null when
	 * getBaseUrl first ran, equals would throw.
	 */
	public static String BASESTRING = "";

	/**
	 * Returns the cached base, reading it on first use from the preferences file named after
	 * BaseApplication's class, under key "wswxip", with a built-in default.
	 * BaseApplication.getInstance() must already be usable when this class first loads. A stored
	 * empty string leaves the cache empty, so the preferences are read again on every call.
	 */
	public static String getBaseUrl(){
		if(BASESTRING.equals("")){
			SharedPreferences mSharedPreferences = BaseApplication.getInstance().getSharedPreferences(BaseApplication.class.getName(), Context.MODE_PRIVATE);
			// The base must end with a slash because every path below is appended without a
			// leading one: the default plus "wswx/wswx/interface/login/" gives a URL with a single
			// slash between host and path.
			String baseIp = mSharedPreferences.getString("wswxip", "http://203.0.113.10/");
			BASESTRING = baseIp;
			return BASESTRING;
		}else {
			return BASESTRING;
		}
	}
	/**
	 * Not final, unlike the endpoint fields, so it can be reassigned at run time; here it is built
	 * once from the base at class load.
	 */
	public static String PHOTOBASESTRING = getBaseUrl() + "wswx";
	/**
	 * Several fields resolve to the same path: GETSIGNLIST and STUDENTSLIST, GETPRACTISEINFO and
	 * ACTIVITYDETAIL, UPDATESTATUS and STATUSCHANGE, REMOVESTU and REMOVESTUDENTS, ADDSTU and
	 * ADDSTUDENTLIST. Editing one of a pair leaves its twin unchanged.
	 */
	public static final String LOGIN = getBaseUrl() +"wswx/wswx/interface/login/";
	public static final String GETTECHERACTIVITY = getBaseUrl() + "wswx/wswx/interface/teaPractise/selectPractiseByStatus/";
	public static final String GETACTIVITYLIST = getBaseUrl() + "wswx/wswx/interface/teaPractise/practiseListByType/";
	public static final String GETSTUACTIVITY = getBaseUrl() + "wswx/wswx/interface/stuPractise/selectPractiseByStatus/";
	public static final String FINISHACTIVITY = getBaseUrl() + "wswx/wswx/interface/teaPractise/practiseFinish/";
	public static final String COMMNET = getBaseUrl() + "wswx/wswx/interface/stuPractise/saveStuPractiseComment";
	public static final String GETCOMMNET = getBaseUrl() + "wswx/wswx/interface/u/common/practisecomment";
	public static final String REGISTATION = getBaseUrl() + "wswx/wswx/interface/u/stu/signup";
	/**	获取自我评价列表	*/
	public static final String GET_EVALUATIONlIST = getBaseUrl() + "wswx/wswx/interface/stuPractise/selectPractiseModelTag/";
	/**	上传自我评价内容列表     */
	public static final String UP_EVALUATION = getBaseUrl() + "wswx/wswx/interface/stuPractise/saveStuTags/";
	/**	查看自我评价内容列表	 */
	public static final String SEE_EVALUATION = getBaseUrl() + "wswx/wswx/interface/stuPractise/selfEvaluationSuccessTag/";

	//组织通知
	public static final String ORAGNIZATION = getBaseUrl() + "wswx/wswx/interface/teaPractise/practiseActivate";
	//获取消息
	public static final String GETMESSAGE = getBaseUrl() + "wswx/wswx/interface/u/common/messageboxin";
	//获取签到列表
	public static final String GETSIGNLIST =  getBaseUrl() + "wswx/wswx/interface/u/tea/stulist";
	//获取实践项目详情
	public static final String GETPRACTISEINFO = getBaseUrl() + "wswx/wswx/interface/u/tea/practiseinfo";
	//移除学生
	public static final String REMOVESTU = getBaseUrl() + "wswx/wswx/interface/u/tea/removestu";
	//上传图片和文件
	public static final String UPLOADFILE = getBaseUrl() + "wswx/wswx/interface/u/tea/uploadattachment";
	//删除图片和文件
	public static final String DELETEFILE = getBaseUrl() + "wswx/wswx/interface/u/tea/delattachment";
	//签到或者解锁
	public static final String UPDATESTATUS = getBaseUrl() + "wswx/wswx/interface/u/tea/updatestatus";
	//获取学生我的实践未完成项目
	public static final String STUNPRACTISE =  getBaseUrl() + "wswx/wswx/interface/u/stu/myUnPractise";
	//获取学生我的实践完成项目
	public static final String STDONEPRACTISE = getBaseUrl() + "wswx/wswx/interface/u/stu/myDonePractise";
	//签到
	public static final String ADDSTU = getBaseUrl() + "wswx/wswx/interface/u/tea/addstu";
	//获取首页信息
	public static final String HEADPAGE = getBaseUrl() + "wswx/wswx/interface/u/common/home/ranking";
	//获取创建的活动详情(实践编辑)
	public static final String ACTIVITYDETAIL = getBaseUrl() + "wswx/wswx/interface/u/tea/practiseinfo";
	//改变活动的状态
	public static final String STATUSCHANGE = getBaseUrl() + "wswx/wswx/interface/u/tea/updatestatus";
	//获得老师班级列表
	public static final String SELECTCLASS = getBaseUrl() + "wswx/wswx/interface/u/tea/classlist";
	//添加活动
	public static final String NEWPRACTIS = getBaseUrl() + "wswx/wswx/interface/u/stu/newpractise";
	//注册实体
	public static final String REGISTERIN = getBaseUrl() + "wswx/wswx/interface/u/register/";
	//添加学生获取学生列表
	public static final String STUDENTSLIST = getBaseUrl() + "wswx/wswx/interface/u/tea/stulist";
	//确认添加学生
	public static final String ADDSTUDENTLIST = getBaseUrl() + "wswx/wswx/interface/u/tea/addstu";
	//移除学生
	public static final String REMOVESTUDENTS = getBaseUrl() + "wswx/wswx/interface/u/tea/removestu";

	public static final String ADDSTUDENTRESEARCH = getBaseUrl() + "wswx/wswx/interface/u/tea/querystu";

}
