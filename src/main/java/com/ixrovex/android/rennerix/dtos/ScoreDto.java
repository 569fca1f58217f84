package com.ixrovex.android.rennerix.dtos;

/**
 * DTO class for persisting score data in the database, both locally and remotely.
 */
public class ScoreDto {

    /**
     * Id and UserId start at -1 until the score is tied to a stored row and a user.
     */
    public long Id = -1;
    public long UserId = -1;

    public int UserApiId;
    public String GameApiId;
    public int GameId;
    public int Score;

    public float reactionTime;
    public int accuracy;

    public long Timestamp;
    /**
     * Synced tells whether this score has already been sent remotely, since the class is persisted
     * both locally and remotely.
     */
    public boolean Synced;

}
