/*
 * Stand-in for ML Kit's protobuf-lite array list: a list that can be frozen, after which every
 * change throws.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.AbstractList;
import java.util.ArrayList;

public final class ProtobufArrayList extends AbstractList implements zzeo {
    private final ArrayList<Object> items;
    private boolean mutable = true;

    public ProtobufArrayList(ArrayList<Object> items) {
        this.items = items;
    }

    @Override
    public boolean zzc() {
        return mutable;
    }

    @Override
    public void zzb() {
        mutable = false;
    }

    @Override
    public zzeo zzd(int capacity) {
        // A capacity below the current size is raised to it here, whereas protobuf's
        // ProtobufArrayList throws IllegalArgumentException.
        ArrayList<Object> copy = new ArrayList<>(Math.max(capacity, items.size()));
        copy.addAll(items);
        return new ProtobufArrayList(copy);
    }

    @Override
    public Object get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int index, Object element) {
        checkMutable();
        items.add(index, element);
    }

    @Override
    public Object set(int index, Object element) {
        checkMutable();
        return items.set(index, element);
    }

    @Override
    public Object remove(int index) {
        checkMutable();
        return items.remove(index);
    }

    private void checkMutable() {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
    }
}
