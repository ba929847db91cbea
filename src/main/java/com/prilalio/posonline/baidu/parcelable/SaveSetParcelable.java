/*
 * Wraps a ParamType and ParamValue pair of strings so it can travel in an Android Parcel, written
 * and read back in that order.
 */
package com.prilalio.posonline.baidu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class SaveSetParcelable implements Parcelable {

	public String ParamType = "";
	public String ParamValue = "";

	public SaveSetParcelable() {
	}

	public static final Creator<SaveSetParcelable> CREATOR = new Creator<SaveSetParcelable>() {
		@Override
		public SaveSetParcelable createFromParcel(Parcel source) {
			// A null written for either field comes back as null here rather than the empty-string
			// default.
			SaveSetParcelable setParcelable = new SaveSetParcelable();
			setParcelable.ParamType = source.readString();
			setParcelable.ParamValue = source.readString();
			return setParcelable;
		}

		@Override
		public SaveSetParcelable[] newArray(int size) {
			return new SaveSetParcelable[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ParamType);
		dest.writeString(ParamValue);
	}
}
