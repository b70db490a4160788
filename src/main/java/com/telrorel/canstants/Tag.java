package com.telrorel.canstants;

public class Tag {
	/**
	 * Player message codes 1 to 8 are only distinct among themselves. They overlap the request
	 * tags below, for example PLAY_MSG and TAG_DOWN_SUCCESS are both 1, so the two groups must not
	 * be handled by the same switch.
	 */
	public class PlayerMsg {
		public static final int PLAY_MSG = 1;
		public static final int PAUSE_MSG = 2;
		public static final int STOP_MSG = 3;
		public static final int CONTINUE_MSG = 4;
		public static final int PREVIOUS_MSG = 5;
		public static final int NEXT_MSG = 6;
		public static final int PROGRESS_CHANGE = 7;
		public static final int PLAYING_MSG = 8;
	}
	/** 表明请求失败 */
	public static final int TAG_DOWN_FAILURE = 0;
	/** 表明请求成功 */
	public static final int TAG_DOWN_SUCCESS = 1;
	/**
	 * Request tags use 0 to 25 with no repeats, and 9 is not taken. A new tag needs a value not
	 * already listed here, or a handler switching on these values would confuse the two requests.
	 */
	public static final int TAG_ARRAW = 2;
	/** 图文列表 */
	public static final int TAG_NEWS_BANNER = 3;
	/** 获取专辑 */
	public static final int TAG_GET_ALBUM_LIST = 4;
	/** 获取音频列表 */
	public static final int TAG_GET_AUDIO_LIST = 5;
	/** 获取主播列表 */
	public static final int TAG_GET_AUTHOR_LIST = 6;
	/** 获取作者信息 */
	public static final int TAG_GET_AUTHOR_INFO = 7;
	/** 获取评论列表 */
	public static final int TAG_GET_COMMENT_LIST = 8;
	/**获取作者音频列表*/
    public static final int TAG_GET_AUTHOR_AUDIO_LIST=18;
	/**添加评论*/
    public static final int  TAG_ADD_COMMENT=11;
	/**获取我的评论列表*/
    public static final int  TAG_GET_MY_COMMENT=19;
    /**获取音频信息*/
    public static final int TAG_GET_AUDIO=10;
    
	/** 获取专辑收藏列表 */
	public static final int TAG_GET_USER_COLLECTION_ALBUM_LIST = 16;
	/** 获取音频收藏列表 */
	public static final int TAG_GET_USER_COLLECTION_AUDIO_LIST = 17;
	/** 添加专辑收藏 */
	public static final int TAG_ADD_USER_ALBUM_COLLECTION = 12;
	/** 删除专辑收藏 */
	public static final int TAG_DEL_USER_ALBUM_COLLECTION = 13;

	/** 添加音频收藏 */
	public static final int TAG_ADD_USER_AUDIO_COLLECTION = 14;
	/** 删除音频收藏 */
	public static final int TAG_DEL_USER_AUDIO_COLLECTION = 15;
	/** 加关注 */
	public static final int TAG_ADD_CARE_ANCHOR = 20;
	/** 列出关注主播列表 */
	public static final int TAG_LIST_CARE_ANCHOR = 21;
	/** 删除关注 */
	public static final int TAG_DELETE_CARE_ANCHOR = 22;
	/**列表刷新*/
	public static final int TAG_LIST_REFRESH = 23;
	/**列表加载更多*/
	public static final int TAG_LIST_LOAD_MORE = 24;
	/** 定时闹钟 */
	public static int menuId = 0;
	//获取轮播列表
	public static final int TAG_GET_ROLL_SHOW_AUDIO_LIST = 25;
	//邮箱错误
	public static final int EMAIL_ERROR_TYPE = 1001;
	//邮箱未找到
	public static final int EMAIL_NOTFIND = 1002;
	//邮箱已注册
	public static final int EMAIL_HAVE = 1003;
	//邮箱正确待获取验证码
	public static final int EMAIL_PHOTO = 1004;
	//邮箱未注册
	public static final int EMAIL_NOTREGISTER = 1005;
	//欢迎登入邮箱
	public static final int EMAIL_WIN = 1006;
	//邮箱密码错误
	public static final int EMAIL_DEFEAT = 1007;
	//邮箱未注册
	public static final int EMAIL_NOTFORGETPWD = 1008;
	//验证码错误
	public static final int VERIFY_ERROR = 0;
	//超时
	public static final int EMAIL_TIMEOUT = 1009;
	//头像已被注册
   public static final int EMAIL_REPEAT = 1010;
	/**
	 * Email result codes are 1001 to 1011 plus 1017 below, clear of the 100 to 400 load states.
	 * VERIFY_ERROR is 0 and therefore equals TAG_DOWN_FAILURE.
	 */
	public static final int EMAIL_ISNOT = 1011;
	/**
	 * 获取资源未完成
	 */
	public static final int GETDATA_START = 100;

	/**
	 * 获取资源成功
	 */
	public static final int GETDATA_SUCCESS = 200;

	/**
	 * 获取资源中
	 */
	public static final int GETDATA_ONLOADING = 300;

	/**
	 * 获取资源失败
	 */
	public static final int GETDATA_FAILED = 400;

	/**
	 * 新闻播放源 0表示首页 1 表示专辑
	 */
	public static int NEWS_PLAY = 0;
	/**
	 * 播放的新闻源 0表示首页 1 表示专辑
	 */
	public static int PLATY_NEWS = 0;
	/**
	 * 上一级的来源 0表示首页 1 表示专辑
	 */
	public static int CONPLATY_NEWS = 0;
	/** 分类ID */
	public static int SORTID = 0;
	/** 用户信息 */
	public static int UserId = 0;
    /**登入密码不匹配*/
	public static final int EMAIL_LOGIN_PWD = 1017;

}
