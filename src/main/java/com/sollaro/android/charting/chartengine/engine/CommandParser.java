package com.sollaro.android.charting.chartengine.engine;

import java.util.Vector;

/**
 * Parses a commands string to a string array containing specific commands. A
 * command seperator ';' may be escaped by a '\' character.
 */
public class CommandParser
{
	/**
	 * The escape character is kept in the command text, and the character after it is taken
	 * literally. For example, "a\;b;c" gives "a\;b" and "c".
	 */
	private final static char ESCAPE = '\\';

	private final static char COMMAND_SEPARATOR = ';';

	/**
	 * Converts the given commands string to an array of single commands.
	 */
	public String[] parseCommands(String cmds)
	{
		Vector<String> vCmds = new Vector<String>();
		char[] chars = cmds.toCharArray();
		StringBuffer currentCmd = new StringBuffer();
		boolean lastWasEscaped = false;
		for (int i = 0; i < chars.length; i++)
		{
			char currentChar = chars[i];
			if (!lastWasEscaped)
			{
				if (currentChar == ESCAPE)
				{
					currentCmd.append(currentChar);
					lastWasEscaped = true;
				}
				else if (currentChar == COMMAND_SEPARATOR)
				{
					// Empty commands are skipped, so ";;a;" gives only "a".
					if (currentCmd.length() > 0)
					{
						vCmds.add(currentCmd.toString());
						currentCmd.setLength(0);
					}
				}
				else
					currentCmd.append(currentChar);
			}
			else
			{
				currentCmd.append(currentChar);
				lastWasEscaped = false;
			}
		}

		if (currentCmd.length() > 0)
			vCmds.add(currentCmd.toString());

		String[] sCmd = new String[vCmds.size()];
		vCmds.copyInto(sCmd);
		return (sCmd);
	}
}
