package app.core;

public final class Stats {
	public String nameText = "";
	public String infoText = "";
	public byte hp;
	public byte damage;
	public byte armor;
	public byte speed;
	public byte luck;
	public byte critical;
	public int slot;
	private int rating;
	// A room of the lobby list; id -1 marks a section header, roomNumber -1 a room without one.
	public int id;
	public byte iconRow;
	public int roomNumber;
	public int playerCount;
	// An entry of the level table.
	public byte value;

	/**
	 * A zero total is forced to 1 so the division cannot throw. Integer division means damage 3
	 * with armor 1 gives 3 / 4 = 0, so rating becomes 2.
	 */
	public final void updateRating() {
		int total;
		if((total = this.damage + this.armor) == 0) {
			total = 1;
		}

		int ratio;
		if((ratio = this.damage / total) >= 0 && ratio <= 0) {
			this.rating = 2;
		} else if(ratio > 0 && ratio <= 0) {
			this.rating = 1;
		} else {
			if(ratio > 0 && ratio <= 1) {
				this.rating = 0;
			}

		}
	}
}
