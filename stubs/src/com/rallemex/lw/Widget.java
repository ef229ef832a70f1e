/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.lw;

import java.awt.Graphics2D;

/**
 * A lightweight widget that paints itself.
 */
public abstract class Widget {

    public abstract void primitivePaint(Graphics2D g2d);
}
