// Stand-in for the Baidu map SDK's UiSettings: the app only holds it; there are no gestures to set.
package com.baidu.mapapi.map;

public class UiSettings {
	UiSettings() {
	}
}
