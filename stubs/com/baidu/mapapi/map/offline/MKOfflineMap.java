// Stand-in for the Baidu map SDK's MKOfflineMap: the app only declares a field of this type.
package com.baidu.mapapi.map.offline;

public class MKOfflineMap {
}
