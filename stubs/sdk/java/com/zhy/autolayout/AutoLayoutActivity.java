package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for AutoLayout's AutoLayoutActivity (com.zhy:autolayout, not on Maven Central): an
 * AppCompatActivity whose layouts keep the sizes they are written with (no scaling to the design
 * size).
 */
public class AutoLayoutActivity extends AppCompatActivity {
}
