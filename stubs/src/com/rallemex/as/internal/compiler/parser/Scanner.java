/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.as.internal.compiler.parser;

/**
 * Splits ActionScript source into tokens: identifiers (keywords included), numbers, strings and
 * punctuators. Whitespace and // and block comments are skipped. Each punctuator is one character,
 * except "..." which is one token. Regular expression literals are not recognized.
 */
public class Scanner {
	public static final int TokenNameEOF = 0;
	public static final int TokenNameIdentifier = 1;
	public static final int TokenNameNumber = 2;
	public static final int TokenNameString = 3;
	public static final int TokenNamePunctuator = 4;

	private char[] fSource = new char[0];
	private int fPosition;
	private int fTokenStart;
	private int fTokenEnd;

	public Scanner() {
	}

	/**
	 * Sets the text to scan and goes back to its start; null is taken as empty text.
	 */
	public void setSource(char[] source) {
		fSource = source == null ? new char[0] : source;
		fPosition = 0;
		fTokenStart = 0;
		fTokenEnd = 0;
	}

	public char[] getSource() {
		return fSource;
	}

	/**
	 * Reads the next token and answers its kind, TokenNameEOF at the end of the source.
	 */
	public int getNextToken() {
		skipWhitespaceAndComments();
		fTokenStart = fPosition;
		if (fPosition >= fSource.length) {
			fTokenEnd = fPosition;
			return TokenNameEOF;
		}
		char c = fSource[fPosition];
		int kind;
		if (Character.isJavaIdentifierStart(c)) {
			while (fPosition < fSource.length && Character.isJavaIdentifierPart(fSource[fPosition]))
				fPosition++;
			kind = TokenNameIdentifier;
		}
		else if (Character.isDigit(c) || (c == '.' && Character.isDigit(peek(1)))) {
			scanNumber();
			kind = TokenNameNumber;
		}
		else if (c == '"' || c == '\'') {
			scanString(c);
			kind = TokenNameString;
		}
		else {
			fPosition += (c == '.' && peek(1) == '.' && peek(2) == '.') ? 3 : 1;
			kind = TokenNamePunctuator;
		}
		fTokenEnd = fPosition;
		return kind;
	}

	/**
	 * The offset of the first character of the current token.
	 */
	public int getCurrentTokenStartPosition() {
		return fTokenStart;
	}

	/**
	 * The offset of the last character of the current token (start - 1 at the end).
	 */
	public int getCurrentTokenEndPosition() {
		return fTokenEnd - 1;
	}

	/**
	 * The text of the current token; a string token keeps its quotes.
	 */
	public char[] getCurrentTokenSource() {
		char[] result = new char[fTokenEnd - fTokenStart];
		System.arraycopy(fSource, fTokenStart, result, 0, result.length);
		return result;
	}

	/**
	 * Answers whether the current token's text is exactly the given text.
	 */
	public boolean isCurrentToken(String text) {
		if (text.length() != fTokenEnd - fTokenStart)
			return false;
		for (int i = 0; i < text.length(); i++) {
			if (fSource[fTokenStart + i] != text.charAt(i))
				return false;
		}
		return true;
	}

	private char peek(int offset) {
		int i = fPosition + offset;
		return i < fSource.length ? fSource[i] : 0;
	}

	private void skipWhitespaceAndComments() {
		while (fPosition < fSource.length) {
			char c = fSource[fPosition];
			if (Character.isWhitespace(c) || c == '\u00a0' || c == '\ufeff') {
				fPosition++;
			}
			else if (c == '/' && peek(1) == '/') {
				while (fPosition < fSource.length && fSource[fPosition] != '\n'
						&& fSource[fPosition] != '\r')
					fPosition++;
			}
			else if (c == '/' && peek(1) == '*') {
				fPosition += 2;
				while (fPosition < fSource.length && !(fSource[fPosition] == '*' && peek(1) == '/'))
					fPosition++;
				// an unclosed comment runs to the end of the source
				fPosition = Math.min(fPosition + 2, fSource.length);
			}
			else
				return;
		}
	}

	/**
	 * Reads a decimal number with fraction and exponent, or a 0x hexadecimal number.
	 */
	private void scanNumber() {
		if (fSource[fPosition] == '0' && (peek(1) == 'x' || peek(1) == 'X')) {
			fPosition += 2;
			while (fPosition < fSource.length
					&& Character.digit(fSource[fPosition], 16) >= 0)
				fPosition++;
			return;
		}
		while (fPosition < fSource.length && Character.isDigit(fSource[fPosition]))
			fPosition++;
		if (peek(0) == '.' && peek(1) != '.') {
			fPosition++;
			while (fPosition < fSource.length && Character.isDigit(fSource[fPosition]))
				fPosition++;
		}
		char c = peek(0);
		if (c == 'e' || c == 'E') {
			int sign = (peek(1) == '+' || peek(1) == '-') ? 1 : 0;
			if (Character.isDigit(peek(1 + sign))) {
				fPosition += 1 + sign;
				while (fPosition < fSource.length && Character.isDigit(fSource[fPosition]))
					fPosition++;
			}
		}
	}

	/**
	 * Reads a quoted string with backslash escapes; an unclosed string ends at the line end.
	 */
	private void scanString(char quote) {
		fPosition++;
		while (fPosition < fSource.length) {
			char c = fSource[fPosition];
			if (c == '\\' && fPosition + 1 < fSource.length) {
				fPosition += 2;
				continue;
			}
			if (c == '\n' || c == '\r')
				return;
			fPosition++;
			if (c == quote)
				return;
		}
	}
}
