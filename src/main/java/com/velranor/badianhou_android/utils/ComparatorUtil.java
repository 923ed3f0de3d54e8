/*
 * Raw Comparator that orders MessageBean objects by creation timestamp, ascending, and returns -1,
 * 0 or 1. Any other argument type fails the cast with ClassCastException.
 */
package com.velranor.badianhou_android.utils;

import com.velranor.badianhou_android.model.MessageBean;

import java.util.Comparator;

public class ComparatorUtil implements Comparator{

	@Override
	public int compare(Object lhs, Object rhs) {
		int res = 0;
		MessageBean b1 = (MessageBean)lhs;
		MessageBean b2 = (MessageBean)rhs;
		long ts1 = ((MessageBean)b1).getCreatedTS();
		long ts2 = ((MessageBean)b2).getCreatedTS();
		// Comparing with < instead of subtracting keeps large timestamp gaps from overflowing an
		// int.
		if(ts1 < ts2) {
			res = -1;
		} else if ((ts1 == ts2)) {
			res = 0;
		} else if(ts1 >  ((MessageBean)b2).getCreatedTS()) {
			res = 1;
		}
		return res;
	}
}
