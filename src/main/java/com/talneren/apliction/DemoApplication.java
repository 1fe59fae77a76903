/*
 * Keeps the video DRM server port in the process-wide Application object, where any component can
 * set it or read it back.
 */
package com.talneren.apliction;

import android.app.Application;

/**
 * 应用对象，保存视频DRM服务的端口
 */
public class DemoApplication extends Application
{
	private int drmServerPort;

	public int getDrmServerPort()
	{
		return drmServerPort;
	}

	public void setDrmServerPort(int drmServerPort)
	{
		this.drmServerPort = drmServerPort;
	}
}
