package com.bralador.lib.exception;

/**
 * A properties file could not be read.
 */
public class PropertyLibException extends Exception
{
	public PropertyLibException( String strMessage )
	{
		super( strMessage );
	}
}
