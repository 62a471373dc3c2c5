/*
 * Receives a news load's progress: newsStarted first, then newsLoaded, newsCancelled, or
 * newsErrored with a message that may be null.
 */
package com.telletra.models;

// ====================================================//
// NewsLoaderCallback interface
// =====================================================//
public interface NewsLoaderCallback {
	public void newsStarted();

	public void newsLoaded();

	public void newsCancelled();

	public void newsErrored(String error);
}
