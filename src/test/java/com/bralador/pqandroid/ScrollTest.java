/*
 * Exercises the menu screen's atoms: two are read from the local sales.db and two are fetched page
 * by page from AppServerStub, which the class starts before its tests and stops after them.
 * Helpers find an atom by its position in the content view, tap its first child to ask for the
 * next page and read back the rendered text. The tests cover first pages and paging to the end.
 * They also cover the toasts or finish that follow query, database, module and connection
 * failures.
 */
package com.bralador.pqandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.stub.AppServerStub;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ScrollTest extends AppTestBase
{
	@BeforeClass
	public static void startServer() throws Exception
	{
		AppServerStub.main( new String[ 0 ] );
	}

	@AfterClass
	public static void stopServer()
	{
		AppServerStub.s_objServer.stop( 0 );
	}

	/** 0 scItem, 1 chItem, 2 scBranch, 3 scTopSales */
	private static ViewGroup atom( MenuFileActivity objActivity, int nIndex )
	{
		// Atoms are the children of the single root view set as the activity's content, in the
		// order listed above.
		return ( ViewGroup ) ( ( ViewGroup ) ( ( ViewGroup ) objActivity.findViewById( android.R.id.content ) ).getChildAt( 0 ) ).getChildAt( nIndex );
	}

	private static String tap( MenuFileActivity objActivity, int nIndex ) throws Exception
	{
		// The first child of an atom takes the tap, and the atom is read again only after idle().
		atom( objActivity, nIndex ).getChildAt( 0 ).performClick();
		idle();
		return screen( atom( objActivity, nIndex ) );
	}

	private static void assertLongToast( String strText ) throws Exception
	{
		// Each call relaunches, so the toast checked is the one raised by that launch, and the
		// activity must stay open.
		assertFalse( launch().isFinishing() );
		assertEquals( Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration() );
		assertTrue( ShadowToast.getTextOfLatestToast().contains( strText ) );
	}

	@Test
	public void launchShowsTheLocalAndRemoteAtomsFirstPages() throws Exception
	{
		MenuFileActivity objActivity = launch();

		String strRows = "name | qty | image\napple | 3 | item.png\npear | 5 | item.png\nplum | 2 | item.png";
		// The total is the sum of qty, 3 + 5 + 2 = 10, and the ImageView beside the table must
		// hold a loaded drawable.
		assertEquals( "scItem\n" + strRows + "\ntotal: 10\n", screen( atom( objActivity, 0 ) ) );
		assertNotNull( ( ( ImageView ) atom( objActivity, 0 ).getChildAt( 1 ) ).getDrawable() );
		assertEquals( "chItem\napple: 3\npear: 5\nplum: 2\n", screen( atom( objActivity, 1 ) ) );
		// The latest dialog repeats the scItem page without the total line.
		assertEquals( "scItem\n" + strRows + "\n", screen( ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView() ) );
		assertEquals( "scBranch\ncode | city\nB01 | Seoul\nB02 | Busan\n", screen( atom( objActivity, 2 ) ) );
		assertEquals( "scTopSales\nitem | amount\npear | 340\napple | 120\n", screen( atom( objActivity, 3 ) ) );
	}

	@Test
	public void tapAppendsTheNextPageWhileRowsAreLeft() throws Exception
	{
		MenuFileActivity objActivity = launch();

		// Tapping appends fig and kiwi after plum and raises the total to 10 + 7 + 4 = 21, while
		// the chart now shows only the new page.
		assertTrue( tap( objActivity, 0 ).endsWith( "plum | 2 | item.png\nfig | 7 | item.png\nkiwi | 4 | item.png\ntotal: 21\n" ) );
		assertEquals( "chItem\nfig: 7\nkiwi: 4\n", screen( atom( objActivity, 1 ) ) );
		assertTrue( tap( objActivity, 2 ).endsWith( "B02 | Busan\nB03 | Incheon\n" ) );

		// Every atom is now out of rows (scTopSales already was after its first page), so further
		// taps must leave the whole screen text unchanged.
		String strScreen = screen( objActivity.getWindow().getDecorView() );
		tap( objActivity, 0 );
		tap( objActivity, 2 );
		tap( objActivity, 3 );
		assertEquals( strScreen, screen( objActivity.getWindow().getDecorView() ) );
	}

	@Test
	public void failedQueriesShowALongToast() throws Exception
	{
		launch();
		// The stub answers a failing query with status 500 and the H2 message, which names the
		// unquoted table in upper case.
		replace( projectFile( "model.properties" ), "FROM branch", "FROM nothing" );
		assertLongToast( "NOTHING" );

		replace( projectFile( "model.properties" ), "FROM nothing", "FROM branch" );
		// With the query restored, deleting the local database makes opening it fail instead,
		// which is also reported in a long toast.
		assertTrue( projectFile( "sales.db" ).delete() );
		assertLongToast( "open" );
	}

	@Test
	public void unknownModuleEndsTheSession() throws Exception
	{
		launch();
		// The stub answers 401 for any module other than PQSTORE, and the activity is expected to
		// finish on it.
		replace( projectFile( "model.properties" ), "module=PQSTORE", "module=OTHER" );

		assertTrue( launch().isFinishing() );
	}

	@Test
	public void noServerShowsAShortToast() throws Exception
	{
		// A connection failure gives a short toast rather than a long one. The server is restarted
		// in finally so later tests still reach it.
		stopServer();
		try
		{
			assertFalse( launch().isFinishing() );
			assertEquals( Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration() );
		}
		finally
		{
			startServer();
		}
	}
}
