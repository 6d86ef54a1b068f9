package com.sollaro.android.charting.chartengine.treebuilder.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class is responsible for expanding macros in ite textual form.
 * 
 * <p>Macros can be defined in the following way:<br>
 * <code>@def macro_name(param1, param2, &#8230;, paramN)</code><br>
 * <pre>set: line\n\t content\n text.%arg1 : %arg10 </pre><br>
 * <code>@end macro_name</code><br>
 * 
 * <p>The macro name must be followed directly by the <i>'('</i> character and then 
 * optionally followed by a comma separated list of parameters ended by the <i>')'</i>
 * character.  If the parameter list is empty, i.e. the macro does not have parameters,
 * then the empty parentheses must be used. If the macro call contains parameters, then
 * the parameter list<b>, </b>as in the macro definition, should be followed directly by 
 * the name of the macro otherwise the macro call will not be considered by the expander. 
 * A good convention is to use '_macro_name' for naming the macro. A parameter name 
 * starts with the <i>'%arg'</i> character followed immediately by its ordinar number.
 * In order to have in a macro parameter itself an embedded parameter list, then
 * <i>'\'</i> should be used to escape the comma separating the parameters in the
 * list.<br>
 * <p>A macro can be called anywhere in the text. The expected parameters, the <i>'@def'</i>
 * and <i>'@end'</i> directives should be placed always on separate lines. 
 * 
 * <p>Macros can be freely nested, i.e. they can contain other macro calls their call 
 * resolving being  depth first. The rules of macro calling can be inferred from the 
 * above described definition rules.<br>
 * The macro expander tries to expand all the macros in its macro table. Thus is the case
 * that a macro is not needed, eg: non-referenced macros can be defined, in the definition
 * there is an invalid macro reference, the macro definition will not be processed thus
 * will not appear in the macro table.
 */
public class MacroExpander {
	/**
	 * The template text inserted in place of import directives.
	 */
	private String _templateString;
	/**
	 * Hash table containing the currently defined macros.
	 */
	private Hashtable<String, String> _macros;
	/**
	 * Use this object to refer to the macro utilities methods.
	 */
	private MacroUtility _utility;
	private final String MACRO_DEF_START = "@def ", MACRO_DEF_END = "@end ";
	private final String PARAMETER_SIGNATURE = "%arg", 
		IMPORT_DIRECTIVE = "@import ";
	private final char MACRO_IDENTIFIER = '@';
	
	/**
	 * @param templateString The template text inserted in place of import directives.
	 */
	public MacroExpander(String templateString)
	{
		_templateString = templateString;
		_macros = new Hashtable<String, String>();
		_utility = new MacroUtility();
	}
	
	/**
	 * Reads the given text and expands its macros. 
	 * @param macroText The text to be processed. Can contain implicit or explicit
	 * macro definitions. If explicit definitions are present in the text then those
	 * macros are stored inside the macro expander object itself overriding existing
	 * macro definitions with the same identifiers. All definitions will be expanded
	 * before being added to the macro table. 
	 * @return Returns the input with the macros replaced with their definitions.
	 * @throws IOException Thrown if an I/O error occurs. 
	 */
	public String expandText(String macroText) throws IOException {
		// Traverse the greater inputString and parse it.
		BufferedReader reader = new BufferedReader(new StringReader(macroText), 8 * 1024);
		String str = parse(reader);
		reader.close();
		return str;
	}
	
	/**
	 * Returns all the macros in the macro table including the definition delimiters (eg. <i>&#64;def &lt;macroName&gt;</i>).
	 * @return All the macros in the table.
	 */
	public String getAllMacros(){
	    StringBuffer strBuff = new StringBuffer();
        // Hashtable order is unspecified, so macros come out in no particular order.
        for (Enumeration<String> e = _macros.keys(); e.hasMoreElements();) {
            String key =  (String)e.nextElement();
            strBuff.append(MACRO_DEF_START + key + "\n");
            // Stored bodies end with a line break, so the "@end" line always starts on its own
            // line.
            strBuff.append((String)_macros.get(key));
            strBuff.append(MACRO_DEF_END + key + "\n");
        }
        return strBuff.toString();
	}
	
	/**
	 * Clears the macro table, all macro definitions become lost.
	 */
	public void clearAllMacros() {
		_macros.clear();
	}
	
	/**
	 * Parses a String for macro definitions and their calls.
	 * @param reader The reader used for parsing.
	 * @return The String expanded with macro definitions.
	 * @throws IOException On input output error.
	 */
	private String parse(BufferedReader reader) throws IOException {
		StringBuffer resultString = new StringBuffer();
		String line;
		String macroName = null;
		StringBuffer macroBody = new StringBuffer();
		// True means the reader is outside a definition; false means lines are being collected
		// into a body.
		boolean macroNameFound = true;

		// Read a whole line from the input stream
		while ((line = reader.readLine()) != null) { 
			// Remove leading and trailing spaces of the current line.
			String trimmedLine = line.trim();
			if(macroNameFound) {
				// If the current line starts with the '@def' keyword and is not only that, must contain at least the macro's name.
				if(trimmedLine.startsWith(MACRO_DEF_START) && trimmedLine.length() > MACRO_DEF_START.length()) {
					// Given the current line, get its name.
					// Assumption: macro name is contained consecutively in the line following the '@def' token.
					StringTokenizer tokenizer = new StringTokenizer(trimmedLine.substring(MACRO_DEF_START.length()));
					// The name part (before any '(') of the first whitespace-separated token after
					// "@def " is the key, and the "@end" line must repeat that same name.
					macroName = _utility.getMacroNameFrom(tokenizer.nextToken());
					// After we have found the name of the macro, set the starter token and current body flags.
					macroNameFound = false;
					// Set the macro's body to empty string.
					macroBody.setLength(0);
				} // An import directive is replaced by the template text.
				else if(trimmedLine.startsWith(IMPORT_DIRECTIVE) && trimmedLine.length() > IMPORT_DIRECTIVE.length()){
				    StringTokenizer tokenizer = new StringTokenizer(trimmedLine.substring(IMPORT_DIRECTIVE.length()));
				    // -- Do not import the necessary file since it is already in the template
					@SuppressWarnings("unused")
					String filename = tokenizer.nextToken();
					// The whole template is inserted for every import line, and the file name is
					// not used.
					resultString.append(_templateString);
					resultString.append("\n");
				} else {
					// The untrimmed line is expanded so text before a call keeps its indentation.
					expandString(line, resultString);
					resultString.append("\n");
				}
			} else {
				// If the current line is the definition ending tag of the current
				// macro then the current macro has ended.
				if (trimmedLine.startsWith(MACRO_DEF_END)
						&& (new StringTokenizer(trimmedLine.substring(MACRO_DEF_END.length()))).nextToken().equals(macroName)) {
					addMacroDefinition(macroName, macroBody.toString());
					// Raise the flag that the current line contains only a definition ending tag.
					macroNameFound = true;
				} else {
					macroBody.append(line).append("\n");
				}
			}
		}
		// A definition still open at end of input is dropped and never enters the table.
		return resultString.toString();
	}
	
	/**
	 * Expands the given string which contains one or more macro calls.
	 * @param line The <code>String</code> containing macro references.
	 * @param resultString The expanded <code>String</code> .
	 */
	private void expandString(String line, StringBuffer resultString) {
		// Only the first call in the text is expanded here; the text after it is handled by the
		// recursive call below.
		if (_utility.containsMacroCall(line)) {
			String macroHeader = _utility.getMacroHeaderFrom(line);
			String macroName = _utility.getMacroNameFrom(macroHeader);
			String paramStr = _utility.getMacroParamsFrom(macroHeader);
			String macroDefinedString = _macros.get(macroName);

			// For an unknown macro the whole rest of the line is copied unchanged, including any
			// later calls.
			if (macroDefinedString != null) {
				resultString.append(_utility.getLeadingStringFrom(line));
				String expandedString = "";
				expandedString = expandMacroParams(macroDefinedString,
						!paramStr.equals("") ? _utility.getParametersTable(paramStr) : new Hashtable<String, String>());
				// The substituted body is not scanned again; nested calls were already expanded
				// when the macro was defined.
				resultString.append(expandedString);
				expandString(_utility.getTrailingStringFrom(macroHeader), resultString);
			} else {
				resultString.append(line);
			}
		} else {
			resultString.append(line);
		}
	}
	
	/**
	 * Expands the macro parameters within a macro definition and returns the expanded macro.
	 *@param macroBody The body of the macro definition. The only difference between this and a "normal"
	 *	string is that macro body can contain one or more macro parameters.
	 *@param paramsTable A Hashtable containing the parameter strings to expand the parameters in the macro body. 
	 *	The table consists of strings as keys and their values. The key has the same name as the parameter name 
	 *	in the macro declaration.
	 *@return Returns the expanded string.
	 */
	private String expandMacroParams(String macroBody, Hashtable<String, String> paramsTable) {
		StringBuffer resultStr = new StringBuffer();
		// Get all lines from the macro body.
		StringTokenizer tokenizer = new StringTokenizer(macroBody, "\n" + ";");
		// Iterate through all the lines of the macro body
		while(tokenizer.hasMoreTokens()) {
			String currentToken = tokenizer.nextToken();
			// Empty segments are skipped, so "a::b" comes out as "a:b" and a leading or trailing
			// colon is lost.
			StringTokenizer tempTokenizer = new StringTokenizer(currentToken, ":");
			while(tempTokenizer.hasMoreTokens()){
				currentToken = tempTokenizer.nextToken();
				// Only the first %arg in a segment is replaced, and the key runs to the end of the
				// segment, so "%arg1 px" is looked up whole and left as is.
				if(currentToken.indexOf(PARAMETER_SIGNATURE) != -1) {
					String beforeParam = currentToken.substring(0, currentToken.indexOf(PARAMETER_SIGNATURE));
					String macroParameterName = (currentToken.substring(currentToken.indexOf(PARAMETER_SIGNATURE))).trim();
					resultStr.append(beforeParam);
					if(paramsTable.containsKey(macroParameterName))
						resultStr.append(paramsTable.get(macroParameterName));
					else 
						resultStr.append(macroParameterName);
				}
				else
					resultStr.append(currentToken);
				if (tempTokenizer.hasMoreTokens()) {
					resultStr.append(":");
				}
			} // End of line containing macro references.
			resultStr.append("\n");
		} // End of macro body.
		return resultStr.toString();
	}
	
	/**
	 * Adds a new macro definition to the macroTable. If the macro name is already
	 * present in the table then the new definition overrides the old one.
	 * 
	 * @param macroName The name of the macro.
	 * @param macroBody The String representing the macro definition.
	 * @throws java.io.IOException Thrown by java.io.BufferedReader if occurs. 
	 */
	private void addMacroDefinition(String macroName, String macroBody) throws IOException {
		// The body is expanded with the current table, so macros it calls must be defined earlier,
		// and definitions inside it are registered here too.
		String expandedString = expandText(macroBody);
		_macros.put(macroName, expandedString);
	}
	
	/**
	 * External files are not imported; always returns an empty string.
	 * @param fileName The name of the file to import.
	 * @return An empty string.
	 * @throws IOException Never thrown.
	 */
	private String importString(String fileName) throws IOException {
	    // -- For no problem in declaring, do not try to import external files
	    // -- since they get appended to template anyway
	    return "";
	}
	
	/**
	 * Utility class for macro expander.
	 */
	public class MacroUtility {
		/**
		 * Determines if the input string contains a macro call
		 * @param string The string to examine.
		 * @return true If the string contains a macro call.
		 */
		protected  boolean containsMacroCall(String string) {
			boolean isMacroCall = false;
			int indexOfAt = string.indexOf(MACRO_IDENTIFIER);
			if(indexOfAt >= 0) {
				int indexOfApostrophe = string.indexOf('\'');
				// An apostrophe before the '@' starts a comment, so that '@' is not treated as a
				// call.
				if(indexOfApostrophe < 0 || indexOfAt < indexOfApostrophe)
					isMacroCall = true;
			}
			return isMacroCall;
		}
		
		/**
		 * Gets the macro header ( macro name (optionaly parameters list) )
		 * @param string The expression to process.
		 * @return The macro header, first occurrence (eg.: <i>some text @macro_name(param1,param2) some other text</i>).
		 * In this case the considered header is "macro_name(param1,param2) some other text".
		 */
		protected  String getMacroHeaderFrom(String string){
			return string.substring(string.indexOf(MACRO_IDENTIFIER) + 1);
		}
		
		/**
		 * Gets the name part of the macro header, i.e. the substring till the first occurence of the parentheses.
		 * @param string The expression to process.
		 * @return The macro's name from the given macro header.
		 */
		protected  String getMacroNameFrom(String string) {
			String macroName;
			int parenIdx = string.indexOf("(");
			if(parenIdx != -1) {
				// The name is everything before the first '(' in the header, trimmed.
				macroName = string.substring(0, string.indexOf("("));
			} else {
				StringTokenizer nameTokenizer = new StringTokenizer(string);
				macroName = nameTokenizer.hasMoreTokens() ? nameTokenizer.nextToken() : "";
			}
			return macroName.trim();
		}

		/**
		 * Extracts the macro's parameter list from a macro header.
		 * @param string The expression to process.
		 * @return The macro's paramter list.
		 */
		protected  String getMacroParamsFrom(String string) {
			String paramsStr = "";
			int indexOfStartParen = string.indexOf("(");
			int indexOfEndParen = getParamEndIndex(string);
			if(indexOfStartParen != -1 && indexOfEndParen != -1) {
				paramsStr = string.substring(indexOfStartParen, indexOfEndParen + 1);
			}
			return paramsStr;
		}

		/**
		 * Gets the index of the macro's parameter list.
		 * @param string The expression to process.
		 * @return Index of the end of a macro's parameter list i.e. the location of the ')' character.
		 */
		protected  int getParamEndIndex(String string) {
			// Start from the beginning.
			int currentStartIndex = 0;
			int endIndex = string.indexOf(")", currentStartIndex);
			
			// A ')' directly after a backslash is escaped and skipped.
			while(endIndex != -1 && string.charAt(endIndex - 1) == '\\') {
				// Indicate that the substring which starts from ')' must be to the right of it.
				currentStartIndex = endIndex + 1;
				endIndex = string.indexOf(")",currentStartIndex);
			}
			return endIndex;
		}

		/**
		 * Gets the leading string from the macro call.
		 * @param string The expression to process.
		 * @return Pre-macro. Returns the string located between the beginning of parsed string and the character '@'.
		 * For example, if passed in is "some string @macro_call @call_2", then the returned value is
		 * "some string ".
		 */
		protected String getLeadingStringFrom(String string){
			return string.substring(0, string.indexOf(MACRO_IDENTIFIER));
		}
		
		/**
		 * Returns the remaining part of a macro header. 
		 * @param string The macro header to be examined.
		 * @return The "post-macro" text.
		 */
		protected String getTrailingStringFrom(String string){
			int index = getParamEndIndex(string);
			if(index != -1) {
				string = string.substring(index + 1);
			} else {
				// Without a ')' only the first token, the macro name, is removed.
				string = string.substring((new StringTokenizer(string)).nextToken().length());
			}
			return string;
		}

		/**
		 * Parses a <code>String</code> representing the macro parameters and returns 
		 * a <i>Hashtable</i> containing this parameters.
		 * @param paramStr The macro parmeters list.
		 * @return The Hashtable containing the macro names and associated
		 * parameters.
		 */
		protected Hashtable<String, String> getParametersTable(String paramStr) {
			Hashtable<String, String> paramTable = new Hashtable<String, String>();
			int index = 0;
			// Eliminate brackets from expression eg. "(param1, param2)" ==>> "param1, param2".
			String macroParamStr = paramStr.substring(1, paramStr.length() - 1);
			
			StringTokenizer paramTokenizer = new StringTokenizer(macroParamStr, ",");
			// Empty tokens are skipped, so "(a,,b)" gives two parameters.
			int paramNumber = paramTokenizer.countTokens();
			String origToken = "";		
			for(int i = 0; i < paramNumber; i++) {
				// Append the next token to origToken and trim spaces off from it. 
				origToken += paramTokenizer.nextToken().trim();
				
				// Checks if the current original token ends with escaped coma, if so append comma to origToken.
				// Otherwise put the current token in the paramTable with a key - index.
				// Increment the index of currently defined parameter.
				if(!origToken.endsWith("\\")) {
					// Keys start at zero, e.g. "(x, y)" gives %arg0=x and %arg1=y; "(a\, b, c)"
					// gives %arg0="a,b" and %arg1=c.
					paramTable.put((PARAMETER_SIGNATURE + index).trim(), origToken);
					index++;
					origToken = "";
				} else {
					origToken = origToken.substring(0, origToken.length() - 1);
					origToken += ",";
				}
			}
			
			return paramTable;
		}			
	}
}
