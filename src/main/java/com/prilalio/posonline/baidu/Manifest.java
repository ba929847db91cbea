package com.prilalio.posonline.baidu;

/**
 * Holds permission name strings so they can be referenced from code as constants.
 */
public final class Manifest {
	public static final class permission {
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
		public static final String JPUSH_MESSAGE = "com.prilalio.posonline.baidu.permission.JPUSH_MESSAGE";
	}
}
