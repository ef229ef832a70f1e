/*
 * Builds an in-memory JavaScript object model of a library into one shared global object, from two
 * sources. load() first parses a script of class declarations and walks it in visit(), which
 * defines one function object per class on global along with its members. It then feeds an XML
 * description through this SAX handler. The handler's startElement/endElement pair keeps a current
 * target object and a stack of enclosing slots, so classes, fields, methods and parameters nest
 * correctly and documentation text reaches the right slot. Tag attributes are recorded in a map
 * exposed through getTags().
 */
package com.rallemex.laszlo.model;

import com.rallemex.as.core.compiler.CharOperation;
import com.rallemex.as.internal.compiler.DefaultErrorHandlingPolicies;
import com.rallemex.as.internal.compiler.ast.CompilationUnitDeclaration;
import com.rallemex.as.internal.compiler.ast.Expression;
import com.rallemex.as.internal.compiler.ast.FunctionDeclaration;
import com.rallemex.as.internal.compiler.ast.IdentifierReference;
import com.rallemex.as.internal.compiler.ast.Parameter;
import com.rallemex.as.internal.compiler.ast.Statement;
import com.rallemex.as.internal.compiler.ast.TypeDeclaration;
import com.rallemex.as.internal.compiler.ast.VariableBinding;
import com.rallemex.as.internal.compiler.impl.CompilerOptions;
import com.rallemex.as.internal.compiler.parser.Scanner;
import com.rallemex.as.internal.compiler.problem.DefaultProblemFactory;
import com.rallemex.as.internal.compiler.problem.ProblemReporter;
import com.rallemex.js.model.Flags;
import com.rallemex.js.model.FunctionImpl;
import com.rallemex.js.model.ISlot;
import com.rallemex.js.model.JSFunction;
import com.rallemex.js.model.JSObject;
import com.rallemex.js.model.NativeFunction;
import com.rallemex.js.model.ObjectImpl;
import com.rallemex.js.model.Slot;
import com.rallemex.js.parser.CompletionParser;
import com.rallemex.laszlo.internal.LaszloPlugin;
import com.rallemex.util.Debug;
import com.rallemex.util.FileUtils;
import com.rallemex.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.Bundle;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class LFCReader implements ContentHandler {
	/**
	 * Bits of the flags attribute; private is checked first, so a value with both bits set is
	 * marked private only.
	 */
	private static final int
		F_PRIVATE 		= 0x01,
		F_PROTECTED 	= 0x02;
		
	/**
	 * Element and attribute names of the XML input; class, field and method names are matched
	 * ignoring case, and the exact lower-case form decides whether a member goes on the owner's
	 * prototype or on the owner itself.
	 */
	private static final String
		T_laszlo			= "laszlo",
		T_runtime			= "runtime",
		T_class 			= "c",
		T_field 			= "f",
		T_method 			= "m",
		T_param 			= "p",
		T_document 			= "d",
		
		A_name 				= "n",
		A_type 				= "t",
		A_tag 				= "x",
		A_flags 			= "f";

	private Locator	fLocator;			// To get line and column number.
	/**
	 * Collects the text of the current document element; it grows on demand in characters() and is
	 * reused across elements, with count marking the filled length.
	 */
	private char[] content = new char[5 * 1024];
	/**
	 * True only between the start and end of a document element, so text anywhere else is ignored.
	 */
	private boolean hasContent;
	private int count;
	/**
	 * Slot of the innermost open class, field or method element; documentation text is attached to
	 * it.
	 */
	private ISlot cslot;

	// global, which objects has prototype.
	private ObjectImpl global;			
	/**
	 * Object that receives member definitions from startElement; null while inside a field until
	 * check() creates one.
	 */
	private ObjectImpl current;
	/**
	 * Maps each tag attribute value to the class name of the function it was declared on.
	 */
	private Map tags = new HashMap();
	private Map runtimes = new HashMap();
	/**
	 * Holds one entry per open element except the root: the enclosing slot to restore on close, or
	 * Boolean.FALSE when there is none.
	 */
	private Stack slots = new Stack();
	
	/**
	 * Only a plain identifier yields a type name; any other expression, or null, gives null.
	 */
	private static final String getType(Expression stype) {
		if (stype instanceof IdentifierReference) {
			return new String(((IdentifierReference)stype).token);
		}
		return null;
	}
	
	/**
	 * Classifies a parameter for addParameter: 1024 when it has an initializer, otherwise 512 or 0
	 * depending on bit 0x4000 of its bits.
	 */
	private static final int getParameterType(Parameter parameter) {
		if (parameter.initializer == null)
			return (parameter.bits & 0x4000) == 0 ? 0 : 512;
		else return 1024;
	}
	
	public LFCReader() {

		// The global object starts as the definition target for top-level elements.
		current = global = new ObjectImpl();
	}
		
	public Map getTags() {
		return tags;
	}

	public void startElement(String uri, String localName, String name, Attributes a) throws SAXException {
		ISlot slot = null;
		// For example, <c n="A"> defines A on the prototype of the current object, while <C n="A">
		// defines it directly on the current object.
		if (T_class.equalsIgnoreCase(name)) {
			slot = new Slot();

			String className = a.getValue(A_name);
			FunctionImpl c = new FunctionImpl(className);
			c.setParentScope(global);
			slot.setObject(c);
			
			if (T_class.equals(name)) {
				((ObjectImpl)current.getProperty("prototype"))
					.defineProperty(className, slot);
			}
			else
				current.defineProperty(className, slot);
			
			// Later members are defined inside this class until its end element restores the
			// enclosing target.
			current = c;
			
			String tag = a.getValue(A_tag);
			if (tag != null)
				tags.put(tag, c.getClassName());

			// The type attribute names a class already on global; when it is not found, no
			// prototype is set and a line with both names is printed.
			String prototype = a.getValue(A_type);
			if (prototype != null) {
				JSObject proto = global.getProperty(prototype);
				if (proto == null) {
					System.out.println(c.getClassName() + " - " + prototype);
				}
				else 
					c.setPrototype(proto);
			}
		}
		else if (T_field.equalsIgnoreCase(name)) {
			slot = new Slot();
			String memberName = a.getValue(A_name);

			slot.setData(ISlot.P_TYPE, a.getValue(A_type));
			// If the enclosing element is a field, check() first gives that field a fresh object
			// to hold this member.
			check();
			if (T_field.equals(name))
				((ObjectImpl)current.getProperty("prototype"))
					.defineProperty(memberName, slot);
			else
				current.defineProperty(memberName, slot);
			// Clearing the target makes check() create an object for this field only if some
			// member is nested inside it.
			current = null;
		}
		else if (T_method.equalsIgnoreCase(name)) {
			String memberName = a.getValue(A_name);

			slot = new Slot();
			NativeFunction f = new NativeFunction(memberName);

			String type = a.getValue(A_type);
			// The type attribute serves both as the function's value and as the slot's type data.
			f.setValue(type);
			f.setParentScope(global);
			
			slot.setObject(f);
			
			slot.setData(ISlot.P_TYPE, type);
			
			check();

			if (T_method.equals(name) ) {
				((ObjectImpl)current.getProperty("prototype")).defineProperty(memberName, slot);
			}
			else
				current.defineProperty(memberName, slot);

			// Nested parameter elements are added to this function through current.
			current = f;
		}
		else if (T_param.equals(name)) ((FunctionImpl)current).addParameter(a.getValue(A_name), a.getValue(A_type));
		else if (T_document.equals(name)) hasContent = true;
		else if (T_runtime.equals(name)) {
			String n = a.getValue(A_name);
			// A runtime element maps its numeric flags value to its name in runtimes.
			int id = StringUtils.toInt(a.getValue(A_flags));
			runtimes.put(new Integer(id), n);
		}
		else if (T_laszlo.equals(name)) return;
		else throw new IllegalStateException(name);

		// Only class, field and method elements create a slot; every other element except the root
		// still pushes Boolean.FALSE, so endElement can pop one entry per element.
		if (slot != null) {
			slot.setFlag(Flags.AccLibrary, true);

			// Example: flags 0x30002 has the protected bit set and 3 in its upper 16 bits, which
			// is stored as P_RUNTIME; flags of 0 or a missing attribute set nothing.
			int flags = StringUtils.toInt(a.getValue(A_flags), 0);
			if (flags > 0) {
				if ((flags & F_PRIVATE) != 0) 
					slot.setFlag(Flags.AccPrivate, true);
				else if ((flags & F_PROTECTED) != 0) {
					slot.setFlag(Flags.AccProtected, true);
				}
				int runtime = (flags >> 16);
				if (runtime != 0) {
					slot.setData(LzConstants.P_RUNTIME, new Integer(runtime));
				}
			}

			// The previous slot is saved so endElement can restore it as cslot and its object as
			// current.
			if (cslot == null)
				slots.push(Boolean.FALSE);
			else
				slots.push(cslot);
			cslot = slot;
		}
		else
			slots.push(Boolean.FALSE);
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		if (hasContent) {
			// Grows to exactly the needed size: with 5120 chars allocated, count 5000 and 200 new
			// chars, a 5200-char array is made and the 5000 collected chars are copied before
			// appending.
			if ((count + length) >= content.length) {
				char[] buf = new char[count + length];
				System.arraycopy(content, 0, buf, 0, count);
				content = buf;
			}
			System.arraycopy(ch, start, content, count, length);
			count += length;
		}
	}


	public void endElement(String uri, String localName, String tag) throws SAXException {
		// Text collected for a document element becomes an LzDoc comment on the innermost open
		// slot, and count is reset for the next one.
		if (T_document.equals(tag)) {
			if (count > 0) {
				cslot.setData(ISlot.P_COMMENT, new LzDoc(content, 0, count));
				count = 0;
			}
			hasContent = false;
		}
		else if (T_laszlo.equals(tag)) { return; }

		// Popping a saved slot makes its object the definition target again; a FALSE entry leaves
		// cslot and current unchanged unless the stack is now empty, in which case definitions
		// return to global.
		Object element = slots.pop();
		if (element instanceof ISlot) {
			cslot = (ISlot)element;
			current = (ObjectImpl)cslot.getObject();
		}
		else if (slots.empty()) { cslot = null; current = global; }
	}

	public void endDocument() throws SAXException {
	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}

	public void ignorableWhitespace(char[] ch, int start, int length)
		throws SAXException {
	}

	public void processingInstruction(java.lang.String target, java.lang.String data)
		throws SAXException {
	}

	public void setDocumentLocator(Locator locator) {
		this.fLocator = locator;
	}

	public void skippedEntity(java.lang.String name) throws SAXException {
	}

	public void startDocument() throws SAXException {
	}

	public void startPrefixMapping(java.lang.String prefix, java.lang.String uri)
		throws SAXException {
	}


	public void parse(InputStream is) throws ParserConfigurationException, SAXException, IOException {
	    try {
	        SAXParserFactory factory = SAXParserFactory.newInstance();
	        // external entities are never resolved
	        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        SAXParser parser = factory.newSAXParser();
	        XMLReader reader = parser.getXMLReader();
	        reader.setContentHandler(this);
	        
	        InputSource in = new InputSource(is);
        	
	        reader.parse(in);
	    } catch (RuntimeException re) {
	    	// A RuntimeException from the handlers, such as the IllegalStateException for an
	    	// unknown element, prints the line and column reached and is rethrown wrapped in a
	    	// SAXException.
	    	if (fLocator != null) {
	    		System.out.println(fLocator.getLineNumber() + " : " + fLocator.getColumnNumber());
	    	}
	    	re.printStackTrace();
	    	throw new SAXException(re);
	    }
	}
	
	/**
	 * Runs the same two-stage loading as load(), but reads the script and the XML from file system
	 * paths instead of the plugin bundle.
	 */
	public void test() throws IOException, ParserConfigurationException, SAXException {
		FileUtils futils = new FileUtils();
		char[] source = futils.getContents("E:\\projects\\spket\\com.rallemex.laszlo\\config\\core.js");
		if (source != null) {
			Scanner sp = new Scanner();
			sp.setSource(source);

			CompilerOptions options = new CompilerOptions();
			options.sourceLevel = 5139;
			ProblemReporter  pr = new ProblemReporter(DefaultErrorHandlingPolicies.proceedWithAllProblems(), options, new DefaultProblemFactory());
			CompletionParser p = new CompletionParser(pr, sp);
			CompilationUnitDeclaration unit = p.parseProgram();
			if (unit != null) {
				visit(unit);
			}
		}
	
		InputStream is = null;
		try {
			is = new FileInputStream(new File("E:\\projects\\spket\\libs\\lfc", "lfc.xml"));
			parse(is);
		}
		finally {
			if (is != null) try { is.close(); } catch (IOException e) {e.printStackTrace();}
		}
	}
	
	/**
	 * Fills global from the bundle's config/core.js and then config/lfc.xml, and returns it; a
	 * missing file throws FileNotFoundException with its path.
	 */
	public JSObject load() throws IOException, SAXException {
		Bundle bundle = LaszloPlugin.getDefault().getBundle();
		{ // read core.js
			IPath lfcPath = new Path("config").append("core.js");
			URL lfcUrl = FileLocator.find(bundle, lfcPath, null);
			if (lfcUrl == null) {
				throw new FileNotFoundException(lfcPath.toPortableString());
			}

			InputStream is = null;
			char[] source = null;
			FileUtils fu = new FileUtils();
			try {
				is = lfcUrl.openStream();
				source = fu.getContents(is, null);
			}
			finally {
				if (is != null) is.close();
			}

			// visit() turns the script's class declarations into objects on global before the XML
			// is read, so XML type attributes can resolve to them.
			if (source != null) {
				Scanner sp = new Scanner();
				sp.setSource(source);
				
				CompilerOptions options = new CompilerOptions();
				options.sourceLevel = 5139;
				ProblemReporter  pr = new ProblemReporter(DefaultErrorHandlingPolicies.proceedWithAllProblems(), options, new DefaultProblemFactory());
				CompletionParser p = new CompletionParser(pr, sp);
				CompilationUnitDeclaration s = p.parseProgram();
				if (s != null) {
					visit(s);
				}
			}
		}
		
		InputStream is = null;
		{ // lfc.xml 
			IPath lfcPath = new Path("config").append("lfc.xml");
			URL lfcUrl = FileLocator.find(bundle, lfcPath, null);
			if (lfcUrl == null) {
				throw new FileNotFoundException(lfcPath.toPortableString());
			}
			
			try {
				is = lfcUrl.openStream();
				parse(is);
			}
			catch (ParserConfigurationException e) {
				Debug.error(e);
			}
			finally {
				if (is != null) is.close();
			}
		}
		return global;
	}

	/**
	 * Works in two passes: the first defines an empty function object on global for every class
	 * except Global, so the second can resolve each superclass by name regardless of declaration
	 * order and then add members.
	 */
	protected void visit(CompilationUnitDeclaration s) {
		TypeDeclaration sclass;
		
		Statement[] statements = s.statements;
			
		final int n = statements == null ? 0: statements.length;
		if (n == 0) return;

		for (int i = 0; i < n; i++) {
			Statement node = statements[i];
			if (node instanceof TypeDeclaration) {    
				sclass = (TypeDeclaration)node;
				String className = new String(sclass.name);
				// Global gets no function object; its members go on the global object itself in
				// the second pass.
				if ("Global".equals(className)) continue; 

				Slot slot = new Slot();
				JSObject obj = new FunctionImpl(className);
				obj.setParentScope(global);
				if (slot != null) {
					slot.setObject(obj);
					global.defineProperty(className, slot);
				}
			}
			else {
				// Statements other than type declarations are skipped with a warning.
				Debug.warn("something wrong?");
			}
		}// of children
		for (int i = 0; i < n; i++) {
			Statement node = statements[i];
			if (node instanceof TypeDeclaration) {    
				sclass = (TypeDeclaration)node;
				ObjectImpl obj = null;
				String className = new String(sclass.name);
				if ("Global".equals(className)) {
					obj = global;
				}
				else {
					obj = (ObjectImpl)global.getProperty(className);
					if (obj == null) continue;
				}
				String prototype; 
				// Only an identifier superclass already defined on global becomes the prototype;
				// otherwise none is set.
				if (sclass.superclass != null) {
					prototype = getType(sclass.superclass);
					if (prototype != null) {
						JSObject proto = global.getProperty(prototype);
						if (proto != null)
							obj.setPrototype(proto);
					}
				}
	
				// Instance members go on the function's prototype object; for an object that is
				// not a JSFunction they go on the object itself.
				ObjectImpl parent = obj;
				if (obj instanceof JSFunction)
					parent = (ObjectImpl)obj.getProperty("prototype"); 
	
				if (sclass.body == null) continue;
				
				Statement[] children = sclass.body.statements;
				if (children == null || children.length == 0) continue;
	
				Slot slot;
				for (int j = 0; j < children.length; j++) {    
					slot = null;
					Statement child = children[j];
					if (child instanceof VariableBinding) {    
						VariableBinding var = (VariableBinding)child;

						slot = new Slot();
						// Any attributes on a declaration mark the member static, which later puts
						// it on the class object instead of the prototype.
						if (var.attributes != null)
							slot.setFlag(Flags.AccStatic, true);
						// className is reused here to hold the member name used when the slot is
						// defined.
						className = new String(var.name);
	
						prototype = getType(var.type);
						if (prototype != null)
							slot.setData(ISlot.P_TYPE, prototype);
					}
					else if (child instanceof FunctionDeclaration) {
						FunctionImpl func;
						FunctionDeclaration fun = (FunctionDeclaration)child;
						// the constructor adds its parameters to the class function itself
						if (CharOperation.equals(sclass.name, fun.name)) {
							// No slot is created for the constructor, so nothing is defined under
							// its name.
							func = (FunctionImpl)obj;
						}
						else {
							// A leading underscore is dropped from the member name, so _init
							// becomes init.
							if (fun.name.length > 0 && fun.name[0] == '_')
								className = new String(fun.name, 1, fun.name.length - 1);
							else className = new String(fun.name);
		
							slot = new Slot();
							if (fun.attributes != null)
								slot.setFlag(Flags.AccStatic, true);
							func = new NativeFunction(className);
							func.setParentScope(global);
							func.setValue(getType(fun.resultType));
							slot.setObject(func);
						}
	
						if (fun.parameters != null) {
							for (int k = 0; k < fun.parameters.length; k++) {
								Parameter param = fun.parameters[k];
								func.addParameter(new String(param.name), getType(param.type), getParameterType(param));
							}
						}
					}
	
					// Members are marked as library members; static ones are defined on the class
					// object and the rest on the parent chosen above.
					if (slot != null) {
						slot.setFlag(Flags.AccLibrary, true);
						if (Flags.isStatic(slot.getFlags())) 
							obj.defineProperty(className, slot);
						else
							parent.defineProperty(className, slot);
					}
				}
			}
		}// of children
	}
	
	/**
	 * Gives the innermost open slot a fresh object when current is null, which happens when the
	 * enclosing element is a field, so member definitions have a target.
	 */
	private void check() {
		if (current == null) {
			current = new ObjectImpl();
			cslot.setObject(current);
		}
	}
}
