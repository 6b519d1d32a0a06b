/*
 * Stand-in for AndEngine's IResolutionPolicy (org.andengine), which can't be had here.
 */
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
