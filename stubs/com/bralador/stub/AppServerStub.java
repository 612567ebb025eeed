/*
 * Reads each request body as lines for module, a name, query, start row and page size, where size
 * 0 means all rows. It answers with a serialized JCursorDBTable, with 401 for a module other than
 * PQSTORE, or with 500 and the H2 error text.
 */
package com.bralador.stub;

import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Stand-in for the application server: serves server_url's port, knows the module PQSTORE and
 * runs DataService's queries on H2 from stubs/appserver.sql; "EXEC name args" calls a procedure.
 */
public class AppServerStub
{
	public static HttpServer s_objServer;

	public static void main( String[] args ) throws Exception
	{
		String strPort = Files.readString( Paths.get( "src/main/res/values/strings.xml" ) ).replaceAll( "(?s).*\"server_url\">[^<]*:(\\d+).*", "$1" );
		Connection objConnection = DriverManager.getConnection( "jdbc:h2:mem:;INIT=RUNSCRIPT FROM 'stubs/appserver.sql'" );

		s_objServer = HttpServer.create( new InetSocketAddress( "localhost", Integer.parseInt( strPort ) ), 0 );
		s_objServer.createContext( "/", objExchange ->
		{
			// the lines that DataService sends
			String[] arRequest = new String( objExchange.getRequestBody().readAllBytes(), "UTF-8" ).split( "\n" );

			int nCode = 200;
			ByteArrayOutputStream objAnswer = new ByteArrayOutputStream();
			String strQuery = arRequest[ 3 ].replaceFirst( "^EXEC (\\w+)\\s*(.*)$", "CALL $1( $2 )" );
			if ( !arRequest[ 0 ].equals( "PQSTORE" ) )
			{
				nCode = 401;
			}
			else try ( Statement objStatement = objConnection.createStatement(); ResultSet objResult = objStatement.executeQuery( strQuery ) )
			{
				int nPosition = Integer.parseInt( arRequest[ 4 ] );
				int nCursorSize = Integer.parseInt( arRequest[ 5 ] );
				int nColCount = objResult.getMetaData().getColumnCount();
				for ( int n = 0; n < nPosition && objResult.next(); n++ );

				ArrayList< String[] > alRows = new ArrayList< String[] >();
				while ( ( nCursorSize == 0 || alRows.size() < nCursorSize ) && objResult.next() )
				{
					String[] arRow = new String[ nColCount ];
					for ( int n = 0; n < nColCount; n++ )
					{
						arRow[ n ] = objResult.getString( n + 1 );
					}
					alRows.add( arRow );
				}
				new ObjectOutputStream( objAnswer ).writeObject( new JCursorDBTable( arRequest[ 2 ], nColCount, alRows, objResult.next() ) );
			}
			catch( SQLException objException )
			{
				nCode = 500;
				objAnswer.write( objException.getMessage().getBytes( "UTF-8" ) );
			}

			objExchange.sendResponseHeaders( nCode, objAnswer.size() == 0 ? -1 : objAnswer.size() );
			objAnswer.writeTo( objExchange.getResponseBody() );
			objExchange.close();
		} );
		s_objServer.start();
		System.out.println( "listening on " + strPort );
	}
}
