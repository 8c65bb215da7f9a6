/*
 * Shows a page-curl reader over a fixed sequence of drawable images, with a banner ad across the
 * top and a button that opens the SMS activity. onCreate builds the ad, then wires the CurlView to
 * a BitmapProvider, which renders each page bitmap on request, and to a SizeChangedObserver, which
 * picks a view mode from the view's proportions. The current page index survives configuration
 * changes: onRetainNonConfigurationInstance hands it out, and onCreate reads it back before
 * calling setCurrentIndex. Pause and resume are forwarded to the view.
 */
package com.dorrarix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.dorrarix.geometry.geometry2.R;

public class CurlActivity extends Activity 
{
    CurlView mCurlView;
    private AdView adView;
    /* Your ad unit id. Replace with your actual ad unit id. */
    private static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    AdRequest request;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // Create an ad.
        adView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);

        // Add the ad to an existing layout. Here we assume that you're adding the ad
        // to a FrameLayout with the ID "mainlayout"
        FrameLayout layout = (FrameLayout)findViewById(R.id.mainlayout);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                                                                   FrameLayout.LayoutParams.WRAP_CONTENT,
                                                                   Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        layout.addView(adView, lp);

        // Initiate a generic request to load it with an ad.
        request = new AdRequest();
        adView.loadAd(request);

        int index = 0;
		
		// A non-null value is the Integer returned by onRetainNonConfigurationInstance before a
		// restart; otherwise the reader starts at page 0.
		if (getLastNonConfigurationInstance() != null) 
			index = (Integer)getLastNonConfigurationInstance();
		
        mCurlView = (CurlView)findViewById(R.id.curl);
        Button btn = (Button)findViewById(R.id.button);
        mCurlView.setButton(btn);
        mCurlView.setBitmapProvider(new BitmapProvider());
        mCurlView.setSizeChangedObserver(new SizeChangedObserver());
        mCurlView.setCurrentIndex(index);
        mCurlView.setBackgroundColor(0xFF202830);
		mCurlView.setAllowLastPageCurl(false);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				// Open the SMS activity
				Intent i = new Intent(CurlActivity.this, SMS.class);
				startActivity(i);	
				Toast.makeText(CurlActivity.this, "http://www.books.example", Toast.LENGTH_SHORT).show();				
			}
		});		
    }
    
    /**
     * Bitmap provider.
     */
    private class BitmapProvider implements CurlView.BitmapProvider {
    	/**
    	 * Array order is page order: getBitmap indexes it directly, so its 23 entries map to
    	 * indices 0 to 22, and getBitmapCount reports its length.
    	 */
    	private int[] mBitmapIds = {
    			R.drawable.front, R.drawable.a,
    			R.drawable.b, R.drawable.c,
    			R.drawable.d, R.drawable.e,
    			R.drawable.f, R.drawable.g,
    			R.drawable.h, R.drawable.i,
    			R.drawable.j, R.drawable.k,
    			R.drawable.l, R.drawable.m,
    			R.drawable.n, R.drawable.o,
    			R.drawable.p, R.drawable.q,
    			R.drawable.r, R.drawable.s,
    			R.drawable.t, R.drawable.u,
    			R.drawable.lastpage
    	};

    	@Override
    	public Bitmap getBitmap(int width, int height, int index) {
	    	// Each call creates a new bitmap and fills it with the background colour before the
	    	// page is drawn on it.
	    	Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    	b.eraseColor(0xFF99CC88);
	    	Canvas c = new Canvas(b);
	    	
	    	Drawable d = getResources().getDrawable(mBitmapIds[index]);
	
	    	int margin = 7;
	    	int border = 3;
	    	Rect r = new Rect(margin, margin, width-margin, height-margin);
	    	
	    	int imageWidth = r.width()-(border*2);
	    	// Fits the image to the inner width, keeping its aspect ratio, then fits it to the
	    	// height instead if it is too tall, using integer division. For a 480x800 page the
	    	// inner area is 460x780, so a 100x400 drawable gives height 1840, which is clamped to
	    	// 780 with width 195.
	    	int imageHeight = imageWidth * d.getIntrinsicHeight() / d.getIntrinsicWidth();
	    	if (imageHeight > r.height()-(border*2)) {
	    		imageHeight = r.height()-(border*2);
	    		imageWidth = imageHeight * d.getIntrinsicWidth() / d.getIntrinsicHeight();
	    	}
	    	
	    	// Centres the image and widens the rectangle by the border on each side. For a 460x230
	    	// image on an 800-high page, top = 7 + (786-230)/2 - 3 = 282 and bottom = 518.
	    	r.left += ((r.width() - imageWidth) / 2) - border;
	    	r.right = r.left + imageWidth + border + border;
	    	r.top += ((r.height() - imageHeight) / 2) - border;
	    	r.bottom = r.top + imageHeight + border + border;
	
	    	Paint p = new Paint();
	    	p.setColor(0xFFC0C0C0);
	    	c.drawRect(r, p);
	    	// Shrinks the rectangle back to the image area, so the drawable covers the grey fill
	    	// except for a 3-pixel frame.
	    	r.left += border;
	    	r.right -= border;
	    	r.top += border;
	    	r.bottom -= border;
	    	
	    	d.setBounds(r);
	    	d.draw(c);

	    	return b;
    	}

    	@Override
    	public int getBitmapCount() {
    		return mBitmapIds.length;
    	}
    }
    
    /*
     * CurlView size changed observer.
     */
    private class SizeChangedObserver implements CurlView.SizeChangedObserver {
		@Override
		public void onSizeChanged(int w, int h) {
			// Landscape uses view mode 2, portrait view mode 1
			if (w > h) {
				mCurlView.setViewMode(2);
				mCurlView.setMargins(0f, 0f, 0f, 0f);
			} else {
				mCurlView.setViewMode(1);
				mCurlView.setMargins(0f, 0f, 0f, 0f);
			}
		}
    }

    @Override
    public void onPause() {
        super.onPause();
        mCurlView.onPause();
    }

	@Override
	public void onResume() {
		super.onResume();
		mCurlView.onResume();
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The boxed Integer returned here is what onCreate casts back from
		// getLastNonConfigurationInstance.
		return mCurlView.getCurrentIndex();
	}
}
