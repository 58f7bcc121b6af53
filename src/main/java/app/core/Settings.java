package app.core;

public final class Settings {
   public byte musicVolume;
   public byte sfxVolume;
   public byte quality;
   public byte difficulty;
   public int language;
   public boolean vibration;
   public boolean showHints;
   public String serverUrl;
   // A table of a round, as the board list shows it.
   public int id;
   public String name;
   public boolean premium;
   public int iconIndex;
   public int playerCount;
   public int maxPlayers;
   public int bet;
}
