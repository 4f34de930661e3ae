package org.anddev.andengine.entity.scene;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.IBackground;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Stand-in for AndEngine's Scene: the root entity the engine updates and hands touches to, with
 * an optional child scene shown over it. A touch goes to the child scene first (a modal child
 * keeps it), then to the touch areas, last registered first, then to the scene touch listener.
 */
public class Scene extends Entity {
	private Scene mChildScene;
	private boolean mChildSceneModalUpdate;
	private boolean mChildSceneModalTouch;
	private IBackground mBackground;
	private boolean mBackgroundEnabled = true;
	private final ArrayList<Shape> mTouchAreas = new ArrayList<Shape>();
	private IOnSceneTouchListener mOnSceneTouchListener;
	private boolean mTouchAreaBindingEnabled;
	private Shape mBoundTouchArea;

	public void setBackground(final IBackground pBackground) {
		this.mBackground = pBackground;
	}

	public void setBackgroundEnabled(final boolean pEnabled) {
		this.mBackgroundEnabled = pEnabled;
	}

	public Scene getChildScene() {
		return this.mChildScene;
	}

	public boolean hasChildScene() {
		return this.mChildScene != null;
	}

	public void setChildScene(final Scene pChildScene) {
		this.setChildScene(pChildScene, false, false, false);
	}

	/** A modal-draw child would hide this scene's drawing; nothing is drawn here. */
	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
		this.mChildScene = pChildScene;
		this.mChildSceneModalUpdate = pModalUpdate;
		this.mChildSceneModalTouch = pModalTouch;
	}

	public void clearChildScene() {
		this.mChildScene = null;
	}

	public void registerTouchArea(final Shape pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public void unregisterTouchArea(final Shape pTouchArea) {
		this.mTouchAreas.remove(pTouchArea);
	}

	public void clearTouchAreas() {
		this.mTouchAreas.clear();
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		this.mOnSceneTouchListener = pOnSceneTouchListener;
	}

	/** With binding on, the area that took a DOWN gets the MOVEs and the UP that follow. */
	public void setTouchAreaBindingEnabled(final boolean pTouchAreaBindingEnabled) {
		this.mTouchAreaBindingEnabled = pTouchAreaBindingEnabled;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		final Scene childScene = this.mChildScene;
		if(childScene == null || !this.mChildSceneModalUpdate) {
			super.onManagedUpdate(pSecondsElapsed);
		}
		if(childScene != null) {
			childScene.onUpdate(pSecondsElapsed);
		}
	}

	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final Scene childScene = this.mChildScene;
		if(childScene != null && (childScene.onSceneTouchEvent(pSceneTouchEvent) || this.mChildSceneModalTouch)) {
			return true;
		}

		final int action = pSceneTouchEvent.getAction();
		// A single binding serves every pointer here, whereas AndEngine binds touch areas per
		// pointer ID, so with two fingers down this area also gets the other finger's moves, and
		// the first UP from either finger clears it.
		final Shape boundTouchArea = this.mBoundTouchArea;
		if(boundTouchArea != null && action != TouchEvent.ACTION_DOWN) {
			if(action != TouchEvent.ACTION_MOVE) {
				this.mBoundTouchArea = null;
			}
			if(this.onAreaTouched(boundTouchArea, pSceneTouchEvent)) {
				return true;
			}
		}

		final ArrayList<Shape> touchAreas = new ArrayList<Shape>(this.mTouchAreas);
		for(int i = touchAreas.size() - 1; i >= 0; i--) {
			final Shape touchArea = touchAreas.get(i);
			if(touchArea.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()) && this.onAreaTouched(touchArea, pSceneTouchEvent)) {
				if(this.mTouchAreaBindingEnabled && action == TouchEvent.ACTION_DOWN) {
					this.mBoundTouchArea = touchArea;
				}
				return true;
			}
		}

		return this.mOnSceneTouchListener != null && this.mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	private boolean onAreaTouched(final Shape pTouchArea, final TouchEvent pSceneTouchEvent) {
		// The local coordinates are only the offset from the area's position, so a scaled area's
		// centre scaling is not undone, whereas AndEngine converts scene coordinates through the
		// area's full transformation.
		return pTouchArea.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX() - pTouchArea.getX(), pSceneTouchEvent.getY() - pTouchArea.getY());
	}

	public interface IOnSceneTouchListener {
		public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent);
	}
}
