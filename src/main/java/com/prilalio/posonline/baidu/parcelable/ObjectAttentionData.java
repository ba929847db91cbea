/*
 * Holds a record of 24 string fields and moves all but one of them through an Android Parcel.
 * writeToParcel sets a 23-field layout and CREATOR, declared after it, reads the same fields in
 * the same order into a fresh instance. Field defaults matter only for objects built directly:
 * mLon, mLat, mSpeed and mDirect start as "0", the rest as empty strings, and State starts as
 * null.
 */
package com.prilalio.posonline.baidu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class ObjectAttentionData implements Parcelable {

	public String mHoldID = "";
	public String mHoldName = "";
	public String mObjectID = "";
	public String mObjectCode = "";
	public String mObjectName = "";
	public String mObjectType = "";
	public String mSIM = "";
	public String mTransType = "";
	public String mGPSTime = "";
	public String DiffDay = "";
	public String mRcvTime = "";
	/**
	 * Unlike the other strings, these four default to "0"; an object rebuilt from a parcel holds
	 * whatever was written instead.
	 */
	public String mLon = "0";
	public String mLat = "0";
	public String mSpeed = "0";
	public String mDirect = "0";
	public String mMileage = "";
	public String mGPSFlag = "";
	public String mStatusDes = "";
	public String misAlarm = "";
	public String mDefenseRadius = "";
	public String mDeLon = "";
	public String mDeLat = "";
	public String mAlarmDesc = "";
	/**
	 * State has no initializer and appears in neither writeToParcel nor createFromParcel, so it
	 * stays null in any instance CREATOR returns.
	 */
	public String State;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes 23 fields in declaration order; the position of each write is what
		// createFromParcel relies on.
		dest.writeString(mHoldID);
		dest.writeString(mHoldName);
		dest.writeString(mObjectID);
		dest.writeString(mObjectCode);
		dest.writeString(mObjectName);
		dest.writeString(mObjectType);
		dest.writeString(mSIM);
		dest.writeString(mTransType);
		dest.writeString(mGPSTime);
		dest.writeString(DiffDay);
		dest.writeString(mRcvTime);
		dest.writeString(mLon);
		dest.writeString(mLat);
		dest.writeString(mSpeed);
		dest.writeString(mDirect);
		dest.writeString(mMileage);
		dest.writeString(mGPSFlag);
		dest.writeString(mStatusDes);
		dest.writeString(misAlarm);
		dest.writeString(mDefenseRadius);
		dest.writeString(mDeLon);
		dest.writeString(mDeLat);
		dest.writeString(mAlarmDesc);
	}

	public static final Creator<ObjectAttentionData> CREATOR = new Creator<ObjectAttentionData>() {

		@Override
		public ObjectAttentionData createFromParcel(Parcel source) {
			// Built with the implicit no-argument constructor, so State is null and the other
			// fields hold their defaults until the reads below overwrite them.
			ObjectAttentionData objectAttentioninfo = new ObjectAttentionData();
			objectAttentioninfo.mHoldID = source.readString();
			objectAttentioninfo.mHoldName = source.readString();
			objectAttentioninfo.mObjectID = source.readString();
			objectAttentioninfo.mObjectCode = source.readString();
			objectAttentioninfo.mObjectName = source.readString();
			objectAttentioninfo.mObjectType = source.readString();
			objectAttentioninfo.mSIM = source.readString();
			objectAttentioninfo.mTransType = source.readString();
			objectAttentioninfo.mGPSTime = source.readString();
			objectAttentioninfo.DiffDay = source.readString();
			objectAttentioninfo.mRcvTime = source.readString();
			objectAttentioninfo.mLon = source.readString();
			objectAttentioninfo.mLat = source.readString();
			objectAttentioninfo.mSpeed = source.readString();
			objectAttentioninfo.mDirect = source.readString();
			objectAttentioninfo.mMileage = source.readString();
			objectAttentioninfo.mGPSFlag = source.readString();
			objectAttentioninfo.mStatusDes = source.readString();
			objectAttentioninfo.misAlarm = source.readString();
			objectAttentioninfo.mDefenseRadius = source.readString();
			objectAttentioninfo.mDeLon = source.readString();
			objectAttentioninfo.mDeLat = source.readString();
			objectAttentioninfo.mAlarmDesc = source.readString();
			return objectAttentioninfo;
		}

		@Override
		public ObjectAttentionData[] newArray(int size) {
			return new ObjectAttentionData[size];
		}
	};
}
