/*
 * Robolectric tests for VideosActivity, which lists the saved videos of the external-storage
 * folder named by its path extra. Each test writes a small clip into tubedl, opens the screen
 * through a real intent, and checks the rows, the open and share intents, and deletion behind a
 * confirm dialog.
 */
package allvideo.downloader.sociall.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The downloads list of one folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsListTest {
    /**
     * Three-byte file created fresh before each test; the delete test checks it is gone
     * afterwards.
     */
    private File clip;

    @Before
    public void setUp() throws Exception {
        Support.reset();
        File folder = new File(Environment.getExternalStorageDirectory(), "tubedl");
        folder.mkdirs();
        clip = new File(folder, "clip.mp4");
        Files.write(clip.toPath(), new byte[] {1, 2, 3});
    }

    @After
    public void tearDown() {
        // Releases Glide's singleton so thumbnail loading in the next test starts against that
        // test's application.
        Glide.tearDown();
    }

    private static VideosActivity open(String folder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideosActivity.class).putExtra("path", folder);
        return Robolectric.buildActivity(VideosActivity.class, intent).setup().get();
    }

    private static View row(VideosActivity activity) {
        ListView list = activity.getListView();
        // Robolectric does not lay the list out, so populateItems builds its child views; without
        // it getChildAt(0) would return null.
        shadowOf(list).populateItems();
        return list.getChildAt(0);
    }

    @Test
    public void listsTheFolderAndOpensOrSharesAFile() throws Exception {
        Support.loadAds();
        VideosActivity activity = open("tubedl");
        // With ads loaded, the banner inside l_adview1 carries the served banner id, the same
        // value MyApplicationTest expects in AdConfig.bannerId.
        assertEquals("banner-unit-1", ((AdView) ((LinearLayout) activity.findViewById(R.id.l_adview1)).getChildAt(0)).adUnitId);
        assertEquals(1, activity.getListAdapter().getCount());
        View row = row(activity);
        assertEquals("clip.mp4", ((TextView) row.findViewById(R.id.FilePath)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.Thumbnail)).getDrawable());

        shadowOf(activity.getListView()).performItemClick(0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(clip), view.getData());
        assertEquals("video/*", view.getType());

        row.findViewById(R.id.share_music).performClick();
        // Share goes through a chooser; the send intent inside it carries the file as its stream.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(clip), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static AlertDialog longPress(VideosActivity activity) {
        ListView list = activity.getListView();
        // Calls the long-click listener directly with the first row, position 0 and id 0, then
        // returns whichever alert dialog that listener showed.
        list.getOnItemLongClickListener().onItemLongClick(list, row(activity), 0, 0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void longPressDeletesAfterConfirmingOnly() {
        VideosActivity activity = open("tubedl");
        longPress(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs posted work so any deletion and list refresh have happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clip.exists());
        assertEquals(1, activity.getListAdapter().getCount());

        longPress(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clip.exists());
        assertEquals(0, activity.getListAdapter().getCount());
        assertTrue(ShadowToast.showedToast("Video Deleted !"));
    }

    @Test
    public void missingFolderGivesAnEmptyList() {
        // setUp creates only tubedl, so instadl does not exist; the screen must show an empty list
        // rather than fail.
        assertEquals(0, open("instadl").getListAdapter().getCount());
    }
}
