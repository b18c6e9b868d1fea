/*
 * Robolectric tests of GengduoActivity, the screen opened with the fetched JSON in its "data"
 * extra. They cover listing the entries, picking a row through the direction dialog into the
 * portrait or landscape game screen, the rating link, copying the share text and going back.
 * Buttons are found by their visible label through the click helper of KuaidaActivityTest, and
 * open and pick are shared helpers that drive the activity through setup first.
 */
package com.pelratia.paopao;

import static com.pelratia.paopao.KuaidaActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class GengduoActivityTest {
    /**
     * setup runs create, start and resume, so the layout is built before the test looks at it;
     * open(null) puts a null extra, so getStringExtra gives null.
     */
    static GengduoActivity open(String data) {
        return Robolectric.buildActivity(GengduoActivity.class, new Intent().putExtra("data", data)).setup().get();
    }

    /**
     * Returns the intent started after tapping the given row and pressing the given dialog button,
     * or null when nothing was started.
     */
    static Intent pick(String data, int row, int button) {
        GengduoActivity activity = open(data);
        // The list is expected as the first child of root.
        RecyclerView list = (RecyclerView) ((RelativeLayout) activity.findViewById(R.id.root)).getChildAt(0);
        list.getChildAt(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The title check proves the tap opened the direction dialog and not some other dialog.
        assertEquals("方向选择", shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        // Idling the main looper runs any work the button posted before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsEntriesOrKeepsLayout() throws Exception {
        // The fixture path is resolved against the working directory of the test run.
        String body = new String(Files.readAllBytes(Paths.get("stubs/data/pelratia")), "UTF-8");
        RelativeLayout root = open(body).findViewById(R.id.root);
        RecyclerView list = (RecyclerView) root.getChildAt(0);
        assertEquals(3, list.getChildCount());
        // Each row is itself a TextView, so the second child's text is the second entry's title.
        assertEquals("http://127.0.0.1:8000/games/xiaoxiaole.html", ((TextView) list.getChildAt(1)).getText().toString());

        root = open("{\"list\": []}").findViewById(R.id.root);
        // With no "data" entries, root shows a TextView in place of the list.
        assertTrue(root.getChildAt(0) instanceof TextView);
    }

    @Test
    public void pickOpensChosenGameScreen() {
        // The second entry has no title, so its row shows an empty string.
        String data = "{\"data\": [{\"gxrl_title\": \"http://127.0.0.1/a.html\"}, {}]}";
        // The negative button leads to ShupingActivity, passes the title as "data" and stores it
        // under "url" in ShareCenter.
        Intent next = pick(data, 0, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(ShupingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a.html", next.getStringExtra("data"));
        assertEquals("http://127.0.0.1/a.html", ShareCenter.getInstance(RuntimeEnvironment.getApplication()).getString("url"));

        // The positive button leads to HengpingActivity; an empty title is not passed, so the
        // built-in game is used.
        next = pick(data, 1, AlertDialog.BUTTON_POSITIVE);
        assertEquals(HengpingActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("data"));
    }

    /**
     * Builds the smallest ResolveInfo that makes the shadow package manager report some activity
     * for an intent.
     */
    static ResolveInfo handler() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // The chained assignment sets both the package name and the activity name.
        info.activityInfo.packageName = info.activityInfo.name = "store";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "store";
        return info;
    }

    @Test
    public void fkuiOpensMarketElseWebPage() {
        GengduoActivity activity = open(null);
        // At first only the web address can be handled, so the rating button opens the web page.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelratia.paopao"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, handler());
        click(activity, "评分");
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // Once a market handler exists too, the market link is chosen over the web page.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelratia.paopao"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, handler());
        click(activity, "评分");
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void fxiangCopiesShareText() {
        GengduoActivity activity = open(null);
        click(activity, "分享");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must equal the message the share dialog displayed.
        assertEquals(shadowOf(dialog).getMessage().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制到剪贴板成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupFinishes() {
        GengduoActivity activity = open(null);
        click(activity, "返回");
        assertTrue(activity.isFinishing());
    }
}
