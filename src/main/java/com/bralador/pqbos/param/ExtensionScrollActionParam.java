package com.bralador.pqbos.param;

/**
 * A scroll search's query, and whether it fetches the cursor's next rows.
 */
public class ExtensionScrollActionParam
{
	private String m_strQuery;
	private boolean m_bCursor;

	public ExtensionScrollActionParam( String strQuery, boolean bCursor )
	{
		m_strQuery = strQuery;
		m_bCursor = bCursor;
	}

	public String getQuery()
	{
		return m_strQuery;
	}

	public boolean isCursor()
	{
		return m_bCursor;
	}

	public void setCursor( boolean bCursor )
	{
		m_bCursor = bCursor;
	}
}
