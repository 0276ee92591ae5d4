/*
 * Lazily keeps one shared session: the first instance() call creates the holder and fetches the
 * session, later calls return that same session, and isRunning reports whether creation has
 * happened.
 */
package com.ralsario.models.utils;

public class Globals {

	/**
	 * 全局变量实现
	 */
	private static Globals instance = null;
	
	private Globals()
	{
		 ds = RalsaRioSession.getInstance();
	}
	
	public static boolean isRunning(){
		return (instance != null);
	}
	
	public static synchronized RalsaRioSession instance(){
		if (instance == null)
			instance = new Globals();
		return instance.ds;
	}
	
	public RalsaRioSession ds;
}
