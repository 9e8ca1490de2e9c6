package com.calsalor.entity;

import java.io.Serializable;

/**
 * 平台券
 */
public class PlatformCoupon implements Serializable {
}
