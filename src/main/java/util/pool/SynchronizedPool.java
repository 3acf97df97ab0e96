/*
 * Pool whose acquire and release calls run under one private lock, so those calls never overlap
 * across threads.
 */
package util.pool;

public class SynchronizedPool extends Pool {

	private final Object lock;

	public SynchronizedPool(int initialInstances) {

		super(initialInstances);
		this.lock = new Object();
	}

	@Override
	public boolean release(final Object pInstance) {

		synchronized (this.lock) {
			return super.release(pInstance);
		}
	}

	@Override
	public Object acquire() {

		synchronized (this.lock) {
			return super.acquire();
		}
	}
}
