/*
 * Widget configuration screen that lists the deck's cards in a grid; tapping one sets up the
 * widget that launched it. onCreate sets a canceled result first, then builds storage paths that
 * it shares as statics with the adapter and click listener. When the deck file or image folder is
 * missing, it shows an install prompt. Otherwise it reads the widget ID, screen size and deck
 * lines, then starts LoadCardsRunnable on a new thread. That loader fills cardList and posts the
 * adapter setup to the handler made here. readLines and split are the file and text helpers.
 */
package com.garnerix.cardwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.GridView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class TV extends Activity
{
	
    /**
     * Ends in a slash, so a card ID and ".jpg" can be appended directly.
     */
    static String imageDir;
	/**
	 * カードデータが格納されたフォルダ
	 */
	private static String
		cardDir;
    /**
	 * デッキ情報ファイルへのパス
	 */
    private static String deckPath;
    /**
	 * デッキファイルから読み込んだ行のリスト
	 */
	static ArrayList<String> cardNames;
	private static String
		cardPackagePath="com.example.android.Carda/",
		/**
		 * ストレージのルートへのパス文字列を保持する。
		 */
		storageRoot="/sdcard";
	/**
	 * カードのグリッド
	 */
    GridView gridView;
	/**
	 * Widgetから、このActivityを呼び出した際に与えられるID
	 * これをもとに結果を返す。
	 */
    int widgetId;
    /**
	 * アダプタ用のカードIDのリスト
	 */
    ArrayList<String> cardList;
    /**
	 * 受け渡し用
	 */
	Handler handler;
	/**
	 * 画面の大きさを格納する
	 */
	static int
		screenWidth =0;
	private static int
		screenHeight=0,
		halfWidth=0,
		halfHeight=0;
	private AlertDialog dialog;
	private Thread loaderThread=null;
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//結果の初期化
		setResult(RESULT_CANCELED);
		setContentView(R.layout.tv00);
		/**
		 * ファイル操作用のパスの用意
		 */
		{
			storageRoot=Environment.getExternalStorageDirectory().toString();
			cardDir=storageRoot.concat(File.separator+cardPackagePath);
			deckPath=cardDir.concat("deck");
			imageDir=cardDir.concat("imgs/");
		}
		/**
		 * カードデータの存在確認
		 */
		{
			File
				f=new File(deckPath),
				imgDir=new File(imageDir);
			if(!imgDir.exists() || !f.exists())
			{
				/**
				 * カードデータが存在しない場合は、インストールを促す。
				 */
				{
					CustomAlertBuilder
		            	builder=new CustomAlertBuilder(this);
					builder.setTitle(R.string.ui_confirm);
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.setMessage(R.string.msg_installCarda);
					// "Yes" opens the store page and "Cancel" closes the screen; both leave the
					// canceled result.
					builder.setPositiveButton(R.string.ui_yes, new MarketClickListener(this));
					builder.setNegativeButton(R.string.ui_cancel, new FinishClickListener(this));
					builder.setCancelable(true);
					dialog=builder.getDialog();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}
			}
			else
			{
				{//ウィジェットIDの取得
					widgetId=AppWidgetManager.INVALID_APPWIDGET_ID;
					Bundle bundle=getIntent().getExtras();
					if(bundle!=null)
					{
						// Falls back to INVALID_APPWIDGET_ID when the bundle lacks the extra.
						widgetId=bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
					}
					// With no "appWidgetId" extra, widgetId stays INVALID_APPWIDGET_ID, so the screen
					// closes without reading the deck.
					if(widgetId==AppWidgetManager.INVALID_APPWIDGET_ID)
					{
						finish();
						return;
					}
				}
				/**
				 * 画面サイズの取得システム
				 */
				{
					Display 
						dis=getWindowManager().getDefaultDisplay();
					// screenWidth is static, so CardGridAdapter can size its cells from it.
					screenWidth =dis.getWidth();
					screenHeight=dis.getHeight();
					halfWidth=screenWidth>>1;
					halfHeight=screenHeight>>1;
				}
				/**
				 * セットアップ　Setup
				 * カードの名前（EXT無し）をリストから取得する。
				 */
				{
					// readLines returns an empty list when the deck cannot be opened, so the grid
					// then shows no cards.
					cardNames=readLines(deckPath);
					cardList=new ArrayList<String>();
				}
				/**
				 * ルートレイアウト
				 */
				{
					gridView=findViewById(R.id.gridview);
					gridView.setFastScrollEnabled(true);
					// Tapping a card builds the widget and finishes this screen.
					gridView.setOnItemClickListener(new CardWidgetClickListener(this));
					if(loaderThread!=null)
					{
						loaderThread=null;
					}
					// The handler is created on the main thread before the loader starts, because
					// the loader posts to it when done; AdapterSetRunnable sets it back to null
					// afterwards.
					handler=new Handler();
					new Thread(new LoadCardsRunnable(this)).start();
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
		return true;
	}
	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean retValue=true;
		switch(item.getItemId())
		{
		case 2:
			{

			}
			break;
		default:
			retValue=super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}
	/**
	 * ライフサイクルに関連するコード
	 */
	@Override protected void onPause()
	{
		super.onPause();
		// Only set when the install prompt was shown; closing it on pause keeps it from staying
		// attached to the paused activity.
		if(dialog!=null)
		{
			dialog.dismiss();
		}
	}
	@Override public void onResume()
	{
		super.onResume();
	}
	/**
	 * ファイルを行ごとに読み込むコード
	 */
	private static ArrayList<String> readLines(String filePath)
	{
		/**
		 * 現在読み取り中の行。
		 */
		String line=null;
		// Collects each line without its line terminator, in file order.
		ArrayList<String>
			lines=new ArrayList<String>();
		BufferedReader 
			br = null;
		try
		{
			File 
				file = new File(filePath);
			br = new BufferedReader(new FileReader(file));
			// On a read error, the lines read so far are still returned, and the finally block
			// closes the reader in every case.
			while ((line = br.readLine()) != null)
			{
				lines.add(line);
			}
		}
		catch (FileNotFoundException e)
		{
			Log.e("","file read exception:"+e.toString());
		}
		catch(IOException ex)
		{
			Log.e("","read buffering exception:"+ex.toString());
		}
		finally
		{
			try
			{
				if (br!= null)
				{
					br.close();
				}
			}
			catch(IOException ex)
			{
				Log.e("","read buffering exception:"+ex.toString());
			}
		}
		return lines;
	}
	/**
	 * 文字列の分割関数 スプリット
	 * @param strings	分割したい文字列
	 * @param splitter	分割したい文字
	 * @return 分割された文字列の配列
	 */
	public static String[] split(String strings,String splitter)
	{
		String
			resultString[];
		final int 
			splitterLength=splitter.length();
		int 
			offset=0,index=0;
		final ArrayList<String> 
			parts=new ArrayList<String>();
		while(true)
		{
			// Each match ends one field, and the search resumes just past the splitter, so empty
			// fields are kept: "a,,b" gives a, "" and b.
			index=strings.indexOf(splitter, offset);
			if(index==-1)
			{
				// The text after the last splitter is always added, so a string without the
				// splitter gives one element and "a," gives a and "".
				parts.add(strings.substring(offset));
				resultString=parts.toArray(new String[0]);
				break;
			}
			parts.add(strings.substring(offset,index));
			offset=index+splitterLength;
		}
		return resultString;
	}
}
