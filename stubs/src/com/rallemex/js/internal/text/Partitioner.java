/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.js.internal.text;

/**
 * The partitioning of script embedded in another document; the stand-in's script completion reads
 * the script through the lexer context instead, so it needs none.
 */
public class Partitioner {
}
