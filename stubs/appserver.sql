-- The database of the application server stand-in, AppServerStub.
CREATE TABLE branch ( code VARCHAR( 10 ) PRIMARY KEY, city VARCHAR( 40 ) );
INSERT INTO branch VALUES ( 'B01', 'Seoul' ), ( 'B02', 'Busan' ), ( 'B03', 'Incheon' );
CREATE TABLE sales ( item VARCHAR( 40 ), amount INT );
INSERT INTO sales VALUES ( 'apple', 120 ), ( 'pear', 340 ), ( 'fig', 90 );
CREATE ALIAS TOP_SALES AS $$
java.sql.ResultSet topSales( java.sql.Connection objConnection, int nLimit ) throws java.sql.SQLException
{
	java.sql.PreparedStatement objStatement = objConnection.prepareStatement( "SELECT item, amount FROM sales ORDER BY amount DESC LIMIT ?" );
	objStatement.setInt( 1, nLimit );
	return objStatement.executeQuery();
}
$$;
