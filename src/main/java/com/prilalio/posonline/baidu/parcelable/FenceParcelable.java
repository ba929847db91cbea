/*
 * Packs one fence record of ten string fields into a Parcel and rebuilds it on the other side.
 * writeToParcel and CREATOR.createFromParcel share one positional layout, areaid first and
 * PolygonType last, so adding or reordering a field means editing both in the same way.
 */
package com.prilalio.posonline.baidu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class FenceParcelable implements Parcelable {

	public String areaid = "";
	public String areaname = "";
	public String arealon = "";
	public String arealat = "";
	public String address = "";
	public String radius = "";
	public String alarmtype = "";
	public String createdate = "";
	public String alarmtypeid = "";
	public String PolygonType = "";

	/**
	 * CREATOR builds each instance through this no-argument constructor, then overwrites every
	 * field from the parcel.
	 */
	public FenceParcelable() {
	}

	public static final Creator<FenceParcelable> CREATOR = new Creator<FenceParcelable>() {

		@Override
		public FenceParcelable createFromParcel(Parcel source) {
			FenceParcelable fenceInfo = new FenceParcelable();
			fenceInfo.areaid = source.readString();
			fenceInfo.areaname = source.readString();
			fenceInfo.arealon = source.readString();
			fenceInfo.arealat = source.readString();
			fenceInfo.address = source.readString();
			fenceInfo.radius = source.readString();
			fenceInfo.alarmtype = source.readString();
			fenceInfo.createdate = source.readString();
			fenceInfo.alarmtypeid = source.readString();
			fenceInfo.PolygonType = source.readString();
			return fenceInfo;
		}

		@Override
		public FenceParcelable[] newArray(int size) {
			return new FenceParcelable[size];
		}
	};

	/**
	 * Returns 0 because the object holds only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Position in this sequence, not the field name, is what createFromParcel matches on.
		dest.writeString(areaid);
		dest.writeString(areaname);
		dest.writeString(arealon);
		dest.writeString(arealat);
		dest.writeString(address);
		dest.writeString(radius);
		dest.writeString(alarmtype);
		dest.writeString(createdate);
		dest.writeString(alarmtypeid);
		dest.writeString(PolygonType);
	}
}
