package app.core;

import app.canvas.Image;
import java.util.Collection;
import java.util.HashMap;
import app.canvas.ResourceLoader;
import app.ui.Network;

/**
 * Holds one boss's frame ranges, stats and sprite cache. All loaded bosses share the static map
 * keyed by byte ID.
 */
public final class BossData {
	
	// ========== Static Storage ==========
	
	/** All loaded boss data indexed by ID */
	public static HashMap<Byte, BossData> bosses = new HashMap<Byte, BossData>();
	
	/** Background loader thread */
	private static Thread loaderThread;
	static boolean loaderStarted = false;
	
	// ========== Boss Properties ==========
	
	/** Boss ID */
	public int id;
	
	/** Boss name (used in asset file names) */
	public String name;
	
	/** Frame ranges [start, end], loaded when loading starts */
	public int[][] frameRanges;
	
	/** Attack frame ranges [start, end] */
	public int[][] attackRanges;
	
	/** Skill frame ranges [start, end] */
	public int[][] skillRanges;
	
	/** Effect frame ranges [start, end] */
	public int[][] effectRanges;
	
	/** Further frame ranges [start, end] */
	public int[][] sfxRanges;
	
	public int speed;
	public int attack;
	public int defense;
	public int hp;
	public int spawnCount;
	// ========== Instance Data ==========
	
	/** HashMap-based cache for quick access by index */
	private HashMap<Integer, Image> sprites;
	
	/** Loading state */
	boolean loadQueued = false;
	boolean loaded = false;
	
	public BossData() {
		this.sprites = new HashMap<Integer, Image>();
	}
	
	// ========== Sprite Management ==========
	
	/**
	 * Start loading sprites for this boss
	 */
	public final void startLoading() {
		// This returns early once the background thread has been queued, so the synchronous pass
		// below runs at most once per instance.
		if (loadQueued)
			return;
		
		// Load all frame ranges
		if (frameRanges != null) {
			// Only frameRanges are loaded up front. The other four range groups are not read here.
			for (int i = 0; i < frameRanges.length; i++) {
				if (frameRanges[i] != null && frameRanges[i].length >= 2) {
					// Ranges are inclusive, so [3, 5] loads frames 3, 4 and 5. A range whose start
					// exceeds its end loads nothing.
					for (int frame = frameRanges[i][0]; frame <= frameRanges[i][1]; frame++) {
						loadSprite(frame);
					}
				}
			}
		}
		
		// Queue background loading
		if (!loadQueued) {
			// The flag is set before the thread starts, so any later call returns at the top
			// instead of spawning a second loader.
			loadQueued = true;
			Thread t;
			(t = new Thread(new BossLoadTask(this))).setDaemon(true);
			t.start();
		}
	}
	
	/**
	 * Load a single sprite
	 */
	final void loadSprite(int frameIndex) {
		// Already loaded?
		if (sprites.containsKey(frameIndex))
			return;
		
		// Try to read the stored asset
		String key = "boss_" + name + "_" + frameIndex;
		byte[] data;
		// The asset key for name "orc" and frame 3 is "boss_orc_3". On a miss nothing is cached,
		// so a later call reads the store again.
		if ((data = ResourceLoader.readBytes(key)) == null) {
			// Not found - request from server
			Network.getInstance().requestBoss(name, frameIndex);
			return;
		}
		
		// Create sprite
		this.sprites.put(Integer.valueOf(frameIndex), Image.fromBytesNamed(data, 0, data.length, ""));
	}
	
	/**
	 * Get sprite at specific frame index (from HashMap)
	 */
	public final Image getSprite(int frameIndex) {
		// On a cache miss this reads the store synchronously. Unlike loadSprite it never asks the
		// server, so it returns null while the asset is absent.
		if (sprites.containsKey(Integer.valueOf(frameIndex))) {
			return sprites.get(Integer.valueOf(frameIndex));
		}
		
		// Try loading immediately if not in cache
		String key = "boss_" + name + "_" + frameIndex;
		byte[] data;
		if ((data = ResourceLoader.readBytes(key)) != null) {
			Image spr = Image.fromBytesNamed(data, 0, data.length, "");
			this.sprites.put(Integer.valueOf(frameIndex), spr);
			return spr;
		}
		
		return null;
	}
	
	/**
	 * Put sprite data into cache
	 */
	public final void putSprite(int frameIndex, byte[] data) {
		// This replaces any sprite already cached for the frame.
		sprites.put(Integer.valueOf(frameIndex), Image.fromBytesNamed(data, 0, data.length, ""));
	}
	
	/**
	 * Get cache size
	 */
	public final int getCacheSize() {
		return sprites.size();
	}
	
	/**
	 * Get loading progress (0.0 - 1.0)
	 */
	public final float getLoadingProgress() {
		if (loaded)
			return 1.0f;
		
		// The denominator sums all five range groups, inclusive, so [10, 14] counts 5. It returns
		// 0 when no range is usable.
		int totalFrames = 0;
		
		// Count total frames
		if (frameRanges != null) {
			for (int i = 0; i < frameRanges.length; i++) {
				if (frameRanges[i] != null && frameRanges[i].length >= 2) {
					totalFrames += frameRanges[i][1] - frameRanges[i][0] + 1;
				}
			}
		}
		
		if (attackRanges != null) {
			for (int i = 0; i < attackRanges.length; i++) {
				if (attackRanges[i] != null && attackRanges[i].length >= 2) {
					totalFrames += attackRanges[i][1] - attackRanges[i][0] + 1;
				}
			}
		}
		
		if (skillRanges != null) {
			for (int i = 0; i < skillRanges.length; i++) {
				if (skillRanges[i] != null && skillRanges[i].length >= 2) {
					totalFrames += skillRanges[i][1] - skillRanges[i][0] + 1;
				}
			}
		}
		
		if (effectRanges != null) {
			for (int i = 0; i < effectRanges.length; i++) {
				if (effectRanges[i] != null && effectRanges[i].length >= 2) {
					totalFrames += effectRanges[i][1] - effectRanges[i][0] + 1;
				}
			}
		}
		
		if (sfxRanges != null) {
			for (int i = 0; i < sfxRanges.length; i++) {
				if (sfxRanges[i] != null && sfxRanges[i].length >= 2) {
					totalFrames += sfxRanges[i][1] - sfxRanges[i][0] + 1;
				}
			}
		}
		
		// Every cache entry counts, whichever range its frame belongs to.
		int loadedFrames = sprites.size();
		
		if (totalFrames > 0) {
			return (float) loadedFrames / (float) totalFrames;
		}
		
		return 0.0f;
	}
	
	// ========== Static Loader Methods ==========
	
	/**
	 * Start the background loader thread
	 */
	public static void startLoaderThread() {
		// Runs once per process; loaderStarted is never reset.
		if (loaderStarted)
			return;
		loaderStarted = true;
		
		loaderThread = new Thread(new BossStartTask());
		loaderThread.setDaemon(true);
		loaderThread.start();
	}
	
	/**
	 * Get boss data by ID (auto-loads if needed)
	 * 
	 * @param id Boss ID
	 * @return BossData instance or null if not found
	 */
	public static BossData getBoss(byte id) {
		// Get from map
		BossData boss = bosses.get(Byte.valueOf(id));
		// Unknown IDs are logged and yield null.
		if (boss == null) {
			MathUtil.log("Boss not found with ID: " + id);
			return null;
		}
		
		// Validate boss data
		boolean valid = boss.name != null 
				&& boss.frameRanges != null && boss.frameRanges.length > 0
				&& boss.attackRanges != null && boss.attackRanges.length > 0
				&& boss.skillRanges != null && boss.skillRanges.length > 0
				&& boss.effectRanges != null && boss.effectRanges.length > 0
				&& boss.sfxRanges != null && boss.sfxRanges.length > 0;
		
		// Incomplete data is still returned, but loading is not started for it.
		if (!valid) {
			MathUtil.log("Boss data invalid for ID: " + id);
			return boss;
		}
		
		// Start loading if not loaded/queued
		if (!boss.loadQueued && !boss.loaded) {
			boss.startLoading();
		}
		
		return boss;
	}
	
	/**
	 * Get loading status string for debug display
	 */
	public static String getBossLoadingStatus() {
		if (bosses.isEmpty())
			return "No boss data";
		
		int total = bosses.size();
		int loading = 0;
		int done = 0;
		
		Collection<BossData> values = bosses.values();
		for (BossData boss : values) {
			// loadQueued is tested first, so a boss that is both queued and loaded counts as
			// loading.
			if (boss.loadQueued)
				loading++;
			else if (boss.loaded)
				done++;
		}
		
		return "Bosses: " + total + ", Loading: " + loading + ", Loaded: " + done;
	}

	static void setLoadQueued(BossData boss, boolean queued) {
		boss.loadQueued = queued;
	}

	static void setLoaded(BossData boss, boolean loaded) {
		boss.loaded = loaded;
	}

	static void setLoaderStarted(boolean started) {
		loaderStarted = started;
	}
}
