/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml;

import java.util.EventObject;

/**
 * Sent by a model after it has re-parsed its text; the source is the model.
 */
public class ModelChangedEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public ModelChangedEvent(Object model) {
        super(model);
    }
}
