package com.garnerix.cardwidget;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

/** Writes the card app's files into Robolectric's external storage, which it mounts. */
final class CardData
{
    static File dir()
    {
        return new File(Environment.getExternalStorageDirectory(),"com.example.android.Carda");
    }
    static void deck(String... lines) throws IOException
    {
        // Storage is mounted before writing; a test that wants it unmounted must set that
        // afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // mkdirs also creates dir() itself, so the deck write below finds its parent.
        new File(dir(),"imgs").mkdirs();
        // Each argument becomes one line, an empty one included.
        Files.write(new File(dir(),"deck").toPath(),Arrays.asList(lines));
    }
    static void jpeg(String name,int width,int height) throws IOException
    {
        try(FileOutputStream out=new FileOutputStream(new File(dir(),"imgs/"+name)))
        {
            // Only the pixel size is checked by the tests; JPEG keeps it whatever the quality.
            Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG,90,out);
        }
    }
    /** Writes a file that is no image, which BitmapFactory then decodes to null, as Android does. */
    static void unreadable(String name) throws IOException
    {
        Files.write(new File(dir(),"imgs/"+name).toPath(),"not a picture".getBytes());
        // Robolectric's shadow would otherwise hand back a bitmap even for invalid data.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }
}
