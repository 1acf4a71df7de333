/*
 * One process-wide static value; tests set it to 0 before each run so that detection happens
 * again.
 */
package com.pelmerel;

/**
 * Holds the asset level, which picks the art set. A level of 10000 or below counts as unset.
 */
class FS
{
    private static int s_assetLevel = 0;

    public static void setAssetLevel(int level){
        s_assetLevel = level;
    }

    public static int getAssetLevel(){
        return s_assetLevel;
    }
}
