/*
 * Builds the text of a pie chart layout, one line per append call. It opens with top-level
 * settings, then a weight-only block of 10%. Next comes an across row holding a 5% block, the 35%
 * pie element, another 5% block and the legend, and the text ends with a closing 10% block. The
 * pie and legend both read &pieData and &pieColors.
 */
package com.sollaro.android.charting.chartengine.enginetemplates;

public class PieChartTemplate extends Template {

	@Override
	public String getTemplate() {
		// Must come before any append, since the inherited field starts null; it also stops
		// repeated calls from accumulating text.
		this.stringBuffer = new StringBuffer();
		
		appendToStringBuffer("type: container");
		appendToStringBuffer("backcolor: #000000");
		appendToStringBuffer("width: 1");
		appendToStringBuffer("height: 1");
		// pieData and pieColors are set to the literal 1 here; they are the keys that &pieData and
		// &pieColors point at.
		appendToStringBuffer("pieData: 1");
		appendToStringBuffer("pieColors: 1");
		
		appendToStringBuffer("	[");
		appendToStringBuffer("		weight:10%");
		appendToStringBuffer("	]");
		appendToStringBuffer("[");
		appendToStringBuffer("	across");
		appendToStringBuffer("	[");
		appendToStringBuffer("		weight:5%");
		appendToStringBuffer("	]");
		appendToStringBuffer("	pie_element:[");
		appendToStringBuffer("		weight:35%");
		appendToStringBuffer("		type: PieChart");
		appendToStringBuffer("		data: &pieData");
		appendToStringBuffer("		colors: &pieColors");
		appendToStringBuffer("		showborder: false");
		appendToStringBuffer("		BorderWidth:3");
		appendToStringBuffer("		BorderColor:#ffff00");
		appendToStringBuffer("		StartAngle:90");
		appendToStringBuffer("		clockwise:true");
		appendToStringBuffer("		absolute:true");
		appendToStringBuffer("	]");
		appendToStringBuffer("	[");
		appendToStringBuffer("		weight:5%");
		appendToStringBuffer("	]");
		appendToStringBuffer("	legend_element:[");
		appendToStringBuffer("		show:false ");
		appendToStringBuffer("		type: Legend");
		appendToStringBuffer("		labels: &pieData");
		appendToStringBuffer("		colors: &pieColors");
		appendToStringBuffer("		TextColor:#ffffff");
		appendToStringBuffer("		Font:Verdana, 0, 20");
		appendToStringBuffer("		CellHeight:30");
		appendToStringBuffer("		CellWidth:3000");
		appendToStringBuffer("		CenterAlignSquare:true");
		appendToStringBuffer("		Format:0.0%");
		appendToStringBuffer("		NumOfColumns:1");
		appendToStringBuffer("	]");
		appendToStringBuffer("]");
		appendToStringBuffer("	[");
		appendToStringBuffer("		weight:10%");
		appendToStringBuffer("	]");
		
		return stringBuffer.toString();
	}
}
