/*
 * Serializable id-and-name pair, read only through getters.
 */
package com.calsalor.entity;

import java.io.Serializable;

/**
 * 商圈
 */
public class Area implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
