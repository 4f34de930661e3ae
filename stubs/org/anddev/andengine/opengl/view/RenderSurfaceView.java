package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.view.View;

import org.anddev.andengine.engine.Engine;

/**
 * Stand-in for AndEngine's render surface: a plain view, as nothing is drawn, whose touches go to
 * its engine.
 */
public class RenderSurfaceView extends View {
	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	public void setRenderer(final Engine pEngine) {
		this.setOnTouchListener(pEngine);
	}
}
