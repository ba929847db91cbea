/*
 * Carries a record of 31 string fields across an Android Parcel. writeToParcel fixes the layout
 * and CREATOR.createFromParcel reads it back field by field; these two lists are the only place
 * the layout is defined, so they must stay in step. Several fields differ only by letter case,
 * such as Lat and lat; each is a separate value with its own slot in the parcel.
 */
package com.prilalio.posonline.baidu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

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
	/**
	 * Declared before status, but both parcel methods handle status first and RecID second; the
	 * parcel order, not this declaration order, is the one that counts.
	 */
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
			// Every field is replaced by the read value, so the empty-string defaults survive only
			// in objects made with new, not in ones rebuilt from a parcel; a null written by
			// writeToParcel reads back as null.
			MessageParcelable messageInfo = new MessageParcelable();
			messageInfo.AlarmID = source.readString();
			messageInfo.ObjectID = source.readString();
			messageInfo.VehicleNum = source.readString();
			messageInfo.AlarmType = source.readString();
			messageInfo.AlarmDesc = source.readString();
			messageInfo.RcvTime = source.readString();
			messageInfo.Lon = source.readString();
			messageInfo.Lat = source.readString();
			messageInfo.Speed = source.readString();
			messageInfo.GPSFlag = source.readString();
			messageInfo.Direct = source.readString();
			messageInfo.GPSTime = source.readString();
			messageInfo.AlarmTypeID = source.readString();
			messageInfo.IsRead = source.readString();
			messageInfo.StatusDes = source.readString();
			messageInfo.Addr = source.readString();
			messageInfo.titile = source.readString();
			messageInfo.msgContent = source.readString();
			messageInfo.msgTime = source.readString();
			// status before RecID here matches writeToParcel; swapping only one side would put
			// each value into the other field.
			messageInfo.status = source.readString();
			messageInfo.RecID = source.readString();
			messageInfo.lat = source.readString();
			messageInfo.lon = source.readString();
			messageInfo.isRead = source.readString();
			messageInfo.NotifierType = source.readString();
			messageInfo.Objectid = source.readString();
			messageInfo.vehicleNum = source.readString();
			messageInfo.alarmType = source.readString();
			messageInfo.addr = source.readString();
			messageInfo.polygonID = source.readString();
			messageInfo.url = source.readString();
			return messageInfo;
		}

		@Override
		public MessageParcelable[] newArray(int size) {
			return new MessageParcelable[size];
		}
	};

	/**
	 * 0 means the content has no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these 31 writes is the layout for this type; a new field is added without
		// disturbing existing positions by appending it at the end of both this list and
		// createFromParcel.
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
