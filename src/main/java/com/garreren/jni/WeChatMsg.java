/*
 * Holds a function name and two content strings as public, unvalidated fields.
 */
package com.garreren.jni;

/**
 * 微信消息（Index:2）。
 */
public class WeChatMsg {
	public String func;
	public String content1;
	public String content2;
}
