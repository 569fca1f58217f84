/*
 * Holds one user's account, profile, subscription, sync and score-calculation settings as public
 * mutable fields with no behaviour of their own. The constructor gives the ids, counters,
 * timestamps, flags and score-calculation settings their starting values before any other code
 * fills them in.
 */
package com.ixrovex.android.rennerix.dto;

public class UserDto {

    public String Name;
    public String Account;
    public long Id;
    public int ApiId;
    public String ApiKey;
    public int Age;
    public String Gender;
    public int CurrentSession;
    public String Conditions;
    public boolean AccountConfirmed;
    public long AccessExpiration;
    public long LastSyncedScores;
    public boolean isPaid;
    /**
     * Volatile, so a write made on one thread is visible to reads on another without locking; none
     * of the other fields has that guarantee.
     */
    public volatile boolean isPaidAccountCheckDone;
    public boolean isLoggedInCheck;
    public String FbiCalculationMethod;
    public int FbiCalculationNoSamples;
    public int FbiCalculationAge;
    public String FbiCalculationGender;
    public int CurrentSessionFbi;
    public boolean fb_connected;
    public String fb_email;

    public UserDto() {
        // -1 is the unassigned value for both ids, so code that tests for an assigned id must
        // compare against -1, not 0.
        Id = -1;
        ApiId = -1;
        CurrentSession = 0;
        AccountConfirmed = false;
        AccessExpiration = 0;
        LastSyncedScores = 0;
        FbiCalculationMethod = "HIGHEST";
        FbiCalculationNoSamples = 10;
        FbiCalculationAge = 0;
        FbiCalculationGender = "";
        CurrentSessionFbi = 0;
        fb_connected = false;
        fb_email = "";
    }
}
