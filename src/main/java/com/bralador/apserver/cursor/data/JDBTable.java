package com.bralador.apserver.cursor.data;

import java.io.Serializable;

/**
 * Rows of a query result as text.
 */
public class JDBTable implements Serializable
{
	public String tableName = "";
	public int colCount;
	public int rowCount;
	public String[][] rowData = new String[ 0 ][];
}
