/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.js.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A plain JavaScript object. Its slots live in properties, which subclasses may fill on first use
 * by overriding isEmpty().
 */
public class ObjectImpl implements JSObject {

    protected JSObject proto;
    protected Map properties;
    private JSObject fParentScope;
    private String fClassName;
    private Object fValue;

    public ObjectImpl() {
    }

    public ObjectImpl(String className) {
        fClassName = className;
    }

    public String getClassName() {
        return fClassName;
    }

    public void setClassName(String className) {
        fClassName = className;
    }

    public JSObject getParentScope() {
        return fParentScope;
    }

    public void setParentScope(JSObject scope) {
        fParentScope = scope;
    }

    public JSObject getPrototype() {
        return proto;
    }

    public void setPrototype(JSObject proto) {
        this.proto = proto;
    }

    protected boolean isEmpty() {
        return properties == null || properties.isEmpty();
    }

    public void defineProperty(String name, ISlot slot) {
        if (properties == null) {
            properties = new HashMap();
        }
        properties.put(name, slot);
    }

    public ISlot getLocalSlot(String name) {
        return isEmpty() ? null : (ISlot)properties.get(name);
    }

    public ISlot getSlot(String name) {
        ISlot slot = getLocalSlot(name);
        if (slot == null) {
            JSObject proto = getPrototype();
            if (proto != null && proto != this) {
                slot = proto.getSlot(name);
            }
        }
        return slot;
    }

    public JSObject getProperty(String name) {
        ISlot slot = getSlot(name);
        return slot == null ? null : slot.getObject();
    }

    public boolean hasProperty(String name) {
        return getSlot(name) != null;
    }

    public void setProperty(String name, JSObject value) {
        ISlot slot = getLocalSlot(name);
        if (slot == null) {
            slot = new Slot();
            defineProperty(name, slot);
        }
        slot.setObject(value);
    }

    public Object getValue() {
        return fValue;
    }

    public void setValue(Object value) {
        fValue = value;
    }

    public void codeComplete(ICompletionRequestor requestor) {
        codeComplete(requestor, 0);
    }

    public void codeComplete(ICompletionRequestor requestor, int offset) {
        if (requestor.accept(this)) {
            if (!isEmpty()) {
                Iterator i = properties.entrySet().iterator();
                while (i.hasNext()) {
                    Map.Entry entry = (Map.Entry)i.next();
                    requestor.accept(this, (String)entry.getKey(), (ISlot)entry.getValue());
                }
            }
            JSObject proto = getPrototype();
            if (proto != null) {
                proto.codeComplete(requestor, offset);
            }
        }
    }
}
