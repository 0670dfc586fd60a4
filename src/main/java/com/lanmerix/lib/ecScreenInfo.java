/*
 * Measures the usable size of a RelativeLayout in landscape terms, classifies the display cutout
 * as none, one-sided or two-sided, and reports both once through OnScreenInfoReadyListener. The
 * caller sets a mode with SetDisplayCutoutMode and then calls GetScreenInfo. With mode NONE the
 * size is measured directly. On API 28+ the cutout is read from window insets delivered to the
 * decor view. On older releases it is probed per device brand through a system property,
 * reflection or a package feature. The fields gotScreenCutout, m_x_offset, screenWidth and
 * screenHeight carry state from the inset callback to the layout callback and guard against repeat
 * reports.
 */
package com.lanmerix.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;

public class ecScreenInfo {
	/**
	 * NONE skips cutout detection and reports cutout 0. SINGLE shrinks the reported width by twice
	 * the inset when cutouts sit on opposite edges. DOUBLE reports the same cutout value 2 but
	 * keeps the full width.
	 */
	public enum CUTOUT_MODE {
    	CUTOUT_MODE_NONE,
    	CUTOUT_MODE_SINGLE,
    	CUTOUT_MODE_DOUBLE
    	}

    private Activity mActivity;
    private final String TAG = "ecScreenInfo";
    private int screenWidth;
    private int screenHeight;
    private boolean gotScreenCutout;
    /**
     * Larger safe inset of a pair of cutouts on opposite edges, written by the inset callback and
     * read later by the layout callback; it stays 0 for one-sided cutouts.
     */
    private int m_x_offset;
    private CUTOUT_MODE mCutoutMode;
    public interface OnScreenInfoReadyListener {
		/**
		 * w is the larger measured dimension and h the smaller; cutout is 0, 1 or 2; x_offset is
		 * nonzero only when cutout is 2 and the mode is SINGLE.
		 */
		public void OnScreenInfoReady(int w, int h, int cutout, int x_offset);
	}

    public ecScreenInfo (Activity act){
        mActivity = act;
        screenWidth = 0;
        screenHeight = 0;
        gotScreenCutout = false;
        m_x_offset = 0;
        mCutoutMode = CUTOUT_MODE.CUTOUT_MODE_NONE;
    }
     
    /**
     * Must run before GetScreenInfo, which reads mCutoutMode. Any mode but NONE sets short-edge
     * cutout layout on API 28+; switching back to NONE only changes the stored mode, and the
     * window attribute set earlier stays.
     */
    public void SetDisplayCutoutMode(CUTOUT_MODE mode) {
    	mCutoutMode = mode;
    	if(mCutoutMode == CUTOUT_MODE.CUTOUT_MODE_NONE)
    		return;
    	
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
    		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            mActivity.getWindow().setAttributes(lp);
    	}
    }
    
    /**
     * Reads the secure setting display_notch_status with a default of 0 when it is absent; only
     * the value 1 gives false.
     */
    private boolean HuaweiUseNotch() {
    	int val = Settings.Secure.getInt(mActivity.getContentResolver(), "display_notch_status", 0);
    	if(val == 1) {
    		return false;
    	}
    	else {
    		return true;
    	}
    }
    
    private boolean UseAndroidPieSolution() {
    	// Upper-casing with Locale.ROOT makes the match independent of the brand string's case and
    	// of the device locale's casing rules.
    	String brand = Build.BRAND.toUpperCase(Locale.ROOT);
    	boolean ret = true;
    	switch (brand) {
    		case "HUAWEI":
    		case "HONOR":
    			ret = HuaweiUseNotch();
    			break;
    		default:
    			break;
    	}
    	return ret;	
    }
    
    /**
     * Any exception from the feature query is printed and leaves the result false.
     */
    private boolean OppoHaveNotch() {
    	boolean ret = false;
    	 try {
    			PackageManager pm = mActivity.getPackageManager();
    		    boolean hasNotch = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    		    if (hasNotch == true) {
    		    	ret = true;
    		    } else {
    		    	ret = false;
    		    }
         } catch (Exception e) {
              e.printStackTrace();
         }
    	 return ret;
    }
    
    /**
     * All three paths end in GetAvailableViewSize, so the listener is called from a layout
     * callback and never during this call.
     */
    public void GetScreenInfo(RelativeLayout view, OnScreenInfoReadyListener listener) {
    	if(mCutoutMode == CUTOUT_MODE.CUTOUT_MODE_NONE) {
    		GetAvailableViewSize(0, view, listener);
    	}
    	else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
    		GetScreenInfoPie(view,listener);
        }
    	else {
    		GetScreenInfoOreo(view,listener);
        }
    }
    
    /**
     * The result arrives only when insets are next dispatched to the decor view.
     * setOnApplyWindowInsetsListener replaces any listener already set there.
     */
    private void GetScreenInfoPie(RelativeLayout view, OnScreenInfoReadyListener listener) {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
    		// Get decorView
    		View decorView = mActivity.getWindow().getDecorView();
			decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
					// After the first pass, later inset dispatches, such as after rotation, only
					// apply the insets and register no further layout listener.
					if(gotScreenCutout == true)
						return v.onApplyWindowInsets(insets);
					
					// 0: no cutout, 1: cutout on one edge only, 2: cutouts on opposite edges
					int cutoutResult = 0;
					boolean useAndroidPieSolution = UseAndroidPieSolution();
					boolean oppoHaveNotch = OppoHaveNotch();

					if (insets != null) {
						DisplayCutout cutout = insets.getDisplayCutout();
						if (cutout != null) {
							int leftEdge = cutout.getSafeInsetLeft();
							int topEdge = cutout.getSafeInsetTop();
							int rightEdge = cutout.getSafeInsetRight();
							int bottomEdge = cutout.getSafeInsetBottom();
							ecLogUtil.ecLogDebug(TAG,
									String.format(Locale.CHINA, "Cutout edge:[left:%d, top:%d,right:%d, bottom:%d]",
											leftEdge, topEdge, rightEdge, bottomEdge));
							// Top and bottom are tested before left and right. Example: top 80 and
							// bottom 80 give offset 80 and result 2; top 80 alone gives result 1.
							if (topEdge > 0 || bottomEdge > 0 || leftEdge > 0 || rightEdge > 0) {
								if (topEdge > 0 && bottomEdge > 0) {
									m_x_offset = Math.max(topEdge, bottomEdge);
									cutoutResult = 2;
								} else if (leftEdge > 0 && rightEdge > 0) {
									m_x_offset = Math.max(leftEdge, rightEdge);
									cutoutResult = 2;
								} else {
									cutoutResult = 1;
								}
							} else {
								cutoutResult = 0;
							}
						} else {
							cutoutResult = 0;
						}
					}
					// These brand overrides run last, and the feature flag wins over the setting.
					// A value of m_x_offset set above is only used for result 2, so forcing 0 or 1
					// drops it.
					if (useAndroidPieSolution == false)
						cutoutResult = 0;

					if(oppoHaveNotch == true)
						cutoutResult = 1;

					SetScreenCutoutPie(cutoutResult, view, listener);

					// The decor view still applies the insets itself, as it does with no listener.
					return v.onApplyWindowInsets(insets);
				}
			});
           }
        }
    
    private void SetScreenCutoutPie(int cutoutresult, RelativeLayout view, OnScreenInfoReadyListener listener) {
    	// Set before the layout listener is added, so a second inset dispatch returns early
    	// instead of registering another.
    	gotScreenCutout = true;

    	GetAvailableViewSize(cutoutresult, view, listener);
    }
    
    private void GetScreenInfoOreo(RelativeLayout view, OnScreenInfoReadyListener listener) {
    	// This synchronous probe yields only 0 or 1, so x_offset is always 0 on this path.
    	boolean ret = isScreenCutout();
    	ecLogUtil.ecLogInfo(TAG, "GetScreenCutoutOreo:" + (ret==true?"true":"false"));
    	int cutout = ret ?1:0;
    	SetScreenInfoOreo(cutout, view, listener);
    }
    
    private void SetScreenInfoOreo(int cutout, RelativeLayout view, OnScreenInfoReadyListener listener) {
    	gotScreenCutout = true;

    	GetAvailableViewSize(cutout, view, listener);
    }
    
    /**
     * Waits for the next global layout pass, when measured sizes are valid. Example: 1080 by 2340
     * gives width 2340 and height 1080; with cutout 2, mode SINGLE and offset 80, the width
     * becomes 2340 - 160 = 2180 and x_offset is 80.
     */
    private void GetAvailableViewSize(int cutout, RelativeLayout view, OnScreenInfoReadyListener listener) {
    	// Use ViewTreeObserver to get the available size
    	ViewTreeObserver treeObserver = view.getViewTreeObserver();
    	// set ViewTreeObserver listener
    	treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Once both sizes are recorded, a layout listener from a later call returns here
				// without reporting.
				if (screenWidth > 0 && screenHeight > 0)
					return;

				// release listener
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				int w = 0;
				int h = 0;
					w = view.getMeasuredWidth();
					h = view.getMeasuredHeight();
				// Sorting the two sizes makes the report landscape-oriented whatever the current
				// orientation.
				screenWidth = Math.max(w,h);
				screenHeight = Math.min(w,h);
				int x_offset = 0;
				if(cutout == 2 && mCutoutMode == CUTOUT_MODE.CUTOUT_MODE_SINGLE) {
					x_offset = m_x_offset;
					screenWidth -= x_offset*2;
				}
				else {
					x_offset = 0;
				}
				ecLogUtil.ecLogDebug(TAG, "onGlobalLayout->width:" + w + ", height:" + h + ", cutout:" + cutout + ", x_offset:" + x_offset);
				listener.OnScreenInfoReady(screenWidth, screenHeight, cutout, x_offset);
			}
		});
    }
    
    /**
     * Probes only below API 28 and returns false on newer releases or for unmatched brands. Each
     * branch leaves the result false when its probe fails.
     */
    @SuppressLint({ "PrivateApi", "InlinedApi" })
	private boolean isScreenCutout() {
    	boolean ret = false;
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
    		String brand = Build.BRAND.toUpperCase(Locale.ROOT);
    		ecLogUtil.ecLogInfo(TAG, "DeviceBrand:" + brand);
    		switch (brand) {
    			case "XIAOMI":{
    				BufferedReader bufferedReader = null;
    				String result = null;
    				try {
    				   // Runs getprop in a child process and reads its first output line; exactly
    				   // "1" counts as a cutout.
    				   Process process = Runtime.getRuntime().exec("getprop ro.miui.notch");
    				   bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
    				   result = bufferedReader.readLine();
    				} catch (IOException e) {
                        ecLogUtil.ecLogError(TAG, "Unable to read sysprop ro.miui.notch");
    				} finally {
    				    if (bufferedReader != null) {
    				        try {
    				            bufferedReader.close();
    				        } catch (IOException e) {
    				            e.printStackTrace();
    				        }
    				    }
    				}
    				if (result != null && result.equals("1")) {
    				   ret = true;
    				}
    				}
    				break;
    			case "HONOR":
    			case "HUAWEI":
    	            try {
    	                Class<?> HwNotchSizeUtil = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
    	                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
    	                ret = (boolean) get.invoke(HwNotchSizeUtil);
    	                // A hardware cutout reported through reflection is still ignored when the
    	                // secure setting gives false.
    	                if(ret == true && HuaweiUseNotch() == false) {
    	                	ret = false;
    	                }
    	            } catch (Exception e) {
    	                e.printStackTrace();
    	            }
    				break;
    			case "VIVO":{
    				try {
    		            Class<?> FtFeature = Class.forName("android.util.FtFeature");
    		            Method get = FtFeature.getDeclaredMethod("isFeatureSupport", int.class);
    		            boolean isNotch = (boolean) get.invoke(FtFeature, 0x00000020);// 0x00000020是否有刘海屏
    		            boolean isRound = (boolean) get.invoke(FtFeature, 0x00000008);// 0x00000008是否有圆角屏
    		            System.out.println("notch:" + isNotch + ", rounded:" + isRound);
    		            // Either of the two queried features counts as a cutout.
    		            ret = (isNotch || isRound);
    		        } catch (Exception e) {
    		            e.printStackTrace();
    		        }	
    				}
    			   break;
    			case "OPPO":{
    				PackageManager pm = mActivity.getPackageManager();
    			    boolean hasNotch = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    			    if (hasNotch == true) {
    			    	ret = true;
    			    } else {
    			    	ret = false;
    			    }
    			   }
    			   break;
    			default:
    				break;
    			}
    		}
    	ecLogUtil.ecLogInfo(TAG, "isScreenCutout:" + (ret ==true ?"true":"false"));
    	return ret;
    }
}
