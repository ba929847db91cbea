// Stand-in for the Baidu location SDK's BDLocation: one position report of LocationClient.
package com.baidu.location;

public class BDLocation {
	private final double mLatitude, mLongitude;
	private final float mRadius, mDirection;
	private final String mCity;

	BDLocation(double latitude, double longitude, float radius, float direction, String city) {
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mDirection = direction;
		mCity = city;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public float getRadius() {
		return mRadius;
	}

	public float getDirection() {
		return mDirection;
	}

	public String getCity() {
		return mCity;
	}
}
