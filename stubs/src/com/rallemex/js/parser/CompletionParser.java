/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.js.parser;

import com.rallemex.as.internal.compiler.ast.Block;
import com.rallemex.as.internal.compiler.ast.CompilationUnitDeclaration;
import com.rallemex.as.internal.compiler.ast.Expression;
import com.rallemex.as.internal.compiler.ast.FunctionDeclaration;
import com.rallemex.as.internal.compiler.ast.IdentifierReference;
import com.rallemex.as.internal.compiler.ast.Parameter;
import com.rallemex.as.internal.compiler.ast.Statement;
import com.rallemex.as.internal.compiler.ast.TypeDeclaration;
import com.rallemex.as.internal.compiler.ast.VariableBinding;
import com.rallemex.as.internal.compiler.parser.Scanner;
import com.rallemex.as.internal.compiler.problem.ProblemReporter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the ActionScript 2 class declarations of a program:
 * <pre>
 * [modifiers] class Name [extends Super] [implements I, J] {
 *     [modifiers] var name[:Type][= expr][, name2...];
 *     [modifiers] function [get|set] name([...]p[:Type][= expr], ...)[:Type] ({ body } | ;)
 * }
 * </pre>
 * Interfaces are read like classes. Function bodies and initializers are skipped, balancing
 * braces, parens and brackets. A get or set accessor becomes a VariableBinding of the property,
 * typed by the getter's result or the setter's parameter. Semicolons after members may be left
 * out. Top-level statements other than class declarations are skipped. A syntax error goes to the
 * problem reporter and the parser recovers at the next ';', '}' or declaration keyword.
 */
public class CompletionParser {
	private static final int REST = 0x4000;
	private static final String[] MODIFIERS = {"public", "private", "static", "dynamic", "intrinsic"};

	private ProblemReporter fReporter;
	private Scanner fScanner;
	private int fToken;
	private int fLastEnd;

	public CompletionParser(ProblemReporter reporter, Scanner scanner) {
		fReporter = reporter;
		fScanner = scanner;
	}

	/**
	 * Parses the scanner's whole source; never throws and never answers null.
	 */
	public CompilationUnitDeclaration parseProgram() {
		CompilationUnitDeclaration unit = new CompilationUnitDeclaration();
		ArrayList statements = new ArrayList();
		fLastEnd = -1;
		fToken = fScanner.getNextToken();
		while (fToken != Scanner.TokenNameEOF) {
			int start = start();
			parseModifiers();
			if (is("class") || is("interface")) {
				TypeDeclaration type = parseClass(start);
				if (type != null)
					statements.add(type);
			}
			else if (start() != start) {
				error("class expected");
				recover();
			}
			else if (is("}")) {
				error("unexpected }");
				next();
			}
			else
				recover(); // another top-level statement, skipped
		}
		unit.statements = toArray(statements);
		return unit;
	}

	/**
	 * Reads a class from its 'class' keyword; answers null when it has no name.
	 */
	private TypeDeclaration parseClass(int start) {
		next();
		IdentifierReference name = parseTypeName(false, "class name expected");
		if (name == null) {
			recover();
			return null;
		}
		TypeDeclaration type = new TypeDeclaration();
		type.sourceStart = start;
		type.name = name.token;
		if (is("extends")) {
			next();
			type.superclass = parseTypeName(false, "superclass name expected");
		}
		if (is("implements")) {
			do {
				next();
				parseTypeName(false, "interface name expected");
			} while (is(","));
		}
		if (!is("{")) {
			error("{ expected");
			while (fToken != Scanner.TokenNameEOF && !is("{") && !is("}") && !startsDeclaration(true))
				next();
		}
		if (is("{"))
			type.body = parseClassBody();
		type.sourceEnd = fLastEnd;
		return type;
	}

	/**
	 * Reads the members from '{' up to and including the closing '}'.
	 */
	private Block parseClassBody() {
		Block body = new Block();
		body.sourceStart = start();
		next();
		ArrayList members = new ArrayList();
		HashMap accessors = new HashMap();
		while (true) {
			if (fToken == Scanner.TokenNameEOF || is("class") || is("interface")) {
				error("} expected");
				break;
			}
			if (is("}")) {
				next();
				break;
			}
			if (is(";"))
				next();
			else
				parseMember(members, accessors);
		}
		body.statements = toArray(members);
		body.sourceEnd = fLastEnd;
		return body;
	}

	private void parseMember(ArrayList members, HashMap accessors) {
		int start = start();
		char[][] attributes = parseModifiers();
		if (is("var"))
			parseVariables(start, attributes, members);
		else if (is("function")) {
			Statement member = parseFunction(start, attributes, accessors);
			if (member != null)
				members.add(member);
		}
		else {
			error("var or function expected");
			recover();
		}
	}

	/**
	 * Reads the modifiers; answers them all when one is static, otherwise null.
	 */
	private char[][] parseModifiers() {
		ArrayList modifiers = new ArrayList();
		boolean isStatic = false;
		while (isModifier()) {
			if (is("static"))
				isStatic = true;
			modifiers.add(fScanner.getCurrentTokenSource());
			next();
		}
		return isStatic ? (char[][])modifiers.toArray(new char[modifiers.size()][]) : null;
	}

	private void parseVariables(int start, char[][] attributes, ArrayList members) {
		next();
		while (true) {
			if (fToken != Scanner.TokenNameIdentifier) {
				error("variable name expected");
				recover();
				return;
			}
			VariableBinding var = new VariableBinding();
			var.sourceStart = start;
			var.attributes = attributes;
			var.name = fScanner.getCurrentTokenSource();
			next();
			if (is(":")) {
				next();
				var.type = parseTypeName(true, "type name expected");
			}
			if (is("=")) {
				next();
				var.initializer = skipExpression();
			}
			var.sourceEnd = fLastEnd;
			members.add(var);
			if (!is(","))
				break;
			next();
			start = start();
		}
		endDeclaration();
	}

	/**
	 * Reads a function from its 'function' keyword. An accessor gives a VariableBinding, or null
	 * when its property was already read from the other accessor.
	 */
	private Statement parseFunction(int start, char[][] attributes, HashMap accessors) {
		next();
		char[] name = null;
		boolean accessor = false;
		if (is("get") || is("set")) {
			name = fScanner.getCurrentTokenSource();
			next();
			accessor = fToken == Scanner.TokenNameIdentifier;
		}
		if (name == null || accessor) {
			if (fToken != Scanner.TokenNameIdentifier) {
				error("function name expected");
				recover();
				return null;
			}
			name = fScanner.getCurrentTokenSource();
			next();
		}
		if (!is("(")) {
			error("( expected");
			recover();
			return null;
		}
		next();
		ArrayList parameters = new ArrayList();
		if (!parseParameters(parameters)) {
			recover();
			return null;
		}
		Expression resultType = null;
		if (is(":")) {
			next();
			resultType = parseTypeName(true, "result type expected");
		}
		if (is("{"))
			skipBlock();
		else
			endDeclaration();

		if (accessor) {
			Expression type = resultType;
			if (type == null && !parameters.isEmpty())
				type = ((Parameter)parameters.get(0)).type;
			String key = new String(name);
			VariableBinding property = (VariableBinding)accessors.get(key);
			if (property != null) {
				if (property.type == null)
					property.type = type;
				return null;
			}
			property = new VariableBinding();
			property.name = name;
			property.attributes = attributes;
			property.type = type;
			property.sourceStart = start;
			property.sourceEnd = fLastEnd;
			accessors.put(key, property);
			return property;
		}
		FunctionDeclaration function = new FunctionDeclaration();
		function.name = name;
		function.attributes = attributes;
		function.resultType = resultType;
		if (!parameters.isEmpty())
			function.parameters = (Parameter[])parameters.toArray(new Parameter[parameters.size()]);
		function.sourceStart = start;
		function.sourceEnd = fLastEnd;
		return function;
	}

	/**
	 * Reads the parameters after '(' up to and including ')'; answers false after an error.
	 */
	private boolean parseParameters(ArrayList parameters) {
		if (is(")")) {
			next();
			return true;
		}
		while (true) {
			Parameter parameter = new Parameter();
			if (is("...")) {
				parameter.bits |= REST;
				next();
			}
			if (fToken != Scanner.TokenNameIdentifier) {
				error("parameter name expected");
				return false;
			}
			parameter.name = fScanner.getCurrentTokenSource();
			next();
			if (is(":")) {
				next();
				parameter.type = parseTypeName(true, "type name expected");
			}
			if (is("=")) {
				next();
				parameter.initializer = skipExpression();
			}
			parameters.add(parameter);
			if (is(")")) {
				next();
				return true;
			}
			if (!is(",")) {
				error(", or ) expected");
				return false;
			}
			next();
		}
	}

	/**
	 * Reads a type name: identifiers joined by dots and kept whole, e.g. "mx.core.View", or '*'
	 * when allowed. Reports the message and answers null when there is none.
	 */
	private IdentifierReference parseTypeName(boolean allowAny, String message) {
		IdentifierReference reference = new IdentifierReference();
		reference.sourceStart = start();
		if (allowAny && is("*")) {
			reference.token = fScanner.getCurrentTokenSource();
			reference.sourceEnd = end();
			next();
			return reference;
		}
		if (fToken != Scanner.TokenNameIdentifier) {
			error(message);
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		while (true) {
			buffer.append(fScanner.getCurrentTokenSource());
			reference.sourceEnd = end();
			next();
			if (!is("."))
				break;
			next();
			if (fToken != Scanner.TokenNameIdentifier) {
				error(message);
				break;
			}
			buffer.append('.');
		}
		reference.token = buffer.toString().toCharArray();
		return reference;
	}

	/**
	 * Skips an expression up to an outer ',', ';' or closing bracket, or up to a keyword that
	 * starts a new declaration; 'function' counts when it follows an operand, as in a missing
	 * ';' before the next member. Answers the range, or null and reports when it is empty.
	 */
	private Expression skipExpression() {
		Expression expression = new Expression();
		expression.sourceStart = start();
		int depth = 0;
		boolean afterOperand = false;
		while (fToken != Scanner.TokenNameEOF) {
			if (depth == 0 && (is(",") || is(";") || is(")") || is("]") || is("}")
					|| startsDeclaration(afterOperand)))
				break;
			if (is("(") || is("[") || is("{"))
				depth++;
			else if (is(")") || is("]") || is("}"))
				depth--;
			afterOperand = fToken != Scanner.TokenNamePunctuator || is(")") || is("]") || is("}");
			next();
		}
		if (fLastEnd < expression.sourceStart) {
			error("expression expected");
			return null;
		}
		expression.sourceEnd = fLastEnd;
		return expression;
	}

	/**
	 * Skips a function body from '{' up to and including its matching '}'. An unclosed body ends
	 * before a 'class' keyword, which cannot occur inside it.
	 */
	private void skipBlock() {
		int depth = 0;
		while (fToken != Scanner.TokenNameEOF && !is("class") && !is("interface")) {
			if (is("{"))
				depth++;
			else if (is("}") && --depth == 0) {
				next();
				return;
			}
			next();
		}
		error("} expected");
	}

	/**
	 * Ends a member at ';', which may be left out before '}', the end or a new declaration.
	 */
	private void endDeclaration() {
		if (is(";"))
			next();
		else if (fToken != Scanner.TokenNameEOF && !is("}") && !startsDeclaration(true)) {
			error("; expected");
			recover();
		}
	}

	/**
	 * Skips the current token and those after it to the end of the broken statement: past a
	 * ';' or a braced block, or up to a '}' of an enclosing block or a declaration keyword. A
	 * '}' as the current token is left for the caller.
	 */
	private void recover() {
		int depth = 0;
		boolean first = true;
		while (fToken != Scanner.TokenNameEOF) {
			if (depth == 0 && !first && startsDeclaration(true))
				return;
			if (is("{"))
				depth++;
			else if (is("}")) {
				if (depth == 0)
					return;
				if (--depth == 0) {
					next();
					return;
				}
			}
			else if (depth == 0 && is(";")) {
				next();
				return;
			}
			next();
			first = false;
		}
	}

	/**
	 * Answers whether the current token is a modifier or a keyword starting a declaration;
	 * 'function' counts only when asked for, since it may start an expression.
	 */
	private boolean startsDeclaration(boolean withFunction) {
		return isModifier() || is("var") || is("class") || is("interface")
				|| (withFunction && is("function"));
	}

	private boolean isModifier() {
		if (fToken != Scanner.TokenNameIdentifier)
			return false;
		for (int i = 0; i < MODIFIERS.length; i++) {
			if (fScanner.isCurrentToken(MODIFIERS[i]))
				return true;
		}
		return false;
	}

	private boolean is(String text) {
		return fToken != Scanner.TokenNameEOF && fScanner.isCurrentToken(text);
	}

	private void next() {
		fLastEnd = end();
		fToken = fScanner.getNextToken();
	}

	private int start() {
		return fScanner.getCurrentTokenStartPosition();
	}

	private int end() {
		return fScanner.getCurrentTokenEndPosition();
	}

	private void error(String message) {
		fReporter.syntaxError(message, start(), Math.max(start(), end()));
	}

	private static Statement[] toArray(ArrayList list) {
		return (Statement[])list.toArray(new Statement[list.size()]);
	}
}
