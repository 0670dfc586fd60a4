/*
 * Application class that gets multidex support by extending MultiDexApplication.
 */
package com.lanmerix.threekcgo;

import androidx.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication{
}
