// Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException: no installed app can
// take the navigation request.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
	public BaiduMapAppNotSupportNaviException() {
		super("no app handles the navigation request");
	}
}
