/*
 * Splits a format string on '/' into FormatTemplate objects, one per segment, in input order. A
 * segment with no bracket or space becomes an unconditional template. Any other segment must read
 * "(operator number) pattern" and becomes a Less, LessEqual, GreaterEqual or Greater template that
 * compares values with that number. Segments that fail to parse are dropped, so the returned
 * Vector holds only templates that parsed.
 */
package com.sollaro.android.charting.chartengine.graphics.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Parses single or multiple, conditional, number formats.
 *
 */
public class FormatParser {

	public Vector getFormats(String formatStringa) {
		StringTokenizer tokenizer = new StringTokenizer(formatStringa, "/");

		Vector formats = new Vector(tokenizer.countTokens());

		while (tokenizer.hasMoreElements()) {
			try {
				// A segment that throws is skipped silently, so the Vector may end up shorter than
				// the token count, or empty.
				formats.addElement(getFormat(tokenizer.nextToken().trim()));
			} catch (FormatTemplateException e) {
			}

		}
		return formats;
	}

	private FormatTemplate getFormat(String formatString) throws FormatTemplateException {
		// Any bracket or space sends the segment to conditional parsing, so "0.00 EUR" with no
		// condition yields one ')'-token there and is dropped.
		if (formatString.indexOf('(') == -1 && formatString.indexOf(')') == -1 && formatString.indexOf(' ') == -1)
		{
			return new ConditionFreeFormat(formatString);
		} else {
			return getConditionalFormat(formatString);
		}
	}

	private FormatTemplate getConditionalFormat(String formatString) throws FormatTemplateException {
		StringTokenizer tokenizer = new StringTokenizer(formatString, ")");
		// Exactly one ')' must split the condition from the pattern; "(<0) 0.0" gives "(<0" and "
		// 0.0".
		if (tokenizer.countTokens() != 2)
			throw new FormatTemplateException("Invalid format: condition or pattern missing");

		String tokenWithCondition = (String) tokenizer.nextToken().trim();
		int index = tokenWithCondition.indexOf('(');
		if (index == -1)
			throw new FormatTemplateException("Invalid format: left bracket's missing");
		else {
			String operatorString = tokenWithCondition.substring(index+1).trim();
			// The operator runs up to the first digit or whitespace, and the rest is the number.
			// "(< -5)" yields "<" and "-5", while "(<-5)" yields the operator "<-", which
			// createConditionalFormat rejects.
			String operator = getOperatorString(new StringReader(operatorString));

			String referentString = operatorString.substring(operator.length()).trim();
			String datedFormatString = (String) tokenizer.nextToken().trim();

			return createConditionalFormat(operator, referentString, datedFormatString);
		}
	}

	private String getOperatorString(StringReader memio) throws FormatTemplateException {
		StringBuffer buffer = new StringBuffer();
		try {
			int read;
			char c; 
			// stop at the end of the input as well
			while ((read = memio.read()) != -1 && !Character.isDigit(c = (char) read) && !Character.isWhitespace(c))
				buffer.append(c);
		} catch (IOException e) {
			throw new FormatTemplateException("Invalid operator string");
		}

		return buffer.toString();
	}

	private FormatTemplate createConditionalFormat(String operator, String referent, String datedFormatString) throws FormatTemplateException {
		double referentValue;
		try {
			referentValue = Double.parseDouble(referent);
		} catch (NumberFormatException e) {
			throw new FormatTemplateException("Invalid number format");
		}

		if (operator.equals("<")) {
			return new LessFormat(referentValue, datedFormatString);
		} else if (operator.equals("<=")) {
			return new LessEqualFormat(referentValue, datedFormatString);
		} else if (operator.equals(">=")) {
			return new GreaterEqualFormat(referentValue, datedFormatString);
		} else if (operator.equals(">")) {
			return new GreaterFormat(referentValue, datedFormatString);
		}
		throw new FormatTemplateException("Invalid operator");
	}

}
