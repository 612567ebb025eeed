package com.bralador.pqcore.exception;

/**
 * A query failed on the application server.
 */
public class PQDataServiceException extends Exception
{
	public PQDataServiceException( String strMessage )
	{
		super( strMessage );
	}
}
