/*
 * Shows one card full screen, with a button that flips it between its front and back images.
 * onCreate builds the views in code only while external storage is mounted. It reads the card ID
 * from the theCardID extra and loads <id>.jpg and <id>b.jpg from the shared image folder, with
 * bundled drawables in place of missing or unreadable files. The package-visible fields
 * (container, faces, button, center, duration, frontShown) are what FlipClickListener,
 * FlipAnimationListener and FlipSwapRunnable read and change. The activity finishes itself
 * whenever it pauses.
 */
package com.garnerix.cardwidget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class SV extends Activity
{
	/**
	 * These one-element arrays hold the container and faces that the flip classes reach through
	 * index 0.
	 */
	FrameLayout[] flipContainers;
	ImageView[] frontImages;
	ImageView[] backImages;
	ImageView flipButton;
	private FrameLayout rootLayout;
	private FrameLayout flipContainer;
	private LinearLayout buttonBar;
	private ImageView frontImage;
	private ImageView backImage;

	private String cardDir,deckPath,imageDir;
	private Drawable backDrawable;
	private Drawable frontDrawable;
	private final String proPackage="com.example.android.CardaPro";
	private final String freePackage="com.example.android.Carda";
	private final int 
		menuExitId=4, //メニューのID
		menuBootCardaId=10; //メニューのID
	private final ViewGroup.LayoutParams 
		wrapParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT),
		matchParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * True while the front face is visible; FlipSwapRunnable toggles it at the midpoint of each
	 * flip.
	 */
	boolean frontShown=true;
	private String cardId="";
	/**
	 * Front files are imageDir + cardId + ".jpg" and back files add "b" before the extension, e.g.
	 * card 12 gives 12.jpg and 12b.jpg.
	 */
	private final String imageExtension=".jpg",cardPackagePath="com.example.android.Carda/",backSuffix="b";
	private String storageRoot="/sdcard";
	private int
		screenWidth =0,
		screenHeight=0;
	int
		centerX=0,
		centerY=0;
	/**
	 * Length in milliseconds of each half of the flip, so a whole flip takes 384 ms.
	 */
	int animationDuration=192;
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		/**
		 * ファイル操作用のパスの用意
		 */
		storageRoot=Environment.getExternalStorageDirectory().toString();
		// cardDir is the external storage root plus cardPackagePath, with the deck file and imgs/
		// folder inside it.
		cardDir=storageRoot.concat(File.separator+cardPackagePath);
		deckPath=cardDir.concat("deck");
		imageDir=cardDir.concat("imgs/");
		/**
		 * 画面サイズの取得システム
		 */
		{
			Display 
				dis=getWindowManager().getDefaultDisplay();
			screenWidth =dis.getWidth();
			screenHeight=dis.getHeight();
			// The flip turns about the screen center; shifting right by one halves the size, e.g.
			// 480x800 gives (240,400).
			centerX=screenWidth>>1;
			centerY=screenHeight>>1;
		}
		{
			String
				sdState=Environment.getExternalStorageState();
			// Without mounted storage, no views are built or set as content, and onResume shows
			// the no-storage toast.
			if(sdState.equals(Environment.MEDIA_MOUNTED))//メディアがマウントされていることを確認
			{
				rootLayout=new FrameLayout(this);
				rootLayout.setBackgroundColor(Color.BLACK);
				{
					flipContainers=new FrameLayout[1];
					/**
					 * フロントの準備
					 */
					{
						flipContainer=new FrameLayout(this);
						flipContainer.setBackgroundColor(Color.BLACK);
						flipContainers[0]=flipContainer;
						frontImage=new ImageView(this);
						frontImage.setAdjustViewBounds(true);
						// Both faces fill the container and lie on top of each other; the
						// visibility set below decides which one shows.
						flipContainer.addView(frontImage,matchParams);
						backImage=new ImageView(this);
						backImage.setAdjustViewBounds(true);
						flipContainer.addView(backImage,matchParams);
						frontImages=new ImageView[1];
						backImages=new ImageView[1];
						{
							frontImages[0]=frontImage;
							backImages[0]=backImage;
						}	
						rootLayout.addView(flipContainers[0],matchParams);
					}
				}
				flipButton=new ImageView(this);
				flipButton.setImageDrawable(getResources().getDrawable(R.drawable.nv_imr));
				flipButton.setClickable(true);
				flipButton.setOnClickListener(new FlipClickListener(this));
				buttonBar=new LinearLayout(this);
				buttonBar.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
				buttonBar.addView(flipButton,wrapParams);
				// The bar fills the root over the card, and its bottom, centered gravity puts the
				// button at the bottom middle of the screen.
				rootLayout.addView(buttonBar,matchParams);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// Must be called before setContentView, or the platform throws.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(rootLayout);
				{//カードIDの取得とドローアブルの生成
					Bundle bundle=getIntent().getExtras();
					if(bundle!=null)
					{
						// getString gives null when the extra is missing; cardId.concat then
						// throws into the outer catch, and both faces use R.drawable.trs.
						cardId=bundle.getString("theCardID");
						try /**Front画像の処置*/
						{
							String
								filePath=imageDir.concat(cardId.concat(imageExtension));
							{
							    BitmapFactory.Options opt=new BitmapFactory.Options();
							    opt.inPurgeable=true;
							    try 
							    {
								    // A missing or unreadable front file is caught here and shows
								    // R.drawable.l instead.
								    InputStream is = new BufferedInputStream(new FileInputStream(filePath), 16*1024);
									frontDrawable=new BitmapDrawable(
										BitmapFactory.decodeStream(is, null, opt)
									);
									is.close();
									// decodeStream gives null for data it cannot decode, so a
									// corrupt file also falls back to R.drawable.l.
									if(((BitmapDrawable)frontDrawable).getBitmap()==null) frontDrawable=getResources().getDrawable(R.drawable.l);
								}
							    catch(Exception e)
							    {
							    	frontDrawable=getResources().getDrawable(R.drawable.l);
							    }
							}
						}
						catch(Exception e)
						{
							frontDrawable=getResources().getDrawable(R.drawable.trs);
							Log.i("trace", "trs:"+e.toString());
						}
						try /**Back画像の処置*/
						{
							String
								filePath=imageDir.concat(cardId.concat(backSuffix).concat(imageExtension));
							{
							    BitmapFactory.Options opt=new BitmapFactory.Options();
							    opt.inPurgeable=true;
							    try 
							    {
								    // The back image follows the same steps as the front, but its
								    // fallback for a missing or undecodable file is R.drawable.b.
								    InputStream is = new BufferedInputStream(new FileInputStream(filePath), 16*1024);
									backDrawable=new BitmapDrawable(
										BitmapFactory.decodeStream(is, null, opt)
									);
									is.close();
									if(((BitmapDrawable)backDrawable).getBitmap()==null) backDrawable=getResources().getDrawable(R.drawable.b);
								}
							    catch(Exception e)
							    {
							    	backDrawable=getResources().getDrawable(R.drawable.b);
							    }
							}
						}
						catch(Exception e)
						{
							backDrawable=getResources().getDrawable(R.drawable.trs);
						}
						frontImages[0].setImageDrawable(frontDrawable);
						backImages[0].setImageDrawable(backDrawable);
						// frontShown starts true, so the back is hidden at first.
						if(frontShown)	backImages[0].setVisibility(View.GONE);
						else			frontImages[0].setVisibility(View.GONE);
					}
					 else
					 {
						// With no extras there is no card to show, so the viewer closes.
						finish();
					 }
				}
			}
		}
	}
	/**
	 * メニューに関連するコード
	 */
	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// The item IDs here are the cases that onOptionsItemSelected switches on.
		menu.add(Menu.NONE,menuBootCardaId,Menu.NONE,R.string.menu_bootcarda)
			.setIcon(android.R.drawable.ic_menu_view)
			.setAlphabeticShortcut('C')
			;
		menu.add(Menu.NONE,menuExitId,Menu.NONE,R.string.menu_exit)
			.setIcon(android.R.drawable.ic_menu_close_clear_cancel)
			.setAlphabeticShortcut('Q')
			;
		return true;
	}
	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean retValue=true;
		switch(item.getItemId())
		{
		case menuBootCardaId:
			{
				PackageManager 
					pm=getPackageManager();
				Intent
					intent=new Intent(Intent.ACTION_MAIN);
				try
				{
					// getApplicationInfo throws NameNotFoundException when a package is not
					// installed, which serves as the presence test: proPackage is tried first,
					// then freePackage, then the store page.
					pm.getApplicationInfo(proPackage, 0);
					intent.setClassName(proPackage, proPackage.concat(".Carda"));
					// Starts the other app's main activity in its own task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				}
				catch(PackageManager.NameNotFoundException e)
				{
					try
					{
						pm.getApplicationInfo(freePackage, 0);
						intent.setClassName(freePackage, freePackage.concat(".Carda"));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}
					catch(Exception E)
					{
						// Any failure on the free-package path, not only a missing package, leads
						// to the store page.
						Uri
							uri=Uri.parse("market://details?id="+freePackage);
						Intent
							i=new Intent(Intent.ACTION_VIEW,uri);
						startActivity(i);
						finish();
					}
				}
			}
			break;
		case menuExitId:
			{
				finish();
			}
			break;
		default:
			// Items not added here go to the default handling.
			retValue=super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}
	/**
	 * ライフサイクルに関連するコード
	 */
	@Override public void onPause()
	{
		super.onPause();
		// Finishing on every pause closes the viewer when the user leaves; a widget tap then opens
		// a fresh one with its card ID.
		finish();
	}
	@Override public void onResume()
	{
		super.onResume();
		{
			String
				sdState=Environment.getExternalStorageState();
			if(sdState.equals(Environment.MEDIA_MOUNTED))
			{
				{
					File
						f=new File(deckPath),
						imgDir=new File(imageDir);
					{
						// The card data is checked on each resume, so the viewer closes if the
						// deck file or image folder has gone.
						if(!imgDir.exists() || !f.exists())
						{
							/**
							 * カードデータが存在しない場合は、即座に終了する。
							 */
							finish();
						}
					}
				}
			}
			else
			{
				try
				{
					Toast
						toast=Toast.makeText(this,R.string.err_nosdcard, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				}
				catch(Exception e){}
			}
		}
	}
}
