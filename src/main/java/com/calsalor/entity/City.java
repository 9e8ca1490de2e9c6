/*
 * Serializable holder of a single city name, exposed read-only.
 */
package com.calsalor.entity;

import java.io.Serializable;

/**
 * 城市
 */
public class City implements Serializable {
    private String cityName;

    public String getCityName() {
        return cityName;
    }
}
