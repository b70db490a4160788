/*
 * Builds every server endpoint URL by appending a fixed path to one base address. The base comes
 * from the telrorel.server system property, or the built-in default when that property is unset.
 * Static fields are initialised in declaration order, so IP must stay above the fields that use
 * it; moved below them, each URL would start with "null".
 */
package com.telrorel.canstants;

public class Constants {
    /**
     * Read once, when the class is first used, so setting the property after that changes no URL.
     * The paths are appended without a separator, so the base must end with a slash.
     */
    private static String IP = System.getProperty("telrorel.server", "http://api.example/myAppPro/");
    /**
     * These fields are not final: reassigning one at runtime changes only that value, and every
     * other URL keeps the string built at class load.
     */
    public static String FIRST_SORT_LIST = IP + "audio/getTitleClassList.do";// 获得大分类
    public static String GET_ALBUM_LIST = IP + "audio/getAlbumList.do";// 获得小分类
    /**
     * Builds the same URL as GET_ROLL_SHOW_AUDIO_LIST.
     */
    public static String BANNER_LIST = IP + "audio/getRollShowAudioList.do";// 获得广告图片集合
    public static String ALBUM_AUDIO_LIST = IP + "audio/getAlbumAudioList.do";// 获得小分类的数据
    public static String GET_AUDIO_LIST = IP + "audio/getAudioList.do";// 获得播放列表
    public static String GET_AUDIO = IP + "audio/getAudio.do";// 获得音频资源
    public static String REGISTE = IP + "user/registeEmail.do";// 用户注册
    public static String EMAIL_LOGIN = IP + "user/loginEmail.do";// 邮箱登录
    /**
     * Builds the same URL as REGISTE_THIRD_PART.
     */
    public static String THIRDLOGIN = IP + "user/registeThirdPart.do";// 三方登陆
    public static String FORGETPWD = IP + "user/resetPwdRequest.do";// 忘记密码发送验证码
    public static String FORGETPWD_OK = IP + "user/resetPwd.do";// 完成重设密码
    /**
     * Builds the same URL as GET_USER_INFO.
     */
    public static String USER_FIND = IP + "user/getUserInfo.do";// 获取用户详细信息
    public static String MODIFIED_USERDATA = IP + "user/modifyUser.do";// 用户信息修改
    public static String GET_ROLL_SHOW_AUDIO_LIST = IP + "audio/getRollShowAudioList.do"; // 获取轮播图列表
    public static String GET_DROP_DOWN_AUDIO = IP + "audio/getDropDownAudio.do"; // 获取下拉的父级列表
    public static String GET_AUTHOR_INFO = IP + "user/getAuthorInfo.do"; // 获取作者信息
    public static String GET_AUTHOR_AUDIO_LIST = IP + "user/getAuthorAudioList.do"; // 获取作者的音频列表
    public static String GET_AUTHOR_ALBUM_LIST = IP + "user/getAuthorAlbmuList.do"; // 获取作者的专辑列表
    public static String GET_AUTHOR_LIST = IP + "user/getAuthorList.do"; // 获取主播列表
    public static String ADD_COMMENT = IP + "user/addComment.do"; // 添加评论
    public static String GET_COMMENT_LIST = IP + "user/getCommentList.do"; // 获取评论
    public static String GET_MY_COMMENT = IP + "user/getMyComment.do?"; // 获取我的评论列表
    public static String GET_USER_COLLECTION_ALBUM_LIST = IP + "user/getUserCollectionAlbumList.do"; // 获取用户的收藏列表
    public static String GET_USER_COLLECTION_AUDIO_LIST = IP + "user/getUserCollectionAudioList.do"; // 获取用户的收藏列表
    public static String ADD_USER_ALBUM_COLLECTION = IP + "user/addUserAlbumCollection.do"; // 添加专辑收藏
    public static String ADD_USER_AUDIO_COLLECTION = IP + "user/addUserAudioCollection.do"; // 添加音频收藏
    public static String DEL_USER_ALBUM_COLLECTION = IP + "user/delUserAlbumCollection.do"; // 删除专辑收藏
    public static String DEL_USER_AUDIO_COLLECTION = IP + "user/delUserAudioCollection.do"; // 删除音频收藏
    public static String ADD_CARE_ANCHOR = IP + "user/addCareAnchor.do"; //关注主播
    public static String LIST_CARE_ANCHOR = IP + "user/listCareAnchor.do"; //获取关注主播列表
    public static String DELETE_CARE_ANCHOR = IP + "user/deleteCareAnchor.do"; //取消关注主播
    public static String REGISTE_THIRD_PART = IP + "user/registeThirdPart.do";//第三方注册
    public static String GET_USER_INFO = IP + "user/getUserInfo.do";//获取用户信息
    public static String COUNT_CARE_ANCHOR = IP + "user/countCareAnchor.do";//判断是否关注
}
