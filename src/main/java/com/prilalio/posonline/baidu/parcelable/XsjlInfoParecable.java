/*
 * Holds one record of twelve strings, start and stop times, coordinates and addresses plus
 * mileage, oil, distance and an enabled value, and passes it through an Android Parcel.
 * writeToParcel and createFromParcel share one positional layout.
 */
package com.prilalio.posonline.baidu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class XsjlInfoParecable implements Parcelable {
	/**
	 * The parcel order follows this declaration order exactly, including StartAddress before the
	 * start coordinates but StopAddress after the stop coordinates.
	 */
	public String StartTime = "";
	public String StartAddress = "";
	public String StartLon = "";
	public String StartLat = "";
	public String StopTime = "";
	public String StopLon = "";
	public String StopLat = "";

	public String StopAddress = "";
	public String TravelMileage = "";
	public String TravelOil = "";

	public String Distance = "";

	public String Enabled = "";

	public static final Creator<XsjlInfoParecable> CREATOR = new Creator<XsjlInfoParecable>() {
		@Override
		public XsjlInfoParecable createFromParcel(Parcel source) {
			// Each read replaces a default, so a null written on the sending side is null here
			// too, and the twelve reads must match the twelve writes in count and order.
			XsjlInfoParecable xsjlInfo = new XsjlInfoParecable();
			xsjlInfo.StartTime = source.readString();
			xsjlInfo.StartAddress = source.readString();
			xsjlInfo.StartLon = source.readString();
			xsjlInfo.StartLat = source.readString();
			xsjlInfo.StopTime = source.readString();
			xsjlInfo.StopLon = source.readString();
			xsjlInfo.StopLat = source.readString();
			xsjlInfo.StopAddress = source.readString();
			xsjlInfo.TravelMileage = source.readString();
			xsjlInfo.TravelOil = source.readString();
			xsjlInfo.Distance = source.readString();
			xsjlInfo.Enabled = source.readString();

			return xsjlInfo;
		}

		@Override
		public XsjlInfoParecable[] newArray(int size) {
			return new XsjlInfoParecable[size];
		}
	};

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(StartTime);
		dest.writeString(StartAddress);
		dest.writeString(StartLon);
		dest.writeString(StartLat);
		dest.writeString(StopTime);
		dest.writeString(StopLon);
		dest.writeString(StopLat);
		dest.writeString(StopAddress);
		dest.writeString(TravelMileage);
		dest.writeString(TravelOil);
		dest.writeString(Distance);
		dest.writeString(Enabled);
	}
}
