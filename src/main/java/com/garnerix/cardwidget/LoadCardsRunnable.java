/*
 * Background loader that turns each deck line into a card ID in cardList, then posts the adapter
 * setup to the activity's main-thread handler.
 */
package com.garnerix.cardwidget;

final class LoadCardsRunnable implements Runnable
{
	final TV activity;
	LoadCardsRunnable(final TV activity){
		this.activity=activity;
		}
	@Override public final void run()
	{
		final int
			cardSize=TV.cardNames.size();
		for(int i=0;i<cardSize;i++)
		{
			//各行の先頭の項目をカードIDとして取り出す。
			final String 
				cardData[]=TV.split(TV.cardNames.get(i),",");
			try
			{
				activity.cardList.add(cardData[0]);
			}
			catch(ArrayIndexOutOfBoundsException ex)
			{
				activity.cardList.add("error");
			}
		}
		activity.handler.post(new AdapterSetRunnable(this));
	}
}
