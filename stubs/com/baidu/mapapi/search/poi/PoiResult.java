// Stand-in for the Baidu map SDK's PoiResult: one page of a nearby search and the totals.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
	private final List<PoiInfo> mPois;
	private final int mTotalPoiNum, mTotalPageNum;

	PoiResult(List<PoiInfo> pois, int totalPoiNum, int totalPageNum) {
		mPois = pois;
		mTotalPoiNum = totalPoiNum;
		mTotalPageNum = totalPageNum;
	}

	public List<PoiInfo> getAllPoi() {
		return mPois;
	}

	public int getTotalPoiNum() {
		return mTotalPoiNum;
	}

	public int getTotalPageNum() {
		return mTotalPageNum;
	}
}
