// Stand-in for the share service SDK: a plain replacement that uses the system share sheet.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * 分享初始化
 */
public class ShareSDK {

	/**
	 * 替身无需初始化
	 */
	public static void initSDK(Context context) {
	}
}
