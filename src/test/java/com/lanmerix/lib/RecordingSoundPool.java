package com.lanmerix.lib;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric's SoundPool shadow with what a real pool does and the sound tests watch: a file that
 * is not there fails to load (0), each play gets a stream id of its own, and stops and stream
 * volumes are kept. Named in robolectric.properties, so every test shares one sandbox.
 */
@Implements(SoundPool.class)
public class RecordingSoundPool extends ShadowSoundPool {
    final List<Integer> stopped = new ArrayList<>();
    final Map<Integer, Float> volumes = new HashMap<>();
    private int lastStreamId;

    @Override
    @Implementation
    protected int load(String path, int priority){
        return new File(path).exists() ? super.load(path, priority) : 0;
    }

    @Override
    @Implementation
    protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate){
        super._play(soundID, leftVolume, rightVolume, priority, loop, rate);
        return ++lastStreamId;
    }

    @Implementation
    protected void stop(int streamID){
        stopped.add(streamID);
    }

    @Implementation
    protected void _setVolume(int streamID, float leftVolume, float rightVolume){
        volumes.put(streamID, leftVolume);
    }
}
