package com.dalrario.count;

import java.util.Comparator;

/**
 * Orders report keys in their natural order.
 */
public class LYTCountListSortComparator implements Comparator<String> {
	@Override
	public int compare(String lhs, String rhs) {
		return lhs.compareTo(rhs);
	}
}
