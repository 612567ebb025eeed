/*
 * Builds the app's directory paths under a pqandroid folder on external storage, and offers
 * whole-file read, stream-to-file write and recursive delete helpers. The path getters only build
 * strings, except the temp path, which is created on each call. Both writeFile overloads pass
 * their streams to copy, which closes them.
 */
package com.bralador.lib.library;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * The app's paths under the external storage root, and file helpers.
 */
public class FileLib
{
	private static String getRootPath()
	{
		return Environment.getExternalStorageDirectory() + "/pqandroid";
	}

	public static String getDeployPath()
	{
		return getRootPath() + "/deploy";
	}

	public static String getProjectPath( String strProjectName )
	{
		return getRootPath() + "/project/" + strProjectName;
	}

	public static String getProjectPropertiesPath( String strProjectName )
	{
		return getProjectPath( strProjectName ) + "/project.properties";
	}

	public static String getTempPath()
	{
		File objTempDir = new File( getRootPath(), "temp" );
		// mkdirs returns false when the directory already exists, and that result is ignored, so
		// repeated calls return the same path.
		objTempDir.mkdirs();
		return objTempDir.getPath();
	}

	public static byte[] getByteArray( File objFile )
	{
		try
		{
			return Files.readAllBytes( objFile.toPath() );
		}
		catch( IOException objException )
		{
			objException.printStackTrace();
			// A read failure is printed and becomes an empty array, so callers can't tell it from
			// an empty file.
			return new byte[ 0 ];
		}
	}

	public static void writeFile( File objFile, InputStream objInput ) throws IOException
	{
		copy( objInput, new FileOutputStream( objFile ) );
	}

	public static void writeFile( File objFile, byte[] btData ) throws IOException
	{
		writeFile( objFile, new ByteArrayInputStream( btData ) );
	}

	/** Closes both streams. */
	public static void copy( InputStream objInput, OutputStream objOutput ) throws IOException
	{
		try ( objInput; objOutput )
		{
			objInput.transferTo( objOutput );
		}
	}

	public static void deleteFile( File objFile )
	{
		// listFiles returns null for a plain file, so a file goes straight to delete. A
		// directory's children are deleted first because delete only removes an empty directory.
		File[] aChildFiles = objFile.listFiles();
		if ( aChildFiles != null )
		{
			for ( File objChildFile : aChildFiles )
			{
				deleteFile( objChildFile );
			}
		}
		objFile.delete();
	}
}
