/*
 * Exercises ecSound against the RecordingSoundPool shadow. Playing waits for a pending load or
 * gives -1, a failed load is retried, stop and volume reach the stream ids ecSound tracks, and
 * unload and end drop what was loaded. Each test gets a new ecSound and two real empty files,
 * because the shadow fails loads of missing paths. Load completion never happens on its own: each
 * test drives it through notifyPathLoaded.
 */
package com.lanmerix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.media.SoundPool;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ecSoundTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ecSound sound;
    private String first;
    private String second;

    @Before
    public void setUp() throws Exception {
        sound = new ecSound();
        first = folder.newFile("first.ogg").getPath();
        second = folder.newFile("second.ogg").getPath();
    }

    private RecordingSoundPool pool(){
        // The pool is read by reflection on each call, so after end() it returns the shadow of the
        // new pool.
        return Shadow.extract(ReflectionHelpers.<SoundPool>getField(sound, "mSoundPool"));
    }

    /** Preloads the path and completes its load, as a real pool would later. */
    private void load(String path){
        sound.preloadEffect(path);
        // preloadEffect alone leaves the load pending; marking it done lets a later playEffect go
        // ahead without waiting.
        pool().notifyPathLoaded(path, true);
    }

    @Test
    public void firstPlayWaitsForItsLoad() throws Exception {
        // The load completes while playEffect waits for it.
        Map<Integer, ?> waiting = ReflectionHelpers.getField(sound, "mPlayWhenLoadedEffects");
        // The loader spins until playEffect has registered itself as waiting, so the completion
        // arrives only while the play is blocked.
        Thread loader = new Thread(() -> {
            while (waiting.isEmpty()){
                Thread.yield();
            }
            pool().notifyPathLoaded(first, true);
        });
        loader.start();
        // The first play on a fresh shadow gets stream id 1.
        assertEquals(1, sound.playEffect(first, false));
        loader.join();
        assertTrue(pool().wasPathPlayed(first));

        // A load that never completes gives -1, and completing it late plays nothing.
        assertEquals(-1, sound.playEffect(second, false));
        pool().notifyPathLoaded(second, true);
        // Nothing is played, so the timed-out wait was dropped rather than kept for the late load.
        assertFalse(pool().wasPathPlayed(second));
    }

    @Test
    public void failedLoadIsRetried() throws Exception {
        // The file does not exist yet, so the shadow's load returns 0 and both calls give -1. Once
        // the file is created, preloading loads again instead of keeping the failure.
        String later = new File(folder.getRoot(), "later.ogg").getPath();
        assertEquals(-1, sound.preloadEffect(later));
        assertEquals(-1, sound.playEffect(later, false));
        folder.newFile("later.ogg");
        assertNotEquals(-1, sound.preloadEffect(later));
    }

    @Test
    public void stopAndVolumeReachTrackedStreams(){
        load(first);
        int stopped = sound.playEffect(first, false);
        int playing = sound.playEffect(first, true);
        sound.stopEffect(stopped);

        // 1.5 is clamped to 1.0. Only the looping stream receives it, so the stopped stream is no
        // longer tracked.
        sound.setEffectsVolume(1.5f);
        assertEquals(1.0f, sound.getEffectsVolume(), 0);
        assertEquals(Map.of(playing, 1.0f), pool().volumes);
        sound.setEffectsVolume(-1f);
        assertEquals(0.0f, pool().volumes.get(playing), 0);
    }

    @Test
    public void unloadAndEndForgetSounds(){
        load(first);
        int soundId = sound.preloadEffect(first);
        int stream = sound.playEffect(first, false);
        sound.unloadEffect(first);
        assertEquals(stream, (int) pool().stopped.get(0));
        // Unloading stopped the stream using the sound, and preloading again yields a different
        // id.
        assertNotEquals(soundId, sound.preloadEffect(first));

        load(second);
        sound.setEffectsVolume(0.2f);
        sound.end();
        // end() puts the volume back from 0.2 to 0.5.
        assertEquals(0.5f, sound.getEffectsVolume(), 0);
        // The new pool loads the path again: it knows only what it was asked to load.
        sound.preloadEffect(second);
        pool().notifyPathLoaded(second, true);
    }
}
