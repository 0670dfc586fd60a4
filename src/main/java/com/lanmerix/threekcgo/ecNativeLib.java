/*
 * Declares the JNI entry points through which Java passes paths, lifecycle changes, device info,
 * text edits, purchase results and back-key presses to the native game library. That library must
 * be loaded before any of these is called, or the call throws UnsatisfiedLinkError.
 */
package com.lanmerix.threekcgo;

import android.content.Context;
import android.content.res.AssetManager;

/*Native Library*/
public class ecNativeLib
{
    public static native void nativeSetPaths(Context context, AssetManager assetManager, String apkPath, String externalFilesDir);
    public static native void nativeDone();
    public static native void nativePause();
    public static native void nativeResume();
    public static native void SetDeviceInfo(String info);
    public static native void EditBoxChanged(String text);
    public static native void PurchaseSuccess(int index, String receipt);
    public static native void PurchaseInventory(int Json, int Signature, String detailPurchase);
    public static native void nativeSetProductPrice(int index, String price);
    public static native void GoogleReceive(String data);
    public static native void DeviceBackKey();
}
