/*
 * Plain data holder for a user's profile, account and sync state. The settings that start with Fbi
 * default to method "HIGHEST" over 10 samples, with age and gender not applied.
 */
package com.ixrovex.android.rennerix.dtos;

/**
 * Persistable DTO holding needed user data.
 */
public class UserDto {
    /**
     * Id and ApiId start at -1 rather than 0 until a value is assigned.
     */
    public long Id = -1;
    public int ApiId = -1;
    public String ApiKey;
    public String Name;
    public int Age;
    public String Gender;
    public String Conditions;
    public String Account;
    public int CurrentSession = 0;
    public boolean AccountConfirmed = false;

    // Amount of seconds since January 1, 1970, 00:00:00 GMT.
    public long AccessExpiration = 0;
    public long LastSyncedScores = 0;
    public String FbiCalculationMethod = "HIGHEST";
    public int FbiCalculationNoSamples = 10;
    public int FbiCalculationAge = 0;     // 0 - not added, 1 - added
    public String FbiCalculationGender = "";
    public int CurrentSessionFbi = 0;
    public boolean fb_connected = false;
    public String fb_email = "";

}
