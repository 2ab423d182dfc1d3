/*
 * Implements e0_2 with an unknown-field schema b, an extension schema c and a default instance a.
 * Equality, hashing, size and merging all work on a z_2 message's unknownFields.
 */
package com.google.crypto.tink.shaded.protobuf;

public final class W_2 implements e0_2 {
	public final i0_2 b;
	public final p_2 c;
	public final a_2 a;

	public W_2(i0_2 unknownFieldSchema, p_2 extensionSchema, a_2 defaultInstance) {
		this.b = unknownFieldSchema;
		this.c = extensionSchema;
		this.a = defaultInstance;
	}

	@Override
	public final void a(Object target, Object source) {
		f0_2.k(this.b, target, source);
	}

	@Override
	public final void b(Object obj) {
		this.b.getClass();
		// Marks the unknown fields as immutable.
		h0_2 unknownFields = ((z_2) obj).unknownFields;
		if (unknownFields.e) {
			unknownFields.e = false;
		}
		this.c.getClass();
		common.StringUtils.castFailure(obj);
		throw null;
	}

	@Override
	public final boolean c(Object obj) {
		this.c.getClass();
		common.StringUtils.castFailure(obj);
		throw null;
	}

	@Override
	public final Object d() {
		// New instances come from s() when the default instance is a z_2, and otherwise from
		// d().c() on it.
		a_2 instance = this.a;
		if (instance instanceof z_2) {
			return ((z_2) instance).s();
		}
		return instance.d().c();
	}

	@Override
	public final int e(z_2 message) {
		this.b.getClass();
		h0_2 unknownFields = message.unknownFields;

		// A cached size of -1 means it has not been computed yet.
		int cached = unknownFields.d;
		if (cached != -1) {
			return cached;
		}
		int size = 0;
		// Each tag is shifted right by 3 to get the field number, and every value must be an i_2
		// or the cast fails. Per entry, the sum of twice l_2.m0(1), l_2.m0(2), l_2.n0 of the
		// number and l_2.i0(3, value) is added, and the total is cached in d.
		for (int index = 0; index < unknownFields.a; index++) {
			int number = unknownFields.b[index] >>> 3;
			i_2 value = (i_2) unknownFields.c[index];
			size += l_2.m0(1) * 2;
			size += l_2.n0(number) + l_2.i0(3, value) + l_2.m0(2);
		}
		unknownFields.d = size;
		return size;
	}

	@Override
	public final void f(Object obj, byte[] data, int position, int limit, d_2 registers) {
		z_2 message = (z_2) obj;
		// Only the shared static h0_2.f is replaced, with h0_2.c(); a message that already has its
		// own unknownFields keeps it.
		if (message.unknownFields == h0_2.f) {
			message.unknownFields = h0_2.c();
		}
		obj.getClass();
		throw new ClassCastException();
	}

	@Override
	public final boolean g(z_2 message, z_2 other) {
		this.b.getClass();
		// Messages compare equal here exactly when their unknownFields are equal; known fields are
		// not compared.
		if (!message.unknownFields.equals(other.unknownFields)) {
			return false;
		}
		return true;
	}

	@Override
	public final void h(Object obj, N_2 writer) {
		this.c.getClass();
		common.StringUtils.castFailure(obj);
		throw null;
	}

	@Override
	public final int i(z_2 message) {
		this.b.getClass();
		h0_2 unknownFields = message.unknownFields;
		return unknownFields.hashCode();
	}

	@Override
	public final void j(Object obj, androidx.datastore.preferences.protobuf.l_2 reader, o extensions) {
		this.b.getClass();
		i0_2.a(obj);
		this.c.getClass();
		obj.getClass();
		throw new ClassCastException();
	}
}
