/*
 * Plain public-field holder for one chat message, filled field by field.
 */
package com.gallevia.cloudplatform.meeting.common;

/**
 * 会议中收到的一条文字消息
 */
public class IMmsg {
	public String fromUserID;
	public String text;
	/** 发送时间(毫秒) */
	public long sendTime;
}
