/*
 * Holds shared constants: three coordinate-system type strings and an array of five ascending
 * float weights.
 */
package com.calsalor.main.mapServer;

public class Utils {
	public static final String CoorType_GCJ02 = "gcj02";// 国测局坐标系
	public static final String CoorType_BD09LL = "bd09ll";//百度经纬度坐标系
	public static final String CoorType_BD09MC = "bd09";//百度米制坐标系
	
	public static float[] EARTH_WEIGHT = { 0.1f,
			0.2f,
			0.4f,
			0.6f,
			0.8f
	};
}
