/*
 * Holds a URL and a POST body as public string fields.
 */
package com.garreren.popup;

/**
 * 弹出网页的消息：打开 url，并把 postData 以 POST 方式提交。
 */
public class PopUpMsg {
	public String url;
	public String postData;
}
