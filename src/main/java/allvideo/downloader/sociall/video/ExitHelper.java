/*
 * Stops the app by killing its own process, so nothing after the call runs.
 */
package allvideo.downloader.sociall.video;

import android.os.Process;

/**
 * Ends the app from the start screen's second offline BACK press.
 */
public class ExitHelper {
    public static void show() {
        Process.killProcess(Process.myPid());
    }
}
