/*
 * Keeps all active effect particles in one list, caps additions by particle type and
 * GameScreen.mode, then moves them with tick and draws them in render by switching on each
 * particle's type. Lightning lines from addLine are the only particles removed here on their own:
 * render counts their flashTimer down and passes them to onFlashEnded when it reaches zero.
 */
package app.fx;

import app.canvas.BatchCanvas;
import app.core.MathUtil;
import app.team.GameScreen;

import java.util.Vector;

public final class ParticleList {
	private Vector<Particle> particles = new Vector<Particle>();
	private boolean enabled = false;

	/**
	 * Types 7, 13, 19 and 21 are capped at 300, 20 or 0 depending on mode; every other type is
	 * capped at 30 in any mode. Example: in mode 2 a type 7 call is dropped because size is never
	 * below 0, while a type 3 call still succeeds with 29 particles present.
	 */
	public final void addParticle(int x, int y, byte type) {
		int maxParticles = 300;
		if (GameScreen.mode == 1) {
			maxParticles = 20;
		}
		if (GameScreen.mode == 2) {
			maxParticles = 0;
		}
		int limit = 30;
		if (type == 7 || type == 13 || type == 19 || type == 21) {
			limit = maxParticles;
		}
		if (particles.size() < limit) {
			if (type == 4) {
				// type 4 particles are only added on a random half of the calls
				if (MathUtil.random(2) == 0) {
					particles.addElement(new Particle(x, y, type));
				}
			} else {
				particles.addElement(new Particle(x, y, type));
			}
		}
	}

	/**
	 * Adds with no count check, so the list can grow past the caps that the other add methods
	 * apply.
	 */
	public final void addParticleAt(int x, int y, int dx, int dy, int type) {
		particles.addElement(new Particle(x, y, dx, dy, type));
	}

	/**
	 * Type 10 is always added; any other type needs the list below 100, or below 20 in mode 1, or
	 * below 10 in mode 2.
	 */
	public final void addLimitedParticle(int x, int y, int dx, int dy, byte type) {
		int limit = 100;
		if (GameScreen.mode == 1) {
			limit = 20;
		} else if (GameScreen.mode == 2) {
			limit = 10;
		}
		if (type == 10) {
			particles.addElement(new Particle(x, y, dx, dy, type));
			return;
		}
		if (type == 6 || type == 8 || type == 9 || type == 12) {
			if (particles.size() < limit) {
				particles.addElement(new Particle(x, y, dx, dy, type));
			}
			return;
		}
		if (particles.size() < limit) {
			particles.addElement(new Particle(x, y, dx, dy, type));
			return;
		}
		return;
	}

	public final void tick() {
		for (int i = 0; i < particles.size(); i++) {
			particles.elementAt(i).update();
		}
	}

	public final void render(BatchCanvas scr) {
		for (int i = 0; i < particles.size(); i++) {
			Particle p = particles.elementAt(i);
			switch (p.type) {
			case 0:
			case 1:
			case 7:
			case 13:
			case 15:
			case 19:
			case 21:
				p.sprite.drawFrame(p.frame, p.x, p.y, 0, BatchCanvas.ALIGN_LEFT | BatchCanvas.ALIGN_RIGHT, scr);
				break;
			case 2:
				scr.drawImageAt(Particle.iconImage, p.x, p.y, BatchCanvas.ALIGN_LEFT | BatchCanvas.ALIGN_RIGHT, false);
				break;
			case 3:
				p.sprite.drawFrame(p.frame, p.x, p.y, 0, BatchCanvas.ALIGN_LEFT | BatchCanvas.ALIGN_RIGHT, scr);
				break;
			case 4:
			case 5:
				for (int s = 0; s < p.count; s++) {
					scr.setColorBgr(MathUtil.randomBetween(p.phase - 20, p.phase));
					scr.fillRectNoClip(p.xs[s], p.ys[s], p.sizes[s], p.sizes[s], false);
				}
				break;
			case 6:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 14:
				p.sprite.drawFrame(p.frame, p.x, p.y, 0, BatchCanvas.ALIGN_LEFT | BatchCanvas.ALIGN_RIGHT, scr);
				break;
			case 16:
				if (p.flashing) {
					for (int s = 0; s < p.flashTimer; s++) {
						if (s < p.flashTimer / 2 + p.flashTimer / 4 && s > p.flashTimer / 2 - p.flashTimer / 4) {
							scr.setColor(16777215);
						} else {
							if (p.flashMode == 1) {
								scr.setColor(718162);
							}
							if (p.flashMode == 0) {
								scr.setColor(16729670);
							}
						}
						scr.drawLine(p.centerX - p.flashTimer / 2 + s, p.centerY, p.x - p.flashTimer / 2 + s, p.y, false);
					}
					// The countdown runs in render, so a line lasts as many drawn frames as
					// flashTimer starts at, not as many ticks.
					p.flashTimer--;
					if (p.flashTimer == 0) {
						p.flashing = false;
						GameScreen.particles.onFlashEnded(p);
					}
				}
				break;
			case 17:
				p.sprite.drawFrame(p.frame, p.x, p.y, 0, BatchCanvas.ALIGN_LEFT | BatchCanvas.ALIGN_RIGHT, scr);
				break;
			case 18:
				for (int s = 0; s < p.count; s++) {
					scr.setColorBgr(MathUtil.randomBetween(190, 200));
					scr.fillRectNoClip(p.xs[s], p.ys[s], p.sizes[s], p.sizes[s], false);
				}
				break;
			case 20:
				scr.drawImageAt(Particle.overlayImage, p.x, p.y, BatchCanvas.ALIGN_LEFT | BatchCanvas.ALIGN_RIGHT, false);
				break;
			case 22:
				p.sprite.drawFrame(p.frame, p.x, p.y, 0, 33, scr);
				break;
			default:
				break;
			}
		}
	}

	public final void removeParticle(Particle p) {
		particles.removeElement(p);
	}

	/**
	 * A lightning line from x1, y1 to x2, y2 that flashes for 8 rendered frames; mode 0 draws it
	 * red, 1 green.
	 */
	public final void addLine(int x1, int y1, int x2, int y2, int mode) {
		Particle p = new Particle(x2, y2, (byte) 16);
		p.centerX = x1;
		p.centerY = y1;
		p.flashing = true;
		p.flashTimer = 8;
		p.flashMode = mode;
		particles.addElement(p);
	}

	public final void onFlashEnded(Particle p) {
		removeParticle(p);
	}
}
