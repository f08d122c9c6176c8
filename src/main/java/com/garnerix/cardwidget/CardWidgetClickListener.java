/*
 * Handles a tap on a grid card by building the home-screen widget for the configuring widget ID,
 * then closing the picker with RESULT_OK. The tapped card's JPEG is decoded, and R.drawable.b
 * takes its place on an empty ID, a read error or a failed decode. The image is then trimmed and
 * rotated and placed in the w1 layout, with a tap intent that opens SV for that card. The result
 * intent carries the same widget ID back to the caller.
 */
package com.garnerix.cardwidget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RemoteViews;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

final class CardWidgetClickListener implements AdapterView.OnItemClickListener
{
    private TV activity;
    CardWidgetClickListener(TV activity){
        this.activity=activity;}
    public final void onItemClick(AdapterView<?> parent,final View v,int position, long id)
    {
        final String
            cardId=activity.cardList.get(position);
         
        Drawable 
            imgDrawable=null;
        if("".equals(cardId))
        {
            imgDrawable=activity.getResources().getDrawable(R.drawable.b);
        }
        else
        {
            try
            {
                String
                    filePath=TV.imageDir.concat(cardId.concat(".jpg"));
                {
                    BitmapFactory.Options opt=new BitmapFactory.Options();
                    // Marks the decoded pixels as purgeable, so the system may reclaim them under
                    // memory pressure.
                    opt.inPurgeable=true;
                    try 
                    {
                        // Reads the file through a 16 KB buffer.
                        InputStream is = new BufferedInputStream(new FileInputStream(filePath), 16*1024);
                        imgDrawable=new BitmapDrawable(
                            BitmapFactory.decodeStream(is, null, opt)
                        );
                        is.close();
                        // A file that does not decode gives no bitmap, and shows the b drawable.
                        if(((BitmapDrawable)imgDrawable).getBitmap()==null) imgDrawable=activity.getResources().getDrawable(R.drawable.b);
                    }
                    catch(Exception e)
                    {
                        imgDrawable=activity.getResources().getDrawable(R.drawable.b);
                    }
                }
            }
            catch(Exception e)
            {
                imgDrawable=activity.getResources().getDrawable(R.drawable.b);
            }
        }
        // A 50 px margin is cut from every side before rotating: a 400x600 image keeps the 300x500
        // region starting at (50,50), and the 270-degree turn makes it 500x300.
        int mx=50,
            my=50;
        Matrix matrix=new Matrix();
        matrix.setRotate(270.0f);
        // The fallback drawable passes through the same cast and is cropped and rotated like a
        // card image.
        Bitmap bitmap=((BitmapDrawable)imgDrawable).getBitmap();
        bitmap=Bitmap.createBitmap(
            bitmap,mx, my, bitmap.getWidth()-(mx<<1), bitmap.getHeight()-(my<<1), matrix, true 
        );
        /**
         * ここから生成を行う。
         */
        {
            RemoteViews
                views=new RemoteViews(activity.getPackageName(),R.layout.w1);
            views.setImageViewBitmap(R.id.iv0,bitmap);
            // Clears the text view so only the image shows on the widget.
            views.setTextViewText(R.id.tv0,"");
            Intent intent=new Intent(activity,SV.class);
            // Keeps the SV screen opened from the widget out of the recent tasks list.
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("theCardID", cardId);
            // Using the widget ID as the request code gives each widget its own pending intent,
            // and FLAG_UPDATE_CURRENT replaces its extras, so each widget opens the card last
            // picked for it.
            PendingIntent pending=PendingIntent.getActivity(activity, activity.widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.ivTrs, pending);
            AppWidgetManager appManager=AppWidgetManager.getInstance(activity);
            // Pushes the finished views to the home-screen widget with this ID.
            appManager.updateAppWidget(activity.widgetId,views);
        }
        Intent resultValue=new Intent();
        // The caller reads the widget ID from this extra to learn which widget was configured.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.widgetId);
        activity.setResult(Activity.RESULT_OK, resultValue);
        activity.finish();
        /**
         * ビットマップの解放
         */
        System.gc();
    }
}
