/*
 * Base for the template builders: subclasses reset stringBuffer, then appendToStringBuffer writes
 * each line followed by a newline.
 */
package com.sollaro.android.charting.chartengine.enginetemplates;

public abstract class Template {
	
	protected StringBuffer stringBuffer;
	
	protected abstract String getTemplate();

	protected void appendToStringBuffer(String stringToAppend){
		stringBuffer.append(stringToAppend);
		stringBuffer.append("\n");
	}
	
}
