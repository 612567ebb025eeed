package com.bralador.pqbos.toplight;

import com.bralador.lib.library.PropertyLib;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqcore.library.TypeX;

import java.io.File;

/**
 * The model's DBs (db.N.local, db.N.module) and SQLs (sql.KIND.N.db, .query, .select).
 */
public class DBMaster
{
	private PropertyLib m_objModel;
	private File m_objProjectDir;

	public DBMaster( PropertyLib objModel, File objProjectDir )
	{
		m_objModel = objModel;
		m_objProjectDir = objProjectDir;
	}

	public DocQueryMgr getAtSQLManager( int nKind, int nIndex )
	{
		String strPrefix = "sql." + nKind + "." + nIndex + ".";
		String strQuery = m_objModel.getString( strPrefix + "query" );
		if ( strQuery.isEmpty() )
			return null;

		return new DocQueryMgr( TypeX.toInt( m_objModel.getString( strPrefix + "db" ) ), strQuery, m_objModel.getString( strPrefix + "select" ).split( "," ) );
	}

	public boolean isLocalDB( int nDBIndex )
	{
		return m_objModel.getString( "db." + nDBIndex + ".local" ).equals( "true" );
	}

	/** A local DB's file path in the project dir, or a remote DB's module name on the server. */
	public String getModuleKey( int nDBIndex )
	{
		String strModule = m_objModel.getString( "db." + nDBIndex + ".module" );
		return isLocalDB( nDBIndex ) ? new File( m_objProjectDir, strModule ).getPath() : strModule;
	}
}
