package app.core;

import app.canvas.BatchCanvas;
import app.fx.InputManager;
import app.res.PlayerManager;
import app.team.BaseScreen;
import app.team.GameScreen;
import app.game.Game;
import app.ui.HudState;
import app.ui.Network;

/**
 * The countdown lives in the static count, so all instances share it.
 */
public final class RespawnTimer {
	
	// Countdown value applied on commit
	private int pending;
	// Countdown timer (seconds)
	public static int count;
	
	private long lastTick;
	private long now;
	private boolean running = true;
	
	public RespawnTimer() {
		this.lastTick = this.now = System.currentTimeMillis();
	}
	
	/**
	 * A byte caps the staged value at -128..127. It takes effect only on commit.
	 */
	public final void setPending(byte value) {
		pending = value;
	}
	
	/** Starts the countdown at secs. */
	public final void start(byte secs) {
		setPending(secs);
		commit();
	}

	public final void commit() {
		count = pending;
		running = true;
	}
	
	public final void resetPlayer() {
		if (PlayerManager.isMyTurn()) {
			PlayerManager.getMyPlayer().turnDone = false;
			Network.getInstance().sendPlayerReset();
			running = false;
		}
	}
	
	public final void tick() {
		// Auto mode freezes the countdown without stopping it.
		if (!running || GameScreen.autoMode)
			return;
		
		now = System.currentTimeMillis();
		
		if (now - lastTick >= 1000L) { // 1-sec interval
			count--;
			
			{
				// At -10 the count is pushed to -11 so the same value cannot match twice; the next
				// match is at -20. A negative multiple of 10 has remainder 0 in Java.
				if (count <= -10 && count % 10 == 0) { // every 10 sec of overtime
					count--;
					HudState.respawnSeconds = 0;
					
					// Move back to reset position after timeout
					PlayerManager.getCurPlayer().posX = PlayerManager.getCurPlayer().resetX;
					PlayerManager.getCurPlayer().posY = PlayerManager.getCurPlayer().resetY;
					
				}
				
				// Time's up in battle: clamp the count and clear the target
				if (Game.playState == Game.STATE_BATTLE
						&& count <= 0) {
					
					if (PlayerManager.getCurPlayer() != null) {
						count = 0;
						
						// Clear target lock
						if (PlayerManager.getCurPlayer().targetId != -1) {
							PlayerManager.getCurPlayer().targetId = -1;
						}
					}
					// The own turn's time is up: the server is told once, and the timer stops.
					resetPlayer();
					// Returning here skips the lastTick update below.
					return;
				}
			}
			
			lastTick = now;
		}
	}
	
	public final void draw(BatchCanvas g) {
		// Tall screens draw the number 25 px lower.
		int yOffset = Game.tallScreen ? 25 : 0;
		
		if (running) {
			if (Game.playState == Game.STATE_BATTLE) {
				Fonts.numberFont
						.drawString(g, Integer.toString(count),
						InputManager.camX + Game.screenWidth - 16,
						InputManager.camY + 2 + yOffset, 2, false);
			}
			
			if (Game.playState == Game.STATE_RESULT) {
				Fonts.numberFont.drawString(g, Integer.toString(count), Game.screenWidth - 16, 2, 2, false);
			}
		}
	}
	
	public final void stop() {
		running = false;
	}
}
