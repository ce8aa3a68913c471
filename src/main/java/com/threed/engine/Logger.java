package com.threed.engine;

/**
 * Engine log. Levels: 0 error, 1 warning, 2 info, 3 debug. Errors and warnings are always
 * printed, the others only with Config.logEnabled.
 */
public final class Logger
{
	private static final String[] LEVELS = { "ERROR", "WARNING", "INFO", "DEBUG" };

	public static void log(String msg, int level)
	{
		if (level <= 1 || Config.logEnabled)
		{
			System.out.println("[" + LEVELS[level] + "] " + msg);
		}
	}

	public static void log(String msg)
	{
		log(msg, 2);
	}

	public static boolean isDebugEnabled()
	{
		return Config.logEnabled;
	}
}
