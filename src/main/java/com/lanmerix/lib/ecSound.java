/*
 * Plays short sound effects from absolute file paths or app assets through one SoundPool. It
 * caches one sound id per path and records every stream id started for each path, so that pause,
 * resume, stop and volume changes reach all of them. When a path is played before it is loaded,
 * preloadEffect starts the load and the caller blocks for up to LOAD_TIME_OUT milliseconds.
 * Meanwhile the pool's load-complete callback starts the stream and hands back its id through a
 * shared SoundInfoForLoadedCompleted. end() releases the pool and builds a new one, with every map
 * emptied and the volume reset to 0.5.
 */
package com.lanmerix.lib;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import com.lanmerix.threekcgo.ThreeKCActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ecSound {
    /**
     * SoundPool.load returns 0 on failure; createSoundIDFromAsset maps that to this value.
     */
    private static final int INVALID_SOUND_ID = -1;
    private static final int INVALID_STREAM_ID = -1;
    private static final float SOUND_RATE = 1.0f;
    // Max number of allowed streams simultaneously
    private static final int MAX_SIMULTANEOUS_STREAMS_DEFAULT = 5;
    private static final int MAX_SIMULTANEOUS_STREAMS_I9100 = 3;
    private static final int SOUND_PRIORITY = 1;
    private static final int SOUND_QUALITY = 5;
    private static final String TAG = "ecSound";
    /**
     * Upper bound, in milliseconds, on how long playEffect blocks for a load to finish.
     */
    private final static int LOAD_TIME_OUT = 500;
    // Attributes
    private final HashMap<String, ArrayList<Integer>> mPathStreamIDsMap = new HashMap<String, ArrayList<Integer>>();
    // path-sound
    private final HashMap<String, Integer> mPathSoundIDMap = new HashMap<String, Integer>();
    // sounds waiting to be played once their loading completes, keyed by sound id
    private ConcurrentHashMap<Integer,SoundInfoForLoadedCompleted> mPlayWhenLoadedEffects;

    /**
     * Replaced by end(), so sound ids and stream ids from an earlier pool must not be reused.
     */
    private SoundPool mSoundPool;

    // Current volume
    private float mLeftVolume, mRightVolume;

    public ecSound(){
    	 mPlayWhenLoadedEffects = new ConcurrentHashMap<Integer,SoundInfoForLoadedCompleted>();
        initData();
    }

    private void initData() {
        this.createNewSoundPool();

        // Each new pool needs its own listener, which is why end() calls initData again.
        mSoundPool.setOnLoadCompleteListener(new OnLoadCompletedListener());

        mLeftVolume = 0.5f;
        mRightVolume = 0.5f;
    }

    @SuppressWarnings("deprecation")
    private void createNewSoundPool(){
        SoundPool.Builder builder  = new SoundPool.Builder();
        // When more than five streams play at once, SoundPool stops a lower-priority stream, or
        // the oldest of equal priority.
        builder.setMaxStreams(MAX_SIMULTANEOUS_STREAMS_DEFAULT);

        AudioAttributes.Builder attrBuilder  = new AudioAttributes.Builder();
        attrBuilder.setUsage(AudioAttributes.USAGE_GAME);
        attrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        AudioAttributes attr = attrBuilder.build();
        builder.setAudioAttributes(attr);
        mSoundPool = builder.build();
    }

    @SuppressWarnings("deprecation")
    private void createOldSoundPool(){
        int maxStream = MAX_SIMULTANEOUS_STREAMS_DEFAULT;
        // A substring match on the device model lowers the stream limit for that model.
        boolean isSpecialVersion = Build.MODEL.contains("GT-I9100");
        if(isSpecialVersion)
            maxStream = MAX_SIMULTANEOUS_STREAMS_I9100;

        mSoundPool = new SoundPool(maxStream, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
    }

    /**
     * Loading is asynchronous, so the returned id may not be playable until onLoadComplete fires.
     * A failed load returns -1 and is not cached, so the next call retries.
     */
    int preloadEffect(String path){
        Integer soundId = mPathSoundIDMap.get(path);
        if (soundId == null) {
            soundId = createSoundIDFromAsset(path);
            if (soundId != INVALID_SOUND_ID) {
                mPathSoundIDMap.put(path, soundId);
            }
        }
        return soundId;
    }

    /**
     * Stops every recorded stream for the path before unloading; a later play of the path loads it
     * again.
     */
    void unloadEffect(String path){
        ArrayList<Integer> streamIds = mPathStreamIDsMap.get(path);

        if (streamIds != null) {
            for (Integer streamId : streamIds) {
                mSoundPool.stop(streamId);
            }
        }

        mPathStreamIDsMap.remove(path);

        Integer soundId = mPathSoundIDMap.get(path);
        if (soundId != null) {
            mSoundPool.unload(soundId);
            mPathSoundIDMap.remove(path);
        }
    }

    /**
     @param filePath The path of an effect filename.
     @param loop Whether the effect should loop.
     @return the streamId for playing sound,when the sound is loaded,it will return a valid streamId
     */
    int playEffect(String filePath, boolean loop){
        int streamId = INVALID_STREAM_ID;

        // A cached id is played at once; an uncached one is loaded, and this call waits for the
        // callback to play it.
        Integer soundId = mPathSoundIDMap.get(filePath);

        if (soundId != null)
        {
            streamId = doPlayEffect(filePath, soundId, loop);
        }
        else {
            SoundInfoForLoadedCompleted info = new SoundInfoForLoadedCompleted(filePath, loop);
            // The load callback looks the entry up under the same lock, so a load that completes
            // at once still finds it.
            synchronized(mPlayWhenLoadedEffects) {
                soundId = preloadEffect(filePath);
                if (soundId == INVALID_SOUND_ID) {
                    // Sound ID invalid - can't play
                    return INVALID_STREAM_ID;
                }
                // putIfAbsent keeps an entry already registered for this sound id. A caller whose
                // info is not the stored one gets no callback and returns INVALID_STREAM_ID after
                // the wait.
                mPlayWhenLoadedEffects.putIfAbsent(soundId, info);
            }

            synchronized(info) {
                try {
                    // A load that was played before the wait began has nothing left to wait for.
                    if (info.effectID == INVALID_STREAM_ID)
                        info.wait(LOAD_TIME_OUT);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // After a timeout effectID is still INVALID_STREAM_ID. Removing the entry means a load
            // that finishes later finds nothing and plays nothing.
            streamId = info.effectID;
            mPlayWhenLoadedEffects.remove(soundId);
        }
        return streamId;
    }

    /**
     * Only the first path list holding the id is changed.
     */
    public void stopEffect(int streamId){
        // Stop the sound playing
        mSoundPool.stop(streamId);

        // Remove the streamId from mPathStreamIDsMap
        for (String path : mPathStreamIDsMap.keySet()) {
            if (mPathStreamIDsMap.get(path).contains(streamId)) {
                // Removal goes by the position found with indexOf, because remove with a plain int
                // would treat the stream id as an index.
                mPathStreamIDsMap.get(path).remove(mPathStreamIDsMap.get(path).indexOf(streamId));
                break;
            }
        }
    }

    public void pauseEffect(int streamId)
    {
        mSoundPool.pause(streamId);
    }

    public void resumeEffect(int streamId){
        mSoundPool.resume(streamId);
    }

    /**
     * Stream ids are not pruned when a one-shot sound ends, so these loops may also pass ids that
     * no longer play.
     */
    public void pauseAllEffects(){
    	if (!mPathStreamIDsMap.isEmpty()) {
    	    for (HashMap.Entry<String, ArrayList<Integer>> entry : mPathStreamIDsMap.entrySet()) {
    	        for (int streamId : entry.getValue()) {
    	            mSoundPool.pause(streamId);
    	        }
    	    }
    	}
    }

    public void resumeAllEffects(){
    	if (!mPathStreamIDsMap.isEmpty()) {
    	    for (HashMap.Entry<String, ArrayList<Integer>> entry : mPathStreamIDsMap.entrySet()) {
    	        for (int streamId : entry.getValue()) {
    	        	mSoundPool.resume(streamId);
    	        }
    	    }
    	}
    }

    void stopAllEffects(){
    	if (!mPathStreamIDsMap.isEmpty()) {
    	    for (HashMap.Entry<String, ArrayList<Integer>> entry : mPathStreamIDsMap.entrySet()) {
    	        for (int streamId : entry.getValue()) {
    	            mSoundPool.stop(streamId);
    	        }
    	    }
    	}

        // Loaded sound ids stay cached, so later plays of the same paths start without waiting.
        mPathStreamIDsMap.clear();
    }

    float getEffectsVolume(){
        // Both channels are always set together, so this equals either one.
        return (mLeftVolume + mRightVolume) / 2;
    }

    /**
     * Clamps into the range 0 to 1, so 1.5 becomes 1.0 and -0.2 becomes 0.0. The new value applies
     * to recorded streams and to future plays.
     */
    void setEffectsVolume(float volume)
    {
        if(volume < 0.0f)
            volume = 0.0f;
        if(volume > 1.0f)
            volume = 1.0f;

        mLeftVolume = mRightVolume = volume;

        if (!mPathStreamIDsMap.isEmpty()) {
    	    for (HashMap.Entry<String, ArrayList<Integer>> entry : mPathStreamIDsMap.entrySet()) {
    	        for (int streamId : entry.getValue()) {
    	        	mSoundPool.setVolume(streamId, mLeftVolume, mRightVolume);
    	        }
    	    }
    	}

    }

    public void end(){
        // Sound ids from the released pool are invalid, hence the maps are cleared. A caller still
        // waiting in playEffect loses its entry and returns after the timeout.
        mSoundPool.release();

        mPathSoundIDMap.clear();
        mPathStreamIDsMap.clear();
        mPlayWhenLoadedEffects.clear();

        mLeftVolume = 0.5f;
        mRightVolume = 0.5f;

        initData();
    }

    private int createSoundIDFromAsset( String path){
        int soundId = INVALID_SOUND_ID;

        try {
            // A leading slash marks a file-system path; anything else is opened as an app asset.
            if (path.startsWith("/")) {
                soundId = mSoundPool.load(path, 0);
            } else {
                AssetFileDescriptor afd = ThreeKCActivity.GetContext().getAssets().openFd(path);
                soundId = mSoundPool.load(afd, 0);
                // The pool keeps a descriptor of its own, so this one is closed.
                afd.close();
            }
        } catch (Exception e) {
            Log.e(TAG,"error: "+e.getMessage(), e);
            return INVALID_SOUND_ID;
        }

        if (soundId == 0) {
            soundId = INVALID_SOUND_ID;
        }

        return soundId;
    }

    /**
     * A loop count of -1 repeats forever and 0 plays once. Each stream id is recorded under its
     * path for the bulk operations.
     */
    private int doPlayEffect(String path, int soundId, boolean loop){
        int streamId = mSoundPool.play(soundId,
                mLeftVolume,
                mRightVolume,
                SOUND_PRIORITY,
                loop ? -1 : 0,
                SOUND_RATE);

        ArrayList<Integer> streamIds = mPathStreamIDsMap.get(path);
        if (streamIds == null) {
            streamIds = new ArrayList<Integer>();
            mPathStreamIDsMap.put(path, streamIds);
        }

        streamIds.add(streamId);
        return streamId;
    }

    public void onEnterBackground()
    {
        // autoPause pauses every active stream of this pool. autoResume restarts only the streams
        // paused by autoPause, so streams paused through pauseEffect stay paused.
        mSoundPool.autoPause();
    }

    public void onEnterForeground()
    {
        mSoundPool.autoResume();
    }

    public class OnLoadCompletedListener implements SoundPool.OnLoadCompleteListener {

        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status){
            // Status 0 means success. Sounds loaded only by preloadEffect have no waiting entry
            // and are just left loaded.
            if (status == 0) {
                SoundInfoForLoadedCompleted info;
                synchronized(mPlayWhenLoadedEffects) {
                    info = mPlayWhenLoadedEffects.get(sampleId);
                }
                if(info != null) {
                    //do play
                    info.effectID = doPlayEffect(info.path, sampleId, info.isLoop);
                    synchronized(info) {
                        // Wakes the caller blocked in playEffect, which then reads effectID.
                        info.notifyAll();
                    }
                }
            }
        }
    }


    /**
     * Shared between the caller waiting in playEffect and the load callback. effectID stays
     * INVALID_STREAM_ID until the callback has played the sound.
     */
    public static class SoundInfoForLoadedCompleted {
        public String path;
        public boolean isLoop;
        public int effectID;

        public SoundInfoForLoadedCompleted(String path,boolean isLoop)
        {
            this.path = path;
            this.isLoop = isLoop;
            this.effectID = INVALID_STREAM_ID;
        }
    }

}
