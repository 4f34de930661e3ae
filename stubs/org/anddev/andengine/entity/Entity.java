package org.anddev.andengine.entity;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

/**
 * Stand-in for AndEngine's Entity (no engine is served by a registry): position, visibility,
 * scale, colour, user data, parent and children, update handlers and entity modifiers. Nothing is
 * drawn. An update runs the handlers, the modifiers, then the children, visible or not. Every list
 * is walked over a copy, skipping what was removed meanwhile, so callbacks may change it.
 */
public class Entity {
	private final float mInitialX;
	private final float mInitialY;
	protected float mX;
	protected float mY;
	private boolean mVisible = true;
	protected float mScale = 1;
	private float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	private Object mUserData;
	private Entity mParent;
	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		this.mInitialX = pX;
		this.mInitialY = pY;
		this.mX = pX;
		this.mY = pY;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public boolean isVisible() {
		return this.mVisible;
	}

	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	/** Scales about the centre. */
	public void setScale(final float pScale) {
		this.mScale = pScale;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	public Object getUserData() {
		return this.mUserData;
	}

	public void setUserData(final Object pUserData) {
		this.mUserData = pUserData;
	}

	public Entity getParent() {
		return this.mParent;
	}

	public void attachChild(final Entity pEntity) {
		this.attachChild(pEntity, this.mChildren.size());
	}

	public void attachChild(final Entity pEntity, final int pIndex) {
		this.mChildren.add(pIndex, pEntity);
		pEntity.mParent = this;
	}

	public void detachChildren() {
		for(final Entity child : this.mChildren) {
			child.mParent = null;
		}
		this.mChildren.clear();
	}

	public boolean detachSelf() {
		final Entity parent = this.mParent;
		if(parent == null) {
			return false;
		}
		parent.mChildren.remove(this);
		this.mParent = null;
		return true;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return this.mUpdateHandlers.remove(pUpdateHandler);
	}

	public void clearUpdateHandlers() {
		this.mUpdateHandlers.clear();
	}

	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		this.mEntityModifiers.add(pEntityModifier);
	}

	public void clearEntityModifiers() {
		this.mEntityModifiers.clear();
	}

	/** Puts back the position the entity was made at, visible, at scale 1. */
	public void reset() {
		// Colour, alpha, entity modifiers and children are left as they are here, whereas
		// AndEngine's Entity reset also sets colour and alpha back to 1, resets its entity
		// modifiers and resets each child.
		this.setPosition(this.mInitialX, this.mInitialY);
		this.mVisible = true;
		this.mScale = 1;
	}

	public void onUpdate(final float pSecondsElapsed) {
		this.onManagedUpdate(pSecondsElapsed);
	}

	protected void onManagedUpdate(final float pSecondsElapsed) {
		for(final IUpdateHandler handler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
			if(this.mUpdateHandlers.contains(handler)) {
				handler.onUpdate(pSecondsElapsed);
			}
		}
		for(final IEntityModifier modifier : new ArrayList<IEntityModifier>(this.mEntityModifiers)) {
			if(this.mEntityModifiers.contains(modifier) && modifier.onUpdate(pSecondsElapsed, this)) {
				this.mEntityModifiers.remove(modifier);
			}
		}
		for(final Entity child : new ArrayList<Entity>(this.mChildren)) {
			if(child.mParent == this) {
				child.onUpdate(pSecondsElapsed);
			}
		}
	}
}
