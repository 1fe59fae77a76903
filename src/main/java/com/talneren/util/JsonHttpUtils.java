/*
 * Posts form parameters to a URL through HttpManager, reads the response body as UTF-8 and parses
 * it with Gson into the requested class; a missing entity or any exception gives null.
 */
package com.talneren.util;

import android.content.Context;

import com.google.gson.Gson;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.util.Map;

/**
 * POST 请求并把返回的JSON转成对象
 */
public class JsonHttpUtils {

	/**
	 * 以表单POST params，把返回的JSON转成clazz对象；失败返回null
	 */
	public static <T> T Service(Context context, String url, Map<String, String> params, Class<T> clazz) {
		try {
			// 2：POST
			HttpEntity entity = HttpManager.getEntity(url, params, 2);
			if (entity == null) {
				return null;
			}
			String json = EntityUtils.toString(entity, "UTF-8");
			return new Gson().fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
