/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.js.internal.text.hover;

import com.rallemex.js.model.FunctionImpl;
import com.rallemex.js.model.ISlot;
import com.rallemex.js.model.JSObject;
import com.rallemex.js.model.NativeFunction;
import com.rallemex.ui.text.html.HTMLPrinter;

/**
 * Describes a slot for hovers: its signature as a header, and that header as HTML when there is no
 * documentation.
 */
public class JSTextHover {

    /**
     * "name(a : Type, ...rest) : Result" for a method, "class Name extends Super" for a class,
     * "name : Type" for any other slot.
     */
    public static String getHeader(String name, ISlot slot) {
        JSObject object = slot.getObject();
        StringBuffer buffer = new StringBuffer();
        if (object instanceof NativeFunction) {
            FunctionImpl function = (FunctionImpl)object;
            buffer.append(name).append('(');
            for (int i = 0; i < function.getParameterCount(); i++) {
                if (i > 0) {
                    buffer.append(", "); //$NON-NLS-1$
                }
                if (function.getParameterKind(i) == 512) {
                    buffer.append("..."); //$NON-NLS-1$
                }
                buffer.append(function.getParameterName(i));
                appendType(buffer, function.getParameterType(i));
            }
            buffer.append(')');
            appendType(buffer, function.getValue());
        } else if (object instanceof FunctionImpl) {
            buffer.append("class ").append(name); //$NON-NLS-1$
            JSObject superclass = object.getPrototype();
            if (superclass != null && superclass.getClassName() != null) {
                buffer.append(" extends ").append(superclass.getClassName()); //$NON-NLS-1$
            }
        } else {
            buffer.append(name);
            appendType(buffer, slot.getData(ISlot.P_TYPE));
        }
        return buffer.toString();
    }

    public static String getHoverInfo(String name, ISlot slot) {
        StringBuffer buffer = new StringBuffer();
        HTMLPrinter.addSmallHeader(buffer, HTMLPrinter.convertToHTMLContent(getHeader(name, slot)));
        return buffer.toString();
    }

    private static void appendType(StringBuffer buffer, Object type) {
        if (type instanceof String) {
            buffer.append(" : ").append(type); //$NON-NLS-1$
        }
    }
}
