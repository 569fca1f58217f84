/*
 * Subclass that runs its empty init_ step before the base onCreate.
 */
package com.ixrovex.android.rennerix;

public final  class RennerixApp_
    extends RennerixApp
{


    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    

    private void init_() {
    }

}
