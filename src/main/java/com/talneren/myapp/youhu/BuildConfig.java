package com.talneren.myapp.youhu;

public final class BuildConfig {
	
	public final static boolean DEBUG = true;
}
