/*
 * Holds an event point; coordinates default to "0", and type and residence time to empty.
 */
package com.prilalio.posonline.baidu.util;

public class EventPoint {
	public String PointType;
	public String Lon;
	public String Lat;
	public String ResidenceTime;
	public EventPoint()
	{
		PointType = "";
		Lon = "0";
		Lat = "0";
		ResidenceTime = "";
	}
}
