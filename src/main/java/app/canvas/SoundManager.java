/*
 * Loads the game's sound clips into static arrays once, then plays them by group and index at a
 * caller-given or shared volume. loadSounds must run before any play call, because each play
 * method returns without sound while its array or clip is still null. Looping background tracks go
 * through playLoop, which stops all loops first so that at most one track started by it is
 * running. Effects are gated by effectsEnabled and loops by musicEnabled. setVolume saves the
 * level and rescales it for playLoop and playSound.
 */
package app.canvas;

import app.core.MathUtil;

public final class SoundManager{
/**
 * Shared level used by playLoop and playSound; setVolume stores value/100, so until setVolume
 * runs, those calls play at the starting level of 0.
 */
public static float volume = 0;
private static boolean musicEnabled = true;
private static boolean effectsEnabled = true;
private static SoundClip[] idleSounds;
private static SoundClip[] effectSounds;
/**
 * Sizes of the index-named clip arrays built in loadSounds; changing them changes which numeric
 * names are loaded and which indexes playEffect accepts.
 */
private static int idleCount = 1;
private static int effectCount = 3;
private static SoundClip[] tathanSounds;
private static SoundClip[] quocvuonggaSounds;
private static SoundClip[] bomSounds;
private static SoundClip[] nvkienSounds;

private static SoundClip[] dausiSounds;
private static SoundClip[] dausiHiemSounds;
private static SoundClip[] gaconSounds;
private static SoundClip[] gadenSounds;
private static SoundClip[] kiendoSounds;
private static SoundClip[] kienxanhSounds;
private static SoundClip[] mamxanhSounds;
private static SoundClip[] mamxanhllSounds;
/**
 * Four looping tracks, selected in playLoop by the codes 40, 41, 44 and 45.
 */
private static SoundClip[] loopMusic;
private static SoundClip mobAttackSound;
private static SoundClip endSound;
private static SoundClip turnSound;

/**
 * Builds every clip group at the fixed sizes the play methods rely on: tathan, nvkien and the
 * dausi through mamxanhll groups take index 0 to 2, and bom and quocvuongga take 0 to 1.
 */
public static void loadSounds(){
idleSounds = new SoundClip[idleCount];

for(int i = 0; i < idleSounds.length; i++){
// Clips here are named by their index, so idleCount 1 yields one clip named "0" and effectCount 3
// yields clips named "0", "1" and "2".
idleSounds[i] = new SoundClip(String.valueOf(i), true);
}

effectSounds = new SoundClip[effectCount];

for(int i = 0; i < effectSounds.length; i++){
effectSounds[i] = new SoundClip(String.valueOf(i), false);
}

tathanSounds = new SoundClip[3];
tathanSounds[0] = new SoundClip("tathan_at1",false);
tathanSounds[1] = new SoundClip("tathan_at2",false);
tathanSounds[2] = new SoundClip("tathan_at3",false);

quocvuonggaSounds = new SoundClip[2];
 quocvuonggaSounds[0] = new SoundClip("quocvuongga_at1",false);
 quocvuonggaSounds[1] = new SoundClip("quocvuongga_at2",false);

bomSounds = new SoundClip[2];
bomSounds[0] = new SoundClip("bom_at1",false);
bomSounds[1] = new SoundClip("bom_at2",false);

nvkienSounds = new SoundClip[3];
nvkienSounds[0] = new SoundClip("nvkien_at1",false);
nvkienSounds[1] = new SoundClip("nvkien_at2",false);
nvkienSounds[2] = new SoundClip("nvkien_at3",false);

loopMusic = new SoundClip[4];
loopMusic[0] = new SoundClip("tathan_ai2", true);
loopMusic[1] = new SoundClip("kien_ai2", true);
loopMusic[2] = new SoundClip("quocvuongga_ai2", true);
loopMusic[3] = new SoundClip("bom", true);

mobAttackSound = new SoundClip("mob_attack", false);
endSound = new SoundClip("ketthuc", false);
turnSound = new SoundClip("toiluot", false);

dausiSounds = new SoundClip[3];
// These groups use the one-argument constructor and are played only through playSound.
dausiSounds[0] = new SoundClip("dausi1");
dausiSounds[1] = new SoundClip("dausi2");
dausiSounds[2] = new SoundClip("dausi3");

dausiHiemSounds = new SoundClip[3];
dausiHiemSounds[0] = new SoundClip("dausihiem1");
dausiHiemSounds[1] = new SoundClip("dausihiem2");
dausiHiemSounds[2] = new SoundClip("dausihiem3");

gaconSounds = new SoundClip[3];
gaconSounds[0] = new SoundClip("gacon1");
gaconSounds[1] = new SoundClip("gacon2");
gaconSounds[2] = new SoundClip("gacon3");

gadenSounds = new SoundClip[3];
gadenSounds[0] = new SoundClip("gaden1");
gadenSounds[1] = new SoundClip("gaden2");
gadenSounds[2] = new SoundClip("gaden3");

kiendoSounds = new SoundClip[3];
kiendoSounds[0] = new SoundClip("kiendo1");
kiendoSounds[1] = new SoundClip("kiendo2");
kiendoSounds[2] = new SoundClip("kiendo3");

kienxanhSounds = new SoundClip[3];
kienxanhSounds[0] = new SoundClip("kienxanh1");
kienxanhSounds[1] = new SoundClip("kienxanh2");
kienxanhSounds[2] = new SoundClip("kienxanh3");

mamxanhSounds = new SoundClip[3];
mamxanhSounds[0] = new SoundClip("mamxanh1");
mamxanhSounds[1] = new SoundClip("mamxanh2");
mamxanhSounds[2] = new SoundClip("mamxanh3");

mamxanhllSounds = new SoundClip[3];
mamxanhllSounds[0] = new SoundClip("mamxanhll1");
mamxanhllSounds[1] = new SoundClip("mamxanhll2");
mamxanhllSounds[2] = new SoundClip("mamxanhll3");

// Asks the JVM to collect garbage after the many allocations above; the JVM treats this only as a
// hint.
System.gc();
}

/**
 * The index must be 0 to effectCount-1, because it is read before any range check; an
 * IllegalStateException from play is printed and swallowed.
 */
public static void playEffect(int index, float vol){
if(!effectsEnabled || effectSounds == null || effectSounds[index] == null) return;
try{
effectSounds[index].play(vol);	
}
catch(IllegalStateException e){e.printStackTrace();}
}

/**
 * Same gate as playEffect; the index must be 0 to 2, the size loadSounds gives tathanSounds.
 */
public static void playTathan(int index, float vol){
if(!effectsEnabled || tathanSounds == null || tathanSounds[index] == null) return;
try{
tathanSounds[index].play(vol);	
}
catch(IllegalStateException e){e.printStackTrace();}
}

/**
 * Unlike the indexed methods, this method, playEnd and playTurn let exceptions from play reach the
 * caller.
 */
public static void playMobAttack(float vol){
if(!effectsEnabled || mobAttackSound == null) return;
 mobAttackSound.play(vol);
}	

public static void playNvkien(int index, float vol){
if(!effectsEnabled || nvkienSounds == null || nvkienSounds[index] == null) return;
try{
nvkienSounds[index].play(vol);	
}
catch(IllegalStateException e){e.printStackTrace();}
}

public static void playEnd(float vol){
if(!effectsEnabled || endSound == null) return;
 endSound.play(vol);
}	

public static void playTurn(float vol){
if(!effectsEnabled || turnSound == null) return;
 turnSound.play(vol);
}	

/**
 * Saves the raw value under the "sound" key, then scales it, so 75 becomes 0.75. Loops already
 * playing keep their old level until playLoop runs again.
 */
public static void setVolume(int value)
{
MathUtil.saveSetting("sound", value);
volume = (float)value / 100;
}

/**
 * When musicEnabled is false, this returns before the stop loop, so tracks already playing
 * continue.
 */
public static void playLoop(int loop){
 if(!musicEnabled)
 return;
// stop every loop before starting the requested one
if(loopMusic != null)
for(int i = 0; i < loopMusic.length; ++i)
if(loopMusic[i] != null)
loopMusic[i].stop();

// Code 40 maps to track 0, 41 to 1, 44 to 2 and 45 to 3; any other code leaves all loops stopped.
if(loop==40)
{

if(loopMusic == null || loopMusic[0] == null) return;
		try {
                // Looping and volume are set before play so the track repeats at the shared level;
                // an exception is printed, and the other loops stay stopped.
                loopMusic[0].setLooping(true);
				loopMusic[0].setVolume(volume);
                loopMusic[0].play(volume);


		} catch(Exception e) {
			e.printStackTrace();
		}
}
else if(loop==41)
{

if(loopMusic == null || loopMusic[1] == null) return;
		try {
                loopMusic[1].setLooping(true);
				loopMusic[1].setVolume(volume);
                loopMusic[1].play(volume);


		} catch(Exception e) {
			e.printStackTrace();
		}
}
else if(loop == 44){
if(loopMusic == null || loopMusic[2] == null) return;
		try {
                loopMusic[2].setLooping(true);
                loopMusic[2].setVolume(volume);
                loopMusic[2].play(volume);


		} catch(Exception e) {
			e.printStackTrace();
		}}
else if(loop == 45){
if(loopMusic == null || loopMusic[3] == null) return;
		try {
                loopMusic[3].setLooping(true);
                loopMusic[3].setVolume(volume);
                loopMusic[3].play(volume);
		} catch(Exception e) {
			e.printStackTrace();
		}
}
}
/**
 * Stops all four tracks whatever the value of musicEnabled, unlike playLoop.
 */
public static void stopLoops()
{
if(loopMusic != null)
for(int i = 0; i < loopMusic.length; ++i)
if(loopMusic[i] != null)
loopMusic[i].stop();
}

/**
 * Plays the clip at index in the named group at the shared volume. An unknown name, an index out
 * of range or an unloaded group does nothing. For example, playSound("gacon", 2) plays gacon3,
 * while index 3 is skipped.
 */
public static void playSound(final String soundName,final  int index) {
		try {
			switch (soundName) {
				case "dausi":
					if (dausiSounds != null && index >= 0 && index < dausiSounds.length && dausiSounds[index] != null) {
						dausiSounds[index].play(volume);
					}
					break;
				case "dausihiem":
					if (dausiHiemSounds != null && index >= 0 && index < dausiHiemSounds.length && dausiHiemSounds[index] != null) {
						dausiHiemSounds[index].play(volume);
					}
					break;
				case "gacon":
					if (gaconSounds != null && index >= 0 && index < gaconSounds.length && gaconSounds[index] != null) {
						gaconSounds[index].play(volume);
					}
					break;
				case "gaden":
					if (gadenSounds != null && index >= 0 && index < gadenSounds.length && gadenSounds[index] != null) {
						gadenSounds[index].play(volume);
					}
					break;
				case "kiendo":
					if (kiendoSounds != null && index >= 0 && index < kiendoSounds.length && kiendoSounds[index] != null) {
						kiendoSounds[index].play(volume);
					}
					break;
				case "kienxanh":
					if (kienxanhSounds != null && index >= 0 && index < kienxanhSounds.length && kienxanhSounds[index] != null) {
						kienxanhSounds[index].play(volume);
					}
					break;
				case "mamxanh":
					if (mamxanhSounds != null && index >= 0 && index < mamxanhSounds.length && mamxanhSounds[index] != null) {
						mamxanhSounds[index].play(volume);
					}
					break;
				case "mamxanhll":
					if (mamxanhllSounds != null && index >= 0 && index < mamxanhllSounds.length && mamxanhllSounds[index] != null) {
						mamxanhllSounds[index].play(volume);
					}
					break;
				default:
					break;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
}
