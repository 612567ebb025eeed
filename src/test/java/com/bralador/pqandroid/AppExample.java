package com.bralador.pqandroid;


import com.bralador.pqandroid.menu.MenuFileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Starts the app under Robolectric and prints what its screen shows:
 * mvn -q test -Dtest=AppExample
 */
public class AppExample extends AppTestBase
{
	@Test
	public void run() throws Exception
	{
		System.setErr( new PrintStream( OutputStream.nullOutputStream() ) );
		MenuFileActivity objActivity = launch();
		System.out.print( screen( objActivity.findViewById( android.R.id.content ) ) );
		if ( ShadowAlertDialog.getLatestAlertDialog() != null )
			System.out.print( "dialog: " + screen( ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView() ) );
		if ( ShadowToast.getLatestToast() != null )
			System.out.println( "toast: " + ShadowToast.getTextOfLatestToast() );
	}
}
