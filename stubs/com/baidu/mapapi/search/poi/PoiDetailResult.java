// Stand-in for the Baidu map SDK's PoiDetailResult: the app never asks for details, so it is empty.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
