/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.ui.text.contentassist;

/**
 * The content assistant of the framework's editors, with auto activation after a short delay.
 */
public class ContentAssistant extends org.eclipse.jface.text.contentassist.ContentAssistant {

    public ContentAssistant() {
        enableAutoActivation(true);
        setAutoActivationDelay(300);
    }
}
