/*
 * Goes through Double.toString so each BigDecimal starts from the short decimal text: sub(1.0,
 * 0.9) returns 0.1 rather than 0.09999999999999998.
 */
package com.gallevia.cloudplatform.main.xyy;

import java.math.BigDecimal;

/**
 * 金额的精确加减：按十进制计算，避免 double 直接相加减的误差（0.1 + 0.2 得 0.3）
 */
public class BigDecimalUtil {

	public static double add(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}
}
