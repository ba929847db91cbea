/*
 * Builds map LatLng values from strings or doubles, returning null instead of throwing on bad
 * input. It also converts GPS coordinates inside data objects to the map's coordinate system,
 * overwriting the fields with decimal strings. Records whose GPS flag is one of the four values in
 * isBaiduPos are left unchanged.
 */
package com.prilalio.posonline.baidu.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.prilalio.posonline.baidu.parcelable.MessageParcelable;

/**
 * 坐标关联类
 * 
 */
public class LatlngFactory 
{
	/**
	 * Arguments are latitude first. Returns null when either string is null or not a number, since
	 * both errors are caught.
	 */
	public static LatLng CreatefromString(String lat, String lng)
	{
		LatLng ltlg = null;
		
		try
		{
			double dlat = Double.parseDouble(lat);
			double dlng = Double.parseDouble(lng);
			
			ltlg = 	new LatLng(dlat, dlng);
		}
		catch(Exception ex)
		{
			
		}
		
		return ltlg;
	}
	
	public static LatLng CreatefromDouble(double lat, double lng)
	{
		LatLng ltlg = null;
		
		try
		{			
			ltlg = 	new LatLng(lat, lng);
		}
		catch(Exception ex)
		{
			
		}
		
		return ltlg;
	}
	
		
	/**
	 * Converts the mLat/mLon pair and the mDeLat/mDeLon pair separately, skipping any pair that
	 * does not parse. The converter is reused, with its source and point set again before each
	 * convert.
	 */
	public static void ConvertObjectData(ObjectData data)
	{
		if(data == null)
			return;
		
		if(isBaiduPos(data.mGPSFlag))
			return;
		
		CoordinateConverter converter  = new CoordinateConverter();
		LatLng sourcePt,desLatLng;
		sourcePt = CreatefromString(data.mLat, data.mLon);
		if(sourcePt != null)
	    {
		    converter.from(CoordinateConverter.CoordType.GPS);
		    converter.coord(sourcePt);
		    desLatLng = converter.convert();
		    data.mLat = "" + desLatLng.latitude;
		    data.mLon = "" + desLatLng.longitude;
	    }
		
		sourcePt = CreatefromString(data.mDeLat,data.mDeLon);
		if(sourcePt != null)
	    {
		    converter.from(CoordinateConverter.CoordType.GPS);
		    converter.coord(sourcePt);
		    desLatLng = converter.convert();
		    data.mDeLat = "" + desLatLng.latitude;
			data.mDeLon = "" + desLatLng.longitude;
	    }
	}
	
	/**
	 * Unlike the other converters, unparsable Lat or Lon strings throw NumberFormatException to
	 * the caller.
	 */
	public static void ConvertObjectData(PlayBackData data)
	{
		if(data == null)
			return;
		
		if(isBaiduPos(data.GPSFlag))
			return;
		
		CoordinateConverter converter  = new CoordinateConverter();
		
		LatLng sourcePt,desLatLng;
	    sourcePt = new LatLng(Double.parseDouble(data.Lat), Double.parseDouble(data.Lon));
	    converter.from(CoordinateConverter.CoordType.GPS);
	    converter.coord(sourcePt);
	    desLatLng = converter.convert();
		data.Lat = "" + desLatLng.latitude;
		data.Lon = "" + desLatLng.longitude;
	}
	
	/**
	 * Returns with the data untouched when lat or lon does not parse.
	 */
	public static void ConvertMessageParcelable(MessageParcelable data)
	{
		if(data == null)
			return;
		
		if(isBaiduPos(data.GPSFlag))
			return;
		
		CoordinateConverter converter  = new CoordinateConverter();
		
		LatLng sourcePt,desLatLng;
		try
		{
			sourcePt = new LatLng(Double.parseDouble(data.lat), Double.parseDouble(data.lon));
		}
		catch(Exception ex)
		{
			return;
		}
	    converter.from(CoordinateConverter.CoordType.GPS);
	    converter.coord(sourcePt);
	    desLatLng = converter.convert();
		data.lat = "" + desLatLng.latitude;
		data.lon = "" + desLatLng.longitude;
	}
	
	/**
	 * A null flag returns false, so conversion goes ahead.
	 */
	public static boolean isBaiduPos(String gpsflag)
	{
		if(gpsflag==null)
			return false;
		return gpsflag.equals("331")||gpsflag.equals("333")||gpsflag.equals("335")||gpsflag.equals("337");
	}
}
