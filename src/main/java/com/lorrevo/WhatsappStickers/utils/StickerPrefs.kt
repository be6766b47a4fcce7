/*
 * Keeps key/value pairs as one LinkedHashMap stored under a single preference key through
 * PreferenceHelper. Every call reloads the whole map, and putValue writes the whole map back.
 */
package com.lorrevo.WhatsappStickers.utils

import com.lorrevo.WhatsappStickers.helper.PreferenceHelper

class StickerPrefs {

    private val listKey: String = "SAVED_LIST"

    fun putValue(key:String, value:Any) {
        val list = loadSavedMap()
        // Re-inserting an existing key replaces its value but keeps its original position in the
        // map's order.
        list[key] = value
        PreferenceHelper.put<LinkedHashMap<String, Any>>(listKey, list)
    }

    fun getKeys(): ArrayList<String> {
        val keys = ArrayList<String>()
        val linkedHashMap = loadSavedMap()
        for (entry in linkedHashMap.entries) {
            keys.add(entry.key)
        }
        return keys
    }

    fun loadSavedMap():LinkedHashMap<String, Any> {
        return PreferenceHelper.get(listKey, LinkedHashMap<String, Any>())
    }

    /**
     * Returns null when the key is absent or the map is empty, since the loop body then finds
     * nothing to assign.
     */
    fun getValue(key:String):Any? {
        val linkedHashMap = loadSavedMap()
        var value:Any? = null
        for (entry in linkedHashMap.entries) {
            if(linkedHashMap[key]!=null) {
                value = linkedHashMap.getValue(key)
                break
            }
        }
        return value
    }
}
