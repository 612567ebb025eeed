/*
 * On creation the activity passes itself to ProjectDeployManager, which checks the project
 * directory. runningApp sets the server URL, builds the document from the deployed project, shows
 * its view and starts one search on each scroll atom. The document reports model events back
 * through onModelEvent.
 */
package com.bralador.pqandroid.menu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.ProjectDeployManager;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.toplight.LightJDoc;

import java.io.File;

/**
 * The launcher: deploys the bundled project, then shows its document and runs its scroll queries.
 */
public class MenuFileActivity extends Activity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		new ProjectDeployManager( this ).checkProjectDirectory();
	}

	public void runningApp()
	{
		// This must come before any search starts, because DataService keeps the URL in a static
		// field that every remote request reads.
		DataService.setServerURL( getString( R.string.server_url ) );
		try
		{
			LightJDoc objDoc = new LightJDoc( this, new File( FileLib.getProjectPath( getString( R.string.project_name ) ) ) );
			setContentView( objDoc.getView() );
			for ( ExtensionScrollAtom objAtom : objDoc.getExtensionScrollAtomList() )
			{
				// false marks a first search, not a fetch of the cursor's next rows.
				objDoc.getActionManager().executeExtensionScroll( objAtom, false );
			}
		}
		catch( PropertyLibException objException )
		{
			Toast.makeText( this, objException.getMessage(), Toast.LENGTH_LONG ).show();
		}
	}

	public void onModelEvent( ModelEvent objEvent )
	{
		// Only LOGIN_AGAIN closes the activity.
		if ( objEvent.getType() == ModelEventType.LOGIN_AGAIN )
		{
			finish();
		}
	}
}
