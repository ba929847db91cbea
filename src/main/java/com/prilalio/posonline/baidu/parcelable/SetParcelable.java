/*
 * Carries three strings, mResult, mReason and mSetName, through an Android Parcel; writeToParcel
 * and createFromParcel use that same order.
 */
package com.prilalio.posonline.baidu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class SetParcelable implements Parcelable {
	public String mResult = "";
	public String mReason = "";
	public String mSetName = "";

	public static final Creator<SetParcelable> CREATOR = new Creator<SetParcelable>() {
		@Override
		public SetParcelable createFromParcel(Parcel source) {
			// Reads must mirror writeToParcel one for one: reading fewer or in another order would
			// shift values between fields, since the parcel stores no names.
			SetParcelable setParcelable = new SetParcelable();
			setParcelable.mResult = source.readString();
			setParcelable.mReason = source.readString();
			setParcelable.mSetName = source.readString();
			return setParcelable;
		}

		@Override
		public SetParcelable[] newArray(int size) {
			return new SetParcelable[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mResult);
		dest.writeString(mReason);
		dest.writeString(mSetName);
	}
}
