/*
 * Decides for each element whether CollectionUtil.filter keeps it.
 */
package org.n52.security.common.collections;

public abstract class AbstractFilter<T> {
	public abstract boolean accept(T element);
}
