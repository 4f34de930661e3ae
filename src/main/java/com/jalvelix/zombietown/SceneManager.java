/*
 * Gives the screen classes static access to the single game activity and its engine. init stores
 * the activity and must run first, since every other method goes through it. Each switchTo method
 * loads a screen's resources and then sets the scene that the screen's run method returns.
 */
package com.jalvelix.zombietown;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;

public class SceneManager  {
	
	private static MultiScreen core;
	
	public static void init(final MultiScreen base) {
		core = base;
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
	}
	
	public static void setScene(Scene scene) {
		core.getEngine().setScene(scene);
	}
	
	/**
	 * Loads the zombie and bomb screens' resources in one call, separately from the load each
	 * switch performs.
	 */
	public static void loadResources() {
		ZombieScreen.loadResources(core);
		BombScreen.loadResources(core);
	}
	
	public static void switchToZombieScreen() {
		// The screen's load is called on every switch, before its run builds the scene to show.
		ZombieScreen.load(core);
        core.getEngine().setScene(ZombieScreen.run());
	}
	
	public static void switchToBombScreen() {
		BombScreen.load(core);
        core.getEngine().setScene(BombScreen.run());
	}
	
	public static void switchToTutorialScreen() {
		TutorialScreen.load(core);
		core.getEngine().setScene(TutorialScreen.run());
	}
	
	public static void switchToTutorial2Screen() {
		Tutorial2Screen.load(core);
		core.getEngine().setScene(Tutorial2Screen.run());
	}
	
	public static void switchToEndingScreen() {
		EndingScreen.load(core);
		core.getEngine().setScene(EndingScreen.run());
	}
	
	public static void switchToTitleScreen() {
		TitleScreen.load(core);
		core.getEngine().setScene(TitleScreen.run());
	}
	
	public static void loadTexture(Texture texture) {
		core.getEngine().getTextureManager().loadTexture(texture);
	}
	
	public static void unloadTexture(Texture texture) {
		core.getEngine().getTextureManager().unloadTexture(texture);
	}
	
	public static void loadFont(Font font) {
		core.getEngine().getFontManager().loadFont(font);
	}
	
	/**
	 * Stopping the engine halts its updates, and startEngine resumes them.
	 */
	public static void stopEngine() {
		core.getEngine().stop();
	}
	
	public static void startEngine() {
		core.getEngine().start();
	}
	
	public static void clearEngine() {
		core.getEngine().clearUpdateHandlers();
	}
	
	/**
	 * Returns the engine's camera, which screens use for full-screen sizes such as EndingScreen's
	 * black cover.
	 */
	public static Camera getCamera() {
		return core.getEngine().getCamera();
	}
	
	public static void registerUpdateHandler(IUpdateHandler updateHandler) {
		core.getEngine().registerUpdateHandler(updateHandler);
	}
	
	public static Engine getEngine() {
		return core.getEngine();
	}
	
	/**
	 * Saves through the activity's preferences, as MultiScreen.saveGame does.
	 */
	public static void saveGame(boolean onbombphase) {
		core.saveGame(onbombphase);
	}
	
	public static boolean loadGame() {
		return core.loadGame();
	}
	
	public static void showAds() {
		// Ad changes are posted to the activity's handler instead of being run directly, since
		// engine callbacks call these methods off the UI thread.
		core.adsHandler.post(core.showAdsRunnable);
	}
	
	public static void hideAds() {
		core.adsHandler.post(core.unshowAdsRunnable);
	}
	

}
