/*
 * Holds one alarm record as five strings and moves it through an Android Parcel: writeToParcel
 * writes the fields in a fixed order and CREATOR reads them back in that same order.
 */
package com.prilalio.posonline.baidu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class AlarmParcelable implements Parcelable {

	public String AlarmID = "";
	public String ObjectName = "";
	public String AlarmType = "";
	public String AlarmDesc = "";
	public String AlarmTime = "";

	public static final Creator<AlarmParcelable> CREATOR = new Creator<AlarmParcelable>() {

		@Override
		public AlarmParcelable createFromParcel(Parcel source) {
			// Parcel strings carry no names, so these reads must follow writeToParcel's order
			// exactly; a null written there comes back as null here, replacing the empty-string
			// default.
			AlarmParcelable alarmInfo = new AlarmParcelable();
			alarmInfo.AlarmID = source.readString();
			alarmInfo.ObjectName = source.readString();
			alarmInfo.AlarmType = source.readString();
			alarmInfo.AlarmDesc = source.readString();
			alarmInfo.AlarmTime = source.readString();
			return alarmInfo;
		}

		@Override
		public AlarmParcelable[] newArray(int size) {
			return new AlarmParcelable[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(AlarmID);
		dest.writeString(ObjectName);
		dest.writeString(AlarmType);
		dest.writeString(AlarmDesc);
		dest.writeString(AlarmTime);
	}
}
