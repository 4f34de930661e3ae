package org.anddev.andengine.engine.options;

/**
 * Stand-in for AndEngine's render options. Nothing is drawn, so there is nothing to set.
 */
public class RenderOptions {
	public RenderOptions disableExtensionVertexBufferObjects() {
		return this;
	}
}
