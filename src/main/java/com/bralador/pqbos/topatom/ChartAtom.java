package com.bralador.pqbos.topatom;

import com.bralador.apserver.cursor.data.JDBTable;
import com.bralador.pqbos.toplight.LightJDoc;

/**
 * A chart atom. A chart renderer is not part of this app: the atom shows each row's label (first
 * column) and value (second column) as text.
 */
public class ChartAtom extends Atom
{
	public ChartAtom( LightJDoc objDoc, ChartAttrib objAttrib )
	{
		super( objDoc, objAttrib );
	}

	public void makeChart( JDBTable objTable, Object objOption, boolean bAnimation )
	{
		StringBuilder sbText = new StringBuilder( getVarName() );
		for ( String[] arRow : objTable.rowData )
		{
			sbText.append( "\n" ).append( arRow[ 0 ] ).append( ": " ).append( arRow[ 1 ] );
		}
		m_objTextView.setText( sbText );
	}
}
