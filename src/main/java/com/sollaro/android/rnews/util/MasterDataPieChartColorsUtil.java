package com.sollaro.android.rnews.util;

/**
 * Klasse die fuer das Pie Chart reihum immer die selben Farben liefert.
 *
 */
public class MasterDataPieChartColorsUtil {

	private static int counter = 0;
	
	private static String[] arrColor = new String[] {
		"#3399cc",
		"#cccccc",
		"#006699",
		"#cccc66",
		"#993366",
		"#999966",
		"#663366",
		"#cc6600",
		"#003366",
		"#669966",
		"#99cc99",
		"#666666"};
	
	public static String getColorString() {
		// Pre-increment makes the first call return index 1, so index 0 comes twelfth. The counter
		// is shared by all charts and never reset.
		int idx = (++counter) % 12;		
		return arrColor[idx];		
	}
}
