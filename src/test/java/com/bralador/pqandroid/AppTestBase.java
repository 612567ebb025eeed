/*
 * Robolectric helpers shared by the app tests. launch builds the activity through its full
 * lifecycle and lets pending work settle, and screen walks a view tree collecting its text.
 * projectFile and replace let a test edit the deployed project's files.
 */
package com.bralador.pqandroid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.menu.MenuFileActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/**
 * Launches the app as its launcher does, and reads its screen.
 */
@RunWith( RobolectricTestRunner.class )
public abstract class AppTestBase
{
	protected static MenuFileActivity launch() throws Exception
	{
		MenuFileActivity objActivity = Robolectric.buildActivity( MenuFileActivity.class ).setup().get();
		idle();
		return objActivity;
	}

	protected static void idle() throws Exception
	{
		// Sixty rounds of a 50 ms sleep followed by a main-looper run give work on other threads
		// about three seconds to post its results to the UI.
		for ( int n = 0; n < 60; n++ )
		{
			Thread.sleep( 50 );
			ShadowLooper.idleMainLooper();
		}
	}

	protected static String screen( View objView )
	{
		// Depth first: a view's own text comes before its children's, and empty text views add
		// nothing.
		String strText = objView instanceof TextView && ( ( TextView ) objView ).length() > 0 ? ( ( TextView ) objView ).getText() + "\n" : "";
		for ( int n = 0; objView instanceof ViewGroup && n < ( ( ViewGroup ) objView ).getChildCount(); n++ )
		{
			strText += screen( ( ( ViewGroup ) objView ).getChildAt( n ) );
		}
		return strText;
	}

	protected static File projectFile( String strName )
	{
		return new File( FileLib.getProjectPath( "pqproject" ), strName );
	}

	/**
	 * Replaces every occurrence of the old text in the whole file.
	 */
	protected static void replace( File objFile, String strOld, String strNew ) throws Exception
	{
		Files.writeString( objFile.toPath(), Files.readString( objFile.toPath() ).replace( strOld, strNew ) );
	}
}
