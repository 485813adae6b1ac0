package com.brinevo.gshop;

import com.brinevo.gshop.activity.MainActivity;

import org.junit.Test;

/**
 * The start command (README): starts the back-end stand-in, launches MainActivity as the launcher would, lets the
 * home page load from the stand-in and prints the texts the first screen shows. Not part of the test run.
 */
public class AppStart extends AppTest {

    @Test
    public void start() {
        System.out.println("Back-end stand-in at " + server.rootUrl());
        MainActivity main = launch(MainActivity.class);
        waitForText(main, "¥");
        System.out.println("MainActivity shows:");
        for (String text : texts(main.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
