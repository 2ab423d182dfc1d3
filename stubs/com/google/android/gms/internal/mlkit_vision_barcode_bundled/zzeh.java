/*
 * Stand-in for ML Kit's protobuf-lite message base. Messages answer zzg by method number (1 the
 * memoized is-initialized flag, 2 its setter, 3 the message info, 4 a new mutable instance, 5 a
 * new builder, 6 the default instance) and register their default instance with zzV.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class zzeh implements zzfn {
    private static final Map<Class<?>, zzeh> defaultInstances = new ConcurrentHashMap<>();

    public abstract Object zzg(int method, Object a, Object b);

    // The message info carries only what it is given.
    public static final class MessageInfo {
        public final Object defaultInstance;
        public final String info;
        public final Object[] objects;

        MessageInfo(Object defaultInstance, String info, Object[] objects) {
            this.defaultInstance = defaultInstance;
            this.info = info;
            this.objects = objects;
        }
    }

    public static Object zzS(zzfn defaultInstance, String info, Object[] objects) {
        return new MessageInfo(defaultInstance, info, objects);
    }

    public static void zzV(Class<?> type, zzeh defaultInstance) {
        defaultInstance.freeze();
        defaultInstances.put(type, defaultInstance);
    }

    public final zzeb zzG() {
        return (zzeb) zzg(5, null, null);
    }

    // The empty list, frozen: the first add copies it.
    public static zzeo zzP() {
        ProtobufArrayList empty = new ProtobufArrayList(new ArrayList<>());
        empty.zzb();
        return empty;
    }

    public static zzeo zzQ(zzeo list) {
        int size = list.size();
        return list.zzd(size == 0 ? 10 : size * 2);
    }

    // Freezes the lists this message holds.
    final void freeze() {
        for (Field field : fields()) {
            Object value = get(field, this);
            if (value instanceof zzeo) {
                ((zzeo) value).zzb();
            }
        }
    }

    // A new mutable instance with this message's field values.
    final zzeh copy() {
        zzeh copy = (zzeh) zzg(4, null, null);
        for (Field field : fields()) {
            try {
                field.set(copy, field.get(this));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return copy;
    }

    private Field[] fields() {
        ArrayList<Field> fields = new ArrayList<>();
        for (Field field : getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields.toArray(new Field[0]);
    }

    private static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
