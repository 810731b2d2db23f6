/*
 * Lazily creates and caches one instance of T on the first get.
 */
package com.nordetia.sdk.mxcrashreportlib.utils;

/**
 * Holds one lazily created instance.
 */
public abstract class SingletonHolder<T> {

	private T instance;

	protected abstract T create();

	/**
	 * Synchronized so that create runs once across threads; if create returns null, it is called
	 * again on the next get.
	 */
	public final synchronized T get() {
		if (instance == null) {
			instance = create();
		}
		return instance;
	}
}
