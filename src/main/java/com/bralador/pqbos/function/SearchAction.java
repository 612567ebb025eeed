/*
 * Captures the document's cursor handler, DB master and model UID at construction, so subclasses
 * read them from fields. The handler and master are the document's own objects, shared by
 * reference.
 */
package com.bralador.pqbos.function;

import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.toplight.DBMaster;
import com.bralador.pqbos.toplight.LightJDoc;

/**
 * Base of the document's searches: its cursors, DBs and model UID.
 */
public class SearchAction
{
	protected CursorHandler m_objCursorHandler;
	protected DBMaster m_objSQLModel;
	private String m_strModelUID;

	public SearchAction( LightJDoc objDoc )
	{
		m_objCursorHandler = objDoc.getCursorHandler();
		m_objSQLModel = objDoc.getDBMaster();
		m_strModelUID = objDoc.getModelUID();
	}

	public String getModelUID()
	{
		return m_strModelUID;
	}
}
