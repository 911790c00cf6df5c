package com.welretia.example;

import android.app.Activity;

/** The game's main screen, named by the string resource "MainActivity"; a splash ends here. */
public class GameMainActivity extends Activity {
}
