/*
 * Lists the four training access states a user can be in, each with a text value and a number, and
 * compares states by constant name.
 */
package com.ixrovex.android.rennerix.model.training;

public enum TrainingAccess {
    GuestDailyAvailable("guest-daily-available", 0),
    GuestDailyAlreadyPlayed("guest-daily-already-played", 1),
    GuestNoMoreFreePlays("guest-no-more-free-plays", 2),
    PaidUnlimitedPlays("paid-unlimited-played", 3);

    private String value;
    private int id;

    private TrainingAccess(String value, int id) {
        this.value = value;
        this.id = id;
    }

    /**
     * Compares the enum constants' toString results ignoring case, which here are the constant
     * names, so anything that is not a TrainingAccess returns false.
     */
    public boolean equalsTo(Object object) {
        if (object instanceof TrainingAccess) {
            TrainingAccess trainingAccess = (TrainingAccess) object;
            if (this.toString().equalsIgnoreCase(trainingAccess.toString()))
                return true;
        }
        return false;
    }
}
