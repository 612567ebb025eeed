/*
 * Launches the activity, then prints the text of every view under the content root. It also prints
 * the latest dialog's text and the latest toast's text when either exists, so one run shows what
 * the user would see.
 */
package com.bralador.pqandroid;

import com.bralador.pqandroid.menu.MenuFileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Prints the app's screen: mvn -q test -Dtest=AppExample
 */
public class AppExample extends AppTestBase
{
	@Test
	public void run() throws Exception
	{
		MenuFileActivity objActivity = launch();
		System.out.print( screen( objActivity.findViewById( android.R.id.content ) ) );
		if ( ShadowAlertDialog.getLatestAlertDialog() != null )
			System.out.print( "dialog: " + screen( ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView() ) );
		if ( ShadowToast.getLatestToast() != null )
			System.out.println( "toast: " + ShadowToast.getTextOfLatestToast() );
	}
}
