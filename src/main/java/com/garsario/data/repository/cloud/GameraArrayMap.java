/*
 * Makes ArrayMap skip any put whose value is null or prints as empty, returning that value without
 * storing or replacing anything.
 */
package com.garsario.data.repository.cloud;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

public class GameraArrayMap<K, V> extends ArrayMap<K, V> {
    @Override
    public V put(K key, V value) {
        if (value == null || TextUtils.isEmpty(value.toString())) {
            return value;
        }
        return super.put(key, value);
    }
}
