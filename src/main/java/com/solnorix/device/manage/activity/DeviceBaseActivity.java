/*
 * Empty AppCompatActivity subclass that the console screen extends; it adds no behaviour of its
 * own.
 */
package com.solnorix.device.manage.activity;

import android.support.v7.app.AppCompatActivity;

public class DeviceBaseActivity extends AppCompatActivity {
}
