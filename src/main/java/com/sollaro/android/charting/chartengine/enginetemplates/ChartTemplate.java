/*
 * Builds the text of a chart layout, line by line, and returns it as one newline-separated string.
 * The text starts with three @def…@end blocks (newIndicatorArea, addIndicator, addComparison).
 * Their %argN placeholders are left unfilled here. Next come the named blocks main, volume_data
 * and data, then plain key:value settings, then the nested bracketed panels of the layout. Many
 * element properties are &name references to keys set in this same text, so a shared font or color
 * is changed in one place. Every call rebuilds the whole text through the appendToStringBuffer
 * helper of the base class.
 */
package com.sollaro.android.charting.chartengine.enginetemplates;

public class ChartTemplate extends Template {

	@Override
	public String getTemplate() {
		// The buffer must be replaced before any append, because appendToStringBuffer writes into
		// this field and the field starts null. A fresh buffer per call also keeps a second call
		// from returning the template twice over.
		this.stringBuffer = new StringBuffer();
		
		// Everything up to @end newIndicatorArea is one named block. Its %arg0 and %arg1 stay
		// literal in the output, since this method does no substitution.
		appendToStringBuffer("@def newIndicatorArea");
		appendToStringBuffer("[");
		appendToStringBuffer("	data:{");
		// %arg0 fills both indicator and nameForTitle, so both keys receive the same first
		// argument.
		appendToStringBuffer("		indicator:%arg0");
		appendToStringBuffer("		nameForTitle:%arg0");
		appendToStringBuffer("		color: %arg1");
		// &main, &data, &mainFont and the other & names in this block are keys defined further
		// down, so in this string a reference comes before its definition.
		appendToStringBuffer("		source: &main");
		appendToStringBuffer("		Required:false");
		appendToStringBuffer("		style: line");
		appendToStringBuffer("	LineWidth:&mainLineWidth");
		appendToStringBuffer("	}");
		// &indicatorweight points at indicatorweight:25%, the same value as volumeweight.
		appendToStringBuffer("	weight:&indicatorweight");
		appendToStringBuffer("	type: container");
		appendToStringBuffer("	[");
		appendToStringBuffer("		weight:10");
		appendToStringBuffer("		type:title");
		appendToStringBuffer("		template: $s");
		appendToStringBuffer("		source: &data");
		appendToStringBuffer("		font: &mainFont");
		appendToStringBuffer("  ]");
		appendToStringBuffer("	[");
		appendToStringBuffer("		across");
		appendToStringBuffer("		type: container");
		appendToStringBuffer("		[");
		appendToStringBuffer("			overlay");
		appendToStringBuffer("			type: container");
		appendToStringBuffer("			[");
		appendToStringBuffer("				show:&showVerticalGrid");
		appendToStringBuffer("				type: v-grid");
		appendToStringBuffer("				source: &data");
		appendToStringBuffer("				period: &verticalGridPeriod");
		appendToStringBuffer("				color: &verticalGridColor");
		appendToStringBuffer("				style:line");
		appendToStringBuffer("			]");
		appendToStringBuffer("			[");
		appendToStringBuffer("				show:&showHorizontalGrid");
		appendToStringBuffer("				type: h-grid");
		appendToStringBuffer("				source: &data");
		appendToStringBuffer("				color: &horizontalGridColor");
		appendToStringBuffer("			]");
		appendToStringBuffer("			[ ");
		appendToStringBuffer("				type: chart");
		appendToStringBuffer("				source: &data");
		appendToStringBuffer("				antialiasing: true");
		appendToStringBuffer("				rightmargin: 2");
		appendToStringBuffer("			]");
		appendToStringBuffer("		]");
		appendToStringBuffer("		[");
		appendToStringBuffer("			weight: &verticalAxisWidth");
		appendToStringBuffer("			dynamicWeight: &generalDynamicWeight");
		appendToStringBuffer("			type: v-axis");
		appendToStringBuffer("			source: &data");
		appendToStringBuffer("			labelsalignment: left");
		appendToStringBuffer("			font: &mainFont");
		appendToStringBuffer("			LabelsAlignment:left  ");
		appendToStringBuffer("			DrawLine:false");
		appendToStringBuffer("			ValuesColor:&labelsColor ");
		appendToStringBuffer("			axiscolor:&allAxisColor  ");
		appendToStringBuffer("		]");
		appendToStringBuffer("	]");

		// This horizontalAxis block sits inside newIndicatorArea and repeats the top-level one
		// near the end, line for line, except for one thing: its weight is a literal 0, where the
		// top-level block uses &horizontalAxisHeight (30).
		appendToStringBuffer("horizontalAxis:[  ");
		appendToStringBuffer("	across");
		appendToStringBuffer("	weight:0");
		appendToStringBuffer("	h-axis:[  ");
		appendToStringBuffer("		type:h-axis");
		appendToStringBuffer("		upperFont:&mainFont");
		appendToStringBuffer("		lowerFont:&mainFont  ");
		appendToStringBuffer("		source:&data  ");
		appendToStringBuffer("		axiscolor:&allAxisColor  ");
		appendToStringBuffer("		uppercolor:&labelsColor  ");
		appendToStringBuffer("		lowercolor:&labelsColor  ");
		appendToStringBuffer("		LabelYOffset:&XAxisLabelsOffset ");
		appendToStringBuffer("		DrawDashes:true");
		appendToStringBuffer("		DashLength:3");
		appendToStringBuffer("		OmitFirstLabelIfSecondDoNotFit:true");
		appendToStringBuffer("		rightmargin: 2");
		appendToStringBuffer("	]  ");
		appendToStringBuffer("	[  ");
		appendToStringBuffer("		weight: &verticalAxisWidth");
		appendToStringBuffer("	]  ");
		appendToStringBuffer("]  ");
		appendToStringBuffer("@end newIndicatorArea");

		// addIndicator is a single {} entry rather than a bracketed panel, with %arg0 as indicator
		// and %arg1 as color. Unlike newIndicatorArea, it adds no title, grid or axis of its own.
		appendToStringBuffer("@def addIndicator");
		appendToStringBuffer("{");
		appendToStringBuffer(" indicator:%arg0");
		appendToStringBuffer(" color: %arg1");
		appendToStringBuffer(" source: &main");
		appendToStringBuffer("	LineWidth:&mainLineWidth");
		appendToStringBuffer(" style: line");
		appendToStringBuffer(" IchimokuCloudDrawAsStroke:false");
		appendToStringBuffer("}");
		appendToStringBuffer("@end addIndicator");
		
		// addComparison takes three arguments in order: %arg0 symbol, %arg1 namefortitle and %arg2
		// color. CompareWith refers to the main block, and its style comes from
		// comparisonStyle:line further down.
		appendToStringBuffer("@def addComparison");
		appendToStringBuffer("{");
		appendToStringBuffer("CompareWith:&main");
		appendToStringBuffer("symbol:%arg0");
		appendToStringBuffer("namefortitle:%arg1");
		appendToStringBuffer("color:%arg2");
		appendToStringBuffer("style:&comparisonStyle");
		appendToStringBuffer("overrideCache:true");
		appendToStringBuffer("ExtendLineChart:true");
		// The same MaxBars:5000 appears in main, but the two are separate literals, not a shared
		// key, so editing one leaves the other at 5000.
		appendToStringBuffer("MaxBars:5000");
		appendToStringBuffer("}");
		appendToStringBuffer("@end addComparison");
		
		// main takes its color and line width from lineColor (#ffffff) and mainLineWidth (2)
		// further down. Its rising, falling and equal colors are literal hex values.
		appendToStringBuffer("main:");
		appendToStringBuffer("{  ");
		appendToStringBuffer("	color:&lineColor ");
		appendToStringBuffer("	edgecolor:#ffffff  ");
		appendToStringBuffer("	style:line");
		appendToStringBuffer("	LineWidth:&mainLineWidth");
		appendToStringBuffer("	MinGridSpacing:50");
		appendToStringBuffer("	internaltopmargin:20");
		appendToStringBuffer("	internalbottommargin:20");
		appendToStringBuffer("	FallingColor:#dd0000");
		appendToStringBuffer("	RisingColor:#22ff22");
		appendToStringBuffer("	EqualColor:#99bbff");
		appendToStringBuffer("	CandleType:FullRedEmptyGreen");
		appendToStringBuffer("	BarsColorDependsOnOpenClose:false");
		appendToStringBuffer("	TransparentColor:#00ffffff");
		appendToStringBuffer("	ExtendLineChart:false");
		appendToStringBuffer("	MaxBars:5000");
		appendToStringBuffer("	showOnTitle:false");
		// RelativeToLastTradingDay is a bare word with no colon or value, written the same way as
		// the across and overlay flags in the layout blocks.
		appendToStringBuffer("	RelativeToLastTradingDay");
		appendToStringBuffer("	overrideCache:true");
		appendToStringBuffer("	adjust:false");
		appendToStringBuffer("	Antialiasing:false");
		appendToStringBuffer("}  ");
		
		// volume_data refers to main through volumeOf and is the source of all four elements in
		// the volume panel below.
		appendToStringBuffer("		volume_data: ");
		appendToStringBuffer("		{");
		appendToStringBuffer("			volumeOf:&main");
		appendToStringBuffer("			BarsColorDependsOnOpenClose:true");
		appendToStringBuffer("		}		");
		
		// data wraps main as mainData. Most chart, grid and axis elements in this text take their
		// source from &data rather than &main.
		appendToStringBuffer("data:");
		appendToStringBuffer("{  ");
		appendToStringBuffer("   	 mainData:&main");
		appendToStringBuffer("}  ");
		// From here to indicatorweight come plain key:value settings, many of them targets of &
		// references elsewhere. Trailing spaces, as in mainLineWidth:2, are written into the
		// output unchanged.
		appendToStringBuffer("verticalAxisWidth:60");
		appendToStringBuffer("horizontalAxisHeight:30");
		appendToStringBuffer("mainFont:Arial,2,20");
		appendToStringBuffer("backcolor: #000000");
		appendToStringBuffer("showVolume:false");
		appendToStringBuffer("showVerticalGrid:true");
		appendToStringBuffer("showHorizontalGrid:true");
		appendToStringBuffer("horizontalGridColor:#666666");
		appendToStringBuffer("verticalGridColor:#666666");
		appendToStringBuffer("verticalGridPeriod:monthly");
		appendToStringBuffer("mainLineWidth:2 ");
		appendToStringBuffer("comparisonStyle:line");
		appendToStringBuffer("errorText:No Data ");
		appendToStringBuffer("errorTextColor:#ADADAD ");
		appendToStringBuffer("errorTextFont:Arial,2,50");
		appendToStringBuffer("XAxisLabelsOffset:0");
		appendToStringBuffer("generalDynamicWeight:true");
		appendToStringBuffer("lineColor:#ffffff");
		appendToStringBuffer("labelsColor:#ffffff");
		appendToStringBuffer("allAxisColor:#ffffff");
		appendToStringBuffer("mountainBottomColor:#0057a9d5");
		appendToStringBuffer("mountainTopColor:#ff57a9d5");
		
		// These are the weights for the main panel (100%), the volume panel (25%) and each
		// newIndicatorArea (25%), read through &mainweight, &volumeweight and &indicatorweight.
		appendToStringBuffer("mainweight:100%");
		appendToStringBuffer("volumeweight:25%");
		appendToStringBuffer("indicatorweight:25%");
		
		// The first top-level bracket is the main panel. It is an across row holding an overlay
		// (vertical grid, horizontal grid, chart, title) followed by the vertical axis.
		appendToStringBuffer("[  ");
		appendToStringBuffer("	weight:&mainweight");
		appendToStringBuffer("	across");
		appendToStringBuffer("	[  ");
		appendToStringBuffer("		overlay");
		appendToStringBuffer("		[  ");
		// Unlike the grid in newIndicatorArea, which uses style line, this vertical grid is
		// written with Style:dash, DashSize:2 and gapSize:2.
		appendToStringBuffer("			show:&showVerticalGrid");
		appendToStringBuffer("			type:v-grid");
		appendToStringBuffer("			color:&verticalGridColor");
		appendToStringBuffer("			Style:dash");
		appendToStringBuffer("			DashSize:2");
		appendToStringBuffer("			gapSize:2");
		appendToStringBuffer("			source:&data");
		appendToStringBuffer("			period:&verticalGridPeriod");
		appendToStringBuffer("		]  ");
		appendToStringBuffer("		[  ");
		appendToStringBuffer("			show:&showHorizontalGrid");
		appendToStringBuffer("			type:h-grid");
		appendToStringBuffer("			color:&horizontalGridColor");
		appendToStringBuffer("			source:&data");
		appendToStringBuffer("		]  ");
		appendToStringBuffer("		chart:[  ");
		appendToStringBuffer("			type:chart");
		appendToStringBuffer("			source:&data");
		// The gradient colors are wired to mountainBottomColor and mountainTopColor even though
		// gradient is false here.
		appendToStringBuffer("			gradient:false");
		appendToStringBuffer("			gradbotcolor:&mountainBottomColor");
		appendToStringBuffer("			gradtopcolor:&mountainTopColor");
		appendToStringBuffer("			rightmargin: 2");
		appendToStringBuffer("		]  ");
		// The title is the last element of the overlay, placed with leftmargin 20, topmargin 30
		// and left/top alignment. It uses the same $s template and &mainFont as the indicator
		// title.
		appendToStringBuffer("[");
		appendToStringBuffer("		type:title");
		appendToStringBuffer("		leftmargin:20");
		appendToStringBuffer("		topmargin:30");
		appendToStringBuffer("		Align:left");
		appendToStringBuffer("		VAlign:top");
		appendToStringBuffer("		template:$s");
		appendToStringBuffer("		source: &data");
		appendToStringBuffer("		font: &mainFont");
		appendToStringBuffer("  ]");

		appendToStringBuffer("	]  ");
		// The width comes from verticalAxisWidth (60). The same key is used by the weight-only
		// block at the end of each horizontal-axis row, so changing verticalAxisWidth updates all
		// of them together.
		appendToStringBuffer("	vertical-axis:[  ");
		appendToStringBuffer("		weight: &verticalAxisWidth");
		appendToStringBuffer("		dynamicWeight: &generalDynamicWeight");
		appendToStringBuffer("		type:v-axis  ");
		appendToStringBuffer("		Font:&mainFont ");
		appendToStringBuffer("		LabelsAlignment:left  ");
		appendToStringBuffer("		ValuesColor:&labelsColor ");
		appendToStringBuffer("		axiscolor:&allAxisColor  ");
		appendToStringBuffer("		LineLength:1  ");
		appendToStringBuffer("		ExtraPixelsTop:5  ");
		appendToStringBuffer("		ExtraPixelsBottom:5  ");
		appendToStringBuffer("		DrawLine:false");
		appendToStringBuffer("		source:&data");
		appendToStringBuffer("	]  ");
		appendToStringBuffer("]  ");
		// volumeline and the volume panel carry a literal show:false; no & reference to showVolume
		// appears anywhere in this text.
		appendToStringBuffer("volumeline:[");
		appendToStringBuffer("	show:false");
		appendToStringBuffer("	across");
		appendToStringBuffer("	weight:3");
		appendToStringBuffer("	upper-h-axis:[  ");
		appendToStringBuffer("		type:h-axis");
		appendToStringBuffer("		upperFont:&mainFont");
		appendToStringBuffer("		lowerFont:&mainFont  ");
		appendToStringBuffer("		source:&data  ");
		appendToStringBuffer("		axiscolor:&allAxisColor  ");
		appendToStringBuffer("		uppercolor:#ffffff  ");
		appendToStringBuffer("		lowercolor:#ffffff  ");
		appendToStringBuffer("		DrawDashes:true");
		// DrawLabels:false sets this h-axis apart from the horizontalAxis blocks, which otherwise
		// share most of its settings. Its colors are literal #ffffff rather than &labelsColor.
		appendToStringBuffer("		DrawLabels:false");
		appendToStringBuffer("		DashLength:3");
		appendToStringBuffer("		OmitFirstLabelIfSecondDoNotFit:true");
		appendToStringBuffer("		rightmargin: 2");
		appendToStringBuffer("	]  ");
		appendToStringBuffer("	[  ");
		appendToStringBuffer("		weight: &verticalAxisWidth");
		appendToStringBuffer("	]  ");
		appendToStringBuffer("]  ");
		// The volume panel mirrors the main one. It is an across row of an overlay (dashed
		// vertical grid, horizontal grid, volumechart) plus a vertical axis, all sourced from
		// &volume_data, with weight &volumeweight (25%).
		appendToStringBuffer("volume:[");
		appendToStringBuffer("	show:false");
		appendToStringBuffer("	weight:&volumeweight");
		appendToStringBuffer("	topmargin: 2");
		appendToStringBuffer("	across");
		appendToStringBuffer("	type: container");
		appendToStringBuffer("	[  ");
		appendToStringBuffer("		overlay");
		appendToStringBuffer("		[  ");
		appendToStringBuffer("			show:&showVerticalGrid");
		appendToStringBuffer("			type:v-grid");
		appendToStringBuffer("			Style:dash");
		appendToStringBuffer("			DashSize:2");
		appendToStringBuffer("			gapSize:2");
		appendToStringBuffer("			source:&volume_data");
		appendToStringBuffer("			period:&verticalGridPeriod");
		appendToStringBuffer("			color:&verticalGridColor");
		appendToStringBuffer("		]  ");
		appendToStringBuffer("		[  ");
		appendToStringBuffer("			show:&showHorizontalGrid");
		appendToStringBuffer("			type:h-grid");
		appendToStringBuffer("			color:&horizontalGridColor");
		appendToStringBuffer("			source:&volume_data");
		appendToStringBuffer("		]  ");
		appendToStringBuffer("		volumechart:[");
		appendToStringBuffer("			type: chart");
		appendToStringBuffer("			rightmargin: 2");
		appendToStringBuffer("			source: &volume_data");
		appendToStringBuffer("		]");
		appendToStringBuffer("	]");

		appendToStringBuffer("	[");
		appendToStringBuffer("		type: v-axis");
		appendToStringBuffer("		source: &volume_data");
		appendToStringBuffer("		Font:&mainFont ");
		appendToStringBuffer("		valuescolor:&labelsColor ");
		appendToStringBuffer("		LabelsAlignment:left  ");
		appendToStringBuffer("		axiscolor:&allAxisColor  ");
		appendToStringBuffer("		DrawLine:false");
		appendToStringBuffer("		weight: &verticalAxisWidth");
		appendToStringBuffer("	]");
		appendToStringBuffer("]");

		
		// The top-level horizontalAxis row takes its weight from &horizontalAxisHeight, which is
		// 30.
		appendToStringBuffer("horizontalAxis:[  ");
		appendToStringBuffer("	across");
		appendToStringBuffer("	weight:&horizontalAxisHeight");
		appendToStringBuffer("	h-axis:[  ");
		appendToStringBuffer("		type:h-axis");
		appendToStringBuffer("		upperFont:&mainFont");
		appendToStringBuffer("		lowerFont:&mainFont  ");
		appendToStringBuffer("		source:&data  ");
		appendToStringBuffer("		axiscolor:&allAxisColor  ");
		appendToStringBuffer("		uppercolor:&labelsColor  ");
		appendToStringBuffer("		lowercolor:&labelsColor  ");
		appendToStringBuffer("		LabelYOffset:&XAxisLabelsOffset ");
		appendToStringBuffer("		DrawDashes:true");
		appendToStringBuffer("		DashLength:3");
		appendToStringBuffer("		OmitFirstLabelIfSecondDoNotFit:true");
		appendToStringBuffer("		rightmargin: 2");
		appendToStringBuffer("	]  ");
		appendToStringBuffer("	[  ");
		appendToStringBuffer("		weight: &verticalAxisWidth");
		appendToStringBuffer("	]  ");
		appendToStringBuffer("]  ");
		// The final block holds only weight:5 and closes the layout.
		appendToStringBuffer("[  ");
		appendToStringBuffer("	weight:5");
		appendToStringBuffer("]  ");
		
		// The returned string ends with a newline, since appendToStringBuffer adds one after every
		// line, including the last.
		return stringBuffer.toString();
	}
}
