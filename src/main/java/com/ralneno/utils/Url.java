/*
 * Holds the server address and the request paths as string constants. Callers build a request by
 * concatenating URL with a path and then any values or query fragments. Entries ending in "="
 * expect a value to be appended. Fragments that start with "&" must follow a path that already
 * contains "?". Entries that include Util.TOKEN take the token once, when the constant is
 * initialized. Those strings therefore do not reflect any later change to Util.TOKEN. Token-free
 * entries must have a token added by the caller if the server needs one.
 */
package com.ralneno.utils;

/**
 * URL has no trailing slash and every path begins with "/". As a result, URL + path produces a
 * single separator.
 */
public class Url {
	// 请求路径

	public static final String URL = "http://203.0.113.10";

	// 上传图片
	public static final String UPLOADIMG = "/Picture/UpLoadImg";

	// 标签接口
	public static final String LIST = "/Card/GetLabels";

	// 登录接口
	public static final String LOGIN = "/User/GetToken";

	// 第三方登录
	public static final String SANFANGLOGIN = "/User/OAuthLogin";

	// 注册接口
	public static final String ZHUCE = "/User/UserRegister";

	// 验证码接口/User/SendVaildCode
	public static final String YANZHENG = "/User/SendVaildCode";

	// 市/Common/GetCitys
	public static final String CITY = "/Common/GetCitys";

	// 忘记密码/User/ForgetPassword
	public static final String WANGJIPASS = "/User/ForgetPassword";

	// 完善信息/User/UpdateInfo
	public static final String UPDATEUSER = "/User/UpdateInfo";

	// 版本更新
	public static final String GETAPPUPDATE = "/Common/GetAppVersion?appType=1";

	// 发帖类型
	public static final String GETTYPE = "/Card/GetCardTypes";

	// 首页活动/Activity/GetActivitys?pageIndex=1
	public static final String HOMEHUODONG = "/Activity/GetActivitys";

	// 首页Banner
	public static final String BANNER = "/Activity/GetBanners";

	// 所有宠物/Pet/GetAllPetType
	public static final String CHONGWULEIXINGLIST = "/Pet/GetAllPetType";
	/**
	 * Ends with "userID=", so the caller appends the user id directly. For example, CHONGWULIST +
	 * 7 gives "/Pet/GetAllPetByUserID?userID=7".
	 */
	public static final String CHONGWULIST = "/Pet/GetAllPetByUserID?userID=";

	// 首页
	public static final String HOME = "/Card/GetHomePageCards";

	// 分类帖子/Card/GetClassifyCards?pageIndex=1&petType=20,18&viewerID=8
	public static final String FENLEITIEZI = "/Card/GetClassifyCards";
	/**
	 * Holds the same path as FENLEITIEZI, so both constants reach the same endpoint.
	 */
	public static final String HOMEFENLEI = "/Card/GetClassifyCards";
	// 页步长处理参数
	public static final String HOMEGUANZHU1 = "&pageIndex=";
	/**
	 * Both paging fragments start with "&", so they go after a path that already has a query. For
	 * example, HOMEGUANZHU + HOMEGUANZHU1 + 2 + HOMEGUANZHU2 + 10 gives
	 * "/Card/GetHomePageFollow?token=<token>&pageIndex=2&pageSize=10".
	 */
	public static final String HOMEGUANZHU2 = "&pageSize=";
	// 帖子详情/Card/GetHomeCardDetail?cardID=2&viewerID=0
	public static final String XIANGQING = "/Card/GetHomeCardDetail";
	// 帖子评论 /Card/GetCardComments?cardID=3&viewerID=0&pageIndex=1
	public static final String XIANGQINGPINGLUN = "/Card/GetCardComments";
	// 发帖评论 /Card/PublishCardComment
	public static final String PINGLUN = "/Card/PublishCardComment";
	// 帖子点赞/Card/AddCardLike?CardID=1
	public static final String TIEZIDIANZAN = "/Card/AddCardLike";
	// 评论点赞 /Card/AddCardCommentLike?CommentID=1
	public static final String DIANZAN = "/Card/AddCardCommentLike";
	// 收藏帖子 /Card/CollectCard?CardID=1&Operate=True
	public static final String SHOUCHANGTIEZI = "/Card/CollectCard";
	// 通知列表 /Notice/GetNoticeList?token=
	public static final String TONGZHI = "/Notice/GetNoticeList?token=";

	// 获取他人界面/User/GetUserInfo?userID=1
	public static final String VIEWER = "/User/GetUserInfo?userID=";
	// 获取个人信息/User/GetSelfInfo
	public static final String USER = "/User/GetSelfInfo";
	// 获取关注 /User/GetFollowByUserID?userID=1&viewerID=1&pageIndex=1
	public static final String GETGUANZHU = "/User/GetFollowByUserID?userID=";
	/**
	 * Appended after GETGUANZHU and the user id, followed by the viewer id. For example,
	 * GETGUANZHU + 5 + GETGUANZHU1 + 2 + GETGUANZHU2 + 3 gives
	 * "/User/GetFollowByUserID?userID=5&viewerID=2&pageIndex=3".
	 */
	public static final String GETGUANZHU1 = "&viewerID=";
	/**
	 * Comes last in that chain and takes the page number.
	 */
	public static final String GETGUANZHU2 = "&pageIndex=";
	// 获取粉丝 /User/GetFansByUserID?userID=1&viewerID=1&pageIndex=1
	public static final String GETFENSI = "/User/GetFansByUserID?userID=";
	/**
	 * Follows GETFENSI and the user id in the same way the follow-list fragments do. For example,
	 * GETFENSI + 4 + GETFENSI1 + 1 + GETFENSI2 + 2 gives
	 * "/User/GetFansByUserID?userID=4&viewerID=1&pageIndex=2".
	 */
	public static final String GETFENSI1 = "&viewerID=";
	/**
	 * Takes the page number after the viewer id.
	 */
	public static final String GETFENSI2 = "&pageIndex=";
	// 个人信息页处理参数
	public static final String HOUZUI = "&viewerID=";
	/**
	 * Ends with "userID=", so the user id is appended first. MYTIEZI and HOUZUI both begin with
	 * "&", so the page and viewer parameters can follow in either order.
	 */
	public static final String MYTIEZI1 = "/User/GetUserCard?userID=";
	/**
	 * For example, MYTIEZI1 + 6 + MYTIEZI + 1 gives "/User/GetUserCard?userID=6&pageIndex=1".
	 */
	public static final String MYTIEZI = "&pageIndex=";
	// 关注个人信息 /User/OptionFollow
	public static final String GUANZHU = "/User/OptionFollow?token=" + Util.TOKEN;
	// 个人的粉丝 /User/GetFans?token=7
	public static final String MEFENSI = "/User/GetFans?token=" + Util.TOKEN
			+ "&pageIndex=";

	// 宠物详情/Pet/GetPet?petID=0
	public static final String LOOKCW = "/Pet/GetPet?petID=";

	// 个人的关注 /User/GetFollows?token=7
	public static final String MEGUANZHU = "/User/GetFollows?token=" + Util.TOKEN
			+ "&pageIndex=";

	// 个人收藏 /User/GetMyCollect?token=3
	public static final String SHOUCANG = "/User/GetMyCollect";
	// 关注首页/Card/GetHomePageFollow?token=7
	public static final String HOMEGUANZHU = "/Card/GetHomePageFollow?token="
			+ Util.TOKEN;
	// 删除收藏 /User/CancelCollect
	public static final String DELETE = "/User/CancelCollect";

	// 删除帖子 /User/DeleteCard?token=1
	public static final String DELETETIEZI = "/User/DeleteCard?token=" + Util.TOKEN;
	// 删除宠物 /Pet/DeletePet?token=1
	public static final String DELETECHONGWU = "/Pet/DeletePet?token=" + Util.TOKEN;
	// 添加宠物/Pet/AddPet?token=1
	public static final String ADDCHONGWU = "/Pet/AddPet?token=" + Util.TOKEN;
	// 修改宠物信息/Pet/UpdatePetInfo?token=1
	public static final String SETCHONGWU = "/Pet/UpdatePetInfo?token=" + Util.TOKEN;
	// 发布帖子/Card/ADPublishCard?token=1
	public static final String FABUTIEZI = "/Card/ADPublishCard?token=" + Util.TOKEN;
	// 意见反馈/User/AddFeedback?token=1
	public static final String FANKUI = "/User/AddFeedback?token=" + Util.TOKEN;
	// 修改密码/User/ResetPassword?token=2
	public static final String UPDATEPASSWORD = "/User/ResetPassword?token="
			+ Util.TOKEN;

	// 提交个推ID/User/UpdateUserGTClientID
	public static final String GETUICID = "/User/UpdateUserGTClientID?token=";

	// 获取通知消息/Notice/GetNewLilke?token=1
	public static final String ISLIKE = "/Notice/GetNewLilke?token=" + Util.TOKEN
			+ "&pageIndex=";
	// 评论消息
	public static final String ISMSG = "/Notice/GetNewComment?token=" + Util.TOKEN
			+ "&pageIndex=";
	// 粉丝消息
	public static final String ISFANSI = "/Notice/GetNewFans?token=" + Util.TOKEN
			+ "&pageIndex=";
	// 系统通知
	public static final String ISTONGZHI = "/Notice/GetSys?token=" + Util.TOKEN
			+ "&pageIndex=";
	// 通知允许接收消息/Notice/UpdateAllNoticeByNoticeType?token=1&noticeType=3
	public static final String UPDATETONGZHI = "/Notice/UpdateAllNoticeByNoticeType?token="
			+ Util.TOKEN;

	// 活动点赞/Activity/AddActivityCommentLike
	public static final String HUODONGDIANZAN = "/Activity/AddActivityCommentLike";
	// 活动评论/Activity/PublishActivityComment
	public static final String HUODONGPINGLUN = "/Activity/PublishActivityComment";
	// 活动评论列表/Activity/GetActivityComments?activityID=1&pageIndex=1
	public static final String GETHUODONGPINGLUN = "/Activity/GetActivityComments";
	// 活动详情/Activity/GetActivityDetail?activityID=1&viewerID=0
	public static final String GETHUODONGXIANGQING = "/Activity/GetActivityDetail";

	// 获取聊天token/RCChat/GetRCToken
	public static final String GETIMTOKEN = "/RCChat/GetRCToken?token=" + Util.TOKEN;

	// 通知小红点/Notice/HasNewMessage?token=99
	public static final String GETMSGINDEX = "/Notice/HasNewMessage?token="
			+ Util.TOKEN;

	// 搜索用户
	public static final String GETCHECK = "/User/SearchUser?token=" + Util.TOKEN;

	// 搜索帖子
	public static final String GETTIEZI = "/Card/SearchCard?token=" + Util.TOKEN;

	// 保存帖子草稿箱/Card/ADSaveCardDraft?token=90
	public static final String ADDCAOGAO = "/Card/ADSaveCardDraft?token="
			+ Util.TOKEN;
	// 获取草稿箱/Card/GetCardDraftList?token=4
	public static final String GETCAOGAOXIANG = "/Card/GetCardDraftList?token="
			+ Util.TOKEN;

	// 删除草稿箱/Card/DeleteCardDraft?token=4&CardDraftID=3
	public static final String DELETECAOGAO = "/Card/DeleteCardDraft?token="
			+ Util.TOKEN;

}
