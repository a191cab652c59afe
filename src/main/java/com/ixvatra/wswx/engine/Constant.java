/*
 * Gathers the app's fixed strings in one place: Weibo authorization settings, action names that
 * the comments tie to broadcasts, and full HTTP endpoint addresses, nearly all on one app host.
 * Nothing here computes anything or holds state, and other classes read every entry directly. Each
 * URL is a complete literal rather than BASESTRING plus a path, so moving to another host means
 * editing every URL line, not only BASESTRING. Entries ending in "=" or "?" are prefixes that
 * callers append to, so SHARE_ACCOUNT + "42" yields .../cardshare?userid=42. Several names hold
 * identical URLs, so changing one leaves its twin at the old address.
 */
package com.ixvatra.wswx.engine;

/**
 * Every field is public static final and set from a String literal or a concatenation of literals,
 * which makes each a compile-time constant. Javac copies the value into every class that reads it,
 * so after a value changes, all classes using it must be recompiled or they keep the old text.
 * Concatenated entries such as CHANGE_POMELO_NUM fold at compile time into one string, here
 * "com.pomelo.intent.CHANGE_POMELO_NUM", exactly as if written whole. Constant strings are
 * interned, so two fields with equal text are also the same object.
 */
public class Constant {

	/**
	 * 新浪微博分享相关微博信息配置 start
	 */
	// 授权认证Activity需要实现的回调Activity
	public static final String REDIRECT_URL = "https://www.schoolmate.example";
	// 新浪微博的api_key（将该值改为自己申请的值）
	public static final String APP_KEY = "YOUR_APP_KEY";
	// scope表示应用授权，以,分割表示应用所有的授权
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
	/**
	 * 新浪微博配置 end
	 */
	
	public static final String popularizecode = "YOUR_POPULARIZE_CODE";
    /**
     * 刷新邮子数量
     */
    public final static String CHANGE_POMELO_NUM = "com.pomelo.intent" + ".CHANGE_POMELO_NUM";

    /**
     * 邮子陪伴时间调度广播,设置是否陪伴时间
     */
    public final static String SET_POMELO = "com.pomelo.intent.SET_POMELO";

    /**
     * 我的邮子主题是否发生变化
     */
    public final static String CHANGE_MY_AUTH = "com.pomelo.my.CHANGE_MY_AUTH";

    /**
     * 设置邮子权限
     */
    public final static String SET_POMELO_THEME = "com.pomelo.intent.SET_POMELO_THEME";

    /**
     * 用户被封号
     */
    public final static String USER_IS_STOP = "com.pomelo.intent.STOP_USER";

    /**
     * 点击发布按钮
     */
    public final static String CLICK_RELEASE = "com.pomelo.intent" + ".CLICK_RELEASE";

    /**
     * 邮子发布失败
     */
    public final static String FAIL_RELEASE = "com.pomelo.my_FAIL_RELEASE";

    /**
     * 我的邮子主页收到新邮子
     */
    public final static String REFRESH_MY_POMELO = "com.pomelo.my_REFRESH_MY_POMELO";

    /**
     * 进入邮子监控页面完成
     */
    public final static String WATCH_FINISH = "com.pomelo.intent" + ".WATCH_FINISH";

    /**
     * 清除新的朋友提示点
     */
    public final static String CLEAN_NEW_FRIEND_POINT = "com.pomelo.friend.CLEAN_NEW_FRIEND_POINT";

	/** 分享完成-Action */
	public final static String SHARE_FINISH = "share.finish.action";
	/** 微信入库主题成功-Action */
	public final static String CHANGEBACK = "changeback.action";
	/** 初始化好友-Action */
	public final static String INITFRIEND = "initfriend.action";
	/** 微信(邮子)天数到达-Action */
	public final static String POMELOTHING = "pomelothing.action";
	/** 微信(人)天数到达-Action */
	public final static String POMELOPEOPLE = "pomelopeople.action";
	/** 微信(人)清空完毕-Action */
	public final static String SEND_UPDATE = "com.updates.action";
	/** 首页动画-ACTION */
	public final static String INDEX_ANIMATION = "http://app.schoolmate.example/User/Index/startpic";
	/** 点击分享完成-ACTION */
	public final static String SHARE_NUMCHANGE = "com.pomelodetail.sharechange";
	/** 点击评论完成-ACTION */
	public final static String COMMENT_NUMCHANGE = "com.pomelodetail.commentchange";
	/** 点击赞同完成-ACTION */
	public final static String ZAN_NUMCHANGE = "com.pomelodetail.zanchange";
	/** 强制下线-ACTION */
	public final static String UNIQUE_LOGIN = "http://app.schoolmate.example/User/Index/uniquelogin";
	/** 附近发广播-ACTION */
	public final static String NEARBYREFRESH = "com.nearbyrefresh.action";

	/** 设置首页WHERE-ACTION */
	public final static String SELECTWHERE = "com.selectwhere.action";
	/** 友友这里有人链接-FUJING */
	public final static String FUJING = "/Index/Near/selecthelp";
	/** 在主页获取消息通知链接 **/
	public static final String SYSTEM_MESSAGE = "http://app.schoolmate.example/User/Message/sysmessage_110";
	/** 删除系统消息链接 **/
	public static final String DELETE_SYSTEM = "http://app.schoolmate.example/User/Message/delsysmessage";
	/** 消息页面，建立消息发布人和被发布人的联系 **/
	public static final String NEW_MESSAGE = "http://app.schoolmate.example/User/Message/sysdiscuss";
	/** 好友相关-请求二维码加我链接 **/
	public static final String FRIEND_ADDFACE = "http://app.schoolmate.example/User/Friend/findface";
	/** 好友相关-取消二维码加我链接 **/
	public static final String FRIEND_CLOSE = "http://app.schoolmate.example/User/Friend/closeface";
	/** 好友相关-开启二维码加我链接 **/
	public static final String FRIEND_OPEN = "http://app.schoolmate.example/User/Friend/opentoface";
	/** 好友相关-搜索好友链接 **/
	public static final String FRIEND_SELECT = "http://app.schoolmate.example/User/Friend/finduser";
	/** 好友相关-加为好友链接 **/
	public static final String FRIEND_ADDFRIEND = "http://app.schoolmate.example/User/Friend/addfriend";
	/** 好友相关-自动加好友链接 **/
	public static final String FRIEND_FREEADDFRIEND = "http://app.schoolmate.example//User/Friend/noaddfriend";
	/** 好友相关-好友列表链接 **/
	public static final String FRIEND_MYFRIEND = "http://app.schoolmate.example/User/Friend/myfriends";
	/** 好友相关-新的朋友链接 **/
	public static final String FRIEND_NEW = "http://app.schoolmate.example/User/Friend/newfriends_110";
	/** 好友相关-HTML通知通过加好友申请链接 **/
	public static final String FRIEND_NEW_PASSAPPLY = "http://app.schoolmate.example/User/Friend/passapply";
	/** 好友相关-通过加好友申请链接 **/
	public static final String NEW_FRIEND_MESSAGE = "http://app.schoolmate.example/User/Friend/passapply";
	/** 好友相关-获取系统时间链接 **/
	public static final String SYSTEM_TIME = "http://app.schoolmate.example/User/Message/systemtime";
	/** 好友相关-获取友友卡剩余数量链接 **/
	public static final String FRIEND_COUNT = "http://app.schoolmate.example/User/Friend/getkeynum";
	/** 好友相关-清空好友申请链接 **/
	public static final String FRIEND_CLEAR = "http://app.schoolmate.example/User/Friend/delapplay";
	/** 好友相关-清空一条好友申请链接 **/
	public static final String FRIEND_CLEAR_ONE = "http://app.schoolmate.example/User/Friend/delapplay_110";
	/** 好友相关-删除朋友链接 **/
	public static final String FRIEND_DELETE_FRIEND = "http://app.schoolmate.example/User/Friend/delfriend";
	/** 好友相关-删除黑名单链接 **/
	public static final String FRIEND_DELETE_USER = "http://app.schoolmate.example/User/Friend/delblack";
	/** 好友相关-移出黑名单链接 **/
	public static final String FRIEND_REMOVE = "http://app.schoolmate.example/User/Friend/delblack";
	/** 好友相关-黑名单列表链接 **/
	public static final String FRIEND_BLACK = "http://app.schoolmate.example/User/Friend/blacklist";
	/** 好友相关-邀请好友链接 **/
	public static final String FRIEND_SEND_MESSAGE = "http://app.schoolmate.example/User/Friend/addfriend";
	/** 好友相关-查询手机通讯链接 **/
	public static final String FRIEND_TELPHONE = "http://app.schoolmate.example/User/Friend/telfriend";
	/** 好友相关-查询同城链接 **/
	public static final String FRIEND_TONCHENG = "http://app.schoolmate.example/User/Friend/tcfriend";
	/** 好友相关-查询同学链接 **/
	public static final String FRIEND_UNIVERSITY = "http://app.schoolmate.example/User/Friend/xyfriend";
	/** 好友相关-加入邮子黑名单链接 **/
	public static final String FRIEND_ADDBLACK = "http://app.schoolmate.example/User/Friend/addblack";
	/** 邀请条，用于发送请求信息给希望发消息的人群 **/
	public static final String FRIEND_SEND_SMS = "http://app.schoolmate.example/User/Friend/sendmsg";
	/** 邀请条，消耗的友友卡 **/
	public static final String FRIEND_MINUSKEYS = "http://app.schoolmate.example/User/Friend/minuskeys";
	/**
	 * Same text as FRIEND_MINUSKEYS just above, so both names reach the minuskeys endpoint, and
	 * equals and even == between them return true because equal constant strings are interned.
	 * They are still separate literals: editing one leaves the other unchanged, so both lines must
	 * be edited together to keep the two names pointing at one endpoint. The same holds for other
	 * pairs in this class, for example FRIEND_DELETE_USER and FRIEND_REMOVE, or FRIEND_ADDFRIEND
	 * and FRIEND_SEND_MESSAGE.
	 */
	public static final String FRIEND_MAKE_YOUZI = "http://app.schoolmate.example/User/Friend/minuskeys";
	/** 移动服务器向极光推送命令 **/
	public final static String NOTIFACTION_SENDMESSAGE = "com.notifaction.send.action";
	/**
	 * Has no doc comment of its own, because the one above belongs only to
	 * NOTIFACTION_SENDMESSAGE. Its text, "com.notifaction.send.friend.action", differs from that
	 * one's "com.notifaction.send.action" by the extra friend segment, so any code that tells
	 * actions apart by string equality sees two separate actions. Like that entry, it is a bare
	 * dotted name rather than a URL. It also does not share the com.pomelo prefix used by the
	 * action names near the top of the class, so filtering on that prefix would not include it.
	 */
	public final static String NOTIFACTION_SEND_FRIEND_MESSAGE = "com.notifaction.send.friend.action";
	/** 我的-邮子列表 **/
	public static final String MY_GETLIST = "http://app.schoolmate.example/User/Me/youyoulist";

	/** 发片广播，用于跟新界面的主题 **/
	public static final String SEND_DEL = "com.del.action";
	/** 广播消息，用于删除邮子，跟新我的界面 **/
	public static final String REMOVE_MESSAGE = "com.remove.action";
	/** 广播消息，用于刷新评论 **/
	public static final String REFRESH_PINGLUN_ACTION = "com.refresh.pinglun.action";
	/** 广播消息，用于搜索好友后 **/
	public static final String REFRESH_FRIEND_DATA_ACTION = "com.refresh.friend.action";
	/** 广播消息，用于刷新数据 **/
	public static final String RECEIVER_REFRESH_DATA = "com.receiver.refresh.data";
	/** 广播消息，用于添加好友 **/
	public static final String ADD_FRIEND_ACTION = "com.add.friend.action";
	/** 广播消息，用于用于智能通知更新 **/
	public static final String ALARMS_BROADCAST = "com.alarms.action";
	/** 广播消息，用于用于智能通知更新 **/
	public static final String ALARM_BROADCAST = "com.alarm.action";
	/** 广播消息，用于消息发送失败 **/
	public static final String SEND_MESSAGE_FAIL_ACTION = "send.message.fail.action";
	/** 广播消息，用于用于智能通知-删除数据库的消息 **/
	public static final String RECEIVER_DELETE_DATA = "com.receiver.delete.data";
	/** 广播消息，用于遮罩ACTION **/
	public static final String ZHEZHAO_ACTION = "com.zhezhao.action";

	/** [网址]-现网 **/
	public final static String BASESTRING = "http://app.schoolmate.example/";

	/** [网址]-微信 **/
	public final static String WSWXLOGIN = "http://app.schoolmate.example//Wowu/Index/userlogin";
	/**
	 * Holds exactly the same address as MY_GETME further down, User/Me/getuserinfo on the app
	 * host, so the two names are interchangeable and compare equal with both equals and ==. The
	 * literal does not build on BASESTRING, so a host change must be made here and in MY_GETME
	 * separately.
	 */
	public final static String MY_USERINFO = "http://app.schoolmate.example/User/Me/getuserinfo";// 个人信息入口
	/**
	 * Points at User/Me/addAuthFile, whose path mixes upper and lower case where most paths here
	 * are lowercase, and the text is kept exactly as written. The constant has no query part and
	 * no trailing "?" or "=", so any file or fields the upload needs are not part of this string
	 * and must be attached when the request is built. By contrast, File_UPLOAD_PIC ends in "?", so
	 * that a query string can follow straight after it.
	 */
	public final static String MY_ADDAUTH = "http://app.schoolmate.example/User/Me/addAuthFile";// 上传认证文件

	/**
	 * A deletion endpoint under User/Me that is separate from the other removal addresses in this
	 * class. MY_DELPIC (User/Me/delpic), DELEMYDATA (User/Find/delmydata) and DELALLMYDATA
	 * (User/Find/delallmydata) all have different paths. All of them are plain Strings of the same
	 * type, so using the wrong name still compiles and simply sends the request to another
	 * endpoint.
	 */
	public final static String MY_DELHELP = "http://app.schoolmate.example/User/Me/delhelp";// 删除邮子

	/** [网址]-微信注册 **/
	public final static String WSWXADDUSER = "http://app.schoolmate.example//Wowu/Index/adduser";
	/** [网址]-友友首页 **/
	public final static String FIND_REFRESH_LIST = "http://app.schoolmate.example/Index/Near/selecthelp";
	/** [网址]-绑定地点 **/
	public final static String FIND_EDITPOSITION = "http://app.schoolmate.example/Index/Near/editposition";
	/** [网址]-主撩主题 **/
	public final static String YouZITHEME = "http://app.schoolmate.example/Help/Index/gethelpthemelable";
	/** [网址]-附近数量 **/
	public final static String FIND_REMAINING = "http://app.schoolmate.example/User/Find/getfindcount";
	/** [网址]-非我的内容 **/
	public final static String FIND_PEOPLE = "http://app.schoolmate.example/User/Find/getcover";
	/** [网址]-找Ta获取信息 **/
	public final static String FIND_HER = "http://app.schoolmate.example/User/Find/foundHer";
	/** [网址]-照片有人看-多张照片 **/
	public final static String BROWSER_PICTURE = "http://app.schoolmate.example/User/Find/seePhoto_110";
	/** [网址]-照片有人看-单张照片 */
	public final static String BROWSER_PICTURE2 = "http://app.schoolmate.example/User/Find/selOnePhoto";
	/** [网址]-照片有人看-进来要评论**/
	public final static String BROWSER_COMMENT = "http://app.schoolmate.example/User/Find/photoComment";
	/** [网址]-照片有人看-进来要赞**/
	public final static String BROWSER_AddZAN = "http://app.schoolmate.example/User/Find/photoZan";
	/** [网址]-照片有人看-进入评论进行评论**/
	public final static String BROWSER_AddCOMMENT = "http://app.schoolmate.example/User/Find/addPhotoDis";
	/** [网址]-照片有人看-进入评论进行评论**/
	public final static String BROWSER_AddCOMMENT_110 = "http://app.schoolmate.example/User/Find/addPhotoDis_110";
	/** [网址]-照片有人看-爱ta **/
	public static final String FIND_LOVE = "http://app.schoolmate.example/User/Find/addLover";
	/** [网址]-照片有人看-Ta想说 **/
	public static final String FIND_SETLOVE = "http://app.schoolmate.example/User/Find/selLover";
	/** [网址]-照片有人看-不想照片 **/
	public static final String FIND_SETPHOTO = "http://app.schoolmate.example/User/Find/selPhotoes_110";
	/** [网址]-这里有人 **/
	public static final String ZHE_LI_YOU_REN = "http://app.schoolmate.example/User/Find/selPhotoes_110";
	/** [网址]-找她选人 **/
	public static final String FIND_SELECTPEOPLE = "http://app.schoolmate.example//Index/Near/selectpeople";
	/** [网址]-找她次数增加 **/
	public static final String FIND_CHANGE_COUNT = "http://app.schoolmate.example/User/Find/changefindcount";
	/** [网址]-找她次数减少 **/
	public static final String FIND_MINUSCOUNT = "http://app.schoolmate.example/User/Find/minusfindcount";
	/** [网址]-不想有人看-次数增加 **/
	public static final String MY_CHANGE_COUNT = "http://app.schoolmate.example/User/Find/changemycount";
	/** [网址]-不想有人看-次数减少 **/
	public static final String MY_MINUSCOUNT = "http://app.schoolmate.example/User/Find/minusmycount";
	/** [网址]-取找ta的信息 **/
	public static final String FIND_COUNT = "http://app.schoolmate.example/User/Find/getfindcount";
	/** [网址]-取我设置的照片 **/
	public static final String MY_COUNT = "http://app.schoolmate.example/User/Find/getmycount";
	/** [网址]-开启友友模式 **/
	public static final String Find_MIYOU_SPEEK = "http://app.schoolmate.example/User/Find/getmyuser";
	/** [网址]-开启/关闭友友模式 **/
	public static final String Find_MIYOU_SETTING = "http://app.schoolmate.example/User/Find/openorclosemy";

	/** [网址]-星辰大海  -主题精华贴 **/
	public static final String THEME_TOGETHER = "http://app.schoolmate.example//Index/Near/themelist";
	/** [网址]-星辰大海  -点赞精华贴 **/
	public static final String ZAN_TOGETHER = "http://app.schoolmate.example//Index/Near/youyouzan";

	/** [网址]-星辰大海  -分享精华贴 **/
	public static final String SHARE_YOUYOU = "http://www.schoolmate.example/share/Index/Index/youyoushare?idx=";
	/** [网址]-支付宝推广 **/
	public static final String SHARE_OF_INVITE = "http://www.schoolmate.example/share/Index/Index/sharecash?userid=";
	/** [网址]-支付宝推广 **/
	public static final String COUNT_SYSTEM = "http://app.schoolmate.example/Help/Index/addpopularize";

	/** [网址]-星辰大海  -获取Banner **/
	public static final String THING_BANNER = "http://app.schoolmate.example//Index/Near/youbanner";
	/** [网址]-星辰大海  -热门主题 **/
	public static final String THING_HOT_TALK = "http://app.schoolmate.example//Index/Near/hottheme";
	/** [网址]-星辰大海  -热门学校 **/
	public static final String THING_HOT_SCH = "http://app.schoolmate.example//Index/Near/hotschool";
	/** [网址]-星辰大海  -热门活动 **/
	public static final String THING_HOT_ACTV = "http://app.schoolmate.example//Index/Near/hotactive";

	/** [网址]-星辰大海  -同学推荐 **/
	public static final String THING_CLASSMATE = "http://app.schoolmate.example//Index/Near/tjpeople";
	/** [网址]-星辰大海  -在线推荐 **/
	public static final String THING_CLASSMATE2 = "http://app.schoolmate.example//Index/Near/onlinepeople";
	/** [网址]-星辰大海  -我的作品 **/
	public static final String THING_COVER = "http://app.schoolmate.example//Index/Near/nearcoverpeople";
	/** [网址]-星辰大海  -找她信息 **/
	public static final String THING_FINDHER = "http://app.schoolmate.example//Index/Near/nearfoundher";
	/** [网址]-星辰大海  -附近的人 **/
	public static final String THING_NEARPEOPLE = "http://app.schoolmate.example//Index/Near/nearpeople";
	/** [网址]-星辰大海  -我的星球 **/
	public static final String THING_MY = "http://app.schoolmate.example//Index/Near/mylist";


	/** [网址]-[接口]-分享名片 **/
	public static final String SHARE_ACCOUNT = "http://www.schoolmate.example/share/Index/Index/cardshare?userid=";
	/** [网址]-[接口]-谈论主题相关-评论列表 **/
	public static final String HELP_LIST_SUCCESS = "http://app.schoolmate.example/Help/Index/helpdiscuss";
	/** [网址]-[接口]-发布邮子 **/
	public static final String FA_BUYOUYOU = "http://app.schoolmate.example/Help/Index/publishhelp";
	/** [网址]-[接口]-追加发布邮子 **/
	public static final String HELP_ADD = "http://app.schoolmate.example/Help/Index/publishhelpadd";

	/** [网址]-[接口]-谈论主题相关-获取该内容评论 **/
	public static final String HELP_PINGLUN = "http://app.schoolmate.example/Index/Near/getonehelp_110";

	/** [网址]-[接口]-谈论主题相关-拉去最热的评论信息 **/
	public static final String HELP_REFRESH_LIST = "http://app.schoolmate.example/Index/Near/refhelplist";
	/** [网址]-[接口]-谈论主题相关-对评论点赞 **/
	public static final String HELP_PHTOTZAN = "http://app.schoolmate.example/User/Find/photoZan";
	/** [网址]-[接口]-谈论主题相关-取消点赞 **/
	public static final String HELP_CANCELZAN = "http://app.schoolmate.example/User/Find/cancelZan";
	/** [网址]-[接口]-个人相关-更新开始图片 **/
	public static final String MY_UPDATEBACKIMAGE = "http://app.schoolmate.example/User/Me/updatebackimage";

	/** [网址]-[接口]-个人相关-获取开始图片 **/
	public static final String GETMSKIMAGE = "http://app.schoolmate.example//User/Me/getmskimage";
	/** [网址]-[接口]-个人相关-进邮发图标实现接口 ***/
	public static final String ONLINE = "http://app.schoolmate.example/User/Index/onlineSendKeys";
	/** [网址]-[接口]-第三方登录-注册 **/
	public static final String LOGIN_OAUTH = "http://app.schoolmate.example/User/Index/thridadduser";
	/** [网址]-[接口]-第三方登录-账号是否存在 **/
	public static final String THRID_ISEXIST = "http://app.schoolmate.example/User/Index/thridisexist";
	/** [网址]-[接口]-第三方登录 **/
	public static final String LOGIN_OAUTH2 = "http://app.schoolmate.example/User/Index/thridlogin";

	/** [网址]-[接口]-注册相关-自动寻找注册信息链接 **/
	public static final String REGISTER_INFO = "http://app.schoolmate.example/User/Index/geteduinfo";
	/** [网址]-[接口]-个人相关-删除照片 **/
	public static final String MY_DELPIC = "http://app.schoolmate.example/User/Me/delpic";
	/** [网址]-[接口]-个人相关-取友友APP版本号 **/
	public static final String MY_UPDATEVERSION = "http://app.schoolmate.example/User/Me/checkUpdate";

	/** [网址]-[接口]-个人相关-取友友APP分享 **/
	public static final String MY_INVITEUPLOADING = "http://app.schoolmate.example/User/Me/inviteuploadimg_110";
	/** [网址]-[接口]-个人相关-取友友APP分享 **/
	public static final String MY_INVITE = "http://app.schoolmate.example/User/Me/inviteuploadimg";
	/** [网址]-[接口]-个人相关-上传自定义头像 **/
	public static final String MY_PHOTO = "http://app.schoolmate.example/User/Me/userphoto";
	/** [网址]-[接口]-个人相关-上传多张照片 **/
	public static final String MY_PHOTOES = "http://app.schoolmate.example/User/Me/userphotoes";

	/** [网址]-[接口]-个人相关-添加照片 **/
	public static final String MY_ADD_PHOTO = "http://app.schoolmate.example/User/Me/addphoto";
	/** [网址]-[接口]-个人相关-修改个人信息 **/
	public static final String MY_UPDATEPWD = "http://app.schoolmate.example/User/Me/upadteInfo";
	/** [网址]-[接口]-个人相关-验证密码 **/
	public static final String MY_YANZHENGPWD = "http://app.schoolmate.example/User/Me/pwdisture";
	/** [网址]-[接口]-注册相关-注册用户 **/
	public static final String UPLOAD_SIGN_MESSAGE = "http://app.schoolmate.example/User/Index/adduser";
	/** [网址]-[接口]-注册相关-手机号是否存在 **/
	public static final String LOGINCHECKCODE = "http://app.schoolmate.example/User/Index/phoneisexit";
	/** [网址]-[接口]-个人相关-获取个人信息 **/
	public static final String MY_GETME = "http://app.schoolmate.example/User/Me/getuserinfo";
	/** [网址]-[接口]-个人相关-账号安全 **/
	public static final String MY_ACCOUNT_SAFE = "http://app.schoolmate.example/User/Me/accountsafe";

	/** [网址]-[接口]-陌生人发送消息,所规定的人数。 **/
	public static final String SENDPICNOTIFY = "http://app.schoolmate.example//User/Index/sendpicnotify";
	/** [网址]-[接口]-陌生人发送消息,判断是否是大号 **/
	public static final String SENDUSERNOTIFY = "http://app.schoolmate.example//User/Index/sendusernotify";
	/** [网址]-[接口]-陌生人发送消息,判断是否是大号 **/
	public static final String SEND_UU_NOTIFY = "http://app.schoolmate.example//Help/Index/sendyouyounotify";
	/** [网址]-图片上传 **/
	public static final String File_UPLOAD_PIC = "http://app.schoolmate.example/Index/Index/postImg?";
	/**
	 * [网址]-初始化该人在聊天工具上
	 */
	public static final String GETINDEX = "http://app.schoolmate.example//Index/Near/getindex";
	/**
	 * [网址]-獲得我的所有的發佈內容
	 */
	public static final String GETDATA = "http://app.schoolmate.example//User/Find/getmydata";
	/**
	 * [网址]-獲得我的所有的預約內容
	 */
	public static final String GETMYTITLE = "http://app.schoolmate.example//User/Find/getmytitle";
	/**
	 * [网址]-邮子选人方法***/
	public static final String FIND_SELECTUP = "http://app.schoolmate.example/Index/Near/selecthelp_110";
	/***
	 * [网址]-刪除照片/photoes	 */
	public static final String DELEMYDATA = "http://app.schoolmate.example//User/Find/delmydata";
	/***
	 * [网址]-刪除個人照片/photoes	 */
	public static final String DELALLMYDATA = "http://app.schoolmate.example//User/Find/delallmydata";
	/**
	 * [网址]-移動服務器發送客戶端上線****/
	public static final String USERLOGIN_TEL = "http://app.schoolmate.example//Wowu/Index/userlogin_tel";
	/**
	 * [网址]-移動服務器推送離開卡片的信息*****/
	public static final String CARDNOISEXIT = "http://app.schoolmate.example//Wowu/Index/cardnoisexit";
	/**
	 * [网址]-友友门禁**/
	public static final String OPEN_LIGHT = "http://app.schoolmate.example/User/Find/appaylight";
	/**
	 * [网址]-显示主题审核获取友友号**/
	public static final String PASS_LIGHT = "http://app.schoolmate.example/User/Find/passlight";
	/**
	 * [网址]-获取录音权限**/
	public static final String SYSTEMSOUND = "http://app.schoolmate.example/User/Message/syssound";
	/**
	 * [网址]-点击安全操作**/
	public static final String ACCOUNT_SAFE = "http://app.schoolmate.example/User/Find/photoComment";
	/**
	 * [网址]-点击分享得邮子**/
	public static final String USERSHARE = "http://app.schoolmate.example//User/Me/usershare";
	/**
	 * [网址]-添加用户**/
	public static final String ADDMYUSER = "http://app.schoolmate.example//User/Find/addmyuser";

	/**
	 * [网址]-发表评论**/
	public static final String COMMENT = "http://app.schoolmate.example//Help/Index/publishdiscuss";

	/**
	 * [网址]-添加推广
	 */
	public static final String ADD_YY = "http://app.schoolmate.example//Help/Index/addpopularize";

	/**
	 * 融云相关
	 **/
	// 融云——区域
	public static final String AREA_NAME = "@localhost.localdomain";
	// 获取用户
	public static final String FIND_FRIEND = "http://app.schoolmate.example/User/Friend/getusers";


	/**
	 * 删除推送
	 */
	public static final String DELPUSH = "http://app.schoolmate.example//User/Find/delpush";


	/**
	 * 活动
	 */
	public static final String ACTIVE = "http://app.schoolmate.example//User/Active/activelist";//活动列表
	/**
	 * Sits under User/Active beside ACTIVE, written as a full literal like every other URL in this
	 * class. Its value is unrelated to SHARE_OF_INVITE, whose address on the www host also
	 * contains "sharecash", so the similar wording does not make them the same endpoint. The
	 * string carries no parameters, so any the request needs must be added wherever the request is
	 * built.
	 */
	public static final String GET_CASH = "http://app.schoolmate.example//User/Active/cash";//获取优惠券
	/**
	 * Companion to GET_CASH on the same User/Active path, differing only in the last segment, cash
	 * versus getcashinfo. The strings are therefore distinct under equality checks. Because both
	 * are ordinary String fields, using one name where the other was meant still compiles and
	 * quietly reaches the other endpoint.
	 */
	public static final String GET_CASH_INFO = "http://app.schoolmate.example//User/Active/getcashinfo";//获取优惠券信息

	/**
	 * 轨迹
	 */
	public static final String GET_VISITORS = "http://app.schoolmate.example//User/Me/getMeVisitor";//谁看过我
	/**
	 * Despite its path ending in youyoushare, this is a different address from SHARE_YOUYOU. This
	 * one is on the app host under Index/Near and has no query prefix. SHARE_YOUYOU is on the www
	 * host under share/Index/Index and ends in "?idx=", ready for an id, so SHARE_YOUYOU + "7"
	 * gives .../youyoushare?idx=7. Appending the same id to GET_SHARELIST would instead only
	 * lengthen its path text, to .../youyoushare7.
	 */
	public static final String GET_SHARELIST = "http://app.schoolmate.example//Index/Near/youyoushare";//分享列表



	//邮子 -- 添加好友
	public static final String ADDFRIEND_POMELO = "http://app.schoolmate.example/User/Friend/addfriendbykey";

}
