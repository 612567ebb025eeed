package com.bralador.pqcore.exception;

/**
 * The application server could not be reached.
 */
public class PQRemoteException extends Exception
{
	public PQRemoteException( String strMessage )
	{
		super( strMessage );
	}
}
