/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml;

public interface IModelChangedListener {

    void modelChanged(ModelChangedEvent event);
}
