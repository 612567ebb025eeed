/*
 * Holds one department's code, name and three further values, set once in the constructor. Only
 * the name has a getter.
 */
package com.bralador.pqcore.define;

/**
 * A department of the user, as project.properties lists it.
 */
public class DeptInfo
{
	private String m_strDepCode;
	private String m_strDepName;
	private String m_strField3;
	private String m_strField4;
	private int m_nField5;

	public DeptInfo( String strDepCode, String strDepName, String strField3, String strField4, int nField5 )
	{
		m_strDepCode = strDepCode;
		m_strDepName = strDepName;
		m_strField3 = strField3;
		m_strField4 = strField4;
		m_nField5 = nField5;
	}

	public String getDepName()
	{
		return m_strDepName;
	}
}
