/*
 * Selects each pager page in turn and prints the text and list rows of its view tree, then returns
 * to the first page and draws the window into a bitmap. Native graphics mode makes that drawing
 * produce real pixels.
 */
package com.talsatix.musicplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talsatix.musicplayer.Activities.HomeActivity;
import com.supaslia.free.mp3.music.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): HomeActivity in its host, Robolectric, on the music folder named by
 * -Dmusic (else sample/music). It prints what each page shows and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.setUp(new File(System.getProperty("music", "sample/music")));
        HomeActivity activity = Host.start().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            pager.setCurrentItem(i);
            // The page is selected and settled before its view is read; print returns at once if
            // that view is null.
            Host.settle();
            System.out.println("== " + adapter.getPageTitle(i) + " ==");
            print(adapter.getItem(i).getView(), "  ");
        }
        // Goes back to page 0 so the screenshot shows the Search page.
        pager.setCurrentItem(0);
        Host.settle();
        View screen = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; a width or height of 0 would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, since FileOutputStream does not create folders.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    private static void print(View view, String indent) {
        if (view == null || view.getVisibility() != View.VISIBLE)
            return;
        // ListView is checked before ViewGroup, which it extends, so its rows come from Host.rows
        // rather than from its child views.
        if (view instanceof ListView) {
            for (String row : Host.rows((ListView) view))
                System.out.println(indent + "- " + row);
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty labels are skipped; views that are neither text, list nor group print nothing.
            if (text.length() > 0)
                System.out.println(indent + text);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
