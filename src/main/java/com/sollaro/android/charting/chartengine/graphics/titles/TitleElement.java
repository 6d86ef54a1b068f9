/*
 * Draws a chart title element configured by attributes. getTitlesVector gathers titles from a
 * static "text" attribute and from a template decoded against the element's data-set group.
 * getBasicFittingTitles then shortens one truncatable title if the combined width overflows.
 * drawElement picks one layout: whole-title wrap, stretch-to-fit, single-title word wrap, or
 * aligned standard drawing placed vertically by getYCoord. Widths are measured with whatever font
 * is currently set on the graphics, so each path calls setFont before measuring;
 * processStretchedTitles also overwrites the shared _titleFont.
 */
package com.sollaro.android.charting.chartengine.graphics.titles;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Font;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.ElementFactory;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroupElement;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.treebuilder.node.MissingAttributeException;
import com.sollaro.android.charting.chartengine.util.DefaultColors;
import com.sollaro.android.charting.chartengine.util.FontFactory;
import com.sollaro.android.charting.chartengine.util.KeyWords;

import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Graphical element to render and display titles
 */
public class TitleElement extends DataSetsGroupElement
{

  /**
   * Codes returned for the "align" keyword through ALIGN_TYPES; the numbers follow the keyword
   * order left, right, center, not the visual order.
   */
  private static final int LEFT_ALIGN = 0;
  private static final int CENTERED = 2;
  private static final int RIGHT_ALIGN = 1;
  /**
   * Codes returned for the "valign" keyword through VALIGN_TYPES and switched on in getYCoord.
   */
  private static final int TOP_VALIGN = 0;
  private static final int OPEN_VALIGN = 1;
  private static final int VALUE_VALIGN = 2;
  private static final int BOTTOM_VALIGN = 3;
  private static final int CENTER_VALIGN = 4;
  private static final KeyWords ALIGN_TYPES = new KeyWords(new String[]{"left", "right", "center"}, new int[]{LEFT_ALIGN,
      RIGHT_ALIGN, CENTERED});
  private static final KeyWords VALIGN_TYPES = new KeyWords(new String[]{"top", "open", "value", "bottom", "center"},
      new int[]{TOP_VALIGN, OPEN_VALIGN, VALUE_VALIGN, BOTTOM_VALIGN, CENTER_VALIGN});

  private final boolean _stretch;
  private Font _titleFont;
  private final Color _titleColor;
  private final String _separator;
  private final boolean _rotate;
  private final boolean _wordWrap;
  private final boolean _titleWrap;
  private final boolean _truncatelastPart;
  /**
   * Assigned only when an "angle" attribute exists; otherwise it keeps the default 0.0.
   */
  private double _rotationAngle;
  private final Locale _locale;
  /**
   * Lower and upper font sizes tried by the stretch search in processStretchedTitles.
   */
  private final int MIN_FONT_SIZE = 7;
  private final int MAX_FONT_SIZE = 256;

  /**
   * Reads every layout attribute once. _rotate depends only on whether the "angle" key is present,
   * not on its value.
   */
  public TitleElement(Engine engine, Dimension size, Attributes atts, ElementFactory factory, Locale locale)
  {
    super(engine, size, atts, factory);
    _stretch = _attribs.getBoolean("stretch", false);
    _titleFont = _attribs.getFont("font", getDefaultFont());
    _titleColor = _attribs.getColor("color", DefaultColors.getInstance().getColor("TEXT_COLOR"));
    _separator = _attribs.getString("separator", " ");
    _rotate = _attribs.containsKey("angle");
    _wordWrap = _attribs.getBoolean("wordwrap", false);
    _titleWrap = _attribs.getBoolean("titlewrap", false);
    _truncatelastPart = _attribs.getBoolean("TruncateLastPart", false);

    if (_rotate)
      _rotationAngle = _attribs.getDouble("angle", 0.0);
    _locale = locale;
  }

  /**
   * Branch order sets priority: titlewrap beats stretch, and word wrap applies only to a single
   * unrotated title. Every other case falls through to standard aligned drawing.
   */
  public void drawElement(ElementGraphics g) throws AttributeException
  {
    if (_attribs.getBoolean("clip", false))
    {
      g.setClip(0, 0, _size.width, _size.height);
    }
    // Truncation runs before the branch, so every layout receives the possibly shortened list.
    Vector<Title> titlesVector = getBasicFittingTitles(g, getTitlesVector());
    if (_titleWrap)
    {
      this.processWholeTitleWrap(g, titlesVector);
    } else if (_stretch)
    {
      processStretchedTitles(g, titlesVector);
    } else if (_wordWrap && !_rotate && titlesVector.size() == 1) // rotation
                                                                  // is not
                                                                  // supported
    {
      this.drawWrappedTitle(g, titlesVector.elementAt(0));
    } else
    {
      processStandardTitles(g, titlesVector);
    }
  }

  /**
   * Static text, if any, always comes first, followed by decoded template titles. The result may
   * be empty when neither attribute yields a title.
   */
  private Vector<Title> getTitlesVector() throws AttributeException
  {
    Vector<Title> titlesVector = new Vector<Title>();
    try
    {
      String staticText = _attribs.getString("text");
      titlesVector.addElement(new TextTitle(staticText, _titleColor));
    } catch (MissingAttributeException ex)
    {
      // no static text
    }
    // An absent or empty "template" skips decoding, and no data-set group is requested.
    if (_attribs.getString("template", "").length() != 0)
    {
      DataSetsGroup dataSetsGroup = getDataSetsGroup();
      TitleDecoder decoder = new TitleDecoder(_attribs, dataSetsGroup, _locale);
      titlesVector.addAll(decoder.decodeTitles());
    }
    if (titlesVector.size() > 0)
    {
      Title title = (Title)titlesVector.lastElement();
      if (title instanceof TextTitle)
      {
        ((TextTitle)title).getTitleString();
      }
    }
    return titlesVector;
  }

  /**
   * Grows the font one point at a time from MIN_FONT_SIZE while the text still fits, keeping the
   * last fitting size. For example, with width 100, size 12 measuring 98 and size 13 measuring
   * 101, the result is 12. If even size 7 does not fit, _titleFont stays as the attribute font.
   */
  private void processStretchedTitles(ElementGraphics g, Vector titlesVector)
  {
    Font newFont = FontFactory.getFont(_titleFont.name, _titleFont.style, MIN_FONT_SIZE);
    while (textFits(g, newFont, titlesVector))
    {
      _titleFont = newFont;
      if (newFont.size >= MAX_FONT_SIZE)
      {
        break;
      }
      newFont = FontFactory.getFont(_titleFont.name, _titleFont.style, _titleFont.size + 1);
    }
    g.setFont(_titleFont);
    // Centres the whole run horizontally; the baseline (height + ascent) / 2 gives 25 for height
    // 40 and ascent 10.
    int startX = (_size.width - getPixelWidth(g, titlesVector)) / 2;
    int startY = (_size.height + g.getMaxAscent()) / 2;
    int align = _size.width / 2;
    drawTitles(g, titlesVector, startX, startY, align);
  }

  /**
   * Leaves font set on g as a side effect. Both tests are strict, so a width exactly equal to the
   * element width counts as not fitting.
   */
  private boolean textFits(ElementGraphics g, Font font, Vector titlesVector)
  {
    g.setFont(font);
    int titlesOverallWidth = getPixelWidth(g, titlesVector);
    if (titlesOverallWidth >= _size.width)
    {
      return false;
    }
    if (g.getMaxAscent() >= _size.height)
    {
      return false;
    }
    return true;
  }

  /**
   * Left alignment keeps startX at 0; right and centred alignment offset by the total width
   * computed with _titleFont.
   */
  private void processStandardTitles(ElementGraphics g, Vector titlesVector)
  {
    g.setFont(_titleFont);
    int startX = 0;
    int align = 0;
    final int alignCode = _attribs.getKeyWordsCode("align", LEFT_ALIGN, ALIGN_TYPES);
    switch (alignCode)
    {
    case RIGHT_ALIGN:
    {
      startX = _size.width - getPixelWidth(g, titlesVector);
      align = _size.width;
      break;
    }
    case CENTERED:
    {
      startX = (_size.width - getPixelWidth(g, titlesVector)) / 2;
      align = _size.width / 2;
      break;
    }
    }
    int ascent = g.getMaxAscent();
    int startY = getYCoord(g, ascent);
    drawTitles(g, titlesVector, startX, startY, align);
  }

  /**
   * The wrapped block is positioned as a whole: getYCoord receives the total block height, and
   * that value becomes the last line's baseline. With 3 lines of height 10 and top valign, startY
   * is 30, so the baselines are 10, 20 and 30.
   */
  private void drawWrappedTitle(ElementGraphics g, Title title)
  {
    g.setFont(_titleFont);
    Vector lines = getWrapedLines(g, title.getTitleString());
    // Without its own colour, the title draws in whatever colour the graphics already carries.
    if (title.isColorSet())
    {
      g.setColor(title.getTitleColor());
    }
    final int alignCode = _attribs.getKeyWordsCode("align", LEFT_ALIGN, ALIGN_TYPES);
    int lineHeight = g.getMaxAscent();
    int startY = getYCoord(g, lines.size() * lineHeight);
    for (int i = 0; i < lines.size(); ++i)
    {
      String line = (String)lines.elementAt(i);
      switch (alignCode)
      {
      case CENTERED:
      {    
        int lineWidth = g.stringWidth(line);
        int startX = (_size.width - lineWidth) / 2;
        g.drawString(line, startX, (i + 1 - lines.size()) * lineHeight + startY);
        break;
      }
      case RIGHT_ALIGN:
      {
        int startX = _size.width - g.stringWidth(line);
        g.drawString(line, startX, (i + 1 - lines.size()) * lineHeight + startY);
        break;
      }
      default: // LEFT_ALIGN
      {
        g.drawString(line, 0, (i + 1 - lines.size()) * lineHeight + startY);
        break;
      }
      }
    }
  }

  private void processWholeTitleWrap(ElementGraphics g, Vector<Title> titlesVector)
  {
    g.setFont(_titleFont);
    int maxWidth = _size.width;
    // The line height comes from the first title, so nothing is drawn when there are no titles.
    // Baselines are at s*h for line s, counted from 1.
    if (titlesVector.isEmpty())
    {
      return;
    }
    int h = titlesVector.firstElement().getTitleHeight(g);
    int x = 0;
    int s = 1;
    int count = 0;

    for (int i = 0; i < titlesVector.size(); i++)
    {
      Title title = titlesVector.elementAt(i);
      int startX = (i == 0) ? x : x + 2;
      g.setColor(title.getTitleColor());
      int newSize = title.getTitleWidth(g);
      // move to the next line when the title does not fit into the rest of the current one
      if (count != 0 && newSize > maxWidth - x)
      {
        s++;
        g.drawString(title.getTitleString(), 0, s * h);
        // After a wrap, no gap is added before the title that opens the new line.
        x = 0 + newSize;
        count = 1;
      } else
      {
        g.drawString(title.getTitleString(), startX, s * h);
        count++;
        x = startX + newSize;
      }
    }
  }

  /**
   * Works on a mutable copy, turning spaces into newlines or inserting newlines, while start2
   * marks the start of the current line. The loop index is not rewound after a break, so measuring
   * continues from the current character against the new line start.
   */
  private Vector getWrapedLines(ElementGraphics gc, String title)
  {
    StringBuffer str = new StringBuffer(title);
    int start2 = 0;
    int lastSpace = -1;
    for (int index = 0; index < str.length(); index++)
    {
      if (str.charAt(index) == ' ')
      {
        lastSpace = index;
      }
      if (str.charAt(index) == '\n')
      {
        start2 = index + 1;
        lastSpace = -1;
      }
      // When the current line gets too wide, it breaks at its last space. With no space, a newline
      // is inserted before the current character unless it already starts the line, which moves
      // that character to index+1, the new line start.
      int width = gc.stringWidth(str.substring(start2, index + 1));
      if (width > _size.width)
      {
        if (lastSpace != -1)
        {
          str.setCharAt(lastSpace, '\n');
          // The character after the replaced space becomes the first character of the new line.
          lastSpace++;
          start2 = lastSpace;
          lastSpace = -1;
        } else if (index > start2)
        {
          str.insert(index, '\n');
          start2 = index + 1;
        }
      }
    }
    Vector lines = new Vector();
    // StringTokenizer skips consecutive delimiters, so empty lines from repeated newlines are
    // dropped.
    StringTokenizer tokenizer = new StringTokenizer(str.toString(), "\n", false);
    while (tokenizer.hasMoreTokens())
    {
      lines.add(tokenizer.nextToken());
    }
    return lines;
  }

  /**
   * When the total width overflows, one title is replaced by a shortened copy: the last
   * truncatable title if TruncateLastPart is set, otherwise the first. When no title can be
   * truncated, the list is returned unchanged even though it overflows.
   */
  private Vector<Title> getBasicFittingTitles(ElementGraphics gc, Vector<Title> titlesVector)
  {
    // Word wrap is not supported - return the titles unchanged
    if (_wordWrap)
    {
      return titlesVector;
    }

    gc.setFont(_titleFont);
    int currentWidth = getPixelWidth(gc, titlesVector);

    if (currentWidth <= _size.width)
    {
      return titlesVector;
    }

    int truncatePartNumber;
    // look for needed part
    if (this._truncatelastPart)
    {
      for (truncatePartNumber = titlesVector.size() - 1; truncatePartNumber >= 0; truncatePartNumber--)
      {
        if (titlesVector.elementAt(truncatePartNumber).canBeTruncated())
        {
          break;
        }
      }
      if (truncatePartNumber == -1)
      {
        return titlesVector;
      }
    } else
    {
      for (truncatePartNumber = 0; truncatePartNumber < titlesVector.size(); truncatePartNumber++)
      {
        if (titlesVector.elementAt(truncatePartNumber).canBeTruncated())
        {
          break;
        }
      }
      if (truncatePartNumber == titlesVector.size())
      {
        return titlesVector;
      }
    }

    // Width to remove, plus room for the ellipsis. For example, a total of 130, width 100 and an
    // ellipsis of 9 gives 39.
    int truncateWidth = currentWidth - _size.width + gc.stringWidth("...");
    // Copies the list, so the vector passed in is left untouched; the replacement keeps the
    // original title's colour.
    Vector basTitlesVector = new Vector(titlesVector);

    Title title = titlesVector.elementAt(truncatePartNumber);
    String truncatedTitleText = getTruncatedString(gc, title.getTitleString(), truncateWidth);
    TextTitle textTitle = new TextTitle(truncatedTitleText, title.getTitleColor());
    basTitlesVector.setElementAt(textTitle, truncatePartNumber);

    return basTitlesVector;
  }

  /**
   * Walks the cut point leftwards until the cut-off suffix is at least widthNeeded wide, then
   * keeps the prefix plus "...". The search starts at length-2, so strings shorter than 2
   * characters, or strings whose whole width is below widthNeeded, yield "".
   */
  private String getTruncatedString(ElementGraphics g, String originalString, int widthNeeded)
  {
    for (int i = originalString.length() - 2; i >= 0; i--)
    {
      int width = g.stringWidth(originalString.substring(i));
      if (width >= widthNeeded)
      {
        String str = originalString.substring(0, i);
        return str + "...";
      }
    }
    return "";
  }

  /**
   * A "\n" separator stacks titles vertically by each title's height; any other separator advances
   * x by the occupied width, which is skipped after the last title.
   */
  private void drawTitles(ElementGraphics g, Vector titlesVector, int startX, int startY, int align)
  {
    int xCoord = startX;
    int yCoord = startY;
    int titlesCount = titlesVector.size();
    for (int i = 0; i < titlesCount; ++i)
    {
      Title title = (Title)titlesVector.elementAt(i);
      boolean isLast = (i >= titlesCount - 1);
      boolean isFirst = (i == 0);
      title.draw(g, new Point(xCoord, yCoord), isLast, isFirst, _separator);
      if (_separator.equals("\n"))
      {
        yCoord += title.getTitleHeight(g);
      } else
      {
        if (!isLast)
        {
          xCoord += title.getOccupiedSpaceWidth(g, isLast, _separator);
        }
      }
    }
  }

  /**
   * Sums the title widths and the separator offsets between titles, so n titles add n-1
   * separators. The result depends on the font currently set on g.
   */
  private int getPixelWidth(ElementGraphics g, Vector<Title> titlesVector)
  {
    int titlesCount = titlesVector.size();
    if (titlesVector.isEmpty())
    {
      return 0;
    }
    int titlesTotalWidth = 0;
    for (int i = 0; i < titlesCount; ++i)
    {
      titlesTotalWidth += titlesVector.elementAt(i).getTitleWidth(g);
    }
    int separatorsTotalWidth = 0;
    for (int i = 0; i < titlesCount - 1; ++i)
    {
      separatorsTotalWidth += g.stringWidth(titlesVector.elementAt(i).getSeparatorOffset(false, _separator));
    }
    return titlesTotalWidth + separatorsTotalWidth;
  }

  /**
   * Returns a baseline y. Top gives ascent, bottom gives the element height, and centre gives
   * height/2 + ascent/2, so height 50 with ascent 12 gives 31.
   */
  private int getYCoord(ElementGraphics g, int ascent)
  {
    int valignCode = _attribs.getKeyWordsCode("valign", TOP_VALIGN, VALIGN_TYPES);

    switch (valignCode)
    {
    case CENTER_VALIGN:
    {
      return _size.height / 2 + ascent / 2;
    }
    case VALUE_VALIGN:
    {
      // Maps the required "value" attribute to a y coordinate through the group's vertical metrics
      // against the data set with the widest date range. A missing or invalid attribute falls back
      // to top placement.
      try
      {
        DataSetsGroup dataSetsGroup = getDataSetsGroup();
        VisibleDataSet refDs = dataSetsGroup.getDataSetWithWidestDateRange();
        double value = _attribs.getDouble("value");
        int yCoord = dataSetsGroup.getVerticalMetrics().convertValueToYCoord(refDs, getSize().height, value);
        return yCoord + ascent / 2;
      } catch (AttributeException ex)
      {
        return ascent;
      }
    }
    case OPEN_VALIGN:
    {
      // Same mapping as the value case, but the value comes from the first visible bar of the
      // reference data set instead of an attribute.
      try
      {
        DataSetsGroup dataSetsGroup = getDataSetsGroup();
        VisibleDataSet refDs = dataSetsGroup.getDataSetWithWidestDateRange();
        // value index 3 of the first visible bar
        double value = refDs.getBarAtVisibleIndex(0).getValue(3);
        int yCoord = dataSetsGroup.getVerticalMetrics().convertValueToYCoord(refDs, getSize().height, value);
        return yCoord + ascent / 2;
      } catch (AttributeException ex)
      {
        return ascent;
      }
    }
    case BOTTOM_VALIGN:
    {
      return _size.height;
    }
    default: // TOP_VALIGN
    {
      return ascent;
    }
    }
  }
}
