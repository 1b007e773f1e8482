/*
 * Static helpers that copy a collection into a new ArrayList or collect the elements an
 * AbstractFilter accepts.
 */
package org.n52.security.common.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CollectionUtil {
	public static <T> List<T> asList(Collection<? extends T> collection) {
		return new ArrayList<T>(collection);
	}

	/**
	 * Consumes the iterator; the new list keeps accepted elements in iteration order and is empty
	 * for an empty iterator.
	 */
	public static <T> List<T> filter(Iterator<? extends T> elements, AbstractFilter<? super T> filter) {
		List<T> accepted = new ArrayList<T>();
		while (elements.hasNext()) {
			T element = elements.next();
			if (filter.accept(element)) {
				accepted.add(element);
			}
		}
		return accepted;
	}
}
