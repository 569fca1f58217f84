/*
 * Central constants for the app: server roots for the API and for game scripts, sounds, images,
 * fonts and data, standard ports, debug switches, trust-store settings, deep-link prefixes,
 * request defaults, storage key names, and free-session and score limits. Every field is static
 * final, so the class holds no state and is never instantiated for its values.
 */
package com.ixrovex.android.rennerix.util;

/**
 * Class which holds constants needed throughout the application
 */
public class Config {

    // live environment
     public static final String API_BASE_URL = "https://trainer-android-api.example/api/";

    // script urls
     public static final String GAME_SOUNDS = "https://trainer-android-api.example/js/games/resources/sounds/";
     public static final String GAME_IMAGES = "https://trainer-android-api.example/js/games/resources/assets/";
     /**
      * Unlike the other resource roots, this one has no trailing slash, so a file name appended to
      * it needs its own leading separator.
      */
     public static final String GAME_DATA = "https://trainer-android-api.example/js/games/resources/data";
     public static final String GAME_SRC = "https://trainer-android-api.example/js/games/src/games/";
     public static final String GAME_PARAMETERS = "https://trainer-android-api.example/js/games/resources/parameters/";
     public static final String COMMON_IMAGES = "https://trainer-android-api.example/js/games/resources/assets/common/";
     public static final String COMMON_SOUNDS = "https://trainer-android-api.example/js/games/resources/sounds/common/";
     public static final String COMMON_FONTS = "https://trainer-android-api.example/js/games/resources/fonts/";
     public static final String COMMON_GAMES = "https://trainer-android-api.example/js/games/src/games/common/";

    // ports
    public static final int HTTPS_PORT = 443;
    /**
     * The well-known default ports for HTTPS and HTTP.
     */
    public static final int HTTP_PORT = 80;

    // availability
    public static final class DEBUG_ENABLED {
        /**
         * These are compile-time boolean constants, so their values are inlined wherever they are
         * read, and changing one means rebuilding those readers as well.
         */
        public static final boolean LOGGING_DEBUG = false;
        public static final boolean LOGGING_ERROR = false;
        public static final boolean LOGGING_WARN = false;
        public static final boolean LOGGING_PUSH_TOKEN = false;
        public static final boolean LOGGING_HTTP = false;
        public static final boolean LOGGING_PURCHASE = false;
        public static final boolean LOGGING_INFO = false;
        public static final boolean GAMES_UNLOCKED = false;
        public static final boolean APP_UNLOCKED = false;
    }

    // trust stores
    public static final String TRUST_STORE_BOUNCY_CASTLE = "BKS";
    public static final String TRUST_STORE_PASSWORD = "TRUST_STORE_PASSWORD_PLACEHOLDER";

    // deep link schemes
    public static final String DEEP_LINK_GAMES = "rennerix-app://play/";
    /**
     * The games prefix begins with this one, so every games link also matches here; test for the
     * games prefix first when telling the two apart.
     */
    public static final String DEEP_LINK_TRAINING = "rennerix-app://";

    /**
     * Offset, language and app version are kept as strings rather than numbers.
     */
    public static final String API_TZ_OFFSET = "-8";
    public static final String API_LANGUAGE = "EN";
    public static final String API_APP_VERSION = "4.0.2";

    // Google cloud services
    public static final String GOOGLE_PROJECT_ID = "GOOGLE_PROJECT_ID_PLACEHOLDER";
    public static final String EMAIL_FEEDBACK = "feedback@rennerix.example";

    public static final String SHARED_PREFS_NAME = "FB!#$%!-Store@ge-";
    public static final String STORAGE_API_KEY = "fb-api-key";
    public static final String STORAGE_USER_ID = "fb-user-id";
    public static final String STORAGE_SOUND_ON = "fb-sound-on";
    public static final String STORAGE_DEVICE_ID = "fb-device-id";
    public static final String STORAGE_PUSH_TOKEN = "fb-push-token";
    public static final String STORAGE_EMAIL = "fb-user-email";
    public static final String STORAGE_MIGRATION = "fb-legacy-migration";
    public static final String STORAGE_TRAINING_SESSIONS_COMPLETED = "training-session-completed";
    public static final String STORAGE_LAST_DATE_FREE_GAME_PLAYED = "fb-last-date-free-game-played";

    public static final int MAX_FREE_TRAINING_SESSIONS = 5;
    /**
     * Intermediate lies below advanced, so a score of 3000 meets the first threshold but not the
     * second.
     */
    public static final int SCORE_LEVEL_THRESHOLD_INTERMEDIATE = 2500;
    public static final int SCORE_LEVEL_THRESHOLD_ADVANCED = 3500;

    /**
     * Same host as API_BASE_URL and the script roots, but each is a separate literal, so moving
     * the server means editing every one of them.
     */
    public static final String BASE_URL = "https://trainer-android-api.example/";
}
