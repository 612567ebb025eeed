package com.bralador.pqcore.exception;

/**
 * A query failed on the local DB.
 */
public class PQLocalDBException extends Exception
{
	public PQLocalDBException( String strMessage )
	{
		super( strMessage );
	}
}
