/*
 * Holds the rows fetched so far and redraws its label from them. setDataTable replaces the rows on
 * a first search and appends them on a cursor fetch. The text is a header of select names followed
 * by one line per row. A tap asks the shared CursorHandler whether this var has rows left and, if
 * so, runs the next fetch through the document's ActionManager.
 */
package com.bralador.pqbos.topatom;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.toplight.DBMaster;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A scroll atom: shows its query's rows, the operation total and an image under them. A tap while
 * its cursor has rows left fetches the next ones.
 */
public class ExtensionScrollAtom extends Atom
{
	private boolean m_bChangedCondition = false;
	private ArrayList< String[] > m_alRows = new ArrayList< String[] >();
	private ImageView m_objImageView;

	public ExtensionScrollAtom( LightJDoc objDoc, ExtensionScrollAttrib objAttrib )
	{
		super( objDoc, objAttrib );
		m_objImageView = new ImageView( objDoc.getActivityCtx() );
		m_objView.addView( m_objImageView );

		m_objTextView.setOnClickListener( objView ->
		{
			// The flag is read at tap time, so a tap before any fetch, or after the last page,
			// does nothing.
			if ( objDoc.getCursorHandler().getCursorInfo( getVarName() ).isCursorRemain() )
			{
				objDoc.getActionManager().executeExtensionScroll( this, true );
			}
		} );
	}

	public int getSQLIndex()
	{
		return m_objAttrib.getInt( "sql" );
	}

	public DBMaster getDBMaster()
	{
		return m_objDoc.getDBMaster();
	}

	public boolean isChangedCondition()
	{
		return m_bChangedCondition;
	}

	public ArrayList< String[] > getRows()
	{
		return m_alRows;
	}

	public ImageView getImageView()
	{
		return m_objImageView;
	}

	public void setDataTable( JCursorDBTable objTable, boolean bCursor, String[] arSelectAtoms )
	{
		if ( !bCursor )
		{
			// Example: two pages of 20, the first with bCursor false and the second true, leave 40
			// rows. A new search with false starts again from 0 rows.
			m_alRows.clear();
		}
		m_alRows.addAll( Arrays.asList( objTable.TABLE.rowData ) );
		m_objTextView.setText( getVarName() + "\n" + getRowsText( arSelectAtoms ) );
	}

	public void setOperationTotal( String strTotal )
	{
		// append adds to whatever setDataTable last wrote, so it must come after it. A later
		// setDataTable drops the total line.
		m_objTextView.append( "\ntotal: " + strTotal );
	}

	public boolean hasScrollOperation()
	{
		return ( ( ExtensionScrollAttrib ) m_objAttrib ).getOperationColumn() >= 0;
	}

	public void executeMemoryPopup( String[] arSelectAtoms )
	{
		if ( ( ( ExtensionScrollAttrib ) m_objAttrib ).isMemoryPopup() )
		{
			new AlertDialog.Builder( m_objDoc.getActivityCtx() ).setTitle( getVarName() ).setMessage( getRowsText( arSelectAtoms ) ).show();
		}
	}

	private String getRowsText( String[] arSelectAtoms )
	{
		StringBuilder sbText = new StringBuilder( TextUtils.join( " | ", arSelectAtoms ) );
		for ( String[] arRow : m_alRows )
		{
			sbText.append( "\n" ).append( TextUtils.join( " | ", arRow ) );
		}
		return sbText.toString();
	}
}
