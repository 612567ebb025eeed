package com.bralador.pqandroid.application;

/**
 * Launcher constants.
 */
public class LauncherDefine
{
	/** Version of the APK executor; below 1 the deploy cleans the old layout. */
	public static int getAPKExecutorVersion()
	{
		return 0;
	}
}
