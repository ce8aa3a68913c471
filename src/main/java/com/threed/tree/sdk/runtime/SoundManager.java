/*
 * Plays short effects through a SoundPool and one music track through a MediaPlayer, keeping the
 * music and sound switches in PrefsStore. init must run first, since it sets the context and pool
 * that loading and playing use. Effect loading is held back while sound is off and done by
 * setSoundEnabled(true); music remembers its track, so startMusic can recreate the player after
 * stopMusic released it.
 */
package com.threed.tree.sdk.runtime;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.threed.tree.sdk.util.JsonUtils;
import com.threed.tree.sdk.util.PrefsStore;

public final class SoundManager
{

    private static Context context;
    private static MediaPlayer player; 
    private static SoundPool soundPool;
    private static int[] soundIds;
    private static int currentTrack;
    private static boolean looping;
    private static int[] pendingSounds;
    public static boolean musicOn, soundOn;

    public static void init(Context c)
    {
        context = c;
        musicOn = PrefsStore.getBoolean("SYS_music_on", true);
        soundOn = PrefsStore.getBoolean("SYS_sound_on", true);
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    public static void setMusicEnabled(boolean enable)
    {
        musicOn = enable;
        PrefsStore.putBoolean("SYS_music_on",musicOn);
        if (musicOn)
        {
            startMusic();
        }
        else
        {
            stopMusic();
        }
    }

    public static void setSoundEnabled(boolean enable)
    {
        soundOn = enable;
        PrefsStore.putBoolean("SYS_sound_on",soundOn);
        if (pendingSounds != null && enable)
        {
            loadSounds(pendingSounds);
            pendingSounds = null;
        }
    }


    public static void loadSounds(int... sounds)
    {
        if (soundOn)
        {
            for (int i = 0; i < sounds.length; i++)
            {
                int id = sounds[i];
                // Overwrites each resource id in the passed array with the pool's sample id, so
                // playSound works by position: after loadSounds(a, b), playSound(1) plays b.
                sounds[i] = soundPool.load(context, id, 1);
            }
            soundIds = sounds;
        }
        else
        {
            pendingSounds = sounds;
        }
    }

    public static void stopMusic()
    {
        if (player != null)
        {
            player.stop();
            player.release();
            player = null;
        }
    }

    public static void setMusicTrack(int resId)
    {
        // Choosing the current track again keeps the existing player, so playMusicLoop with the
        // same id only resumes it.
        if (resId != currentTrack)
        {
            prepareMusic(resId);
        }
    }

    /**
     * Starts player again
     */
    public static void resumeMusic()
    {
        // looping is set even when music is off or no player exists, so a later startMusic loops.
        looping = true;
        if (musicOn && player != null)
        {
            player.setLooping(true);
            if (!player.isPlaying())
            {
                player.start();
            }
        }
    }

    public static void startMusic()
    {
        if (musicOn && currentTrack != 0)
        {
            prepareMusic(currentTrack);
            player.setLooping(looping);
            player.start();
        }
    }

    public static void playMusicLoop(int sound)
    {
        setMusicTrack(sound);
        resumeMusic();
    }

    public static void playSound(int id)
    {
        // Ignores ids past the end of the loaded array, samples marked -1, and calls made before
        // any sounds were loaded, as when loading was deferred.
        if (soundOn && soundIds != null && soundIds.length > id && soundIds[id] != -1)
        {
            JsonUtils.logInfo("play sound here");
            soundPool.play(soundIds[id], 1, 1, 1, 0, 1.0f);
        }
    }

    private static void prepareMusic(int resId)
    {
        if (musicOn)
        {
            if (player != null)
            {
                player.release();
            }
            player = MediaPlayer.create(context, resId);
        }
        // currentTrack is recorded even with music off, so enabling music later starts this track.
        currentTrack = resId;
    }
}
