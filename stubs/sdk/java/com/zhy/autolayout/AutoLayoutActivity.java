package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for AutoLayout's base activity (the library is not served by a registry). The library
 * scales layout sizes to the screen; the stand-in lays the views out as their layouts give them.
 */
public class AutoLayoutActivity extends AppCompatActivity {
}
