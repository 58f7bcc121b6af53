/*
 * Loads, as a Runnable, every sprite index listed in a boss's attack, skill, effect and sfx ranges
 * through loadSprite. It then clears the boss's queued flag and sets its loaded flag. The four
 * groups are walked in that order, with the same rule for each row.
 */
package app.core;

final class BossLoadTask implements Runnable {
	private BossData boss;

	BossLoadTask(BossData boss) {
		this.boss = boss;
	}

	@Override
	public final void run() {
		try {
			int i;
			if (this.boss.attackRanges != null) {
				for (i = 0; i < this.boss.attackRanges.length; ++i) {
					// Rows are inclusive index pairs: {3, 5} loads sprites 3, 4 and 5. Null rows,
					// rows shorter than two, and rows whose first index is above the second load
					// nothing.
					if (this.boss.attackRanges[i] != null && this.boss.attackRanges[i].length >= 2) {
						for (int index = this.boss.attackRanges[i][0]; index <= this.boss.attackRanges[i][1]; ++index) {
							this.boss.loadSprite(index);
						}
					}
				}
			}

			if (this.boss.skillRanges != null) {
				for (i = 0; i < this.boss.skillRanges.length; ++i) {
					if (this.boss.skillRanges[i] != null && this.boss.skillRanges[i].length >= 2) {
						for (int index = this.boss.skillRanges[i][0]; index <= this.boss.skillRanges[i][1]; ++index) {
							this.boss.loadSprite(index);
						}
					}
				}
			}

			if (this.boss.effectRanges != null) {
				for (i = 0; i < this.boss.effectRanges.length; ++i) {
					if (this.boss.effectRanges[i] != null && this.boss.effectRanges[i].length >= 2) {
						for (int index = this.boss.effectRanges[i][0]; index <= this.boss.effectRanges[i][1]; ++index) {
							this.boss.loadSprite(index);
						}
					}
				}
			}

			if (this.boss.sfxRanges != null) {
				for (i = 0; i < this.boss.sfxRanges.length; ++i) {
					if (this.boss.sfxRanges[i] != null && this.boss.sfxRanges[i].length >= 2) {
						for (int index = this.boss.sfxRanges[i][0]; index <= this.boss.sfxRanges[i][1]; ++index) {
							this.boss.loadSprite(index);
						}
					}
				}
			}

			// On success, queued is cleared before loaded is set. On an exception only queued is
			// cleared, so the boss stays unloaded and BossStartTask can start it again.
			BossData.setLoadQueued(this.boss, false);
			BossData.setLoaded(this.boss, true);
			MathUtil.log("Background loaded all boss images for: " + this.boss.name);
		} catch (Exception e) {
			BossData.setLoadQueued(this.boss, false);
			e.printStackTrace();
		}

	}
}
