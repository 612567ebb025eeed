/*
 * Reads the scroll settings as numbers through getInt, so an absent key gives 0, not -1. The popup
 * flag is on only for the exact text true.
 */
package com.bralador.pqbos.topatom;

import com.bralador.lib.library.PropertyLib;

/**
 * A scroll atom's attributes; a column index of -1 means none.
 */
public class ExtensionScrollAttrib extends Attrib
{
	public ExtensionScrollAttrib( PropertyLib objModel, String strPrefix )
	{
		super( objModel, strPrefix );
	}

	public int getScrollType()
	{
		return getInt( "scrolltype" );
	}

	public int getCursorSize()
	{
		return getInt( "cursorsize" );
	}

	public boolean isMemoryPopup()
	{
		return getString( "popup" ).equals( "true" );
	}

	public int getOperationColumn()
	{
		return getInt( "operation" );
	}

	public int getImageColumn()
	{
		return getInt( "image" );
	}
}
