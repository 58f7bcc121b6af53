package app.core;

/**
 * Loads every sprite listed in the boss's four range tables.
 */
final class BossLoadTask implements Runnable {
	private BossData boss;

	BossLoadTask(BossData boss) {
		this.boss = boss;
	}

	@Override
	public final void run() {
		try {
			int i;
			if (this.boss.phaseData != null) {
				for (i = 0; i < this.boss.phaseData.length; ++i) {
					// Each row is an inclusive range [first, last]. Null rows and rows shorter
					// than 2 are skipped, and first > last loads nothing.
					if (this.boss.phaseData[i] != null && this.boss.phaseData[i].length >= 2) {
						for (int index = this.boss.phaseData[i][0]; index <= this.boss.phaseData[i][1]; ++index) {
							this.boss.loadSprite(index);
						}
					}
				}
			}

			if (this.boss.animData != null) {
				for (i = 0; i < this.boss.animData.length; ++i) {
					if (this.boss.animData[i] != null && this.boss.animData[i].length >= 2) {
						for (int index = this.boss.animData[i][0]; index <= this.boss.animData[i][1]; ++index) {
							this.boss.loadSprite(index);
						}
					}
				}
			}

			if (this.boss.skillData != null) {
				for (i = 0; i < this.boss.skillData.length; ++i) {
					if (this.boss.skillData[i] != null && this.boss.skillData[i].length >= 2) {
						for (int index = this.boss.skillData[i][0]; index <= this.boss.skillData[i][1]; ++index) {
							this.boss.loadSprite(index);
						}
					}
				}
			}

			if (this.boss.bossData != null) {
				for (i = 0; i < this.boss.bossData.length; ++i) {
					if (this.boss.bossData[i] != null && this.boss.bossData[i].length >= 2) {
						for (int index = this.boss.bossData[i][0]; index <= this.boss.bossData[i][1]; ++index) {
							this.boss.loadSprite(index);
						}
					}
				}
			}

			// On success both flags change. On an exception only loadQueued is cleared, so loaded
			// stays false and BossStartTask may start this boss again.
			BossData.setLoadQueued(this.boss, false);
			BossData.setLoaded(this.boss, true);
			MathUtil.log("Background loaded all boss images for: " + this.boss.name);
		} catch (Exception e) {
			BossData.setLoadQueued(this.boss, false);
			e.printStackTrace();
		}

	}
}
