/*
 * Plain data holder for one user's statistics in one game: maximum, mean, sample count, standard
 * deviation and two difficulty levels.
 */
package com.ixrovex.android.rennerix.dtos;

/**
 * DTO class for persisting Game Statistics
 */
public class GameStatsDto {
    public long Id;
    public String ApiId = "";
    public long UserId;
    public int Max = 0;
    public double Mean = 0;
    public long Samples = 0;
    public double Std = 0;

    public int UnlockedDifficulty = 0;
    public int TrainingDifficulty = 0;
}
