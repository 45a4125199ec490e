package com.gallevia.cloudplatform.common;

/**
 * 商品/订单的分类类型，level 为发给服务器的 type 值
 */
public enum CategotyTypeEnum {

	CLASS_SHOP("0"),    //健康超市
	CLASS_MASSAGE("1"), //推拿按摩
	CLASS_DRUG("3");    //中药到家

	private String level;

	CategotyTypeEnum(String level) {
		this.level = level;
	}

	public String getLevel() {
		return level;
	}
}
