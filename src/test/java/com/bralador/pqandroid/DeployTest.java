/*
 * Checks how the app copies its bundled project into place on launch and when it copies it again.
 * Each test starts MenuFileActivity through launch(). It then inspects the project folder and the
 * deploy.properties marker in the external files dir, and one case calls ProjectDeployManager's
 * private deploy method directly. The marker's content is what later launches compare against to
 * skip or repeat the deploy.
 */
package com.bralador.pqandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.model.ProjectDeployManager;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;

public class DeployTest extends AppTestBase
{
	@Test
	public void firstLaunchDeploysTheProjectAndClearsTheOldLayoutButAFailedUnzipDoesNot() throws Exception
	{
		// Builds a folder in the older layout with two files holding text, so the launch can show
		// which of them it removes and which it keeps.
		File objOldDir = new File( FileLib.getDeployPath(), "pqproject" );
		objOldDir.mkdirs();
		for ( String strName : new String[] { "project.properties", "model.properties" } )
			Files.writeString( new File( objOldDir, strName ).toPath(), "old" );

		MenuFileActivity objActivity = launch();

		assertTrue( projectFile( "sales.db" ).exists() && projectFile( "item.png" ).exists() );
		assertArrayEquals( objActivity.getResources().openRawResource( R.raw.license_properties ).readAllBytes(), Files.readAllBytes( projectFile( "license.properties" ).toPath() ) );
		assertArrayEquals( objActivity.getResources().openRawResource( R.raw.project_properties ).readAllBytes(), Files.readAllBytes( projectFile( "project.properties" ).toPath() ) );
		File objDeployFile = new File( objActivity.getExternalFilesDir( null ), "deploy.properties" );
		assertEquals( "1_1.0", Files.readString( objDeployFile.toPath() ) );
		// Of the old layout only project.properties remains, and it is emptied to zero bytes
		// rather than deleted.
		assertArrayEquals( new String[] { "project.properties" }, objOldDir.list() );
		assertEquals( 0, new File( objOldDir, "project.properties" ).length() );

		// deploy is private, so it is reached by reflection. A missing source and null streams
		// make it fail, and deleting the marker first shows that a failed deploy does not write
		// the marker back.
		Method objDeploy = ProjectDeployManager.class.getDeclaredMethod( "deploy", File.class, File.class, InputStream.class, InputStream.class );
		objDeploy.setAccessible( true );
		assertTrue( objDeployFile.delete() );
		objDeploy.invoke( new ProjectDeployManager( objActivity ), projectFile( "" ), projectFile( "missing" ), null, null );
		assertFalse( objDeployFile.exists() );
	}

	@Test
	public void onlyAChangedProjectIsRedeployed() throws Exception
	{
		// A second launch of an unchanged project must leave the extra file alone, showing that
		// nothing was copied over the folder.
		launch();
		assertTrue( projectFile( "added" ).createNewFile() );
		launch();
		assertTrue( projectFile( "added" ).exists() );

		// Changing only the createdate entry of project.properties is enough to make the next
		// launch redeploy, which wipes the extra file.
		replace( projectFile( "project.properties" ), "createdate=20260801", "createdate=20250101" );
		launch();
		assertFalse( projectFile( "added" ).exists() );
	}

	@Test
	public void changedVersionRedeploysAndKeepsTheLocalDB() throws Exception
	{
		MenuFileActivity objActivity = launch();
		try ( SQLiteDatabase objDB = SQLiteDatabase.openDatabase( projectFile( "sales.db" ).getPath(), null, 0 ) )
		{
			// A sixth row on top of the five deployed items marks the local database, so the count
			// below shows that it survived the redeploy.
			objDB.execSQL( "INSERT INTO item ( name ) VALUES ( 'added' )" );
		}
		File objDeployFile = new File( objActivity.getExternalFilesDir( null ), "deploy.properties" );
		// Writing an older marker value makes the next launch treat the version as changed.
		Files.writeString( objDeployFile.toPath(), "0_0.9" );

		objActivity = launch();

		assertEquals( "1_1.0", Files.readString( objDeployFile.toPath() ) );
		assertEquals( "sales.db", new ProjectDeployManager( objActivity ).getDepInfo() );
		try ( SQLiteDatabase objDB = SQLiteDatabase.openDatabase( projectFile( "sales.db" ).getPath(), null, 0 ) )
		{
			assertEquals( 6, objDB.rawQuery( "SELECT * FROM item", null ).getCount() );
		}

		// The redeploy above left a backup of sales.db in the first DCIM external dir. Replacing
		// that file with a non-empty folder blocks writing the next backup there, and the extra
		// file then surviving shows that the redeploy is skipped.
		File objBackup = new File( objActivity.getExternalFilesDirs( Environment.DIRECTORY_DCIM )[ 0 ], "sales.db" );
		assertTrue( objBackup.delete() && new File( objBackup, "in" ).mkdirs() && projectFile( "added" ).createNewFile() );
		Files.writeString( objDeployFile.toPath(), "0_0.9" );
		launch();
		assertTrue( projectFile( "added" ).exists() );
	}
}
