/*
 * Maps an integer "collected" flag from data to an enum constant and back. 0 is not collected, 1
 * is collected, and any other value falls back to COLLECTION_UNKNOWN.
 */
package com.gallevia.cloudplatform.main.xyy;

public enum CollectionEnum {

	COLLECTION_NOT(0, "未收藏"),
	COLLECTION_YES(1, "已收藏"),
	COLLECTION_UNKNOWN(-1, "未知");

	private int type;
	private String description;

	CollectionEnum(int type, String description) {
		this.type = type;
		this.description = description;
	}

	/**
	 * 按类型值匹配enum，未匹配时返回COLLECTION_UNKNOWN
	 */
	public static CollectionEnum getCollectionEnum(int type) {
		// Linear search over all constants. An input of -1 matches COLLECTION_UNKNOWN itself, and
		// any unmatched value returns it too.
		CollectionEnum collection = COLLECTION_UNKNOWN;
		for (CollectionEnum collectionEnum : CollectionEnum.values()) {
			if (type == collectionEnum.getType()) {
				collection = collectionEnum;
				break;
			}
		}
		return collection;
	}

	public int getType() {
		return type;
	}

	/**
	 * Enum constants are single shared instances, so a setter changes the value for the whole
	 * process, and later lookups by type match the new value.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
