/*
 * Calls startLoading on each boss in BossData.bosses that is neither loaded nor queued, 100 ms
 * apart. An interrupt ends the walk, and the finally block clears the loader-started flag however
 * the walk ends.
 */
package app.core;

import java.util.Iterator;

final class BossStartTask implements Runnable {
	@Override
	public final void run() {
		try {
			Iterator iterator = BossData.bosses.values().iterator();

			while(iterator.hasNext()) {
				BossData boss;
				if(!(boss = (BossData)iterator.next()).loaded && !boss.loadQueued) {
					boss.startLoading();

					try {
						Thread.sleep(100L);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				}
			}

			MathUtil.log("Background loading started for all bosses");
		} finally {
			BossData.setLoaderStarted(false);
		}

	}
}
