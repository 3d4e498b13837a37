/*
 * One process-wide holder for the picker config; of() overwrites it and get() reads whatever was
 * set last.
 */
package tv.focal.album.view;

import tv.focal.base.media.entity.BoxingConfig;

/**
 * Holds the config of the current pick: BoxingActivity hands it over with {@link #of}, the picker
 * fragment reads it back.
 */
public class Boxing {

    private static final Boxing INSTANCE = new Boxing();

    private BoxingConfig mConfig;

    public static Boxing of(BoxingConfig config) {
        // Each call replaces the previous config for every reader, so two concurrent pickers would
        // share the later one.
        INSTANCE.mConfig = config;
        return INSTANCE;
    }

    public static Boxing get() {
        return INSTANCE;
    }

    public BoxingConfig getConfig() {
        return mConfig;
    }
}
