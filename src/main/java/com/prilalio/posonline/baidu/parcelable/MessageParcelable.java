package com.prilalio.posonline.baidu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the union of alarm and message fields. Several names differ only in case, such as Lon/lon,
 * Addr/addr and IsRead/isRead. These are separate fields, each with its own parcel slot, so
 * assigning one never updates its twin.
 */
public class MessageParcelable implements Parcelable {

	public String AlarmID = "";
	public String ObjectID = "";
	public String VehicleNum = "";
	public String AlarmType = "";
	public String AlarmDesc = "";
	public String RcvTime = "";
	public String Lon = "";
	public String Lat = "";
	public String Speed = "";
	public String GPSFlag = "";
	public String Direct = "";
	public String GPSTime = "";
	public String AlarmTypeID = "";
	public String IsRead = "";
	public String StatusDes = "";
	public String Addr = "";
	public String titile = "";
	public String msgContent = "";
	public String msgTime = "";
	public String RecID = "";
	public String status = "";
	public String lat = "";
	public String lon = "";
	public String isRead = "";
	public String NotifierType = "";
	public String Objectid = "";
	public String vehicleNum = "";
	public String alarmType = "";
	public String addr = "";
	public String polygonID = "";
	public String url = "";

	public static final Creator<MessageParcelable> CREATOR = new Creator<MessageParcelable>() {

		@Override
		public MessageParcelable createFromParcel(Parcel source) {
			// Thirty-one strings are read back in a fixed order. Note that status is read before
			// RecID, which is the reverse of the declaration order.
			MessageParcelable setParcelable = new MessageParcelable();
			setParcelable.AlarmID = source.readString();
			setParcelable.ObjectID = source.readString();
			setParcelable.VehicleNum = source.readString();
			setParcelable.AlarmType = source.readString();
			setParcelable.AlarmDesc = source.readString();
			setParcelable.RcvTime = source.readString();
			setParcelable.Lon = source.readString();
			setParcelable.Lat = source.readString();
			setParcelable.Speed = source.readString();
			setParcelable.GPSFlag = source.readString();
			setParcelable.Direct = source.readString();
			setParcelable.GPSTime = source.readString();
			setParcelable.AlarmTypeID = source.readString();
			setParcelable.IsRead = source.readString();
			setParcelable.StatusDes = source.readString();
			setParcelable.Addr = source.readString();
			setParcelable.titile = source.readString();
			setParcelable.msgContent = source.readString();
			setParcelable.msgTime = source.readString();
			// This swap must mirror writeToParcel, which also writes status before RecID. Changing
			// only one side would exchange the two values.
			setParcelable.status = source.readString();
			setParcelable.RecID = source.readString();
			setParcelable.lat = source.readString();
			setParcelable.lon = source.readString();
			setParcelable.isRead = source.readString();
			setParcelable.NotifierType = source.readString();
			setParcelable.Objectid = source.readString();
			setParcelable.vehicleNum = source.readString();
			setParcelable.alarmType = source.readString();
			setParcelable.addr = source.readString();
			setParcelable.polygonID = source.readString();
			setParcelable.url = source.readString();
			return setParcelable;
		}

		@Override
		public MessageParcelable[] newArray(int size) {
			return new MessageParcelable[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write sequence, not the field declaration order, defines the layout. Keep it
		// identical to the reads in CREATOR.
		dest.writeString(AlarmID);
		dest.writeString(ObjectID);
		dest.writeString(VehicleNum);
		dest.writeString(AlarmType);
		dest.writeString(AlarmDesc);
		dest.writeString(RcvTime);
		dest.writeString(Lon);
		dest.writeString(Lat);
		dest.writeString(Speed);
		dest.writeString(GPSFlag);
		dest.writeString(Direct);
		dest.writeString(GPSTime);
		dest.writeString(AlarmTypeID);
		dest.writeString(IsRead);
		dest.writeString(StatusDes);
		dest.writeString(Addr);
		dest.writeString(titile);
		dest.writeString(msgContent);
		dest.writeString(msgTime);
		// status is written before RecID to match the read order.
		dest.writeString(status);
		dest.writeString(RecID);
		dest.writeString(lat);
		dest.writeString(lon);
		dest.writeString(isRead);
		dest.writeString(NotifierType);
		dest.writeString(Objectid);
		dest.writeString(vehicleNum);
		dest.writeString(alarmType);
		dest.writeString(addr);
		dest.writeString(polygonID);
		dest.writeString(url);
	}
}
