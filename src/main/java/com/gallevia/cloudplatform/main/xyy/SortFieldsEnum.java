package com.gallevia.cloudplatform.main.xyy;

/**
 * 商品列表的排序字段，level 为发给服务器的 sortFields 值
 */
public enum SortFieldsEnum {

	SALESCNT("salesCnt"), //销量
	PRICE("price");       //价格

	private String level;

	SortFieldsEnum(String level) {
		this.level = level;
	}

	public String getLevel() {
		return level;
	}
}
