package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's OverlayOptions (the real SDK is not served by any registry here):
 * the base of what BaiduMap.addOverlay takes.
 */
public abstract class OverlayOptions {
}
