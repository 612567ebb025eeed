/*
 * executeCursor reads the var's position from the shared CursorHandler and fetches one page from a
 * read-only SQLite file or from the server. It then advances the position by the number of rows
 * received. The server URL and atom var are static, so they must be set before a request, and
 * every thread sends the same atom var.
 */
package com.bralador.pqbos.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.apserver.cursor.data.JDBTable;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Runs a local DB's queries on its SQLite file, a remote DB's on the application server, which is
 * sent the lines module, model UID, atom var, query, position, cursor size and answers a
 * JCursorDBTable (200), the failed query's message (500) or an ended session (401).
 */
public class DataService
{
	private static String s_strServerURL = "";
	/**
	 * The last atom var set is sent with every request, including procedures.
	 */
	private static String s_strAtomVarName = "";

	public static void setServerURL( String strServerURL )
	{
		s_strServerURL = strServerURL;
	}

	public static void setAtomInfo( String strVarName )
	{
		s_strAtomVarName = strVarName;
	}

	/** Returns at most nCursorSize rows (0: all) from the var's cursor position, and moves it on. */
	public static JCursorDBTable executeCursor( String strQuery, CursorHandler objCursorHandler, String strVarName, int nReexecuteMode, int nCursorSize, int nDBIndex, String strModuleKey, String strModelUID, boolean bLocalDB )
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException
	{
		CursorInfo objCursorInfo = objCursorHandler.getCursorInfo( strVarName );
		// Example: with a cursor size of 20 and position 40, rows 40 to 59 are fetched and the
		// position becomes 60. A short page of 5 rows moves it to 45.
		int nPosition = objCursorInfo.getCursorPosition();
		JCursorDBTable objTable = bLocalDB ? executeLocal( strQuery, strVarName, strModuleKey, nPosition, nCursorSize )
				: request( strModuleKey, strModelUID, strQuery, nPosition, nCursorSize );
		objCursorInfo.setCursorPosition( nPosition + objTable.TABLE.rowCount );
		return objTable;
	}

	public static JDBTable executeProcedure( String strQuery, Object objParams, int nDBIndex, String strModuleKey, String strModelUID )
			throws PQRemoteException, PQDataServiceException, PQSessionTimeOutException
	{
		// Procedures always go to the server from position 0 with size 0, and only the table part
		// of the answer is returned.
		return request( strModuleKey, strModelUID, strQuery, 0, 0 ).TABLE;
	}

	private static JCursorDBTable executeLocal( String strQuery, String strVarName, String strDBPath, int nPosition, int nCursorSize ) throws PQLocalDBException
	{
		try ( SQLiteDatabase objDB = SQLiteDatabase.openDatabase( strDBPath, null, SQLiteDatabase.OPEN_READONLY );
				Cursor objCursor = objDB.rawQuery( strQuery, null ) )
		{
			ArrayList< String[] > alRows = new ArrayList< String[] >();
			// Position - 1 leaves the cursor just before the wanted row, so the first moveToNext
			// lands on it. Position 0 gives -1, before the first row.
			objCursor.moveToPosition( nPosition - 1 );
			// The size test runs first, so a full page stops without moving the cursor past a row
			// it won't read.
			while ( ( nCursorSize == 0 || alRows.size() < nCursorSize ) && objCursor.moveToNext() )
			{
				String[] arRow = new String[ objCursor.getColumnCount() ];
				for ( int n = 0; n < arRow.length; n++ )
				{
					arRow[ n ] = objCursor.getString( n );
				}
				alRows.add( arRow );
			}
			// After a full page, one more moveToNext shows whether any row is left. When the loop
			// ended at the last row, it returns false.
			return new JCursorDBTable( strVarName, objCursor.getColumnCount(), alRows, objCursor.moveToNext() );
		}
		catch( SQLiteException objException )
		{
			throw new PQLocalDBException( objException.getMessage() );
		}
	}

	private static JCursorDBTable request( String strModuleKey, String strModelUID, String strQuery, int nPosition, int nCursorSize )
			throws PQRemoteException, PQDataServiceException, PQSessionTimeOutException
	{
		try
		{
			HttpURLConnection objConnection = ( HttpURLConnection ) new URL( s_strServerURL ).openConnection();
			objConnection.setDoOutput( true );
			// The body must be written before getResponseCode, because asking for the code sends
			// the request.
			objConnection.getOutputStream().write( String.join( "\n", strModuleKey, strModelUID, s_strAtomVarName, strQuery, "" + nPosition, "" + nCursorSize ).getBytes( "UTF-8" ) );

			int nCode = objConnection.getResponseCode();
			// 401 becomes a session timeout carrying the module key. Any other code except 200
			// reads the server's message from the error stream.
			if ( nCode == HttpURLConnection.HTTP_UNAUTHORIZED )
				throw new PQSessionTimeOutException( strModuleKey );
			if ( nCode != HttpURLConnection.HTTP_OK )
				throw new PQDataServiceException( new String( objConnection.getErrorStream().readAllBytes(), "UTF-8" ) );

			try ( ObjectInputStream objInput = new ObjectInputStream( objConnection.getInputStream() ) )
			{
				return ( JCursorDBTable ) objInput.readObject();
			}
		}
		catch( IOException | ClassNotFoundException objException )
		{
			// A network failure and an unreadable answer both become PQRemoteException carrying
			// the exception's text.
			throw new PQRemoteException( objException.toString() );
		}
	}
}
