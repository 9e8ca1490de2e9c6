/*
 * Computes the still-payable part of a discountable bill from one set of discount, threshold,
 * threshold cut and voucher values.
 */
package com.calsalor.main.coupon;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 优惠买单计算规则：算出可优惠金额部分还需支付多少（可能小于0，由调用方按0处理）
 * 顺序：先按折扣率打折；再看可优惠金额是否满 full，满了才减 fullCut；最后减代金券面值。
 * 折扣按比例作用于账单，满减和代金券是固定金额，按面值减，不再被打折；
 * 满减门槛比的是输入的可优惠金额本身，所以结果和选券的先后无关。结果四舍五入保留两位小数。
 * type（消费方式）只由调用方作为 consumeWay 转给支付页，不影响计算。
 */
public class ConsumeRule {
	private double cash;// 代金券总面值
	private double discount;// 折扣率（如0.8）
	private double full;// 满减门槛
	private double fullCut;// 满减金额
	private double totalPrice;// 可优惠金额

	public ConsumeRule(double cash, double discount, double full,
			double fullCut, double totalPrice, String type) {
		this.cash = cash;
		this.discount = discount;
		this.full = full;
		this.fullCut = fullCut;
		this.totalPrice = totalPrice;
	}

	public double ruleCalculate() {
		// BigDecimal.valueOf uses each double's shortest decimal form, so 0.8 multiplies as
		// exactly 0.8 before rounding.
		BigDecimal pay = BigDecimal.valueOf(totalPrice).multiply(
				BigDecimal.valueOf(discount));
		// Example: totalPrice 100, discount 0.8, full 50, fullCut 10, cash 5. That gives 80, then
		// 100 >= 50 makes it 70, then 65, returned as 65.0.
		if (totalPrice >= full) {
			pay = pay.subtract(BigDecimal.valueOf(fullCut));
		}
		pay = pay.subtract(BigDecimal.valueOf(cash));
		// HALF_UP rounding, so 12.345 becomes 12.35.
		return pay.setScale(2, RoundingMode.HALF_UP).doubleValue();
	}
}
