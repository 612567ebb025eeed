/*
 * Decides at startup whether the bundled project must be deployed again, deploys it if so, and
 * then launches the app through the owning MenuFileActivity. It skips deployment only when two
 * checks pass: the deploy.properties marker in the app's external files directory must match the
 * current versionCode_versionName, and the on-disk project.properties must match the bundled raw
 * resource on the package and createdate keys. Otherwise threadDeploy runs on the caller's thread.
 * It unzips the asset archive into a freshly wiped project directory, writes the license and
 * properties resources over it, and writes the marker. When the old properties set localdbbackup
 * to true, the database file named by the first parsed department is copied out to the first DCIM
 * external files directory before the wipe and copied back afterwards. The department list is
 * static, so every instance shares it.
 */
package com.bralador.pqandroid.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.PropertyLib;
import com.bralador.lib.library.ZipLibEx;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqcore.define.DeptInfo;
import com.bralador.pqcore.library.TypeX;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ProjectDeployManager
{
	private Context m_context;
	
	/**
	 * Holds "versionCode_versionName", for example "12_1.4" for code 12 and name "1.4". It stays
	 * at its initial value if the package lookup fails.
	 */
	private String m_strVersionInfo = "";
	
	private String m_strProjectName;

	/**
	 * Static, so all instances share it. After setDepInfo it holds at most one entry, because the
	 * loop breaks after the first add.
	 */
	private static ArrayList< DeptInfo > s_alSelDepInfo = new ArrayList< DeptInfo >();
	
	public ProjectDeployManager( Context objContext )
	{
		m_context = objContext;
		
		m_strProjectName = m_context.getString( R.string.project_name );
		
		try
		{
			// Re-decodes the name's default-charset bytes as UTF-8. The result becomes part of the
			// project, properties and temp file paths.
			m_strProjectName = new String( m_strProjectName.getBytes(), "UTF-8");
		}
		catch( UnsupportedEncodingException e )
		{
			e.printStackTrace();
		}

		try
		{
			PackageInfo pInfo = objContext.getPackageManager().getPackageInfo( objContext.getPackageName(), 0 );
			m_strVersionInfo = pInfo.versionCode + "_" + pInfo.versionName;
		}
		catch( PackageManager.NameNotFoundException e )
		{
			e.printStackTrace();
		}
	}
	
	public void checkProjectDirectory()
	{
		// Both checks must pass to skip deployment. Because of short-circuiting, the properties
		// comparison is not run when the version marker differs.
		if ( checkProjectDeploy() && checkProjectPropertiesFile() )
		{
			((MenuFileActivity) m_context).runningApp();
			return;
		}
		
		// runningApp is reached whether or not deployment succeeded.
		threadDeploy();
		((MenuFileActivity) m_context).runningApp();
	}
	
	private boolean checkProjectDeploy()
	{
		// The marker's whole content must equal m_strVersionInfo, ignoring case. A marker holding
		// "12_1.4" matches only while the installed app reports that same code and name.
		File projectDeployFile = new File( m_context.getExternalFilesDir( null ), "deploy.properties" );
		
		if ( projectDeployFile.exists() )
		{
			byte[] btDeployVersion = FileLib.getByteArray( projectDeployFile );
			String strDeployVersion = new String( btDeployVersion );
			
			if ( strDeployVersion.equalsIgnoreCase( m_strVersionInfo ) )
			{
				return true;
			}
		}
		
		return false;
	}

	/**
	 * A missing file or a PropertyLibException yields false, which forces a redeploy.
	 */
	private boolean checkProjectPropertiesFile()
	{
		File projectFile = new File( FileLib.getProjectPropertiesPath( m_strProjectName ) );
		
		if ( projectFile.exists() )
		{
			try
			{
				PropertyLib objOldProperties = new PropertyLib( projectFile );
				String strOldPackage = getPackageName( objOldProperties );
				String strOldProjectDate = getApkCreateDate( objOldProperties );
				
				PropertyLib objNewProperties = new PropertyLib( m_context.getResources().openRawResource( R.raw.project_properties ) );
				String strNewPackage = getPackageName( objNewProperties );
				String strNewProjectDate = getApkCreateDate( objNewProperties );
				
				if ( strOldProjectDate.equals( strNewProjectDate ) && strOldPackage.equals( strNewPackage ) )
				{
					return true;
				}
			}
			catch( PropertyLibException objException )
			{
				objException.printStackTrace();
			}
		}
		
		return false;
	}
	
	private String getApkCreateDate( PropertyLib objProperties )
	{
		return objProperties.getString( "com.bralador.pqandroid.project.createdate" );
	}

	private String getPackageName( PropertyLib objProperties )
	{
		return objProperties.getString( "com.bralador.pqandroid.project.package" );
	}
	
	private void threadDeploy()
	{
		Resources objResource = m_context.getResources();
		AssetManager objAssetManager = objResource.getAssets();
		
		// try-with-resources closes all three streams after deployment, even when it throws.
		try( InputStream objArchive = objAssetManager.open( "model_archive.zip" )
				; InputStream objLicense = objResource.openRawResource( R.raw.license_properties )
				; InputStream objProperties = objResource.openRawResource( R.raw.project_properties ) )
		{
			// The unzip result passes through unchanged, and -1 means failure. The old-directory
			// cleanup therefore runs only after a deploy that reported success.
			if( deployProcOfLauncher( objArchive, objLicense, objProperties ) > -1 )
			{
				// 런처 버전이 1 미만이라면 기존 프로젝트 디렉토리를 정리한다.
				if( LauncherDefine.getAPKExecutorVersion() < 1 )
				{
					deleteOldVersionProjectDirectory();
				}
			}
		}		
		catch( IOException objException )
		{
			objException.printStackTrace();
		}
	}
	
	private int deployProcOfLauncher( InputStream objArchive, InputStream objLicense, InputStream objProperties )
	{
		File objProjectDir = new File( FileLib.getProjectPath(m_strProjectName) );
		File[] objPathList = m_context.getExternalFilesDirs(Environment.DIRECTORY_DCIM);
		boolean bDepinfofile = false;
		// Index 0 of getExternalFilesDirs is the primary storage copy of the DCIM files directory,
		// and it serves as the backup location.
		File objLocaldbPath = objPathList[0];

		// mkdirs also returns false when the directory already exists, so this only logs and does
		// not stop the deploy.
		if( !objLocaldbPath.mkdirs() )
		{
			// ConvertingDB 경로가 이미 있습니다.
			Log.e( ProjectDeployManager.class.getSimpleName(), "AlreadyExist" );
		}
			
		if( objLocaldbPath.isDirectory() && objLocaldbPath.exists() && objProjectDir.exists() )
		{
			// local db를 백업한다.
			File objSrcPropertyFile = new File( FileLib.getProjectPropertiesPath(m_strProjectName) );
			try
			{
				PropertyLib objSrcProperties = new PropertyLib( objSrcPropertyFile );
				String strLocalDBBackup = objSrcProperties.getString( "com.bralador.pqandroid.project." + "localdbbackup" );
				// The name of the parsed department is used as the database file name inside the
				// project directory.
				setDepInfo( objSrcProperties.getString( "com.bralador.pqandroid.project." + "user.depinfo") );
				String strDepInfo = getDepInfo();

				// The flag is set before the copy, so a failed backup returns -1 below before the
				// project directory is deleted.
				bDepinfofile =  strLocalDBBackup.equals("true");
				if( bDepinfofile )
				{
					File objSrcFile = new File(FileLib.getProjectPath(m_strProjectName), strDepInfo );
					// From here objLocaldbPath points at the backup file itself, and the restore
					// step reads from it.
					objLocaldbPath = new File( objLocaldbPath.getPath(), objSrcFile.getName());

					if( objLocaldbPath.exists() )
					{
						objLocaldbPath.delete();
					}

					objLocaldbPath.createNewFile();
					FileLib.copy( new FileInputStream( objSrcFile ), new FileOutputStream( objLocaldbPath ) );
				}
			}
			catch( Exception e )
			{
				e.printStackTrace();
				Log.e(ProjectDeployManager.class.getSimpleName(), "실패");
				if( bDepinfofile )
					return -1;
			}
		}

		// Wipes the entire project directory. Only the database file backed up above survives the
		// redeploy.
		FileLib.deleteFile( objProjectDir );
		objProjectDir.mkdirs();
		int result = -1;

		try
		{
			// The archive stream is written to a temp file first because deployArchive unzips from
			// a path.
			File temparchive = new File( FileLib.getTempPath(), m_strProjectName + ".temp" );
			if ( temparchive.exists() )
			{
				temparchive.delete();
			}

			temparchive.createNewFile();

			FileLib.writeFile(temparchive, objArchive);

			result = deploy(objProjectDir, temparchive, objProperties, objLicense);

			// 배포가 끝나면 temp만 삭제
			temparchive.delete();

			// This restore runs whatever deploy returned. It overwrites any same-named file the
			// archive unpacked.
			if( bDepinfofile )
			{
				// 백업한 local db가 있으면 내부 db를 로컬 db로 복원한다.
				File objSrcFile = new File(FileLib.getProjectPath(m_strProjectName), getDepInfo() );

				if( objSrcFile.exists() )
				{
					objSrcFile.delete();
				}

				objSrcFile.createNewFile();
				FileLib.copy( new FileInputStream( objLocaldbPath ), new FileOutputStream( objSrcFile ) );
			}
		}
		catch( IOException e1 )
		{
			e1.printStackTrace();
			// An IOException before deploy leaves result at -1. One raised during the restore
			// keeps the result deploy already returned.
			Log.i("ExecuteActivity", "failed createNewFile from " + m_strProjectName );
		}

		return result;
	}

	
	/**
	 * License and properties are written after unzipping, so they replace same-named archive
	 * entries. deploy.properties is written only when unzip succeeded, unless an exception occurs
	 * first.
	 */
	private int deploy( File objProjectDir, File objArchive, InputStream objProperties, InputStream objLicense )
	{
		int result = -1;
		try
		{
			if ( objArchive != null )
			{
				objProjectDir.mkdirs();
				result = deployArchive( objArchive, objProjectDir );
			}
			
			if ( objLicense != null )
			{
				FileLib.writeFile( new File( objProjectDir, "license.properties" ), objLicense );
			}
			
			if ( objProperties != null )
			{
				FileLib.writeFile( new File( objProjectDir, "project.properties" ), objProperties );
			}
			
			if ( result > -1 )
				createDeployPropertiesFile();
		}
		catch( Exception objException )
		{
			// Exceptions are swallowed and the current result is returned. If writing
			// deploy.properties fails after a good unzip, the caller still sees success, and the
			// next launch finds no matching marker and redeploys.
			objException.printStackTrace();
		}
		
		return result;
	}
	
	private int deployArchive( File objArchive, File objProjectDir )
	{
		return ZipLibEx.unzip( objArchive.getAbsolutePath(), objProjectDir.getAbsolutePath() );
	}
	
	private void createDeployPropertiesFile() throws IOException
	{
		File projectDeployFile = new File( m_context.getExternalFilesDir( null ), "deploy.properties" );
		projectDeployFile.createNewFile();
		
		// These bytes are exactly what checkProjectDeploy reads back and compares.
		FileLib.writeFile( projectDeployFile, m_strVersionInfo.getBytes() );
	}
	
	private void deleteOldVersionProjectDirectory()
	{
		// Works under getDeployPath, not getProjectPath. When the directory holds an old-style
		// layout, every child is deleted and an empty project.properties is left behind.
		File objProjectDir = new File( FileLib.getDeployPath() + "/" + m_strProjectName );
		File[] aModelFiles = objProjectDir.listFiles();
		
		if ( isOldVersionProjectDirectory( aModelFiles ) )
		{
			for ( File objChildFile : aModelFiles )
			{
				FileLib.deleteFile( objChildFile );
			}
			
			File newPropertiesFile = new File( objProjectDir, "project.properties" );
			try
			{
				newPropertiesFile.createNewFile();
			} catch( IOException objException )
			{
				objException.printStackTrace();
			}
		}
	}
	
	private boolean isOldVersionProjectDirectory( File[] aModelFiles )
	{
		// A null from listFiles (no directory) and a directory with at most one entry both count
		// as not old.
		if ( aModelFiles == null )
			return false;
		
		if ( aModelFiles.length <= 1 )
			return false;
		
		for ( File objChildFile : aModelFiles )
		{
			String strFileName = objChildFile.getName();
			if ( strFileName.equals( "project.properties" ) )
				return true;
		}
		
		return false;
	}

	private void setDepInfo(String strDepCode)
	{
		// Clears first, so a string with no valid entry leaves the list empty and getDepInfo then
		// returns "".
		s_alSelDepInfo.clear();
		String[] strDepArList = strDepCode.split(",");
		for( String strDep : strDepArList)
		{
			// Inside a character class "$" is a literal dollar sign, whereas a bare "$" would be
			// an end anchor. An entry needs at least five fields: "a$b$c$d$7" becomes
			// DeptInfo("a","b","c","d",7).
			String[] strDepList = strDep.split("[$]");
			if( 4 < strDepList.length )
			{
				s_alSelDepInfo.add(new DeptInfo(strDepList[0], strDepList[1], strDepList[2], strDepList[3], TypeX.toInt(strDepList[4])));

				// Stores the new entry's name under "tmpDepInfo" in the private "MbizInfo"
				// preferences. apply writes asynchronously.
				SharedPreferences objPref = m_context.getSharedPreferences("MbizInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = objPref.edit();
				edit.putString("tmpDepInfo", s_alSelDepInfo.get(0).getDepName());
				edit.apply();
				break;
			}
		}
	}

	public String getDepInfo()
	{
		// Returns the name of the single stored department, or "" when setDepInfo found no entry
		// with five fields.
		if( 0 < s_alSelDepInfo.size())
		{
			return s_alSelDepInfo.get(0).getDepName();
		}

		return "";
	}
}
