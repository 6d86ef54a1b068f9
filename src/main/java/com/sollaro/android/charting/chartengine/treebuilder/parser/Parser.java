/*
 * Turns chart description text into nodes under one SubtreeNode, using a character-by-character
 * state machine. Each 'name: value' pair becomes a LeafNode, while a dotted name is handed to
 * applyCommand on the current node. An opening '[' or '{' creates a GraphicsNode or InvisibleNode
 * child and runs a nested Parser on the same reader; that parser consumes text up to a closing ']'
 * or '}' and returns, and this one continues. An apostrophe starts a comment up to the line end,
 * and a backslash escapes the next character.
 */
package com.sollaro.android.charting.chartengine.treebuilder.parser;

import com.sollaro.android.charting.chartengine.treebuilder.node.GraphicsNode;
import com.sollaro.android.charting.chartengine.treebuilder.node.InvisibleNode;
import com.sollaro.android.charting.chartengine.treebuilder.node.LeafNode;
import com.sollaro.android.charting.chartengine.treebuilder.node.SubtreeNode;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

public class Parser 
{
    private static final int NODE_OR_IDENT = 0;
    private static final int IDENT = 1;
    private static final int VALUE_OR_NODE = 2;
    private static final int VALUE = 3;
    private static final int FINISHED = 4;
    private static final int COMMENT = 5;
    private static final int ESCAPE = 6;
   
    /**
     * Receives every leaf and child container this parser produces; nested parsers get their own
     * node.
     */
    protected SubtreeNode _currentNode = null;
    private int _state = NODE_OR_IDENT;

    /**
     * Collect the pair in progress; addAttribute turns them into a node and empties them.
     */
    protected StringBuffer _currentIdent = new StringBuffer();
    protected StringBuffer _currentValue = new StringBuffer();
    private Reader _inputReader;

    /**
     * Lets a line break that ends a comment still end a pending value.
     */
    private int _stateBeforeComment;
    
    public Parser(SubtreeNode node)
    {
        _currentNode = node;
    }

    /**
     * Wraps the text in a StringReader and discards any IOException.
     */
    public void parse(String value) 
    {
      try {
        parse(new StringReader(value));
      } catch (IOException exc) { // Ignore
      }
    }


    private void parse(Reader reader) throws IOException
    {
        _inputReader = reader;

        // Stops at end of input or when a closing bracket sets FINISHED. In a nested parser,
        // FINISHED hands the shared reader back to the parent just after the bracket.
        while (true)
        {
            int value = reader.read();
            if (value == -1) break;
            process((char)value);
            if (_state == FINISHED) break;
        }
        // Flushes the last pair, such as 'color:red' with no line break, or the pair pending when
        // a bracket closed.
        addAttribute();
    }

    //trim right white spaces unequal newline
    private String trimRight(StringBuffer buffer) {
      // Removes trailing spaces and tabs but keeps newlines, so 'red  ' becomes 'red' while a
      // final escaped \n survives.
      while(buffer.length() > 0) {
        char lastChar = buffer.charAt(buffer.length()-1);
        if (Character.isWhitespace(lastChar) && lastChar!='\n') {
          buffer.deleteCharAt(buffer.length()-1);
        } else {
          break;
        }
      }
      return buffer.toString();
    }

    private void addAttribute()
    {
        // An empty identifier drops its value; the buffers are still reset below.
        String ident = _currentIdent.toString().trim();

        if (ident.length() > 0)
        {
            // 'text.color:red' goes through applyCommand with no TemplateParser, so children named
            // 'text' parse 'color:red' with a basic Parser. The value here is not right-trimmed.
            if (ident.indexOf('.') != -1)
            {
                // dotted identifier: apply as command
               _currentNode.applyCommand(_currentIdent+":"+_currentValue, null);

            } else
            {
                // A repeated key replaces the earlier leaf, so the last value wins.
                LeafNode leaf = new LeafNode(ident, _currentNode, trimRight(_currentValue));
                _currentNode.addNode(leaf);
            }
        }

        _currentIdent.setLength(0);
        _currentValue.setLength(0);
    }

    private void process(char ch) throws IOException
    {
        // Inside a comment, characters are dropped until a line break, which restores the earlier
        // state and falls through to end the pending pair. An apostrophe right after a backslash
        // is kept as text.
        if (_state == COMMENT) {
            // a line break ends the comment and is processed in the previous state
            if (ch != '\r' && ch != '\n') {
              return;
            }
            _state = _stateBeforeComment;
        }
        else if (ch == '\'' && _state != ESCAPE)
        {
            // comment found
            _stateBeforeComment = _state;
            _state = COMMENT;
            return;
        }
       switch (_state)
        {
            // Between pairs, whitespace is skipped and any other character is reprocessed as the
            // first identifier character.
            case NODE_OR_IDENT:
                switch (ch)
                {
                    case ' ':
                    case '\t':
                    case '\n':
                    case '\r':
                        // trim left
                        break;
                    // The unnamed container is filled by a nested parser before this one reads on.
                    case '[':
                        processNode(createNode(""));
                        break;
                    // Either closing character ends this level; it is not matched against the
                    // opening one.
                    case ']':
                        _state = FINISHED;
                        break;
                    case '{':
                        processNode(createInvisibleNode(""));
                        break;
                    case '}':
                        _state = FINISHED;
                        break;
                    default:
                        _state = IDENT;
                        process(ch);
                        break;
                }
                break;

            case IDENT:
                switch (ch)
                {
                    // Spaces inside a name are dropped, so 'line width' reads as 'linewidth'.
                    case ' ':
                    case '\t':
                        //ignore
                        break;
                    // A name with no colon before the line break becomes a leaf with an empty
                    // value.
                    case '\n':
                    case '\r':
                        addAttribute();
                        _state = NODE_OR_IDENT;
                        break;

                    case ':':
                        _state = VALUE_OR_NODE;
                        break;
                    case ']':
                    case '}':
                        _state = FINISHED;
                        break;
                    // A name directly followed by a bracket is stored as an empty leaf, and the
                    // bracket then opens an unnamed container.
                    case '[':
                    case '{':
                        addAttribute();
                        _state = NODE_OR_IDENT;
                        process(ch);
                        break;
                    default:
                        _currentIdent.append(ch);
                }
                break;

            case VALUE_OR_NODE:
                switch (ch)
                {
                    // Line breaks after a colon are skipped too, so a value or container may start
                    // on the next line.
                    case '\t':
                    case '\n':
                    case '\r':
                    case ' ':
                        //ignore
                        break;
                    // 'name: [' opens a container with that name; clearing the identifier stops
                    // addAttribute from also adding a leaf.
                    case '[':
                        processNode(createNode(_currentIdent.toString()));
                        _currentIdent.setLength(0);
                        _state = NODE_OR_IDENT;
                        break;
                    case ']':
                    case '}':
                        _state = FINISHED;
                        break;
                    case '{':
                        processNode(createInvisibleNode(_currentIdent.toString()));
                        _currentIdent.setLength(0);
                        _state = NODE_OR_IDENT;
                        break;
                    case '\\':
                        _state = ESCAPE;
                        break;
                    default:
                        _state = VALUE;
                        process(ch);
                        break;
                }
                break;

            case VALUE:
                switch (ch)
                {
                    case ']':
                    case '}':
                        _state = FINISHED;
                        break;
                    // ';' lets several pairs share one line, as in 'color:red; size:2'.
                    case ';':
                    case '\n':
                    case '\r':
                        addAttribute();
                        _state = NODE_OR_IDENT;
                        break;
                    case '\\':
                        _state = ESCAPE;
                        break;
                    default:
                        // Only leading whitespace is skipped; inner spaces are kept.
                        if (Character.isWhitespace(ch) && _currentValue.length() <= 0) break;
                        _currentValue.append(ch);
                }
                break;
                
            case ESCAPE:
                switch (ch) {
                    // A backslash before a line break ends the pair instead of joining lines.
                    case '\n':
                    case '\r':
                      addAttribute();
                      _state = NODE_OR_IDENT;
                      break;
                    // 'n' becomes a newline and falls through to be stored; any other escaped
                    // character, such as ';' or ']', is stored literally.
                    case 'n':
                        ch = '\n';
                    default:
                        _currentValue.append(ch);
                        _state = VALUE;
                }
                break;
            default:
                throw new RuntimeException("Parser in UNKNOWN state: " + _state);
        }
    }

    private SubtreeNode createNode(String name)
    {
        // addNode replaces a same-named sibling, except unnamed ones, which are all kept.
        SubtreeNode container = new GraphicsNode(name, _currentNode);
        _currentNode.addNode(container);
        return container;
    }

    private SubtreeNode createInvisibleNode(String name)
    {
        SubtreeNode container = new InvisibleNode(name, _currentNode);
        _currentNode.addNode(container);
        return container;
    }

    private void processNode(SubtreeNode node) throws IOException
    {
        // The child parser reads from the same reader, so it consumes the container body and its
        // closing bracket before control returns here.
        Parser parser = new Parser(node);
        parser.parse(_inputReader);
    }
}
