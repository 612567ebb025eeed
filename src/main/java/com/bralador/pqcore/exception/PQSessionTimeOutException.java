package com.bralador.pqcore.exception;

/**
 * The application server ended the session.
 */
public class PQSessionTimeOutException extends Exception
{
	public PQSessionTimeOutException( String strMessage )
	{
		super( strMessage );
	}
}
