package com.bralador.pqbos.toplight.DocQueryMgr;

/**
 * One SQL of the model: its DB index, query and select column names.
 */
public class DocQueryMgr
{
	private int m_nDBIndex;
	private String m_strQuery;
	private String[] m_arSelectAtoms;

	public DocQueryMgr( int nDBIndex, String strQuery, String[] arSelectAtoms )
	{
		m_nDBIndex = nDBIndex;
		m_strQuery = strQuery;
		m_arSelectAtoms = arSelectAtoms;
	}

	public int getDBIndex()
	{
		return m_nDBIndex;
	}

	public String getQuery()
	{
		return m_strQuery;
	}

	public String[] getSelectAtomList()
	{
		return m_arSelectAtoms;
	}
}
