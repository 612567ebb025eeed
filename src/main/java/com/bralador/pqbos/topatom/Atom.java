/*
 * At construction, builds a vertical layout holding a text view labelled with the var name, and
 * adds it to the document's view, so atoms appear in creation order. Subclasses add their own
 * child views to m_objView after the label.
 */
package com.bralador.pqbos.topatom;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralador.pqbos.toplight.LightJDoc;

/**
 * An atom of the document: its var name, attributes, and a view under the document's.
 */
public class Atom
{
	protected LightJDoc m_objDoc;
	protected Attrib m_objAttrib;
	protected LinearLayout m_objView;
	protected TextView m_objTextView;

	public Atom( LightJDoc objDoc, Attrib objAttrib )
	{
		m_objDoc = objDoc;
		m_objAttrib = objAttrib;
		m_objView = new LinearLayout( objDoc.getActivityCtx() );
		m_objView.setOrientation( LinearLayout.VERTICAL );
		m_objTextView = new TextView( objDoc.getActivityCtx() );
		m_objTextView.setText( getVarName() );
		m_objView.addView( m_objTextView );
		objDoc.getView().addView( m_objView );
	}

	public String getVarName()
	{
		return m_objAttrib.getString( "var" );
	}

	public Attrib getAttrib()
	{
		return m_objAttrib;
	}

	public LightJDoc getDocument()
	{
		return m_objDoc;
	}
}
