// Stand-in for React Native's bridge: makes maps and arrays for JS without the native bridge.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.List;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null) {
                map.putNull(key);
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Bundle) {
                map.putMap(key, fromBundle((Bundle) value));
            } else if (value instanceof List) {
                WritableArray array = createArray();
                for (Object item : (List<?>) value) {
                    // Every list item becomes its string form here, while React Native's fromList
                    // keeps numbers, booleans, bundles and nested lists as they are.
                    array.pushString(String.valueOf(item));
                }
                map.putArray(key, array);
            } else {
                map.putString(key, value.toString());
            }
        }
        return map;
    }
}
