/*
 * Loads model.properties from the project dir and builds the document's state: the model UID, a
 * DBMaster over the same model, one CursorHandler and ActionManager shared by all atoms, and a
 * vertical view. Atoms are read from atom.0, atom.1 and so on, stopping at the first index with no
 * type. Each atom's constructor adds its own view, so screen order follows the indices. Lookups
 * and the scroll total work on the scroll atom list.
 */
package com.bralador.pqbos.toplight;

import android.content.Context;
import android.widget.LinearLayout;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqcore.library.TypeX;

import java.io.File;
import java.util.ArrayList;

/**
 * The deployed project's document, read from its model.properties, shown as its atoms' views.
 */
public class LightJDoc
{
	private MenuFileActivity m_objActivity;
	private File m_objProjectDir;
	private String m_strModelUID;
	private DBMaster m_objDBMaster;
	private CursorHandler m_objCursorHandler = new CursorHandler();
	private ActionManager m_objActionManager = new ActionManager( this );
	private ArrayList< ExtensionScrollAtom > m_alScrollAtoms = new ArrayList< ExtensionScrollAtom >();
	private ArrayList< ChartAtom > m_alChartAtoms = new ArrayList< ChartAtom >();
	private LinearLayout m_objView;

	public LightJDoc( MenuFileActivity objActivity, File objProjectDir ) throws PropertyLibException
	{
		m_objActivity = objActivity;
		m_objProjectDir = objProjectDir;

		PropertyLib objModel = new PropertyLib( new File( objProjectDir, "model.properties" ) );
		m_strModelUID = objModel.getString( "model.uid" );
		m_objDBMaster = new DBMaster( objModel, objProjectDir );

		// The view must exist before the atom loop, because each Atom constructor adds its layout
		// to getView().
		m_objView = new LinearLayout( objActivity );
		m_objView.setOrientation( LinearLayout.VERTICAL );

		// Indices must be contiguous: with atom.0 and atom.2 but no atom.1, only atom.0 is read.
		for ( int n = 0; !objModel.getString( "atom." + n + ".type" ).isEmpty(); n++ )
		{
			String strPrefix = "atom." + n + ".";
			// Any other type, including an unknown one, becomes a scroll atom.
			if ( objModel.getString( strPrefix + "type" ).equals( "chart" ) )
			{
				m_alChartAtoms.add( new ChartAtom( this, new ChartAttrib( objModel, strPrefix ) ) );
			}
			else
			{
				m_alScrollAtoms.add( new ExtensionScrollAtom( this, new ExtensionScrollAttrib( objModel, strPrefix ) ) );
			}
		}
	}

	public Context getActivityCtx()
	{
		return m_objActivity;
	}

	public File getProjectDir()
	{
		return m_objProjectDir;
	}

	public String getModelUID()
	{
		return m_strModelUID;
	}

	public DBMaster getDBMaster()
	{
		return m_objDBMaster;
	}

	public CursorHandler getCursorHandler()
	{
		return m_objCursorHandler;
	}

	public ActionManager getActionManager()
	{
		return m_objActionManager;
	}

	public LinearLayout getView()
	{
		return m_objView;
	}

	public ArrayList< ExtensionScrollAtom > getExtensionScrollAtomList()
	{
		return m_alScrollAtoms;
	}

	public ArrayList< ChartAtom > getChartAtomList()
	{
		return m_alChartAtoms;
	}

	public ExtensionScrollAtom getAtomByVarName( String strVarName )
	{
		for ( ExtensionScrollAtom objAtom : m_alScrollAtoms )
		{
			// The first scroll atom with a matching var is returned. Chart atoms are not searched,
			// and null means no match.
			if ( objAtom.getVarName().equals( strVarName ) )
				return objAtom;
		}
		return null;
	}

	public ExtensionScrollAtom getFirstExtensionScrollAtom( Class< ? > objClass )
	{
		return m_alScrollAtoms.isEmpty() ? null : m_alScrollAtoms.get( 0 );
	}

	public void fireModelEvent( ModelEvent objEvent )
	{
		m_objActivity.onModelEvent( objEvent );
	}

	/** Sums the atom's operation column over all its rows; the atom shows the total. */
	public void executeScrollOperation( ExtensionScrollAtom objAtom )
	{
		int nColumn = ( ( ExtensionScrollAttrib ) objAtom.getAttrib() ).getOperationColumn();
		int nTotal = 0;
		for ( String[] arRow : objAtom.getRows() )
		{
			// Cells that are not integers count as 0. Example: cells 3, x and 4 total 7.
			nTotal += TypeX.toInt( arRow[ nColumn ] );
		}
		objAtom.setOperationTotal( String.valueOf( nTotal ) );
	}
}
