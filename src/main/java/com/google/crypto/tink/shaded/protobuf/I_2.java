/*
 * Static helper for message list fields accessed through n0_2 at raw offsets.
 */
package com.google.crypto.tink.shaded.protobuf;

public final class I_2 {

	// Returns the list stored at the offset, swapping an immutable one for a growable copy first.
	public static D_2 a(Object message, long offset) {
		D_2 list = (D_2) n0_2.c_2.i(message, offset);
		if (!((b_2) list).a) {
			int size = list.size();
			// The argument is 10 for an empty list and twice the size otherwise, so a size of 4
			// gives 8.
			list = list.e(size == 0 ? 10 : size * 2);
			n0_2.p(message, offset, list);
		}
		return list;
	}
}
