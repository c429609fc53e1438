/*
 * Decides when to show RateDialog using counters and flags kept in the "photoeditor_rate"
 * preferences. checkRateDialog counts one more entry, then tryShowRateDialog shows the dialog only
 * if neither flag is set, the entry count passes isIntervalReached, and fewer than two dialogs
 * have been shown. Each show raises the stored show count. showRateDialog skips those checks but
 * still raises the count, and a stored -1 is read as zero.
 */
package rate;

import util.PrefsHelper;

import android.app.Activity;
import android.content.Context;

public abstract class RateHelper {


    /**
     * This value is read on every check, so changing it changes the spacing of later prompts; with
     * 1, every second entry after the first qualifies.
     */
    public static int rateInterval = 1 ;

    public static boolean hasGivenFeedback(Context context){
        return PrefsHelper.getBoolean(context,"photoeditor_rate", "photoeditor_key_feedback");
    }
    public static boolean hasRated(Context context){
        return PrefsHelper.getBoolean(context,"photoeditor_rate", "photoeditor_key_rate");
    }

    public static void showRateDialog(Activity activity) {
        try{
            int dialogShowCount = PrefsHelper.getInt(activity,"photoeditor_rate", "photoeditor_key_rate_dialog_show_count");
            if (dialogShowCount==-1){
                dialogShowCount=0;
            }
            // The show count is raised even when showDialog returns early for a finishing or
            // destroyed Activity.
            RateHelper.showDialog(activity);
            dialogShowCount = dialogShowCount + 1;
            // Save the updated count
            PrefsHelper.putInt(activity,"photoeditor_rate", "photoeditor_key_rate_dialog_show_count", dialogShowCount);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private static boolean tryShowRateDialog(Activity activity, int beginDelay) {
        int enterCount =PrefsHelper.getInt(activity,"photoeditor_rate", "photoeditor_key_enter_count") ;

        int dialogShowCount = PrefsHelper.getInt(activity,"photoeditor_rate", "photoeditor_key_rate_dialog_show_count");
        if (dialogShowCount==-1){
            dialogShowCount =0;
        }
        // With beginDelay 1 and interval 1, entries 1 and 3 pass, and the limit of two shows stops
        // any further prompts.
        if (!hasGivenFeedback(activity) && !hasRated(activity) && isIntervalReached(enterCount, beginDelay,rateInterval) && dialogShowCount<2) {
            RateHelper.showDialog(activity);
            // Increment the show count
            dialogShowCount = dialogShowCount + 1;
            // Save the updated count
            PrefsHelper.putInt(activity,"photoeditor_rate", "photoeditor_key_rate_dialog_show_count", dialogShowCount);
            return true;
        }
        return false;
    }

    public static boolean checkRateDialog(Activity activity){
        try {
            incrementEnterCount(activity);
            return tryShowRateDialog(activity,1);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void incrementEnterCount(Context context){
        if (hasRated(context) || hasGivenFeedback(context)) return;
        // Counting stops once the show count is 3 or more; entry counts are also frozen once
        // either flag is set.
        if (PrefsHelper.getInt(context,"photoeditor_rate", "photoeditor_key_rate_dialog_show_count")>2) return;
        int enterCount =PrefsHelper.getInt(context,"photoeditor_rate", "photoeditor_key_enter_count") ;
        if (enterCount==-1){
            enterCount=0;
        }
        enterCount = enterCount + 1;
        PrefsHelper.putInt(context,"photoeditor_rate", "photoeditor_key_enter_count", enterCount);
    }

    /**
     * Example with beginDelay 1 and interval 1: entry 1 returns true. Entry 2 gives delta 1, and 1
     * % 2 = 1, so false. Entry 3 gives delta 2, and 2 % 2 = 0, so true. Counts below beginDelay
     * never qualify.
     */
    private static boolean isIntervalReached(int enterCount, int beginDelay, int interval) {
        if (enterCount == beginDelay) return true;
        if (enterCount > beginDelay){
            int deltNumber = enterCount - beginDelay;
            return (deltNumber%(interval+1))!=0?false:true;
        }
        else return false;
    }

    private static void showDialog(Activity activity){
        if (activity.isFinishing()) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        RateDialog rateDialog = new RateDialog(activity);
        rateDialog.show();
    }
}
