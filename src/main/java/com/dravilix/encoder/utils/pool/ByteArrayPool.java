package com.dravilix.encoder.utils.pool;

/**
 * A bounded pool of reusable buffers, safe to use from several threads: one thread can acquire
 * while another releases.
 */
public class ByteArrayPool<T> {
	/**
	 * Slots 0 to size - 1 hold the pooled buffers and the rest are null; acquire takes from the
	 * top.
	 */
	private final Object[] pool;
	private int size;

	public ByteArrayPool(int maxSize) {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("The max pool size must be > 0");
		}
		pool = new Object[maxSize];
	}

	/**
	 * Returns the buffer released last, or null when the pool is empty.
	 */
	@SuppressWarnings("unchecked")
	public synchronized T acquire() {
		if (size > 0) {
			int last = size - 1;
			T instance = (T) pool[last];
			// Clears the slot, so the pool no longer holds a buffer it has handed out.
			pool[last] = null;
			size--;
			return instance;
		}
		return null;
	}

	/**
	 * Returns false, keeping nothing, when the pool is full or the buffer is already in it.
	 */
	public synchronized boolean release(T instance) {
		if (instance == null || size == pool.length) {
			return false;
		}
		// Compares by identity, not equals, so two arrays with the same content are separate
		// buffers. The check takes time linear in size.
		for (int i = 0; i < size; i++) {
			if (pool[i] == instance) {
				return false;
			}
		}
		pool[size++] = instance;
		return true;
	}
}
