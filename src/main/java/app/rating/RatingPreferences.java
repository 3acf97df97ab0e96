/*
 * Static helpers over one SharedPreferences file named after the package plus "_preferences". Each
 * key is prefixed with the package name and holds a launch count, a rated flag, the last seen
 * version, or an update flag. DialogHelper reads these to decide when to show its dialogs.
 */
package app.rating;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public abstract class RatingPreferences {

    public static int getLaunchCount(Context context){
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // Defaults to 0 before the first incrementLaunchCount call.
        return preferences.getInt(context.getPackageName() + ".NUM_AVVII", 0);

    }

    public static String getAppVersion(Context context){
        String result = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e){
            Log.e(context.getPackageName(), "Error retrieving version name");
            result = "0";
        }
        return  result;
    }

    public static void incrementLaunchCount(Context context){
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor =  preferences.edit();
        // Read, add one, write back; the apply call persists the change asynchronously.
        int num = preferences.getInt(context.getPackageName() + ".NUM_AVVII",0);
        num++;
        editor.putInt(context.getPackageName() + ".NUM_AVVII" ,num);
        editor.apply();

    }

    public static boolean isRated(Context context){
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName()+"_preferences",Context.MODE_PRIVATE);
        return preferences.getBoolean(context.getPackageName()+".IS_RATED",false);

    }

    public static boolean checkForUpdate(Context context){
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName()+"_preferences",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  preferences.edit();
        // Get app version
        try {
            String thisVersion = getAppVersion(context);

            // The flag is true only when the current version equals the stored one. On a first run
            // the stored value is "" and the current is, say, "2.3", so "2.3" is stored and the
            // flag becomes false. If versionName is null, the equals call throws and the catch
            // sets the flag to true.
            if (!"0".equals(thisVersion) && thisVersion.equals(preferences.getString(context.getPackageName() + ".LASTVERSION", ""))){
                editor.putBoolean(context.getPackageName() + ".ISUPDATE", true);
            } else {
                editor.putString(context.getPackageName() + ".LASTVERSION",thisVersion);
                editor.putBoolean(context.getPackageName() + ".ISUPDATE", false);
            }

        } catch (Exception e){
            editor.putBoolean(context.getPackageName() + ".ISUPDATE", true);
            Log.e(context.getPackageName(), "Error retrieving version name");
        }

        editor.apply();
        // apply updates the in-memory preferences at once, so this read sees the value just
        // written.
        return preferences.getBoolean(context.getPackageName() + ".ISUPDATE", false);
    }

    public static void markRated(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName()+"_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  preferences.edit();
        editor.putBoolean(context.getPackageName()+".IS_RATED",true);
        editor.apply();

    }
}
