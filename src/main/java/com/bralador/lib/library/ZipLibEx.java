/*
 * Extracts a zip file entry by entry into a directory, replacing files that already exist.
 */
package com.bralador.lib.library;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip archive helpers.
 */
public class ZipLibEx
{
	/** Returns the number of files written, -1 on failure. */
	public static int unzip( String strZipPath, String strDirPath )
	{
		int nCount = 0;
		try ( ZipInputStream objZip = new ZipInputStream( new FileInputStream( strZipPath ) ) )
		{
			for ( ZipEntry objEntry = objZip.getNextEntry(); objEntry != null; objEntry = objZip.getNextEntry() )
			{
				File objFile = new File( strDirPath, objEntry.getName() );
				if ( objEntry.isDirectory() )
				{
					objFile.mkdirs();
					continue;
				}
				// Parent directories are made before the copy because an archive may list a file
				// without, or before, its directory entry. Files.copy reads only the current
				// entry, since the zip stream reports end of data at each entry's end.
				objFile.getParentFile().mkdirs();
				Files.copy( objZip, objFile.toPath(), StandardCopyOption.REPLACE_EXISTING );
				nCount++;
			}
			return nCount;
		}
		catch( IOException objException )
		{
			objException.printStackTrace();
			return -1;
		}
	}
}
