/*
 * Shows either a scrolling list of clans (mode 0) or one clan's detail page (mode 1). render draws
 * the rows or fields each frame, and enter wires the soft keys and popup-menu actions for the
 * mode. setEntries stores the list and asks the network for each row's icon. In mode 1, enter must
 * run before render, because it sizes the countdown arrays from clan. Drags, taps and keys set
 * scrollOffset, animateScroll eases scrollPos toward it on each tick, and render translates the
 * canvas by scrollPos.
 */
package app.team;

import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.ui.MenuButton;
import app.ui.Network;
import app.core.Action;
import app.core.Bounds;
import app.core.Fonts;
import app.core.MathUtil;
import app.core.NpcDef;
import app.core.Strings;
import app.fx.Hud;
import app.game.Game;
import app.game.GameData;
import app.session.Session;
import java.util.Vector;

/**
 * The mode is fixed at construction; both modes share the scroll fields but compute maxScroll
 * differently.
 */
public final class ClanScreen extends BaseScreen {

	/**
	 * Rows of the mode 0 list, each an NpcDef; setEntries swaps in the caller's Vector itself.
	 */
	private Vector items;

	/**
	 * Index into items of the highlighted row; the release handler clamps it to 0..size-1 and the
	 * key handler only steps within that range.
	 */
	private int selectedIndex;

	/**
	 * Target scroll in pixels, kept within 0..maxScroll by the drag and key handlers.
	 */
	private int scrollOffset;

	/**
	 * Scroll actually drawn; animateScroll moves it toward scrollOffset.
	 */
	private int scrollPos;

	/**
	 * Velocity in sixteenths of a pixel; between ticks only its low four bits survive as carry.
	 */
	private int scrollVelocity;

	private int scrollStep;

	/**
	 * Largest allowed scrollOffset, never below 0.
	 */
	private int maxScroll;

	private int mode;

	/**
	 * Clan shown in mode 1; it must be set before enter, which reads its id and event arrays.
	 */
	public NpcDef clan;

	/**
	 * Read here only for a log line in the back action.
	 */
	public static boolean isFromMenu;

	/**
	 * Chooses which navigator the mode 1 back button returns through.
	 */
	public static boolean requested;

	/**
	 * Per-event countdown state for mode 1, sized from clan.eventSeconds in enter; endTimes holds
	 * the epoch second at which each event ends and is zeroed once passed.
	 */
	private int[] waitSeconds;
	private long[] endTimes;
	private long[] lastTimes;
	private String[] timeTexts;

	/**
	 * Marquee state per text: x is the current pixel offset and y the step direction, +1 or -1,
	 * both started at 0 and 1 by the constructor.
	 */
	private Bounds titleScroll, nameScroll, infoScroll, subtitleScroll;

	// Moves a marquee offset one step and turns it around at its limits
	private static Bounds advance(Bounds offset, int limit) {
		// From x=0, y=1 the offset climbs to 6 and flips; then it walks left until its magnitude
		// passes limit (to -11 for limit 10) and flips back.
		offset.x += offset.y;
		if ((offset.y == -1) && (Math.abs(offset.x) > limit)) {
			offset.y = -offset.y;
		}
		if ((offset.y == 1) && (offset.x > 5)) {
			offset.y = -offset.y;
		}
		return offset;
	}

	/**
	 * List kind sent with list and member requests; the other tab asks for listType + 1.
	 */
	public byte listType;

	/**
	 * scrollPos captured when a drag begins, so each drag moves relative to where the view stood.
	 */
	private int savedScroll = 0;

	/**
	 * True from the first drag event until release.
	 */
	private boolean scrollStarted = false;

	/** The list starts below the title band and the header. */
	private int topMargin = 2 * headerHeight;

	/**
	 * Shared by every instance and loaded once with the class.
	 */
	private static Image coinIcon = Image.load("/coin.png");

	// Eases the scroll position toward the target offset
	@Override
	public final void animateScroll() {
		// Each tick adds four times the gap to the velocity and moves by velocity/16, about a
		// quarter of the gap. Example: pos 0, target 100, velocity 0 gives step 400, pos 25 and
		// velocity 0 (400 & 15); next step 300 gives pos 43 and carry 12.
		if (scrollPos != scrollOffset) {
			scrollStep = (scrollOffset - scrollPos) << 2;
			scrollVelocity += scrollStep;
			scrollPos += (scrollVelocity) >> 4;
			scrollVelocity &= 0xf;
		}
	}

	/**
	 * The mode picks which layout render draws and which buttons enter builds.
	 */
	public ClanScreen(final int mode) {
		this.items = new Vector();
		this.titleScroll = new Bounds(0, 1);
		this.nameScroll = new Bounds(0, 1);
		this.infoScroll = new Bounds(0, 1);
		this.subtitleScroll = new Bounds(0, 1);
		this.savedScroll = 0;
		this.scrollStarted = false;
		this.mode = mode;
		screenName = "ClanScreen screen!";
	}

	public final void setEntries(final byte list, final Vector entries) {
		this.items = entries;
		this.listType = list;
		// Icons arrive later; until npcdef.icon is set, render draws MathUtil.defaultIcon instead.
		for (int i = 0; i < this.items.size(); ++i) {
			final NpcDef npcdef = (NpcDef) this.items.elementAt(i);
			Network.getInstance().requestIcon(npcdef.id);
		}
		// Rows are 50 px tall, so the range is the total row height minus the visible band.
		// Example: 10 rows, a 320 px screen, topMargin 40 and footerHeight 30 give 500 - (320 - 70
		// - 12) = 262.
		this.maxScroll = this.items.size() * 50
				- (Game.screenHeight - (topMargin + footerHeight) - 12);
		// A list shorter than the view cannot scroll.
		if (this.maxScroll < 0) {
			this.maxScroll = 0;
		}
	}

	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException on an empty list; the join action
	 * checks isEmpty first.
	 */
	public final NpcDef getSelected() {
		return (NpcDef) items.elementAt(selectedIndex);
	}

	/**
	 * Linear search returning the first row with this id, or null when none matches.
	 */
	public final NpcDef findById(final int id) {
		for (int j = 0; j < items.size(); ++j) {
			final NpcDef npcdef = (NpcDef) items.elementAt(j);
			if (npcdef.id == id) {
				return npcdef;
			}
		}
		return null;
	}

	@Override
	public final void render(final BatchCanvas canvas) {
		// Full-screen clip for the background and HUD before the list narrows it.
		canvas.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		Session.drawBackground(canvas);
		Hud.paint(canvas);

		if (mode == 0) {
			Fonts.large.drawString(canvas, Strings.clanHeader(),
					Game.screenWidth / 2, 3, 3);
			// The title stays put; the list origin moves down past the header and up by scrollPos,
			// so rowY counts in unscrolled list pixels.
			canvas.translate(0, topMargin + 5);
			canvas.translate(0, -scrollPos);

			int rowY = 0;
			for (int j = 0; j < this.items.size(); ++j) {
				// The clip is in translated coordinates, so adding scrollPos keeps the visible
				// window fixed on screen while rows slide beneath it.
				canvas.setClip(0, scrollPos, Game.screenWidth,
						Game.screenHeight - 2 * topMargin - 5 + scrollPos);

				if (j == this.selectedIndex) {
					canvas.setColor(16765440);
					canvas.fillRect(0, rowY, Game.screenWidth, 49, true);
				}

				final NpcDef npcdef = (NpcDef) this.items.elementAt(j);
				if (npcdef.icon != null) {
					canvas.drawImageAt(npcdef.icon, 4, rowY + 1, 0, true);
				} else {
					canvas.drawImageFlipped(MathUtil.defaultIcon,
							4, rowY + 1, 0, true, true);
				}

				// Only the selected row marquees; every other row draws its name and description
				// at offset 0.
				int nameX = 0;
				int nameWidth = Fonts.smallFont.stringWidth(npcdef.name);

				int infoX = 0;
				int infoWidth = Fonts.smallFont.stringWidth(Strings
						.descLabel()
						+ ": " + npcdef.leaderName);

				if (j == this.selectedIndex) {
					// advance runs once per drawn frame, so marquee speed follows the frame rate.
					if (nameWidth > Game.screenWidth - 30) {
						advance(nameScroll, nameWidth - Game.screenWidth - 30);
					}
					nameX = nameScroll.x;

					if (infoWidth > Game.screenWidth - 20) {
						advance(infoScroll, infoWidth - Game.screenWidth - 20);
					}
					infoX = infoScroll.x;
				}

				final String name = npcdef.name;
				final String level = "Level: " + npcdef.level + "+" + npcdef.levelPercent
						+ "%";
				final String desc = Strings.descLabel() + ": " + npcdef.leaderName;

				// Each text gets its own left clip edge: the name from x=20, the level from 5, the
				// description from 0.
				canvas.setClip(20, scrollPos, Game.screenWidth, Game.screenHeight - 2
						* topMargin - 5 + scrollPos);
				Fonts.medium.drawString(canvas, name, nameX + 20, rowY, 0);

				canvas.setClip(5, scrollPos, Game.screenWidth, Game.screenHeight - 2
						* topMargin - 5 + scrollPos);
				Fonts.smallFont.drawString(canvas, level, 7, rowY + 34, 0);

				canvas.setClip(0, scrollPos, Game.screenWidth, Game.screenHeight - 2
						* topMargin - 5 + scrollPos);
				Fonts.smallFont.drawString(canvas, desc, infoX + 7, rowY + 17, 0);

				canvas.drawImageAt(coinIcon, Game.screenWidth - 25,
						rowY + 16, 0, true);
				Fonts.medium.drawString(canvas, npcdef.coins + "",
						Game.screenWidth - 30, rowY + 17, 1);
				rowY += 50;
			}

		}

		if (this.mode == 1) {
			// The detail page has no header offset; only scrollPos moves it.
			canvas.translate(0, -scrollPos);

			int titleWidth = Fonts.smallFont.stringWidth(clan.name);
			int subTitleWidth = Fonts.smallFont.stringWidth("" + "( "
					+ clan.subtitle + " )");

			// Title and subtitle marquee only when wider than the screen less 20; otherwise they
			// are drawn centred.
			if (titleWidth > Game.screenWidth - 20) {
				advance(titleScroll, titleWidth - Game.screenWidth - 40);
			}
			if (subTitleWidth > Game.screenWidth - 20) {
				advance(subtitleScroll, subTitleWidth - Game.screenWidth - 40);
			}

			final int offsetX = titleScroll.x;
			final int subtitleOffset = subtitleScroll.x;

			if (titleWidth > Game.screenWidth - 20) {
				Fonts.medium.drawString(canvas, clan.name,
						offsetX + 20, 15, 0);
			} else {
				Fonts.medium.drawString(canvas, clan.name,
						Game.screenWidth / 2 + 5, 15, 3);
			}

			if (subTitleWidth > Game.screenWidth - 20) {
				Fonts.medium.drawString(canvas, "" + "( "
						+ clan.subtitle + " )", subtitleOffset + 20, 35, 0);
			} else {
				Fonts.medium.drawString(canvas, "" + "( "
						+ clan.subtitle + " )", Game.screenWidth / 2, 35, 3);
			}

			if (clan.icon != null) {

				// The centred icon sits left of the title by half its medium-font width, though
				// the overflow test used the small-font width.
				final int titleCenterWidth = Fonts.medium.stringWidth(clan.name);
				if (titleWidth > Game.screenWidth - 20) {
					canvas.drawImageAt(clan.icon, offsetX + 5, 17, 0, true);
				} else {
					canvas.drawImageAt(clan.icon, Game.screenWidth / 2
							- titleCenterWidth / 2 - 10, 17, 0, true);
				}
			}

			canvas.drawImageAt(coinIcon, Game.screenWidth / 2 - 20,
					55, 0, true);
			Fonts.medium.drawString(canvas, clan.coins + "", Game.screenWidth / 2 + 2,
					56, 0);

			final String members = Strings.membersTab()
					+ ": " + clan.memberCount + "/" + clan.memberLimit;
			final String money = Strings.moneyLabel()
					+ ": " + clan.minMoney + Strings.minUnit()
					+ " - " + clan.maxMoney + Strings.maxUnit();

			final String level = "Level: " + clan.level + "+" + clan.levelPercent
					+ "%";
			final String owner = Strings.ownerLabel()
					+ ": " + clan.owner;
			Fonts.smallFont.drawString(canvas, members, Game.screenWidth / 2, 75, 3);
			Fonts.smallFont.drawString(canvas, money, Game.screenWidth / 2, 90, 3);
			Fonts.smallFont.drawString(canvas, level, Game.screenWidth / 2, 105, 3);

			canvas.setColor(1521982);
			canvas.fillRect(Game.screenWidth / 2 - 54, 120, 110, 17, true);
			canvas.setColor(2378093);
			canvas.fillRect(Game.screenWidth / 2 - 54 + 1, 121, 108, 15,
					true);

			// Scales levelPercent onto the 108 px inner bar: 50 gives 54 px.
			final int expWidth = clan.levelPercent * 108 / 100;
			canvas.setColor(16767817);
			canvas.fillRect(Game.screenWidth / 2 - 54 + 1, 121, expWidth, 15,
					true);

			Fonts.medium.drawString(canvas,
					clan.exp + "/" + clan.expMax,
					Game.screenWidth / 2 - 54 + 55, 120, 2);

			// Owner
			Fonts.smallFont.drawString(canvas, owner, Game.screenWidth / 2, 140, 3);

			// Timed entries with their countdowns, or a notice when there are none
			if (clan.eventNames.length == 0) {
				final String emptyMessage = Strings.emptyMessage();
				final String[] emptyLines = Fonts.smallFont.wrap(
						emptyMessage, Game.screenWidth - 50);
				for (int i = 0; i < emptyLines.length; ++i) {
					Fonts.medium.drawString(canvas, emptyLines[i],
							Game.screenWidth / 2, 185 + i * 15, 3);
				}
			} else {
				// When an end time is set, lastTimes is refreshed in seconds and the end time is
				// cleared once the current second passes it, after which that text stops updating.
				int remaining[] = new int[clan.eventNames.length];
				for (int i = 0; i < clan.eventNames.length; ++i) {
					if (endTimes[i] != 0L) {
						lastTimes[i] = System.currentTimeMillis() / 1000L;
						long deltaTime = lastTimes[i] - endTimes[i];
						if (lastTimes[i] > endTimes[i]) {
							endTimes[i] = 0L;
						}

						remaining[i] -= deltaTime;
						timeTexts[i] = MathUtil.formatTime(remaining[i], true);
					}
					Fonts.medium.drawString(canvas, clan.eventNames[i], Game.screenWidth / 2, 165 + i
							* 30, 3);
					Fonts.smallFont.drawString(canvas,
							Strings.timeLabel()
									+ ": " + timeTexts[i], Game.screenWidth / 2,
							180 + i * 30, 3);
				}
			}

		}

		// Undoes every translate applied above so that super.render draws the buttons in screen
		// coordinates.
		canvas.translate(-canvas.getTranslateX(),
				-canvas.getTranslateY());

		super.render(canvas);

	}

	@Override
	public final void enter(final BaseScreen previous) {
		// Buttons are rebuilt on each entry, so their actions always bind to this instance's
		// current state.
		super.enter(previous);

		if (this.mode == 0) {
			this.leftButton = new MenuButton(Strings.leaveLabel(),
					new Action() {
						@Override
						public final void run() {
							// Leaves the player's own team, whichever row is selected.
							Network.getInstance().leaveClan((short) GameData.player.clanId);
							// The dialog opens right after the request is sent; its action only
							// logs.
							Game.showDialog(Strings.leaveClanPrompt(),
									new Action() {
										@Override
										public final void run() {
											MathUtil.log(" ======> Ko respond server ");
										}
									});
						}
					});

			this.rightButton = new MenuButton(Strings.backLabel(),
					new Action() {
						@Override
						public final void run() {
							MathUtil.log("isFrommenu= " + ClanScreen.isFromMenu);
							Game.navigator.back();
						}
					});

			// The popup items are built when Menu is pressed, so the join item reflects the
			// player's clanId at that moment.
			this.centerButton = new MenuButton("Menu", new Action() {

				@Override
				public final void run() {
					final Vector menuButtons = new Vector();

					MenuButton listTab = new MenuButton(Strings.listTab(),
							new Action() {
								@Override
								public final void run() {
									Network.getInstance().requestList(listType);
									Game.showMessage(Strings.gettingList());
								}
							});

					MenuButton otherTab = new MenuButton(Strings.otherTab(),
							new Action() {
								@Override
								public final void run() {
									Network.getInstance().requestList((byte) (listType + 1));
									Game.showMessage(Strings.gettingList());
								}
							});

					// Joining is offered only to a player whose clanId is 0 or less.
					if (GameData.player.clanId <= 0) {
						menuButtons.addElement(new MenuButton("Xin và"
								+ "o", new Action() {
							@Override
							public final void run() {
								// The guard keeps getSelected from indexing an empty list.
								if (items.isEmpty()) {
									return;
								}
								Network.getInstance()
										.requestJoin(ClanScreen.this
												.getSelected().id);
								Game.showMessage("Đã gửi yêu cầu tham gia."
										+ "Đợi đội trưởng duyệt.");
							}
						}));
					}

					menuButtons.addElement(listTab);
					menuButtons.addElement(otherTab);

					Game.popupMenu.setItems(menuButtons, 0);
				}
			});
		}

		if (this.mode == 1) {
			// render shows the clan icon once clan.icon has been set.
			Network.getInstance().requestIcon(this.clan.id);
			this.centerButton = new MenuButton("Menu", new Action() {
				@Override
				public final void run() {
					final Vector menuButtons = new Vector();

					MenuButton requestsTab = new MenuButton(
							Strings.requestsTab(), new Action() {
								@Override
								public final void run() {
									Network.getInstance().showJoinRequests((byte) 0, clan.id);
								}
							});

					MenuButton membersTab = new MenuButton(
							Strings.membersTab(), new Action() {
								@Override
								public final void run() {
									Network.getInstance().requestMembers(listType,
											ClanScreen.this.clan.id);
								}
							});

					MenuButton addMemberTab = new MenuButton(
							Strings.addButton(), new Action() {
								@Override
								public final void run() {
									Game.inputDialog.show(
											Strings.addMemberTitle(),
											new Action() {
												@Override
												public final void run() {
													// Null or empty input is ignored and the dialog
													// stays open; non-numeric text makes
													// Integer.parseInt throw NumberFormatException.
													if (Game.inputDialog.textField.getText() == null
															|| Game.inputDialog.textField
																	.getText().equals("")) {
														return;
													}
													Network.getInstance()
															.respondJoin(
																	(byte) 0,
																	Integer
																			.parseInt(Game.inputDialog.textField
																					.getText()));
													Game.closeDialog();
												}
											}, new Action() {
												@Override
												public final void run() {
													Game.closeDialog();
												}
											}, 1);
									Game.activeDialog = Game.inputDialog;
								}
							});

					MenuButton removeMemberTab = new MenuButton(
							Strings.removeButton(), new Action() {
								@Override
								public final void run() {
									Game.inputDialog
											.show(Strings.removeMemberTitle(),
													new Action() {
														@Override
														public final void run() {
															if (Game.inputDialog.textField
																	.getText() == null
																	|| Game.inputDialog.textField
																			.getText().equals("")) {
																return;
															}
															// Removing uses the same call as adding, with first
															// argument 1 instead of 0.
															Network.getInstance()
																	.respondJoin(
																			(byte) 1,
																			Integer
																					.parseInt(Game.inputDialog.textField
																							.getText()));
															Game.closeDialog();
														}
													}, new Action() {
														@Override
														public final void run() {
															Game.closeDialog();
														}
													}, 1);
									Game.activeDialog = Game.inputDialog;
								}
							});

					menuButtons.addElement(requestsTab);
					menuButtons.addElement(membersTab);

					// Add and remove appear only on the player's own clan; the join-request item
					// appears only for the leader, matched by name.
					if (clan.id == GameData.player.clanId) {
						menuButtons.addElement(addMemberTab);
						menuButtons.addElement(removeMemberTab);
					}

					if (GameData.player.name.equals(ClanScreen.this.clan.leaderName)) {
						menuButtons.addElement(new MenuButton(
								"Danh sách xin vào",
								new Action() {
									@Override
									public final void run() {
										Network.getInstance().showJoinRequests(
												(byte) 0, clan.id);
									}
								}));
					}

					Game.popupMenu.setItems(menuButtons, 0);
				}
			});

			rightButton = new MenuButton(Strings.backLabel(),
					new Action() {
						@Override
						public final void run() {

							// A clan reached through a request returns through the room navigator
							// instead.
							if (!ClanScreen.requested) {
								Game.navigator.back();
							} else {
								Game.roomNavigator.back();
							}
						}
					});
		}
		if (mode == 1) {
			// The countdown arrays are sized from eventSeconds while render loops over eventNames,
			// so both arrays must have the same length.
			waitSeconds = new int[clan.eventSeconds.length];
			lastTimes = new long[clan.eventSeconds.length];
			endTimes = new long[clan.eventSeconds.length];
			timeTexts = new String[clan.eventSeconds.length];
			for (int i = 0; i < clan.eventSeconds.length; i++) {
				waitSeconds[i] = clan.eventSeconds[i];
				// lastTimes starts in milliseconds here, but render overwrites it with seconds;
				// endTimes is in seconds.
				lastTimes[i] = System.currentTimeMillis();
				endTimes[i] = System.currentTimeMillis() / 1000 + waitSeconds[i];
			}

			// Event rows start at y=165 and step 30. Example: 4 events, a 320 px screen and footer
			// 30 give 165 + 120 - (320 - 30 - 25) = 20.
			maxScroll = 165 + clan.eventNames.length * 30
					- (Game.screenHeight - footerHeight - 25);

			if (maxScroll < 0) {
				maxScroll = 0;
			}
		} else {
			// List mode starts at the top row on every entry.
			selectedIndex = 0;
			scrollOffset = 0;
		}
	}

	@Override
	public final void onPointerDragged(final int x, final int y, final int pointerId) {
		super.onPointerDragged(x, y, pointerId);
		if (!this.scrollStarted) {
			this.savedScroll = this.scrollPos;
			this.scrollStarted = true;
		}
		// Dragging upward raises the offset. Example: saved 100, start y 200, current y 150 gives
		// 150.
		this.scrollOffset = this.savedScroll
				+ (Game.pointerStartY[pointerId] - y);
		if (this.scrollOffset < 0) {
			this.scrollOffset = 0;
		}
		if (this.scrollOffset > this.maxScroll) {
			this.scrollOffset = this.maxScroll;
		}
	}

	@Override
	public final void onPointerPressed(final int x, final int y, final int pointerId) {
		super.onPointerPressed(x, y, pointerId);
	}

	@Override
	public final void onPointerReleased(final int x, final int y, final int pointerId) {
		super.onPointerReleased(x, y, pointerId);
		// Ends the drag so the next one re-captures scrollPos.
		this.scrollStarted = false;
		if (this.mode == 0) {
			if (this.items.size() > 0) {
				if (Game.hitTest(0, this.topMargin,
						this.width,
						Game.screenHeight - this.footerHeight, pointerId)) {
					// The row comes from the target scrollOffset, not the drawn scrollPos.
					// Example: offset 120 and a tap 40 px below topMargin give 160 / 50 = row 3.
					final int localY = y - this.topMargin;
					final int newIndex = (this.scrollOffset + localY) / 50;
					// A second tap on the selected row triggers the primary action
					if (newIndex == this.selectedIndex) {
						// The leave button takes precedence over the menu, and each runs only when
						// Game.tapped.
						if (this.leftButton != null) {
							if (Game.tapped) {
								this.leftButton.action.run();
							}
						} else if ((this.centerButton != null) && Game.tapped) {
							this.centerButton.action.run();
						}
					}
					// A tap below the last row selects the last row, and a tap above the first
					// selects row 0.
					this.selectedIndex = newIndex;
					if (this.selectedIndex < 0) {
						this.selectedIndex = 0;
					}
					if (this.selectedIndex >= this.items.size()) {
						this.selectedIndex = this.items.size() - 1;
					}
				}
			}
		}
	}

	/** Up and down step the selection over the rows and scroll it into view. */
	@Override
	public final void onKeyPressed(final int key, final int x, final int y) {
		super.onKeyPressed(key, x, y);
		if (mode == 0 && items.size() > 0) {
			if (Game.keyPressed[2] && selectedIndex > 0) {
				selectedIndex--;
			}
			if (Game.keyPressed[8] && selectedIndex < items.size() - 1) {
				selectedIndex++;
			}
			// Keeps the selection about two rows (100 px) below the top of the view: row 5 targets
			// 150, clamped to 0..maxScroll.
			scrollOffset = Math.max(0, Math.min(maxScroll, selectedIndex * 50 - 100));
		}
	}

	@Override
	public final void tick() {
		// The HUD and the scroll animation advance once per tick, apart from render.
		super.tick();
		Hud.update();
		this.animateScroll();
	}
}
