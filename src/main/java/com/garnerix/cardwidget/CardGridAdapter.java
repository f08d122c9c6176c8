/*
 * Supplies the card grid with one square thumbnail per card ID, decoding each card's JPEG from the
 * shared image folder at reduced resolution. The count comes from the static deck line list and
 * the images from the activity's card list; LoadCardsRunnable adds one ID per deck line before
 * this adapter is installed, so the two lists match in length.
 */
package com.garnerix.cardwidget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;

public final class CardGridAdapter extends BaseAdapter
{
	private File 
		imageFile;
	private Context context;    
	private TV gridActivity;
	public CardGridAdapter(TV gridActivity, Context context)
	{
		super();
		this.gridActivity=gridActivity;
		this.context=context;
	}
	public final int getCount()
	{
		int
			returnValue=1;
		try
		{
			// If cardNames is still null, the exception is swallowed and the count stays 1.
			returnValue=TV.cardNames.size();
		}
		catch(Exception e)
		{
			;;
		}
		return returnValue;
	}
	public final Object getItem(int position)
	{
		return null;
	}
	@Override public final long getItemId(int position)
	{
		return 0L;
	}
	public final View getView(int position,View view,ViewGroup parent)
	{
		ImageView imageView;
		if(view==null)
		{	//create a new image if not converted view
			imageView=new ImageView(context);
			imageView.setAdjustViewBounds(true);
			// Each cell is 30% of the screen width on both sides, e.g. 144 px on a 480 px wide
			// screen.
			int
				s=(int)(TV.screenWidth*0.3);
			imageView.setLayoutParams(new AbsListView.LayoutParams(s,s));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		else
		{	//use the converted view if available.
			imageView=(ImageView)view;
		}
		BitmapFactory.Options 
			opt=new BitmapFactory.Options();
		// A sample size of 4 keeps one pixel in four per side, so a 800x1200 file decodes to
		// 200x300.
		opt.inSampleSize=4;
		try
		{//for normal ImageView Mode
			String
				filePath=TV.imageDir.concat(gridActivity.cardList.get(position).concat(".jpg"));
			imageFile=new File(filePath);
			if(imageFile.exists())
			{
				imageView.setImageBitmap(
					BitmapFactory.decodeFile(imageFile.getPath(),opt)
				);
			}
			else
			{
				imageView.setImageDrawable(gridActivity.getResources().getDrawable(R.drawable.b));
			}
		}
		catch(Exception e)
		{
			// Any failure, such as a position with no card ID yet, shows R.drawable.l.
			imageView.setImageBitmap(
				BitmapFactory.decodeResource(gridActivity.getResources(), R.drawable.l,opt)
			);
		}
		return imageView;
	}
}
