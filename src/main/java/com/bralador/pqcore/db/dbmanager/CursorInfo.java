package com.bralador.pqcore.db.dbmanager;

/**
 * Where a var's cursor stands: the next row's position, whether rows are left, and the model UID.
 */
public class CursorInfo
{
	private int m_nCursorPosition = 0;
	private boolean m_bCursorRemain = false;
	private String m_strModelUID = "";

	public int getCursorPosition()
	{
		return m_nCursorPosition;
	}

	public void setCursorPosition( int nCursorPosition )
	{
		m_nCursorPosition = nCursorPosition;
	}

	public boolean isCursorRemain()
	{
		return m_bCursorRemain;
	}

	public void setCursorRemain( boolean bCursorRemain )
	{
		m_bCursorRemain = bCursorRemain;
	}

	public void setModelUID( String strModelUID )
	{
		m_strModelUID = strModelUID;
	}
}
