/*
 * Drives SV, the card viewer, under Robolectric through its intent, menu, flip button and
 * lifecycle. Before each test, writeCards puts a two-line deck and card 5's two JPEGs into
 * external storage through CardData. view then builds SV with the card ID and runs it through
 * setup, so each test sees an activity that was created and resumed, or that has already chosen to
 * finish. Tests that need other data change the files or the storage state before calling view.
 */
package com.garnerix.cardwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SVTest
{
    private final Application app=RuntimeEnvironment.getApplication();

    /**
     * 5.jpg and 5b.jpg get different sizes, 30x40 and 50x60, so assertSize can tell the front from
     * the back; card 6 is in the deck but has no image files at all.
     */
    @Before public void writeCards() throws Exception
    {
        CardData.deck("5,Five","6,Six");
        CardData.jpeg("5.jpg",30,40);
        CardData.jpeg("5b.jpg",50,60);
    }
    private ActivityController<SV> view(String cardId)
    {
        Intent intent=new Intent(app,SV.class);
        // A null cardId leaves the extra out entirely, which is the no-extras case in which SV
        // must close.
        if(cardId!=null) intent.putExtra("theCardID",cardId);
        return Robolectric.buildActivity(SV.class,intent).setup();
    }
    private static void assertSize(int width,int height,Drawable drawable)
    {
        assertEquals(width,drawable.getIntrinsicWidth());
        assertEquals(height,drawable.getIntrinsicHeight());
    }
    /**
     * Each call builds a fresh SV for card 5. getNextStartedActivity pops the queued intent, so
     * the result is the intent started by this pick alone, or null when the item starts nothing.
     */
    private Intent pickFromMenu(int titleId)
    {
        SV sv=view("5").get();
        RoboMenu menu=new RoboMenu(sv);
        sv.onCreateOptionsMenu(menu);
        sv.onOptionsItemSelected(menu.findMenuItem(sv.getString(titleId)));
        assertTrue(sv.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }
    /**
     * Registers the package with the shadow package manager so that SV's lookup finds it; installs
     * made within one test add up.
     */
    private void install(String packageName)
    {
        PackageInfo info=new PackageInfo();
        info.packageName=packageName;
        info.applicationInfo=new ApplicationInfo();
        info.applicationInfo.packageName=packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test public void viewingACardShowsItsFrontFirstWithItsBackBehind()
    {
        SV sv=view("5").get();
        assertSize(30,40,sv.frontImages[0].getDrawable());
        assertSize(50,60,sv.backImages[0].getDrawable());
        assertEquals(View.VISIBLE,sv.frontImages[0].getVisibility());
        assertEquals(View.GONE,sv.backImages[0].getVisibility());
        assertFalse(sv.isFinishing());
    }

    @Test public void missingOrUnreadableImagesFallBackAndNoExtrasClose() throws Exception
    {
        // Card 6 has no image files, while card 9 has files that decode to null; both must fall
        // back to R.drawable.l in front and R.drawable.b behind.
        CardData.unreadable("9.jpg");
        CardData.unreadable("9b.jpg");
        for(String cardId:new String[]{"6","9"})
        {
            SV sv=view(cardId).get();
            assertEquals(R.drawable.l,shadowOf(sv.frontImages[0].getDrawable()).getCreatedFromResId());
            assertEquals(R.drawable.b,shadowOf(sv.backImages[0].getDrawable()).getCreatedFromResId());
        }
        assertTrue(view(null).get().isFinishing());
    }

    @Test public void flippingTurnsToTheBackAndAgainToTheFront()
    {
        SV sv=view("5").get();
        sv.flipButton.performClick();
        // Running a single task starts the flip but does not finish it, so the button is already
        // disabled while the front is still shown; a second of idle time completes the flip and
        // re-enables the button.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(sv.flipButton.isEnabled());
        assertEquals(View.VISIBLE,sv.frontImages[0].getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(sv.flipButton.isEnabled());
        assertEquals(View.GONE,sv.frontImages[0].getVisibility());
        assertEquals(View.VISIBLE,sv.backImages[0].getVisibility());
        sv.flipButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE,sv.frontImages[0].getVisibility());
        assertEquals(View.GONE,sv.backImages[0].getVisibility());
    }

    @Test public void theMenuOpensTheCardAppOrItsStorePageAndExits()
    {
        // Without the card app the menu opens its store page. Once Carda is installed, Carda is
        // launched instead, and with CardaPro installed as well, CardaPro's Carda activity wins.
        Intent store=pickFromMenu(R.string.menu_bootcarda);
        assertEquals(Intent.ACTION_VIEW,store.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.android.Carda"),store.getData());
        install("com.example.android.Carda");
        assertEquals("com.example.android.Carda.Carda",pickFromMenu(R.string.menu_bootcarda).getComponent().getClassName());
        install("com.example.android.CardaPro");
        assertEquals("com.example.android.CardaPro.Carda",pickFromMenu(R.string.menu_bootcarda).getComponent().getClassName());
        assertNull(pickFromMenu(R.string.menu_exit));
    }

    @Test public void resumingClosesWithoutCardDataAndWarnsWithoutStorage()
    {
        // With the deck gone but storage still mounted, SV finishes; with storage removed, it
        // shows the err_nosdcard toast instead and never sets flipButton.
        new File(CardData.dir(),"deck").delete();
        assertTrue(view("5").get().isFinishing());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        SV sv=view("5").get();
        assertEquals(app.getString(R.string.err_nosdcard),ShadowToast.getTextOfLatestToast());
        assertNull(sv.flipButton);
    }

    @Test public void leavingTheViewerClosesIt()
    {
        assertTrue(view("5").pause().get().isFinishing());
    }
}
