/*
 * Writer that emits protobuf fields to an l_2 output, or, when built with no arguments, holds a
 * composite M_2 of message info factories. The output constructor sets output.c to this writer, so
 * nested group bodies are written through the same writer.
 */
package com.google.crypto.tink.shaded.protobuf;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class N_2 {
	public static final v_2 b = new v_2(1);
	public final Object a;

	public N_2(l_2 output) {
		E_2.a(output, "output");
		this.a = output;
		output.c = this;
	}

	public N_2() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		S_2[] messageInfoFactories = null;
		S_2 descriptorMessageInfoFactory;
		try {
			// The descriptor factory is loaded by reflection; if the class or getInstance is
			// unavailable, the static fallback b is used, and v_2.b always comes first.
			Class<?> clazz = Class.forName("com.google.crypto.tink.shaded.protobuf.DescriptorMessageInfoFactory");
			Method method = clazz.getDeclaredMethod("getInstance");
			descriptorMessageInfoFactory = (S_2) method.invoke(null);
		} catch (Exception exception) {
			descriptorMessageInfoFactory = b;
		}
		messageInfoFactories = new S_2[] {
				v_2.b,
				descriptorMessageInfoFactory
		};
		M_2 composite = new M_2();
		composite.a = messageInfoFactories;
		this.a = composite;
	}

	public void a(int fieldNumber, i_2 value) {
		// Methods a, b and c cast a to l_2, so they need a writer built with the output
		// constructor.
		l_2 out = (l_2) this.a;
		// Wire type 2 (length-delimited): the size is emitted before the raw bytes.
		out.x0(fieldNumber, 2);
		out.z0(value.size());
		h_2 bytes = (h_2) value;
		out.q0(bytes.d, bytes.g(), bytes.size());
	}

	public void b(int fieldNumber, Object value, e0_2 schema) {
		a_2 message = (a_2) value;
		l_2 out = (l_2) this.a;
		// Group encoding: the body sits between wire types 3 and 4 under the same field number, so
		// no length is written.
		out.x0(fieldNumber, 3);
		schema.h(message, out.c);
		out.x0(fieldNumber, 4);
	}

	public void c(int fieldNumber, Object value, e0_2 schema) {
		a_2 message = (a_2) value;
		l_2 out = (l_2) this.a;
		out.x0(fieldNumber, 2);
		// The value from message.b(schema) goes out before schema writes the body, as a
		// length-delimited field needs its size first.
		out.z0(message.b(schema));
		schema.h(message, this);
	}
}
