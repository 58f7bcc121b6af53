/*
 * Plain holder for sound volumes, quality, difficulty, language, vibration, hints and the server
 * URL.
 */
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
}
