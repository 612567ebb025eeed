/*
 * Loads key-value pairs once, at construction, from a file or from any stream, and answers lookups
 * from them. Every read failure surfaces as PropertyLibException carrying the IO message.
 */
package com.bralador.lib.library;

import com.bralador.lib.exception.PropertyLibException;

import java.io.FileInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A properties file read from a file or a stream.
 */
public class PropertyLib
{
	private Properties m_objProperties = new Properties();

	public PropertyLib( File objFile ) throws PropertyLibException
	{
		try
		{
			load( new FileInputStream( objFile ) );
		}
		catch( IOException objException )
		{
			throw new PropertyLibException( objException.getMessage() );
		}
	}

	public PropertyLib( InputStream objInput ) throws PropertyLibException
	{
		load( objInput );
	}

	private void load( InputStream objInput ) throws PropertyLibException
	{
		// try-with-resources closes the stream whether or not the load succeeds, so a stream
		// passed to the constructor is owned and closed here.
		try ( objInput )
		{
			m_objProperties.load( objInput );
		}
		catch( IOException objException )
		{
			throw new PropertyLibException( objException.getMessage() );
		}
	}

	/** Returns "" for a missing key. */
	public String getString( String strKey )
	{
		return m_objProperties.getProperty( strKey, "" );
	}
}
