/*
 * Runs on the main thread through the handler once loading ends, clearing the handler and
 * installing the grid adapter over the filled card list.
 */
package com.garnerix.cardwidget;

final class AdapterSetRunnable implements Runnable
{
    private LoadCardsRunnable loader;
    AdapterSetRunnable(final LoadCardsRunnable loader){
        this.loader=loader;
    }
    public void run()
    {
        loader.activity.handler=null;
        loader.activity.gridView.setAdapter(new CardGridAdapter(loader.activity, loader.activity));
    }
}
