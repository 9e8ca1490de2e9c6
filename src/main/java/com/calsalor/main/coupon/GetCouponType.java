/*
 * Maps coupon type codes "1" to "6" to a label, a label color and an icon resource through chained
 * string comparisons.
 */
package com.calsalor.main.coupon;

import com.calsalor.R;

public class GetCouponType {
	public static String couponType(String num){
		return num.equals("1")?"代金券":
			num.equals("2")?"折扣券":
			num.equals("3")?"体验券":
			num.equals("4")?"提货券":
			num.equals("5")?"满减券":
			num.equals("6")?"满赠券":"";
	}
	public static String couponTypeColor(String num){
		return num.equals("1")?"#f6a234":
			num.equals("2")?"#51b565":
			num.equals("3")?"#fe7634":
			num.equals("4")?"#42a7e6":
			num.equals("5")?"#f27697":
			num.equals("6")?"#f5c145":
			"#Ff9000";
	}
	
	/**
	 * Codes 5 and 6 share the mz icon; any other code gives 0, and a null code throws
	 * NullPointerException.
	 */
	public static int getCouponTypeResour(String num){
		return num.equals("1")?R.mipmap.dj:
			num.equals("2")?R.mipmap.dz:
			num.equals("3")?R.mipmap.ty:
			num.equals("4")?R.mipmap.t:
			num.equals("5")?R.mipmap.mz:
			num.equals("6")?R.mipmap.mz:
			0;
	}
}
