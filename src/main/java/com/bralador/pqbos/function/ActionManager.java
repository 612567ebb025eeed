/*
 * Holds the document and turns its requests into actions. A scroll search looks up the atom's SQL
 * and hands it to a new ExtensionScrollAction. An image lookup loads the file named in the atom's
 * first row from the project directory.
 */
package com.bralador.pqbos.function;

import android.graphics.BitmapFactory;

import com.bralador.pqbos.function.atom.ExtensionScrollAction;
import com.bralador.pqbos.param.ExtensionScrollActionParam;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.toplight.LightJDoc;

import java.io.File;
import java.util.ArrayList;

/**
 * Runs the document's actions.
 */
public class ActionManager
{
	private LightJDoc m_objDoc;

	public ActionManager( LightJDoc objDoc )
	{
		m_objDoc = objDoc;
	}

	public void executeExtensionScroll( ExtensionScrollAtom objAtom, boolean bCursor )
	{
		// Reads the model's sql.3.N keys, where N is the atom's sql attribute. getAtSQLManager
		// returns null when that query is empty.
		String strQuery = objAtom.getDBMaster().getAtSQLManager( 3, objAtom.getSQLIndex() ).getQuery();
		new ExtensionScrollAction( m_objDoc ).executeSearch( objAtom, new ExtensionScrollActionParam( strQuery, bCursor ) );
	}

	/** Shows the project-dir image that the first row's image column names. */
	public void loadImageInquiryExtension( String strVarName )
	{
		ExtensionScrollAtom objAtom = m_objDoc.getAtomByVarName( strVarName );
		int nImageColumn = ( ( ExtensionScrollAttrib ) objAtom.getAttrib() ).getImageColumn();
		ArrayList< String[] > alRows = objAtom.getRows();
		// An image column of -1 means none. An absent or non-numeric attribute reads as 0, which
		// is the first column.
		if ( nImageColumn < 0 || alRows.isEmpty() )
			return;

		// The cell holds a path relative to the project dir. decodeFile returns null for a missing
		// or undecodable file, and a null bitmap clears the image.
		File objImageFile = new File( m_objDoc.getProjectDir(), alRows.get( 0 )[ nImageColumn ] );
		objAtom.getImageView().setImageBitmap( BitmapFactory.decodeFile( objImageFile.getPath() ) );
	}
}
