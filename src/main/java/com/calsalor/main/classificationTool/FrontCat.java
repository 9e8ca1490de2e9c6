/*
 * Serializable home category entry. The grid adapter shows its title and pic.
 */
package com.calsalor.main.classificationTool;

import java.io.Serializable;

/**
 * 首页分类（url 为分类id）
 */
public class FrontCat implements Serializable {
    private String id;
    private String title;
    private String url;
    private String pic;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getPic() {
        return pic;
    }
}
