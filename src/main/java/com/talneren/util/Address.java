/*
 * Builds every server URL the app requests from a single host prefix. Fixed endpoints are
 * constants computed once when the class loads. The methods append query parameters, passing
 * numbers as they are and running text through encode.
 */
package com.talneren.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 服务器地址。主机来自系统属性 youhu.server（默认本机 8080 端口），运行和测试都由它指向本机的后台。
 */
public class Address {

	/**
	 * Read once at class load; setting the youhu.server property afterwards changes none of the
	 * URLs here.
	 */
	public static final String HOST = System.getProperty("youhu.server", "http://127.0.0.1:8080");
	// 图片地址前缀，后面接相对路径
	public static final String IMAGE_NET = HOST + "/";
	// 分享链接前缀，后面接课程id
	public static final String SHARD = HOST + "/front/couinfo/";
	// 聊天服务的应用key与包名
	public static final String AppKey = "YOUR_GOTYE_APP_KEY";
	public static final String Package = "com.talneren.myapp.youhu";
	// 全部学科
	public static final String ALL_COURSE_URL = HOST + "/app/subjects";
	// 首页广告
	public static final String BASE_IMAGER_URL = HOST + "/app/banners";
	// 推荐课程
	public static final String COURSE_RECOMMEND = HOST + "/app/recommend";
	// 意见反馈
	public static final String BACKURL = HOST + "/app/feedback";
	// 提交试卷（POST）
	public static final String SUBMIT_PAPERS = HOST + "/app/paper/submit";
	// 登录（POST account, password）
	public static final String LOGIN_URL = HOST + "/app/login";

	/**
	 * Null becomes an empty value rather than the text "null", and URLEncoder turns spaces into
	 * '+', so "a b" becomes "a+b". Every Java platform must support UTF-8, so the catch branch
	 * returns an empty string only in theory.
	 */
	private static String encode(String text) {
		try {
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	// 首页全部课程
	public static String getAll(int page) {
		return HOST + "/app/courses?page=" + page;
	}

	// 课程页全部课程
	public static String getAll_CourseString(int page) {
		// Returns exactly the same URL as getAll for the same page.
		return getAll(page);
	}

	// 按学科查询课程
	public static String getCourseIdUrl(int page, int subjectId) {
		return HOST + "/app/courses?page=" + page + "&subjectId=" + subjectId;
	}

	// 按名称搜索课程
	public static String getSeach_Course(String name, int page) {
		// Name "a b" with page 2 gives HOST + "/app/courses?page=2&name=a+b".
		return HOST + "/app/courses?page=" + page + "&name=" + encode(name);
	}

	// 排序（new 最新，time 时间）
	public static String getHot_UrlString(int page, String order) {
		return HOST + "/app/courses?page=" + page + "&order=" + encode(order);
	}

	// 免费课程
	public static String getHot_FREE_UrlString(int page, String order) {
		// The order argument is sent as the free parameter, not as order.
		return HOST + "/app/courses?page=" + page + "&free=" + encode(order);
	}

	// 课程详情、目录及是否已购买
	public static String getCourse(int courseId, int userId) {
		return HOST + "/app/course?courseId=" + courseId + "&userId=" + userId;
	}

	// 相关课程
	public static String getRelatedUrl(int courseId) {
		return HOST + "/app/course/related?courseId=" + courseId;
	}

	// 收藏课程
	public static String getCollectUrl(int userId, int courseId) {
		return HOST + "/app/collect?userId=" + userId + "&courseId=" + courseId;
	}

	// 我的收藏
	public static String getCollectListUrl(int userId) {
		return HOST + "/app/collections?userId=" + userId;
	}

	// 我的课程
	public static String getMyCourseUrl(int userId) {
		return HOST + "/app/mycourse?userId=" + userId;
	}

	// 购买课程
	public static String getPayUrl(int userId, int courseId) {
		return HOST + "/app/pay?userId=" + userId + "&courseId=" + courseId;
	}

	// 意见反馈
	public static String getBackUrl(int userId, String text) {
		// Built on BACKURL, so this path always matches the feedback constant.
		return BACKURL + "?userId=" + userId + "&content=" + encode(text);
	}

	// 习题笔记
	public static String getNoteUrl(String text, int userId, int subId, String qstId) {
		// Both the question id and the note text are encoded; the user and sub ids are not.
		return HOST + "/app/note?userId=" + userId + "&subId=" + subId + "&qstId=" + encode(qstId)
				+ "&content=" + encode(text);
	}

	// 播放记录
	public static String getPlayRecordUrl(int userId, int page) {
		return HOST + "/app/playrecord?userId=" + userId + "&page=" + page;
	}

	// 播放记录对应的视频
	public static String getPlayRecord_ItemUrl(int userId, int courseId, int kpointId) {
		return HOST + "/app/playrecord/video?userId=" + userId + "&courseId=" + courseId + "&kpointId="
				+ kpointId;
	}

	// 资讯文章
	public static String getHangQingUrl(int articleId) {
		return HOST + "/app/article?id=" + articleId;
	}

	// 真题/模考（paperType：1组卷 2真题 3考前冲刺）
	public static String getZhenTi_MoKao_Url(int userId, int subjectId, int page, int paperType) {
		return HOST + "/app/papers?userId=" + userId + "&subjectId=" + subjectId + "&page=" + page
				+ "&paperType=" + paperType;
	}

	// 试卷报告
	public static String getReportUrl(String recordId) {
		return HOST + "/app/paper/report?id=" + encode(recordId);
	}

	// 讨论话题
	public static String get_ChatGroup(int page) {
		return HOST + "/app/topics?page=" + page;
	}
}
