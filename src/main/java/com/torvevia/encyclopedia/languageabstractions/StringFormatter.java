/*
 * Static helper that hands a pattern and its arguments to MessageFormat.format; the private
 * constructor blocks instances.
 */
package com.torvevia.encyclopedia.languageabstractions;

import java.text.MessageFormat;

public class StringFormatter
	{
	private StringFormatter()
		{
		}

	public static String format(String formatStr, Object[] args)
		{
		return MessageFormat.format(formatStr, args);
		}
	}
