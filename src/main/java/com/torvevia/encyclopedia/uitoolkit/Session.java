package com.torvevia.encyclopedia.uitoolkit;

/**
 * The session an application runs in, handed around the toolkit; the web front end's is a WebSession.
 */
public interface Session
	{
	}
