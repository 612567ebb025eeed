package com.bralador.pqcore.library;

/**
 * Type conversions.
 */
public class TypeX
{
	/** Returns 0 when the text is not a number. */
	public static int toInt( String strValue )
	{
		try
		{
			return Integer.parseInt( strValue.trim() );
		}
		catch( NumberFormatException objException )
		{
			return 0;
		}
	}
}
