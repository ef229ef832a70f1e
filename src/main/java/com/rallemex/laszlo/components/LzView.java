/*
 * Declares a widget subclass whose primitive paint step draws nothing.
 */
package com.rallemex.laszlo.components;

import com.rallemex.lw.Widget;

import java.awt.Graphics2D;

public class LzView extends Widget {

	public void primitivePaint(Graphics2D g2d) {
	}
}
