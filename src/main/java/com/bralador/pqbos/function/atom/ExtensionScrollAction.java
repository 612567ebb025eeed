/*
 * Runs an extension scroll atom's query on a worker thread and applies the result back on the
 * thread that called threadSearch. executeSearch resolves the atom, falling back to the document's
 * first one. It records the DB index from the atom's SQL manager, clears the cached result and
 * starts the search. On the worker, executeDBIO prepares or resets the atom's CursorInfo. It runs
 * queries starting with "EXEC" as procedures and all other queries as cursor queries through
 * DataService. The worker posts a Message carrying either a CursorData or an error code from 1 to
 * 4. The Handler shows the error and then passes the table through resultProc to handleResult,
 * which binds it, refreshes linked charts, clears the cursor flag and runs the popup and scroll
 * steps. m_objResultTable is written on the worker and read in the Handler.
 */
package com.bralador.pqbos.function.atom;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.param.ExtensionScrollActionParam;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

import java.io.Serializable;
import java.util.ArrayList;

public class ExtensionScrollAction extends SearchAction
{
	protected int m_nDBIndex;
	protected ExtensionScrollAtom m_objExtensionScrollAtom;
	/**
	 * Written by the worker thread. The Handler and handleResult fall back to it when the
	 * message's table is null, and handleResult's popup and scroll steps check it.
	 */
	private JCursorDBTable m_objResultTable = null;
	private boolean m_bThreadSearch = true;
	private LightJDoc m_objDoc;
	
	public ExtensionScrollAction( LightJDoc objDoc )
	{
		super( objDoc );
		m_objDoc = objDoc;
	}
	
	public void executeSearch( ExtensionScrollAtom objAtom, ExtensionScrollActionParam objParam )
	{
		if ( objAtom == null )
		{
			objAtom = m_objDoc.getFirstExtensionScrollAtom( ExtensionScrollAtom.class );
		}
		
		// Returns silently when no atom is passed and the document has none.
		if ( objAtom == null || ( objAtom instanceof ExtensionScrollAtom == false ) )
			return;
		
		m_objExtensionScrollAtom = objAtom;
		
		boolean bCursorMode = objParam.isCursor();		
		int nSQLIndex 		= objAtom.getSQLIndex();
		
		DocQueryMgr objDocSQLMgr = objAtom.getDBMaster().getAtSQLManager( 3, nSQLIndex );
		
		if ( objDocSQLMgr != null )
		{
			int nDBIndex = objDocSQLMgr.getDBIndex();
			m_nDBIndex   = nDBIndex;
			
			if ( true == bCursorMode )
			{
				m_objExtensionScrollAtom.isChangedCondition();
			}
			
			// Cleared before each search so that a stale table from the previous run cannot serve
			// as the fallback.
			m_objResultTable = null;
			
			threadSearch( objParam.getQuery(), objAtom.getVarName(), nDBIndex, objParam );
		}
	}
	  
	protected void threadSearch ( final String strQuery, final String strVarName, final int nDBIndex, final ExtensionScrollActionParam objParam )
	{

		// The no-argument Handler binds to the calling thread's Looper, so threadSearch must be
		// called on a thread that has one, and handleMessage runs there.
		final Handler handler = new Handler()
		{
			public void handleMessage( Message msg )
			{
				super.handleMessage( msg );

				String strMessage = ( String ) msg.obj;

				// SQL : 오류
				if ( msg.what != 0 )
				{
					if ( 1 == msg.what )
					{
						Toast.makeText( m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_SHORT ).show();
					}
					else if ( 2 == msg.what )
					{
						Toast.makeText( m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG ).show();
					}
					else if ( 3 == msg.what )
					{
						Toast.makeText( m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG ).show();
					}
					else if ( 4 == msg.what )
					{
						ModelEvent objModelEvent = new ModelEvent( this, ModelEventType.LOGIN_AGAIN );
						m_objDoc.fireModelEvent( objModelEvent );
					}
				}

				// SQL : 정상
				ExtensionScrollAtom objAtom = m_objDoc.getAtomByVarName( strVarName );

				try
				{
					Bundle bundle = msg.getData();
					CursorData cursorData = (CursorData)bundle.getSerializable("keyData");
					// When the sent table is null, the field value is used.
					JCursorDBTable objResultTable = cursorData.getData();

					if(objResultTable != null)
					{
						resultProc(objAtom, objResultTable, strQuery, objParam);
					}
					else
					{
						resultProc(objAtom, m_objResultTable, strQuery, objParam);
					}

					((Activity)m_objDoc.getActivityCtx()).runOnUiThread(
							() ->
							{
								try
								{
									objAtom.getDocument().getActionManager().loadImageInquiryExtension(strVarName);
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							});
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}


			}
		};

		Thread thread = new Thread()
		{
			public void run()
			{
				Message msg = new Message();
				// what 0 marks success, and only this path attaches the Bundle.
				msg.what = 0;
				msg.obj = "";

				try
				{
					m_objResultTable = executeDBIO( strQuery, strVarName, nDBIndex, objParam );

					Bundle bundle = new Bundle();
					CursorData cursorData = new CursorData(m_objResultTable);
					// Records the current cursor position for strVarName alongside the table.
					cursorData.setCurrentCursorSize(m_objCursorHandler.getCursorInfo(strVarName).getCursorPosition());

					bundle.putSerializable("keyData",cursorData);

					msg.setData(bundle);
				}
				catch( PQRemoteException pqRemote)
				{
					m_objResultTable = null;
					msg.what = 1;
					msg.obj = pqRemote.getMessage();
				}
				catch (PQDataServiceException pqData)
				{
					m_objResultTable = null;
					msg.what = 2;
					msg.obj = pqData.getMessage();
				}
				catch (PQLocalDBException pqLocalDB)
				{
					m_objResultTable = null;
					msg.what = 3;
					msg.obj = pqLocalDB.getMessage();
				}
				catch (PQSessionTimeOutException pqSessionTimeOut)
				{
					m_objResultTable = null;
					msg.what = 4;
					msg.obj = pqSessionTimeOut.getMessage();
				}

				// Only the four PQ exceptions are caught. Any other exception ends the thread
				// before this send.
				handler.sendMessage( msg );
			}
		};
		
		thread.start();
	}

	/**
	 * Returns null when the atom or the SQL model is missing. When the query is null, it returns
	 * the empty table created below.
	 */
	protected JCursorDBTable executeDBIO(String strQuery, String strVarName, int nDBIndex, ExtensionScrollActionParam objParam)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException
	{
		JCursorDBTable cursorTable = new JCursorDBTable();

		if( m_objDoc.getAtomByVarName( strVarName ) == null )
			return null;

		ExtensionScrollAtom extensionScrollAtom = m_objDoc.getAtomByVarName(strVarName);
		ExtensionScrollAttrib extensionScrollAttrib = (ExtensionScrollAttrib) extensionScrollAtom.getAttrib();

		int cursorSize = 0;

		// Scroll type 2 keeps cursorSize at 0, and every other type uses the attribute's cursor
		// size.
		if( extensionScrollAttrib.getScrollType() != 2)
		{
			cursorSize = extensionScrollAttrib.getCursorSize();
		}

		if( m_objSQLModel == null )
			return null;

		boolean bLocalDB = m_objSQLModel.isLocalDB(nDBIndex);

		CursorHandler objCursorHandler = m_objDoc.getCursorHandler();
		CursorInfo objCursorInfo = null;

		int nReexecuteMode = 0;		// 0 : 기존의 CursorInfo를 지운 후 새로운 CursorInfo 생성
		// 1 : 기존의 CursorInfo를 그대로 사용 ( 마지막 커서 처리 위치를 그대로 사용( 리셋하지 않음 ) )

		if( objParam.isCursor() )
		{
			objCursorInfo = objCursorHandler.getCursorInfo( strVarName );

			nReexecuteMode = 1;

			if( extensionScrollAtom.isChangedCondition() )
			{
				objCursorInfo.setCursorRemain( false );
				objCursorInfo.setCursorPosition( 0 );

				nReexecuteMode= 0;
			}
		}
		else
		{
			// A non-cursor search always starts from a new CursorInfo with mode 0.
			objCursorInfo = objCursorHandler.getNewCursorInfo( strVarName );
		}

		try
		{
			String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);


			if(strQuery == null)
			{
				// The thrown exception is caught just below, so cursorTable stays as the empty
				// JCursorDBTable instead of becoming null.
				throw new NumberFormatException("strQuery == null");
			}
			else if(strQuery.startsWith("EXEC"))
			{
				cursorTable.TABLE = DataService.executeProcedure( strQuery, null, nDBIndex, strModuleKey, "19" );
			}
			else
			{
				DataService.setAtomInfo( strVarName );		// VarName Table 저장

				// Local DB queries use the fixed UID "20", and other queries use getModelUID().
				String strModelUID = bLocalDB ? "20" : getModelUID();
				objCursorInfo.setModelUID( strModelUID );
				cursorTable = DataService.executeCursor( strQuery, m_objCursorHandler, strVarName, nReexecuteMode, cursorSize, nDBIndex, strModuleKey, strModelUID, bLocalDB );
			}
		}
		catch (NumberFormatException numberFormatException)
		{
			numberFormatException.printStackTrace();
		}

		// executeCursor may return null, so returnCursor is called only when a table exists. It
		// passes on whether the server reported more rows.
		if( objCursorInfo != null && cursorTable != null )
		{
			boolean bCursorRemain = cursorTable.CURSOR_REMAIN;
			m_objCursorHandler.returnCursor( strVarName, bCursorRemain );
		}

		return cursorTable;
	}
	
	/**
	 * Does nothing when the atom's SQL manager cannot be found.
	 */
	private void resultProc ( ExtensionScrollAtom objAtom, JCursorDBTable objResultTable, final String strQuery, ExtensionScrollActionParam objParam )
	{
		int nSQLIndex 		    = objAtom.getSQLIndex();
		DocQueryMgr objDocSQLMgr = objAtom.getDBMaster().getAtSQLManager( 3, nSQLIndex );
		if( objDocSQLMgr != null )
		{
			String[] selectAtomList = objDocSQLMgr.getSelectAtomList();
			handleResult ( objAtom, objResultTable, selectAtomList, objParam );
		}
	}

	public void handleResult ( ExtensionScrollAtom objAtom, JCursorDBTable objResult, String[] arSelectAtoms, ExtensionScrollActionParam objParam )
	{
		// A null result falls back to the cached field. A table with zero rows, zero columns and
		// an empty name returns at once, which leaves the atom and the cursor flag untouched.
		if ( objResult == null )
			objResult = m_objResultTable;
		else if ( objResult.TABLE.rowCount == 0 && objResult.TABLE.colCount == 0 && objResult.TABLE.tableName.isEmpty() )
			return;
		
		objAtom.setDataTable ( objResult, objParam.isCursor(), arSelectAtoms );

		// 스크롤 정보에 변화가 있으므로 연결된 차트를 즉시 리프레쉬한다.
		ArrayList<ChartAtom> chartAtomList = m_objDoc.getChartAtomList();

		if( 0 < chartAtomList.size() )
		{
			if( objResult != null && objResult.TABLE != null && 0 < objResult.TABLE.rowCount)
			{
				// A chart is redrawn only when its reference variable equals this atom's proper
				// variable and its chart data type is 1. Charts are skipped when the result has no
				// rows.
				for( ChartAtom objChart :  chartAtomList )
				{
					if(objAtom.getAttrib().getProperVar().equals( ((ChartAttrib)objChart.getAttrib()).getRefChartVar()))
					{
						if( 1 == ((ChartAttrib)objChart.getAttrib()).getChartDataType())
						{
							objChart.makeChart( objResult.TABLE, null, false);
						}
					}
				}
			}
		}

		// 커서모드를 항상 false로 바꿈
		objParam.setCursor(false);
		
		// These steps check the cached field, not objResult, so they are skipped whenever the
		// worker stored no table or an empty one.
		if ( m_objResultTable == null || m_objResultTable.TABLE == null || m_objResultTable.TABLE.rowData.length == 0 )
			return;
		
		int nSQLIndex 		    = objAtom.getSQLIndex();
		DocQueryMgr objDocSQLMgr = objAtom.getDBMaster().getAtSQLManager( 3, nSQLIndex );
		String[] selectAtomList = objDocSQLMgr.getSelectAtomList();
		objAtom.executeMemoryPopup( selectAtomList );

		if ( objAtom.hasScrollOperation() == false )
			return;
		
		m_objDoc.executeScrollOperation( objAtom );
	}

	/**
	 * Carries the result table and the cursor position from the worker to the Handler inside the
	 * Message Bundle. It is an inner class, so each instance holds a reference to its enclosing
	 * action.
	 */
	public class CursorData implements Serializable
	{
		private JCursorDBTable data;
		private int currentCursorSize = 0;

		public CursorData(JCursorDBTable data) {
			this.data = data;
		}

		public JCursorDBTable getData() {
			return data;
		}

		public void setData(JCursorDBTable data) {
			this.data = data;
		}

		public int getCurrentCursorSize() {
			return currentCursorSize;
		}

		public void setCurrentCursorSize(int currentCursorSize) {
			this.currentCursorSize = currentCursorSize;
		}
	}
}
