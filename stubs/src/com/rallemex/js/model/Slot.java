/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.js.model;

import java.util.HashMap;
import java.util.Map;

public class Slot implements ISlot {

    private JSObject fObject;
    private Map fData;
    private int fFlags;

    public JSObject getObject() {
        return fObject;
    }

    public void setObject(JSObject object) {
        fObject = object;
    }

    public Object getData(Object key) {
        return fData == null ? null : fData.get(key);
    }

    public void setData(Object key, Object value) {
        if (fData == null) {
            fData = new HashMap(4);
        }
        fData.put(key, value);
    }

    public int getFlags() {
        return fFlags;
    }

    public void setFlag(int flag, boolean on) {
        fFlags = on ? (fFlags | flag) : (fFlags & ~flag);
    }
}
