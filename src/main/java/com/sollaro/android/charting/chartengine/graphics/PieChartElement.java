/*
 * Builds pie slices from a "data" attribute of slash-separated "value#name" entries and a matching
 * "colors" list, then fills one arc per slice over the whole element box. The constructor calls
 * readData and then buildSlices, so the slices are fixed once built; drawElement only paints them
 * and can stroke borders on top.
 */
package com.sollaro.android.charting.chartengine.graphics;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.StringTokenizer;
import java.util.Vector;

public class PieChartElement extends AttributedElement {
	private final Vector<Float> valuesVector = new Vector<Float>();
	private final Vector<String> namesVector = new Vector<String>();
	private final Vector<Color> colorsVector = new Vector<Color>();
	private final Vector<Slice> slicesVector = new Vector<Slice>();

	/**
	 * startAngle and usedAngle are in degrees; usedAngle is negative when the Clockwise attribute
	 * is set.
	 */
	class Slice {
		float value;
		float percent;
		String name;
		Color color;
		float startAngle;
		float usedAngle;

		Slice(float val, float per, String n, Color c, float st, float used) {
			value = val;
			percent = per;
			name = n;
			color = c;
			startAngle = st;
			usedAngle = used;
		}

		@Override
		public String toString() {
			return "Slice: " + value + " " + percent + " " + name + " " + color
					+ " " + startAngle + " " + usedAngle;
		}
	}

	public PieChartElement(Engine engine, Dimension size, Attributes attribs) {
		super(engine, size, attribs);
		readData();
		buildSlices();
	}

	private void readData() {
		// Reads data for each slice: value, name, color
		String colorsString = _attribs.getString("colors", "");
		// colors separated by the '/'
		StringTokenizer colorsTokenizer = new StringTokenizer(colorsString, "/");

		while (colorsTokenizer.hasMoreTokens()) {
			String token = colorsTokenizer.nextToken();
			Color color = Color.decode(token);
			colorsVector.addElement(color);
		}

		// reads values and labels into separate vectors
		// check each token if they are in a form x#y
		String dataString = _attribs.getString("data", "");
		// data entries separated by the '/'
		StringTokenizer labelsTokenizer = new StringTokenizer(dataString, "/");
		while (labelsTokenizer.hasMoreTokens()) {
			String token = labelsTokenizer.nextToken();
			// "30#Rent" gives value 30 and name "Rent". An entry with a non-numeric value is
			// dropped whole by the outer catch. Colors still pair by position among the kept
			// entries, so a dropped entry moves later colors onto earlier slices.
			StringTokenizer valueTokenizer = new StringTokenizer(token, "#");
			try {
				String value = valueTokenizer.nextToken();
				Float val = new Float(value);
				valuesVector.addElement(val);
				try {
					String name = valueTokenizer.nextToken();
					namesVector.addElement(name);
				} catch (Exception e) {
					// Adding an empty name keeps namesVector the same length as valuesVector, so
					// index i names slice i.
					namesVector.addElement("");
				}
			} catch (Exception ign) {
			}
		}
	}

	private void buildSlices() {
		float usedAngle;
		float lastAngle = _attribs.getInt("StartAngle", 0);

		float sum = 0;
		// compute sum
		for (int i = 0; i < valuesVector.size(); i++) {
			float val = ((Float) valuesVector.elementAt(i)).floatValue();
			sum += val;
		}
		for (int i = 0; i < valuesVector.size(); i++) {
			float val = ((Float) valuesVector.elementAt(i)).floatValue();
			// Each slice takes its share of 360 degrees. Example: values 1 and 3 give 0.25 and
			// 0.75, so 90 and 270 degrees; from StartAngle 0 the second slice starts at 90.
			float percent = val / sum;
			usedAngle = 360 * percent;

			if (_attribs.getBoolean("Clockwise", false))
				usedAngle = usedAngle * (-1);

			float nextAngle = lastAngle + usedAngle;

			String name = "";
			try {
				name = (String) namesVector.elementAt(i);
			} catch (Exception e) {
			}

			// Gray is used when the colors list has fewer entries than the values list; elementAt
			// then throws and the default stays.
			Color color = new Color(100, 100, 100);
			try {
				color = (Color) colorsVector.elementAt(i);
			} catch (Exception e) {
			}
			Slice newSlice = new Slice(val, percent, name, color, lastAngle,
					usedAngle);
			slicesVector.addElement(newSlice);

			lastAngle = nextAngle;
		}
	}

	@Override
	public void drawElement(ElementGraphics g) throws AttributeException {
		for (int i = 0; i < slicesVector.size(); i++) {
			Slice slice = (Slice) slicesVector.elementAt(i);
			g.setColor(slice.color);
			g.fillArc(0, 0, _size.width, _size.height, slice.startAngle,
					slice.usedAngle);
		}

		// draw borders
		if (_attribs.getBoolean("ShowBorder", false)) {
			// Borders are drawn after all the fills, so each outline stays on top of the
			// neighbouring slices.
			for (int i = 0; i < slicesVector.size(); i++) {
				Slice slice = (Slice) slicesVector.elementAt(i);
				g.setColor(_attribs.getColor("BorderColor", Color.WHITE));
				g.setStroke(_attribs.getInt("BorderWidth", 1));
				g.drawArc(0, 0, _size.width, _size.height, slice.startAngle,
						slice.usedAngle);
			}
		}
	}
}
