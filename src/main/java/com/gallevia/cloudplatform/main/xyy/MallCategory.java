/*
 * Serializable record holding a category's id, display name, parent id and thumbnail address. The
 * same shape is rendered by MenuGridViewAdpter as icon cells, by TwoLevelAdapter as name rows and
 * by UnitTypeAdapter as unit rows.
 */
package com.gallevia.cloudplatform.main.xyy;

import java.io.Serializable;

/**
 * 商品分类（一级、二级；药品单位也用它）
 */
public class MallCategory implements Serializable {

    private String categoryId;
    private String name;
    private String parentid;
    /**
     * MenuGridViewAdpter passes this to ImageUtility as the icon address of each grid cell.
     */
    private String thumbnailUrl;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

}
