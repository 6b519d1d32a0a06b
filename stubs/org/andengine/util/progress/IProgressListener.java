/*
 * Stand-in for AndEngine's IProgressListener (org.andengine), which can't be had here.
 */
package org.andengine.util.progress;

public interface IProgressListener {
	void onProgressChanged(int pProgress);
}
