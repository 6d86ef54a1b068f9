/*
 * Holds one attribute of an action: a category key, an object type, an id, and an optional view
 * format and new value. toJSON renders it as a single JSON member by building the text by hand.
 * Empty strings mark absent fields, which are left out of the output, and the fields must be
 * non-null because each check calls equals on them.
 */
package com.sollaro.android.rnews.datamining;

public class ActionAttribute{
	
//	Attribute categories
	public static String OBJECT_ATTRIBUTE = "object";
	public static String TARGET_ATTRIBUTE = "target";
	public static String CONTEXT_ATTRIBUTE = "context";
	
	private String name;   
	private String objectType;   
	/**
	 * Set from either constructor; the four-argument form also sets viewFormat.
	 */
	private String id="";   // either a plain value or a JSON array starting with "["
	private String viewFormat= "";	
	private String newValue= "";	
	

	public ActionAttribute(String method, String dataType, String dataID) {
		this.name= method;
		this.objectType= dataType;
		this.id= dataID;
	}
	public ActionAttribute(String method, String dataType, String id, String viewFormat) {
		this.name= method;
		this.objectType= dataType;
		this.id= id;
		this.viewFormat= viewFormat;
	}
	
	public void setViewFormat(String viewFormat){
		this.viewFormat= viewFormat;
	}
	
	public void setNewValue(String newValue){
		this.newValue= newValue;
	}
	
	// Escapes backslashes and quotes so a value cannot break out of its JSON string
	private static String escape(String value){
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	
	/**
	 * Produces e.g. "object":{"objectType":"Symbol","id":"123"}; the category key is written
	 * without passing through escape.
	 */
	public String toJSON(){
//		{"filter":  {"objectType":    "ExchangeGroup"
//		,"id":  [1,2,3,4,5]}} 
		
		StringBuffer sb = new StringBuffer("\"");
		sb.append(this.name);
		sb.append("\":{");
		
		if(!this.objectType.equals("")){
			sb.append("\"objectType\":\"");
			sb.append(escape(this.objectType));
			sb.append("\"");
		}
		
		if(!this.id.equals("")){
			sb.append(",");
			sb.append("\"id\":");
			// An id that starts with "[" is inserted raw as a JSON array, e.g. [1,2] gives
			// "id":[1,2]; any other id is quoted and escaped.
			if(!id.startsWith("[")){
				sb.append("\"");
				sb.append(escape(this.id));
			}else{
				sb.append(this.id);
			}
			// A closing quote is added only when the id does not end with "]".
			if(!id.endsWith("]")){
				sb.append("\"");
			}
			
		}
		
		if(!this.viewFormat.equals("")){
			sb.append(",");
			sb.append("\"viewFormat\":\"");
			sb.append(escape(this.viewFormat));
			sb.append("\"");
		}
		if(!this.newValue.equals("")){
			sb.append(",");
			sb.append("\"newValue\":\"");
			sb.append(escape(this.newValue));
			sb.append("\"");
		}
		sb.append("}");
		return sb.toString();	
	}
	
	public String toDebugString(){
		StringBuffer sb = new StringBuffer();
		sb.append(this.name);
		if(!this.objectType.equals("")){
			sb.append(" type=" + this.objectType);
		}
		
		if(!this.id.equals("")){
			String tempId= this.id;
			sb.append(" id=" + tempId.substring(0, Math.min(100, tempId.length()-1)));
		}
		
		if(!this.viewFormat.equals("")){
			sb.append(" viewFormat=" + this.viewFormat);
		}
		
		sb.append("\n");
		
		return sb.toString();
	}
		
	
}
