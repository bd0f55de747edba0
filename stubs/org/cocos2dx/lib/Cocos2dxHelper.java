/*
 * 替身：Cocos2d-x 引擎的 Cocos2dxHelper，只有本项目用到的接口。
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	public interface Cocos2dxHelperListener {
		void runOnGLThread(Runnable pRunnable);
	}
}
