/*
 * Each clip holds at most one of a streamed Music or a Sound, picked by isMusic, and play and stop
 * go to whichever exists. Looping and volume changes reach music only, and every call does nothing
 * when neither was made.
 */
package app.canvas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

/**
 * One sound from sound/NAME.ogg: streamed music for loops and idle clips, else a short effect.
 * A missing file (or no audio) leaves the clip silent.
 */
public final class SoundClip {
    private Music music;
    private Sound sound;

    public SoundClip(String name) {
        this(name, false);
    }

    public SoundClip(String name, boolean isMusic) {
        if (Gdx.audio == null || Gdx.files == null) {
            return;
        }
        FileHandle file = Gdx.files.internal("sound/" + name + ".ogg");
        if (!file.exists()) {
            return;
        }
        if (isMusic) {
            music = Gdx.audio.newMusic(file);
        } else {
            sound = Gdx.audio.newSound(file);
        }
    }

    /**
     * Music keeps the volume as a setting before it plays, while a sound gets it with each play
     * call.
     */
    public final void play(float volume) {
        if (music != null) {
            music.setVolume(volume);
            music.play();
        } else if (sound != null) {
            sound.play(volume);
        }
    }

    public final void stop() {
        if (music != null) {
            music.stop();
        } else if (sound != null) {
            // Sound.stop halts every playing instance of this sound.
            sound.stop();
        }
    }

    public final void setLooping(boolean looping) {
        if (music != null) {
            music.setLooping(looping);
        }
    }

    /**
     * Sounds ignore this, since their volume is set only when they play.
     */
    public final void setVolume(float volume) {
        if (music != null) {
            music.setVolume(volume);
        }
    }
}
