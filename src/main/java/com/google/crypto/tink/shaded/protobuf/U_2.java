/*
 * Builds an indented, protobuf-text-style dump of a message by reflection. c scans the message
 * class for getters, setters and has-methods, decides which fields to print, and passes each value
 * to b. b formats one field per line and recurses into lists, map entries and nested messages
 * through c. a pads each line with spaces from the shared 80-space array, and unknown fields come
 * last, named by field number.
 */
package com.google.crypto.tink.shaded.protobuf;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import parsers.AdvParser;

public abstract class U_2 {
    public static final char[] a = new char[80];

    static {
        Arrays.fill(a, ' ');
    }

    /**
     * Appends spaces in chunks of at most 80: 100 gives one 80-space chunk then 20, and zero or a
     * negative count appends nothing.
     */
    public static void a(int indentCount, StringBuilder output) {
        while (indentCount > 0) {
            int since = Math.min(indentCount, a.length);
            indentCount -= since;
            output.append(a, 0, since);
        }
    }

    public static void b(StringBuilder buffer, int indent, String name, Object object) {
        // A list prints its name once per element, and a map prints one name { key value } block
        // per entry, so repeated and map fields print no brackets of their own.
        if (object instanceof List) {
            for (Object entry : (List) object) {
                b(buffer, indent, name, entry);
            }
            return;
        }
        if (object instanceof Map) {
            for (Map.Entry<?, ?> entry2 : ((Map<?, ?>) object).entrySet()) {
                b(buffer, indent, name, entry2);
            }
            return;
        }
        buffer.append('\n');
        a(indent, buffer);
        if (!name.isEmpty()) {
            // Converts camelCase to snake_case.
            StringBuilder nameBuilder = new StringBuilder();
            // Example: fooBarBaz becomes foo_bar_baz; a leading capital is only lowercased, so
            // FooBar becomes foo_bar, and numeric names pass through unchanged.
            nameBuilder.append(Character.toLowerCase(name.charAt(0)));
            for (int i = 1; i < name.length(); i++) {
                char c = name.charAt(i);
                if (Character.isUpperCase(c)) {
                    nameBuilder.append("_");
                }
                nameBuilder.append(Character.toLowerCase(c));
            }
            name = nameBuilder.toString();
        }
        buffer.append(name);
        // Strings become bytes in charset E_2.a and are escaped like i_2 values, so both print
        // inside double quotes.
        if (object instanceof String) {
            buffer.append(": \"");
            buffer.append(AdvParser.escapeBytes(new h_2(((String) object).getBytes(E_2.a))));
            buffer.append('\"');
            return;
        }
        if (object instanceof i_2) {
            buffer.append(": \"");
            buffer.append(AdvParser.escapeBytes((i_2) object));
            buffer.append('\"');
            return;
        }
        if (object instanceof z_2) {
            buffer.append(" {");
            // Nested messages are printed by c with two more spaces of indent, and the closing
            // brace lines up with the field name.
            c((z_2) object, buffer, indent + 2);
            buffer.append("\n");
            a(indent, buffer);
            buffer.append("}");
            return;
        }
        if (object instanceof Map.Entry) {
            buffer.append(" {");
            Map.Entry<?, ?> mapEntry = (Map.Entry) object;
            int indent2 = indent + 2;
            b(buffer, indent2, "key", mapEntry.getKey());
            b(buffer, indent2, "value", mapEntry.getValue());
            buffer.append("\n");
            a(indent, buffer);
            buffer.append("}");
            return;
        }
        // Any other value, such as a number, boolean or enum, prints through toString after a
        // colon.
        buffer.append(": ");
        buffer.append(object);
    }

    /**
     * Only methods declared on the message's own class count, and static methods and names shorter
     * than 3 letters are skipped. Setters are collected from any method whose name starts with
     * set. has and get methods must be public and take no arguments. getters is a TreeMap, so
     * fields print in alphabetical order of getter name.
     */
    public static void c(z_2 message, StringBuilder buffer, int indent) {
        Set<String> setters = new HashSet<>();
        Map<String, Method> hasMethods = new HashMap<>();
        TreeMap<String, Method> getters = new TreeMap<>();
        for (Method method : message.getClass().getDeclaredMethods()) {
            if (!Modifier.isStatic(method.getModifiers()) && method.getName().length() >= 3) {
                if (method.getName().startsWith("set")) {
                    setters.add(method.getName());
                } else if (Modifier.isPublic(method.getModifiers()) && method.getParameterTypes().length == 0) {
                    if (method.getName().startsWith("has")) {
                        hasMethods.put(method.getName(), method);
                    } else if (method.getName().startsWith("get")) {
                        getters.put(method.getName(), method);
                    }
                }
            }
        }
        for (Map.Entry<String, Method> getterEntry : getters.entrySet()) {
            String value = getterEntry.getKey().substring(3);
            // Repeated fields: getTagsList returning java.util.List prints each element under
            // tags; names ending in OrBuilderList, and a bare getList, are excluded.
            if (value.endsWith("List") && !value.endsWith("OrBuilderList") && !value.equals("List")) {
                Method getter = getterEntry.getValue();
                if (getter != null && getter.getReturnType().equals(List.class)) {
                    b(buffer, indent, value.substring(0, value.length() - 4), z_2.n(getter, message));
                    continue;
                }
            }
            // Map fields: getLabelsMap returning java.util.Map, public and not @Deprecated, prints
            // each entry under labels.
            if (value.endsWith("Map") && !value.equals("Map")) {
                Method getter2 = getterEntry.getValue();
                if (getter2 != null && getter2.getReturnType().equals(Map.class) && !getter2.isAnnotationPresent(Deprecated.class) && Modifier.isPublic(getter2.getModifiers())) {
                    b(buffer, indent, value.substring(0, value.length() - 3), z_2.n(getter2, message));
                    continue;
                }
            }
            // Other fields need a matching setter, and a getXBytes getter is skipped when getX
            // exists, so a string field is not printed twice.
            if (setters.contains("set" + value) && (!value.endsWith("Bytes") || !getters.containsKey("get" + value.substring(0, value.length() - 5)))) {
                Method getter3 = getterEntry.getValue();
                Method hasMethod = hasMethods.get("has" + value);
                if (getter3 != null) {
                    Object result = z_2.n(getter3, message);
                    boolean hasDefaultValue = true;
                    // Without a has-method, a value prints only if it differs from its type's
                    // default. The defaults are false, 0, raw float or double bits of 0 (so -0.0
                    // still prints), the empty string, i_2.b, an a_2 identical to its own a(), and
                    // enum ordinal 0. Any other type, Long included, always prints.
                    if (hasMethod == null) {
                        if (!(result instanceof Boolean)) {
                            if (result instanceof Integer) {
                                hasDefaultValue = ((Integer) result).intValue() == 0;
                            } else if (result instanceof Float) {
                                hasDefaultValue = Float.floatToRawIntBits(((Float) result).floatValue()) == 0;
                            } else if (result instanceof Double) {
                                hasDefaultValue = Double.doubleToRawLongBits(((Double) result).doubleValue()) == 0;
                            } else if (result instanceof String) {
                                hasDefaultValue = result.equals("");
                            } else if (result instanceof i_2) {
                                hasDefaultValue = result.equals(i_2.b);
                            } else if (result instanceof a_2) {
                                hasDefaultValue = result == ((a_2) result).a();
                            } else if (result instanceof Enum) {
                                hasDefaultValue = ((Enum) result).ordinal() == 0;
                            } else {
                                hasDefaultValue = false;
                            }
                        } else {
                            hasDefaultValue = !((Boolean) result).booleanValue();
                        }
                        // From here on the flag means the field should be printed.
                        hasDefaultValue = !hasDefaultValue;
                    } else if (((Boolean) z_2.n(hasMethod, message)).booleanValue()) {
                        hasDefaultValue = true;
                    } else {
                        hasDefaultValue = false;
                    }
                    if (hasDefaultValue) {
                        b(buffer, indent, value, result);
                    }
                }
            }
        }
        h0_2 unknownFields = message.unknownFields;
        if (unknownFields != null) {
            for (int i = 0; i < unknownFields.a; i++) {
                int tag = unknownFields.b[i];
                Object value2 = unknownFields.c[i];
                // Entries are read from the parallel arrays b and c up to count a; the low 3 bits
                // of a tag hold the wire type, so tag 26 prints as field 3.
                int fieldNumber = tag >>> 3;
                b(buffer, indent, String.valueOf(fieldNumber), value2);
            }
        }
    }
}
