package com.eldatix.master;

import com.veltetia.Audio;

/**
 * The device services the game uses: sound, ads, analytics and haptics. One instance is shared by
 * the player context and the game model.
 */
public class Platform {
    public final Audio audio;
    public final Ads ads = new Ads();
    public final Analytics analytics = new Analytics();
    public final Feedback feedback = new Feedback();

    public Platform(Audio audio) {
        this.audio = audio;
    }
}
