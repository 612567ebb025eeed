/*
 * Maps each var name to its cursor state in a concurrent map.
 */
package com.bralador.pqbos.function.cursor;

import com.bralador.pqcore.db.dbmanager.CursorInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps a cursor per var name; the search threads share it.
 */
public class CursorHandler
{
	private ConcurrentHashMap< String, CursorInfo > m_mapCursorInfo = new ConcurrentHashMap< String, CursorInfo >();

	public CursorInfo getCursorInfo( String strVarName )
	{
		// computeIfAbsent creates and stores a fresh cursor at position 0 atomically, so two
		// threads asking for the same new var get the same object.
		return m_mapCursorInfo.computeIfAbsent( strVarName, strKey -> new CursorInfo() );
	}

	public CursorInfo getNewCursorInfo( String strVarName )
	{
		CursorInfo objCursorInfo = new CursorInfo();
		// put replaces any earlier cursor, so the next fetch for this var starts again from
		// position 0.
		m_mapCursorInfo.put( strVarName, objCursorInfo );
		return objCursorInfo;
	}

	public void returnCursor( String strVarName, boolean bCursorRemain )
	{
		getCursorInfo( strVarName ).setCursorRemain( bCursorRemain );
	}
}
