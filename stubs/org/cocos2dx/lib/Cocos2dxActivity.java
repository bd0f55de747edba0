/*
 * 替身：Cocos2d-x 引擎的 Java 部分（Cocos2dxActivity），只有本项目调用的成员。
 * 引擎帧是一个空的 FrameLayout；GL 线程是一个单独的线程，按顺序执行任务。
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity implements
		Cocos2dxHelper.Cocos2dxHelperListener {
	private static Context sContext = null;
	private final ExecutorService mGLThread = Executors.newSingleThreadExecutor();

	protected FrameLayout mFrameLayout = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		// 加载游戏的原生库
		System.loadLibrary("game");
		mFrameLayout = new FrameLayout(this);
		setContentView(mFrameLayout);
	}

	@Override
	public void runOnGLThread(Runnable pRunnable) {
		// This is a plain thread with no GL context; the engine instead queues these tasks on its
		// GLSurfaceView renderer.
		mGLThread.execute(pRunnable);
	}
}
