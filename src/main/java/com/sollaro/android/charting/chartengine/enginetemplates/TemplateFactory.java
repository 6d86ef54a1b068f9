package com.sollaro.android.charting.chartengine.enginetemplates;

/**
 * Each call creates a new template and rebuilds its text; nothing is cached.
 */
public class TemplateFactory {
	
	/**
	 * @param templateType 0 for the chart template, 1 for the pie chart template;
	 *                     any other value falls back to the chart template
	 */
	public String getTemplate(int templateType){
		switch (templateType) {
		case 0:
			return new ChartTemplate().getTemplate();
		case 1:
			return new PieChartTemplate().getTemplate();
		default:
			return new ChartTemplate().getTemplate();
		}
	}
}
