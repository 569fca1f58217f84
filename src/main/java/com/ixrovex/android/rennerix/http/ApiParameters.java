package com.ixrovex.android.rennerix.http;

/**
 * Parameter and action names for server API requests and responses, grouped per action.
 */
public final class ApiParameters {

    /**
     * signature parameter name
     */
    public static final String SIGNATURE_PARAMETER = "sig";

    /**
     * timestamp parameter name (UTC)
     */
    public static final String TS_PARAMETER = "ts_utc";

    /**
     * response success parameter name
     */
    public static final String SUCCESS_RESULT_PARAMETER = "success";

    /**
     * response error parameter name
     */
    public static final String ERROR_RESULT_PARAMETER = "error";

    /**
     * error id parameter name
     */
    public static final String ERROR_ID_PARAMETER = "id";

    /**
     * error message parameter name
     */
    public static final String ERROR_MESSAGE_PARAMETER = "message";

    /**
     * data parameter name
     */
    public static final String DATA_PARAMETER = "data";


    /**
     * Sent with every action; EMPTY is the literal text "null" used where a value is absent, not
     * an empty string.
     */
    public static final class COMMON_PARAMETERS {

        /**
         * action parameter name
         */
        public static final String ACTION_PARAMETER = "action";

        /**
         * language parameter name
         */
        public static final String LANGUAGE_PARAMETER = "lang";

        /**
         * timezone offset parameter name
         */
        public static final String TIMEZONE_OFFSET_PARAMETER = "tz_offset";

        /**
         * app version parameter name
         */
        public static final String APP_VERSION_PARAMETER = "app_version";

        /**
         * empty value
         */
        public static final String EMPTY = "null";
    }

    /**
     * Identify the user and device on requests that need an account.
     */
    public static final class AUTH_PARAMETERS {
        /**
         * user id parameter name
         */
        public static final String USER_ID_PARAMETER = "user_id";

        /**
         * api key parameter name
         */
        public static final String API_KEY_PARAMETER = "api_key";

        /**
         * android id parameter name
         */
        public static final String ANDROID_ID_PARAMETER = "android_id";

    }

    /**
     * First launch registration, sent with device details and a push token.
     */
    public static final class FIRST_RUN {
        public static final String ACTION_NAME = "first_run";
        /**
         * device parameter name
         */
        public static final String DEVICE_PARAMETER = "device";

        public static final String PUSH_TOKEN_PARAMETER = "push_token";
        /**
         * android id parameter name
         */
        public static final String ANDROID_ID_PARAMETER = "android_id";
    }

    /**
     * Sends a new push token for this device.
     */
    public static final class UPDATE_PUSH_TOKEN {
        public static final String ACTION_NAME = "update_push_token";
        public static final String PUSH_TOKEN_PARAMETER = "push_token";
        public static final String ANDROID_ID_PARAMETER = "android_id";
    }

    /**
     * Sent when the installed version changes, with the same fields as first run.
     */
    public static final class APP_UPDATED {
        public static final String ACTION_NAME = "app_updated";
        /**
         * device parameter name
         */
        public static final String DEVICE_PARAMETER = "device";
        public static final String PUSH_TOKEN_PARAMETER = "push_token";
        /**
         * android id parameter name
         */
        public static final String ANDROID_ID_PARAMETER = "android_id";
    }

    public static final class DYNAMIC_CONTENT {
        public static final String ACTION_NAME = "dynamic_content";
    }

    public static final class APP_STARTED {
        public static final String ACTION_NAME = "app_started";
    }

    /**
     * The reply's user_id and api_key become the credentials used in later authenticated calls.
     */
    public static final class CREATE_GUEST_USER {
        public static final String ACTION_NAME = "create_guest";

        /**
         * android id parameter name
         */
        public static final String ANDROID_ID_PARAMETER = "android_id";

        /**
         * user id result parameter name
         */
        public static final String USER_ID_RESULT_PARAMETER = "user_id";

        /**
         * api key result parameter name
         */
        public static final String API_KEY_RESULT_PARAMETER = "api_key";
    }

    /**
     * Adds email and password to an existing guest identity.
     */
    public static final class SET_LOGIN {
        public static final String ACTION_NAME = "set_login";
        public static final String USER_ID_PARAMETER = "user_id";
        public static final String API_KEY_PARAMETER = "api_key";
        public static final String ANDROID_ID_PARAMETER = "android_id";
        public static final String EMAIL = "email";
        public static final String PASSWORD = "password";
    }

    /**
     * Logs in with email and password and returns the account's user_id and api_key.
     */
    public static final class LOGIN_USER {
        public static final String ACTION_NAME = "login_user";
        public static final String ANDROID_ID_PARAMETER = "android_id";
        public static final String EMAIL = "email";
        public static final String PASSWORD = "password";
        /**
         * user id result parameter name
         */
        public static final String USER_ID_RESULT_PARAMETER = "user_id";

        /**
         * api key result parameter name
         */
        public static final String API_KEY_RESULT_PARAMETER = "api_key";
    }

    public static final class FORGOT_PASSWORD {
        public static final String ACTION_NAME = "forgot_password";
        public static final String EMAIL_PARAMETER = "email";
    }

    /**
     * Profile fields; gender and education values use the options listed under USER_STATUS.
     */
    public static final class UPDATE_INFO {
        public static final String ACTION_NAME = "update_info";

        /**
         * name parameter name
         */
        public static final String NAME_PARAMETER = "name";

        /**
         * education parameter name
         */
        public static final String EDUCATION_PARAMETER = "education";

        /**
         * age parameter name
         */
        public static final String AGE_PARAMETER = "age";

        /**
         * gender parameter name
         */
        public static final String GENDER_PARAMETER = "gender";
    }

    /**
     * Shares the update_info action name with UPDATE_INFO and differs only in sending the current
     * session.
     */
    public static final class UPDATE_SESSION {
        public static final String ACTION_NAME = "update_info";

        public static final String CURRENT_SESSION_PARAMETER = "current_session";
    }

    /**
     * The reply nests info, subscription and user objects; the keys below name fields inside them.
     */
    public static final class USER_STATUS {
        public static final String ACTION_NAME = "user_status";

        /**
         * server user parameter name
         */
        public final static String SERVER_USER_KEY = "server_user";

        /**
         * info result parameter name
         */
        public final static String INFO_RESULT_PARAMETER = "info";

        /**
         * subscription result parameter name
         */
        public final static String SUBSCRIPTION_RESULT_PARAMETER = "subscription";

        /**
         * status result parameter name
         */
        public final static String SUBSCRIPTION_STATUS_RESULT_PARAMETER = "status";

        /**
         * expiry result parameter name
         */
        public final static String SUBSCRIPTION_EXPIRY_RESULT_PARAMETER = "expiry";

        /**
         * user result parameter name
         */
        public final static String USER_RESULT_PARAMETER = "user";

        /**
         * name result parameter name
         */
        public final static String NAME_RESULT_PARAMETER = "name";

        /**
         * email result parameter name
         */
        public final static String EMAIL_RESULT_PARAMETER = "email";

        /**
         * gender result parameter name
         */
        public final static String GENDER_RESULT_PARAMETER = "gender";

        /**
         * age result parameter name
         */
        public final static String AGE_RESULT_PARAMETER = "age";

        /**
         * training result parameter name
         */
        public final static String TRAINING_RESULT_PARAMETER = "training";

        /**
         * current session result parameter name
         */
        public final static String CURRENT_SESSION_RESULT_PARAMETER = "current_session";

        /**
         * free_sessions_left result parameter name
         */
        public final static String FREE_SESSIONS_LEFT_RESULT_PARAMETER = "free_sessions_left";

        /**
         * conditions result parameter name
         */
        public final static String CONDITIONS_RESULT_PARAMETER = "conditions";

        /**
         * gender option M
         */
        public static final String GENDER_OPTION_MALE = "M";

        /**
         * gender option F
         */
        public static final String GENDER_OPTION_FEMALE = "F";

        /**
         * education option SOME_HIGHSCHOOL
         */
        public static final String EDUCATION_OPTION_SOME_HIGHSCHOOL = "SOME_HIGHSCHOOL";

        /**
         * education option HIGSCHOOL
         */
        public static final String EDUCATION_OPTION_HIGHSCHOOL = "HIGSCHOOL";

        /**
         * education option UNIVERSITY
         */
        public static final String EDUCATION_OPTION_UNIVERSITY = "UNIVERSITY";

        /**
         * education option MASTERS
         */
        public static final String EDUCATION_OPTION_MASTERS = "MASTERS";

        /**
         * education option DOCTORATE
         */
        public static final String EDUCATION_OPTION_DOCTORATE = "DOCTORATE";
    }

    ;

    /**
     * Reads per-game training and unlocked difficulty from the server.
     */
    public static final class GAMES_STATUS {
        public static final String ACTION_NAME = "games_status";

        /**
         * games result parameter name
         */
        public final static String GAMES_RESULT_PARAMETER = "games";

        /**
         * training difficulty result parameter name
         */
        public final static String TRAINING_DIFFICULTY_RESULT_PARAMETER = "training_difficulty";

        /**
         * unlocked difficulty result parameter name
         */
        public final static String UNLOCKED_DIFFICULTY_RESULT_PARAMETER = "unlocked_difficulty";
    }

    public static final class PERFORMANCE_STATUS {
        public static final String ACTION_NAME = "get_performance_status";

    }

    /**
     * Writes the same per-game difficulty fields that GAMES_STATUS returns.
     */
    public static final class UPDATE_GAMES {
        public static final String ACTION_NAME = "update_games";

        /**
         * games parameter name
         */
        public final static String GAMES_PARAMETER = "games";

        /**
         * training difficulty parameter name
         */
        public final static String TRAINING_DIFFICULTY_PARAMETER = "training_difficulty";

        /**
         * unlocked difficulty parameter name
         */
        public final static String UNLOCKED_DIFFICULTY_PARAMETER = "unlocked_difficulty";
    }

    public static final class IS_LOGGED_IN {
        public static final String ACTION_NAME = "is_logged_in";
    }

    /**
     * Sends store purchase details, including the token and data signature, so the server can
     * record the purchase.
     */
    public static final class REGISTER_PURCHASE {
        public static final String ACTION_NAME = "register_purchase";

        /**
         * order_id parameter name
         */
        public static final String ORDER_ID_PARAMETER = "order_id";

        /**
         * sku parameter name
         */
        public static final String SKU_PARAMETER = "sku";

        /**
         * expiry parameter name
         */
        public static final String EXPIRY_PARAMETER = "expiry";

        /**
         * recurring_period parameter name
         */
        public static final String RECURRING_PERIOD_PARAMETER = "recurring_period";

        /**
         * purchase_token parameter name
         */
        public static final String PURCHASE_TOKEN_PARAMETER = "purchase_token";

        /**
         * data_signature parameter name
         */
        public static final String DATA_SIGNATURE_PARAMETER = "data_signature";
    }

    ;

    public static final class GET_SKUS {
        public static final String ACTION_NAME = "in_app_product_skus";
    }

    ;

    public static final class GET_UPGRADE_HTML {
        public static final String ACTION_NAME = "dynamic_in_app_products";
    }

    ;

    /**
     * Uploads a batch of scores for one game; each entry carries score, reaction time, accuracy
     * and the UTC play time.
     */
    public static final class WRITE_SCORES {
        public static final String ACTION_NAME = "write_score";

        /**
         * android id parameter
         */
        public static final String ANDROID_ID_PARAMETER = "android_id";

        /**
         * user id parameter
         */
        public static final String USER_ID_PARAMETER = "user_id";

        /**
         * game id parameter
         */
        public static final String GAME_ID_PARAMETER = "game_id";

        /**
         * scores parameter
         */
        public static final String SCORES_PARAMETER = "scores";

        /**
         * Score parameter
         */
        public static final String SCORE_PARAMETER = "score";

        /**
         * Reaction time parameter
         */
        public static final String REACTION_TIME_PARAMETER = "reaction_time";

        /**
         * Accuracy parameter
         */
        public static final String ACCURACY_PARAMETER = "accuracy";

        /**
         * played_at_utc parameter
         */
        public static final String PLAYED_AT_UTC_PARAMETER = "played_at_utc";
    }

    ;

    /**
     * Fetches scores recorded after last_sync_utc, so only newer entries are downloaded.
     */
    public static final class GET_ANDROID_DB_SCORES {
        public static final String ACTION_NAME = "get_scores";

        public static final String LAST_SYNC_UTC = "last_sync_utc";
    }

    ;
}
