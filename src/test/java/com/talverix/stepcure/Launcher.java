/*
 * Runs as a test only so Robolectric can host MainActivity; it then walks the content view tree
 * depth-first, printing each view's class, id name and shown state, two spaces deeper per level.
 */
package com.talverix.stepcure;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, not a test: runs MainActivity through create, start, resume and visible on
 * Robolectric and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(activity.findViewById(android.R.id.content), "");
    }

    private void print(View view, String indent) {
        // An id set in code that no resource defines would make getResourceEntryName throw.
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        // isShown is false when this view or any ancestor isn't visible.
        System.out.println(indent + view.getClass().getSimpleName() + id + (view.isShown() ? " shown" : " hidden"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
