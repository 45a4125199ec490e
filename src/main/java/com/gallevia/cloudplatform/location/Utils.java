/*
 * Holds shared string identifiers for three coordinate types and a public array of five float
 * weights.
 */
package com.gallevia.cloudplatform.location;

public class Utils {
	/** 百度经纬度坐标类型 */
	public final static String CoorType_BD09LL = "bd09ll";
	/** 百度墨卡托坐标类型 */
	public final static String CoorType_BD09MC = "bd09";
	/** 国测局经纬度坐标类型 */
	public final static String CoorType_GCJ02 = "gcj02";

	/*
	 * 权重
	 */
	public static float[] EARTH_WEIGHT = { 0.1f, 0.2f, 0.4f, 0.6f, 0.8f };

}
