/*
 * Plain data record linking a score, game, user and session to a completion flag.
 */
package com.ixrovex.android.rennerix.dtos;

public class StageDto {
    public long Id;
    public long ScoreId;
    public String GameApiId;
    public long UserId;
    public int SessionId;
    public boolean IsCompleted;

}
