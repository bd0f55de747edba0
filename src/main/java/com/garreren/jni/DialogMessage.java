/*
 * Holds a title and a message as two public, mutable string fields.
 */
package com.garreren.jni;

/**
 * 警告对话框的消息（Index:1）。
 */
public class DialogMessage {
	public String title;
	public String msg;
}
