package com.jalvelix.zombietown;

import java.util.Timer;
import java.util.TimerTask;

public class CoolDown {
	private static CoolDown instance = null;
	private long delay = 500;
	private Timer timer;
	private boolean valid;

	private CoolDown() {
		timer = new Timer();
		valid = true;
	}

	public static CoolDown sharedCoolDown() {
		if(instance == null) { instance = new CoolDown(); }
		return instance;
	}

	/**
	 * Returns true at most once per 500 ms window. The first call opens the window and sets
	 * slashing.
	 */
	public boolean checkValidity() {
		boolean result = true;
		if(valid) {
			valid = false;
			timer.schedule(new Task(), delay);
			ZombieScreen.slashing = true;
		}
		else {
			result = false;
		}

		return result;

	}

	/**
	 * Runs on the Timer's own thread, so it hands the reset to the engine update thread that reads
	 * this state.
	 */
	class Task extends TimerTask {
		public void run() {
			SceneManager.getEngine().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					valid = true;
					ZombieScreen.slashing = false;
					ZombieScreen.slash.setVisible(false);
				}
			});
	    }
  }

}
