package com.bralador.pqbos.topatom;

import com.bralador.lib.library.PropertyLib;

/**
 * A chart's attributes: the proper var of the scroll atom that feeds it, and its data type.
 */
public class ChartAttrib extends Attrib
{
	public ChartAttrib( PropertyLib objModel, String strPrefix )
	{
		super( objModel, strPrefix );
	}

	public String getRefChartVar()
	{
		return getString( "refchartvar" );
	}

	public int getChartDataType()
	{
		return getInt( "datatype" );
	}
}
