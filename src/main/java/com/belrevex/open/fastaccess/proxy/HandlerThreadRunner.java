/*
 * Callers hand a Runnable to whatever thread the implementation runs it on.
 */
package com.belrevex.open.fastaccess.proxy;

/**
 * GLSurfaceView 所在线程的工具类
 */
public interface HandlerThreadRunner {
	void runOnThread(Runnable runnable);
}
