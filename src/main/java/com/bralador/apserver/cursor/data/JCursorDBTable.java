package com.bralador.apserver.cursor.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One fetch of a query's rows, and whether more rows are left after it.
 */
public class JCursorDBTable implements Serializable
{
	public JDBTable TABLE = new JDBTable();
	public boolean CURSOR_REMAIN;

	public JCursorDBTable()
	{
	}

	public JCursorDBTable( String strTableName, int nColCount, ArrayList< String[] > alRows, boolean bCursorRemain )
	{
		TABLE.tableName = strTableName;
		TABLE.colCount = nColCount;
		TABLE.rowCount = alRows.size();
		TABLE.rowData = alRows.toArray( new String[ 0 ][] );
		CURSOR_REMAIN = bCursorRemain;
	}
}
