/*
 * Reads an atom's keys by putting its prefix in front: prefix atom.2. and key var give atom.2.var.
 * A missing key reads as "" and, through TypeX, as 0.
 */
package com.bralador.pqbos.topatom;

import com.bralador.lib.library.PropertyLib;
import com.bralador.pqcore.library.TypeX;

/**
 * An atom's attributes: the model's values under the atom's key prefix.
 */
public class Attrib
{
	private PropertyLib m_objModel;
	private String m_strPrefix;

	public Attrib( PropertyLib objModel, String strPrefix )
	{
		m_objModel = objModel;
		m_strPrefix = strPrefix;
	}

	protected String getString( String strKey )
	{
		return m_objModel.getString( m_strPrefix + strKey );
	}

	protected int getInt( String strKey )
	{
		return TypeX.toInt( getString( strKey ) );
	}

	public String getProperVar()
	{
		return getString( "proper" );
	}
}
