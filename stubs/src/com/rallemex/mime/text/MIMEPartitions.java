/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.mime.text;

import org.eclipse.jface.text.IDocument;

/**
 * The partition types of an XML document with embedded script. Script in a CDATA section has the
 * "_js_c_" types, other script the "__js_" types.
 */
public class MIMEPartitions {

    public static final String MIME_PARTITIONING = "__mime_partitioning"; //$NON-NLS-1$

    public static final String XML_TAG = "__xml_tag"; //$NON-NLS-1$
    public static final String XML_ATTR_VALUE = "__xml_attr_value"; //$NON-NLS-1$
    public static final String XML_COMMENT = "__xml_comment"; //$NON-NLS-1$
    public static final String XML_CDATA = "__xml_cdata"; //$NON-NLS-1$
    public static final String JS_CODE = "__js_code"; //$NON-NLS-1$
    public static final String JS_SINGLELINE_COMMENT = "__js_singleline_comment"; //$NON-NLS-1$
    public static final String JS_MULTILINE_COMMENT = "__js_multiline_comment"; //$NON-NLS-1$
    public static final String JS_JSDOC = "__js_jsdoc"; //$NON-NLS-1$
    public static final String JS_C_CODE = "_js_c_code"; //$NON-NLS-1$
    public static final String JS_C_COMMENT = "_js_c_comment"; //$NON-NLS-1$
    public static final String JS_C_MULTI_COMMENT = "_js_c_multi_comment"; //$NON-NLS-1$
    public static final String JS_C_DOC = "_js_c_doc"; //$NON-NLS-1$

    public static final String[] TYPES = {
        IDocument.DEFAULT_CONTENT_TYPE, XML_TAG, XML_ATTR_VALUE, XML_COMMENT, XML_CDATA,
        JS_CODE, JS_SINGLELINE_COMMENT, JS_MULTILINE_COMMENT, JS_JSDOC,
        JS_C_CODE, JS_C_COMMENT, JS_C_MULTI_COMMENT, JS_C_DOC
    };

    public static boolean isScript(String type) {
        return JS_CODE.equals(type) || JS_C_CODE.equals(type);
    }
}
