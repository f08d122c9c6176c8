/*
 * Drives TV, the widget configuration screen, under Robolectric the way a home screen would. Each
 * test instance places a widget with the w1 layout. configure starts TV with or without that
 * widget's ID, and loadedGrid waits for the deck to load off the main thread. Picking a card
 * renders it into the widget's view, and the tests read that view back through the shadow widget
 * manager, then tap ivTrs to see SV launched.
 */
package com.garnerix.cardwidget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class TVTest
{
    private final Application app=RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager home=shadowOf(AppWidgetManager.getInstance(app));
    /**
     * JUnit creates a new instance for each test, so each test gets its own widget ID.
     */
    private final int widgetId=home.createWidget(AppWidgetProvider.class,R.layout.w1);

    private ActivityController<TV> configure(boolean withWidgetId)
    {
        Intent intent=new Intent(app,TV.class);
        if(withWidgetId) intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,widgetId);
        return Robolectric.buildActivity(TV.class,intent).setup();
    }
    /** Waits for LoadCardsRunnable's worker and AdapterSetRunnable on the main thread. */
    static GridView loadedGrid(TV tv) throws InterruptedException
    {
        GridView grid=tv.findViewById(R.id.gridview);
        // Polls up to 500 times at 10 ms, about five seconds, sleeping to give the worker time and
        // then draining the main looper so that the posted adapter gets set. If the adapter never
        // appears, the grid is returned without one and the caller's getAdapter call fails.
        for(int i=0;i<500 && grid.getAdapter()==null;i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return grid;
    }
    private Bitmap widgetCard()
    {
        return ((BitmapDrawable)((ImageView)home.getViewFor(widgetId).findViewById(R.id.iv0)).getDrawable()).getBitmap();
    }

    @Test public void placingTheWidgetShowsOneThumbnailPerDeckLine() throws Exception
    {
        // The trailing empty line still counts as a card, giving three entries; only card 1 has an
        // image.
        CardData.deck("1,First","2,Second","");
        CardData.jpeg("1.jpg",400,480);
        TV tv=configure(true).get();
        GridView grid=loadedGrid(tv);
        assertEquals(3,grid.getAdapter().getCount());
        Drawable withImage=((ImageView)grid.getAdapter().getView(0,null,grid)).getDrawable();
        // The 400x480 image is a quarter as wide and a quarter as tall in the thumbnail: 100x120.
        assertEquals(100,withImage.getIntrinsicWidth());
        assertEquals(120,withImage.getIntrinsicHeight());
        Drawable withoutImage=((ImageView)grid.getAdapter().getView(1,null,grid)).getDrawable();
        assertEquals(R.drawable.b,shadowOf(withoutImage).getCreatedFromResId());
        // Loading the grid alone does not configure the widget, so the result stays canceled.
        assertEquals(Activity.RESULT_CANCELED,shadowOf(tv).getResultCode());
    }

    @Test public void pickingACardSetsItOnTheWidgetWhoseTapOpensTheViewer() throws Exception
    {
        CardData.deck("7,Seven");
        CardData.jpeg("7.jpg",300,400);
        TV tv=configure(true).get();
        loadedGrid(tv).performItemClick(null,0,0);
        View widget=home.getViewFor(widgetId);
        Bitmap card=widgetCard();
        // The 300x400 image arrives on the widget as 300x200.
        assertEquals(300,card.getWidth());
        assertEquals(200,card.getHeight());
        assertEquals("",((TextView)widget.findViewById(R.id.tv0)).getText().toString());
        widget.findViewById(R.id.ivTrs).performClick();
        Intent viewer=shadowOf(app).getNextStartedActivity();
        assertEquals(SV.class.getName(),viewer.getComponent().getClassName());
        assertEquals("7",viewer.getStringExtra("theCardID"));
        // After the pick, TV finishes with RESULT_OK and returns the widget ID in its result
        // intent.
        assertTrue(tv.isFinishing());
        assertEquals(Activity.RESULT_OK,shadowOf(tv).getResultCode());
        assertEquals(widgetId,shadowOf(tv).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,-1));
    }

    @Test public void pickingABlankDeckLineOrAnUnreadableImageCropsAndTurnsTheCardBack() throws Exception
    {
        CardData.deck("","8,Eight");
        CardData.unreadable("8.jpg");
        // Position 0 is the blank line and position 1 is card 8, whose image decodes to null. Each
        // pass opens a new TV for the same widget, and both give a 120x60 widget card.
        for(int position=0;position<2;position++)
        {
            loadedGrid(configure(true).get()).performItemClick(null,position,0);
            Bitmap card=widgetCard();
            assertEquals(120,card.getWidth());
            assertEquals(60,card.getHeight());
        }
    }

    @Test public void withNoCardDataYesOpensTheStorePage() throws Exception
    {
        // No deck is written here, so TV finds no card data and asks whether to install the card
        // app.
        TV tv=configure(true).get();
        AlertDialog dialog=ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof SearchlessAlertDialog);
        assertEquals(app.getString(R.string.ui_confirm),shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.msg_installCarda),shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(R.string.ui_yes),dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work queued by the button click run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store=shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW,store.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.android.Carda"),store.getData());
        assertTrue(tv.isFinishing());
    }

    @Test public void withNoCardDataCancelOrLeavingLeavesTheWidgetUnconfigured() throws Exception
    {
        TV tv=configure(true).get();
        AlertDialog dialog=ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.ui_cancel),dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tv.isFinishing());
        assertEquals(Activity.RESULT_CANCELED,shadowOf(tv).getResultCode());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A second TV that is paused while its dialog is up must not leave that dialog showing.
        configure(true).pause();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test public void withoutAWidgetIdTheScreenCloses() throws Exception
    {
        CardData.deck("1,First");
        // Even with card data present, a missing widget ID makes TV finish at once.
        assertTrue(configure(false).get().isFinishing());
    }

    @Test public void splitTakesEveryFieldBetweenSplitters()
    {
        // A line with no splitter comes back whole, empty fields between splitters are kept, and
        // an empty line yields one empty field, which is why a blank deck line still counts as a
        // card.
        assertArrayEquals(new String[]{"12"},TV.split("12",","));
        assertArrayEquals(new String[]{"1","","Name"},TV.split("1,,Name",","));
        assertArrayEquals(new String[]{""},TV.split("",","));
    }
}
