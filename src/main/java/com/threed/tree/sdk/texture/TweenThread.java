package com.threed.tree.sdk.texture;

/**
 * 	 使用另外一个线程定时调用TweenManager进行更新
 * 
 * 本类不做同步处理，只是用一个结构很简单的标识boolean值来控制线程的运行，
 * 在高负载或者高频率读写的情况下，可能会出现错误
 * 
 */
final class TweenThread extends Thread {

	boolean running;
	boolean paused;

	public TweenThread() {
		super();
		running = true;
	}

	@Override
	public final void run() {
		while (running) {
			if (paused) {
				try {
					// While paused, the loop polls once per second, so resuming can lag by up to a
					// second.
					Thread.sleep(1000L);// sleep for a second
				} catch (Exception e) {
					// 暂停时忽略中断
				}
			} else {
				try {
					TweenManager.tweenMaster.update(1f);
					// One update per tick, so tween durations count frames. 1000/60 is integer division, giving 16 ms, or about 62 updates per second.
					Thread.sleep(1000/60);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
