/*
 * Keeps one looping background player and a sound pool for short effects in static fields. The
 * constructor stores the context and initialises both, so it must run before any static method.
 * musicSt drives start and pause, and soundSt gates playSound. recyle releases both, after which a
 * new instance is needed before further use.
 */
package com.studio.yenwu.game;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.studio.yenwu.co.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 遊戲音樂和音效
 */
public class Sound {

    /**
     * Static and overwritten by each construction, and also used when changeAndPlayMusic rebuilds
     * the player.
     */
    private static Context context;

    //背景音樂
    private static MediaPlayer music;
    //音效
    private static SoundPool soundPool;
    /**
     * Maps a raw resource id to the sample id returned by load, so callers pass resource ids to
     * playSound.
     */
    private static Map<Integer, Integer> soundMap;

    //音樂、音效是否開啟
    private static boolean musicSt = true;
    private static boolean soundSt = true;

    /**
     * With one entry, the random pick in initMusic always yields index 0.
     */
    private static final int[] musicId = new int[]{
            R.raw.tb
    };

    public Sound(Context context) {
        Sound.context = context;
        initMusic();
        initSound();
    }

    /**
     * 初始化音效
     */
    private static void initSound() {
        // Up to 10 effects can play at once on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
        soundMap = new HashMap<Integer, Integer>();

        soundMap.put(R.raw.m0, soundPool.load(context, R.raw.m0, 1));
        soundMap.put(R.raw.grs, soundPool.load(context, R.raw.grs, 1));
        soundMap.put(R.raw.send, soundPool.load(context, R.raw.send, 1));
    }

    /**
     * 初始化背景音樂
     */
    private static void initMusic() {
        Random rdn_m = new Random();
        int index = rdn_m.nextInt(musicId.length);
        music = MediaPlayer.create(context, musicId[index]);
        music.setLooping(true);
    }

    public static boolean isMusicSt() {
        return musicSt;
    }

    public static void setMusicSt(boolean musicSt) {
        Sound.musicSt = musicSt;

        if (musicSt) {
            music.start();
        } else {
            // pause so that a later start() is still valid
            music.pause();
        }
    }

    /**
     * 隨機更換背景音樂並播放
     */
    public static void changeAndPlayMusic() {
        // The old player is released before a new one is created, and musicSt is forced true so
        // the new track starts.
        if (music != null) {
            music.release();
        }

        initMusic();
        setMusicSt(true);
    }

    public static boolean isSoundSt() {
        return soundSt;
    }

    public static void setSoundSt(boolean soundSt) {
        Sound.soundSt = soundSt;
    }

    /**
     * 遊戲中播放音效
     */
    public static void playSound(int resId) {
        if (soundSt) {
            // Resource ids that were never loaded are ignored. Each play uses full volume,
            // priority 1, no loop and normal rate.
            Integer soundId = soundMap.get(resId);
            if (soundId != null) {
                soundPool.play(soundId, 1, 1, 1, 0, 1.0f);
            }
        }
    }

    /**
     * 回收資源
     */
    public void recyle() {
        // The static fields still reference the released objects, so a new Sound must be
        // constructed before setMusicSt or playSound is called again.
        music.release();
        soundPool.release();
        soundMap.clear();
    }
}
