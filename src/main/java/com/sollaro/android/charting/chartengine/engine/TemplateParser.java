package com.sollaro.android.charting.chartengine.engine;

import com.sollaro.android.charting.chartengine.treebuilder.node.SubtreeNode;
import com.sollaro.android.charting.chartengine.treebuilder.parser.MacroExpander;
import com.sollaro.android.charting.chartengine.treebuilder.parser.Parser;

import java.io.IOException;

/**
This is a wrapper object that encapsulates:

1) the parsing process
2) expanding of macros
3) applying commands to the parsed tree.
*/
public class TemplateParser  
{

    private MacroExpander _macroExpander;
    /**
     Creates a <code>TemplateParser</code> object. The macro expander is created from the
     given template text.
     @param xmlText the template text
     */
    public TemplateParser(String xmlText)  {
        // The expander is built once from this text and used by every later parse call, even when
        // that call gets a different text.
        this._macroExpander = new MacroExpander(xmlText);
    }    

    /**
     Expands macros in the text and parses it into the given node.
     @throws IOException if the text could not be parsed
     */
    public void  parse(String xmlText, SubtreeNode rootNode ) throws IOException    
    {
        // Macros are expanded first, so the parser sees only expanded text.
        xmlText = _macroExpander.expandText(xmlText);
        Parser p = new Parser( rootNode  );
        p.parse( xmlText );
    }
           
    public MacroExpander getMacroExpander()
    {
        return  this._macroExpander;
    }
           
    public void applyCommand(String commands, SubtreeNode node)
    {
        String[] commandsArray = ( new CommandParser() ).parseCommands(commands);  

        // Commands run in parsed order on the same node, and each one receives this parser.
        for (int i=0; i< commandsArray.length; i++)
        {
            node.applyCommand(commandsArray[i],this);
        }         
    }
           
}
