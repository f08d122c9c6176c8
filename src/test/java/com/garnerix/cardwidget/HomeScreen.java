package com.garnerix.cardwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: plays the home screen's part, which nothing in src/main plays, under Robolectric,
 * which stands in for Android. It mounts the storage, copies -Dcards=DIR (deck and imgs/) to where
 * the card app keeps them, places a widget, starts TV with its ID and prints what TV shows. With
 * -Dpick=N it taps card N, then the widget, and flips the card in SV. It asserts nothing.
 * Not named *Test, so the test run leaves it out: mvn test -Dtest=HomeScreen [-Dcards=DIR] [-Dpick=N]
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen
{
    @Test public void start() throws Exception
    {
        // Mounted before anything reads storage; the copy below writes into it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String cards=System.getProperty("cards");
        if(cards!=null)
        {
            Path from=new File(cards).getAbsoluteFile().toPath(),
                to=CardData.dir().toPath();
            try(Stream<Path> paths=Files.walk(from))
            {
                // Files.walk yields a directory before its contents, so each directory is created,
                // empty, before its files are copied. The root maps to dir() itself.
                for(Path p:(Iterable<Path>)paths::iterator)
                {
                    // Resolving the relative part as a string keeps it valid whichever file system
                    // each path belongs to.
                    Files.copy(p,to.resolve(from.relativize(p).toString()),StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Application app=RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager home=shadowOf(AppWidgetManager.getInstance(app));
        // The widget must use layout w1, since iv0 and ivTrs below are looked up in its view.
        int widgetId=home.createWidget(AppWidgetProvider.class,R.layout.w1);
        TV tv=Robolectric.buildActivity(TV.class,
            new Intent(app,TV.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,widgetId)).setup().get();
        // As in TVTest, a dialog at setup takes the place of the grid, so there is nothing more to
        // report.
        AlertDialog dialog=ShadowAlertDialog.getLatestAlertDialog();
        if(dialog!=null)
        {
            System.out.println("TV shows a dialog: "+shadowOf(dialog).getTitle()+": "+shadowOf(dialog).getMessage());
            return;
        }
        // Waits about 5 s at most and returns the grid even if no adapter came, so getCount would
        // then throw.
        GridView grid=TVTest.loadedGrid(tv);
        StringBuilder ids=new StringBuilder();
        for(String id:tv.cardList) ids.append(" [").append(id).append(']');
        System.out.println("TV shows "+grid.getAdapter().getCount()+" cards:"+ids);
        String pick=System.getProperty("pick");
        if(pick==null) return;
        int n=Integer.parseInt(pick);
        // -Dpick counts from 0 and serves as both position and ID; a number beyond the deck makes
        // getView fail.
        grid.performItemClick(grid.getAdapter().getView(n,null,grid),n,n);
        System.out.println("TV's result: "+(shadowOf(tv).getResultCode()==Activity.RESULT_OK?"RESULT_OK":"RESULT_CANCELED"));
        View widget=home.getViewFor(widgetId);
        Drawable card=((ImageView)widget.findViewById(R.id.iv0)).getDrawable();
        System.out.println("widget's iv0: "+card.getIntrinsicWidth()+"x"+card.getIntrinsicHeight());
        // Tapping ivTrs queues the activity that getNextStartedActivity reads next.
        widget.findViewById(R.id.ivTrs).performClick();
        Intent open=shadowOf(app).getNextStartedActivity();
        SV sv=Robolectric.buildActivity(SV.class,open).setup().get();
        System.out.println("SV shows card ["+open.getStringExtra("theCardID")+"], "+face(sv));
        sv.flipButton.performClick();
        // Idling a second runs the flip's delayed steps, as SVTest does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("after the flip: "+face(sv));
    }
    private static String face(SV sv)
    {
        // Only the first front/back pair is looked at; whether that front is visible decides the
        // face.
        ImageView shown=sv.frontImages[0].getVisibility()==View.VISIBLE?sv.frontImages[0]:sv.backImages[0];
        return (shown==sv.frontImages[0]?"front ":"back ")+shown.getDrawable().getIntrinsicWidth()+"x"+shown.getDrawable().getIntrinsicHeight();
    }
}
