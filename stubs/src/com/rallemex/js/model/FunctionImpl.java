/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.js.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A function with named, typed parameters. As a class, its prototype (setPrototype) is its
 * superclass, and its "prototype" property holds the members of its instances, falling back on the
 * superclass's.
 */
public class FunctionImpl extends ObjectImpl implements JSFunction {

    /** Parameter kinds: 0 plain, 512 rest, 1024 with a default value. */
    private List fParams = new ArrayList();

    public FunctionImpl(String name) {
        super(name);
        Slot slot = new Slot();
        slot.setObject(new ObjectImpl(name) {
            protected boolean isEmpty() {
                if (properties == null) {
                    properties = createMembers();
                }
                return super.isEmpty();
            }

            public JSObject getPrototype() {
                JSObject superclass = FunctionImpl.this.getPrototype();
                return superclass == null ? null : superclass.getProperty("prototype"); //$NON-NLS-1$
            }
        });
        defineProperty("prototype", slot); //$NON-NLS-1$
    }

    /**
     * The members of the instances, made when the "prototype" property is first read and none
     * were defined on it; null here.
     */
    protected Map createMembers() {
        return null;
    }

    public void addParameter(String name, String type) {
        addParameter(name, type, 0);
    }

    public void addParameter(String name, String type, int kind) {
        fParams.add(new Object[] { name, type, new Integer(kind) });
    }

    public int getParameterCount() {
        return fParams.size();
    }

    public String getParameterName(int index) {
        return (String)((Object[])fParams.get(index))[0];
    }

    /** The declared type, or null. */
    public String getParameterType(int index) {
        return (String)((Object[])fParams.get(index))[1];
    }

    public int getParameterKind(int index) {
        return ((Integer)((Object[])fParams.get(index))[2]).intValue();
    }

    public JSObject construct(Object context, JSObject scope, Object[] args) {
        ObjectImpl object = new ObjectImpl(getClassName());
        object.setPrototype(getProperty("prototype")); //$NON-NLS-1$
        object.setParentScope(scope);
        return object;
    }
}
