package com.dorrarix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/** OpenGL ES 1.0 page-curl view: one page, or two side by side, and a page that wraps round a cylinder under the finger. */
public class CurlView extends GLSurfaceView implements GLSurfaceView.Renderer
{
	public interface BitmapProvider {
		Bitmap getBitmap(int width, int height, int index);
		int getBitmapCount();
	}

	public interface SizeChangedObserver {
		void onSizeChanged(int width, int height);
	}

	private BitmapProvider mBitmapProvider;
	private SizeChangedObserver mSizeChangedObserver;
	private Button mButton;
	private int mCurrentIndex;
	private boolean mAllowLastPageCurl = true;
	private int mViewMode = 1;
	private float[] mMargins = new float[4];
	private int mBackgroundColor;
	// The curling page, or -1, and the x of its curl line.
	private int mCurlIndex = -1;
	private float mCurlX;
	// Pages by index: handed over on the UI thread, loaded as textures on the GL thread.
	volatile Map<Integer, Bitmap> mPages = new HashMap<Integer, Bitmap>();
	private Map<Integer, Bitmap> mLoaded;

	public CurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRenderer(this);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public void setBitmapProvider(BitmapProvider bitmapProvider) { mBitmapProvider = bitmapProvider; }
	public void setSizeChangedObserver(SizeChangedObserver observer) { mSizeChangedObserver = observer; }
	public void setButton(Button button) { mButton = button; }
	public void setAllowLastPageCurl(boolean allow) { mAllowLastPageCurl = allow; }
	public int getCurrentIndex() { return mCurrentIndex; }

	public void setCurrentIndex(int index) {
		mCurrentIndex = index;
		updatePages();
	}

	public void setViewMode(int viewMode) {
		mViewMode = viewMode;
		updatePages();
	}

	public void setMargins(float left, float top, float right, float bottom) {
		mMargins = new float[] { left, top, right, bottom };
		updatePages();
	}

	@Override
	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
		requestRender();
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		if (mSizeChangedObserver != null)
			mSizeChangedObserver.onSizeChanged(w, h);
		updatePages();
	}

	/** The area of the right page, or in view mode 2 of the left one when left is set. */
	private RectF page(boolean left) {
		int w = getWidth(), h = getHeight();
		RectF r = new RectF(mMargins[0] * w, mMargins[1] * h, w - mMargins[2] * w, h - mMargins[3] * h);
		if (mViewMode == 2) {
			if (left) r.right = r.centerX();
			else r.left = r.centerX();
		}
		return r;
	}

	/** Shows the button on the last page only, and asks once, after a burst of changes, for the pages shown now and under a curl. */
	private void updatePages() {
		if (mButton != null)
			mButton.setVisibility(mCurrentIndex == mBitmapProvider.getBitmapCount() - 1 ? VISIBLE : INVISIBLE);
		removeCallbacks(mRequestPages);
		post(mRequestPages);
	}

	private final Runnable mRequestPages = new Runnable() {
		@Override
		public void run() {
			if (getWidth() == 0) return;
			RectF r = page(false);
			Map<Integer, Bitmap> pages = new HashMap<Integer, Bitmap>();
			for (int i = Math.max(0, mCurrentIndex - mViewMode); i <= mCurrentIndex + 1 && i < mBitmapProvider.getBitmapCount(); i++)
				pages.put(i, mBitmapProvider.getBitmap((int)r.width(), (int)r.height(), i));
			mPages = pages;
			requestRender();
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		float x = me.getX();
		switch (me.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Left half curls the previous page back, right half this page forward, if any.
			int last = mBitmapProvider.getBitmapCount() - (mAllowLastPageCurl ? 0 : 1);
			mCurlIndex = x < getWidth() / 2f ? mCurrentIndex - 1 : mCurrentIndex < last ? mCurrentIndex : -1;
		case MotionEvent.ACTION_MOVE:
			mCurlX = x;
			break;
		case MotionEvent.ACTION_UP:
			if (mCurlIndex < 0) break;
			// The page lies on the side of its curl line: left of its middle is turned.
			int index = mCurlIndex + (x < page(false).centerX() ? 1 : 0);
			mCurlIndex = -1;
			setCurrentIndex(index);
		}
		requestRender();
		return true;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mLoaded = null;
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		gl.glViewport(0, 0, w, h);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, w, h, 0, -1, 1);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		Map<Integer, Bitmap> pages = mPages;
		if (pages != mLoaded) {
			// Page i is texture i+1.
			if (mLoaded != null)
				for (int i : mLoaded.keySet())
					gl.glDeleteTextures(1, new int[] { i + 1 }, 0);
			for (Map.Entry<Integer, Bitmap> e : pages.entrySet()) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, e.getKey() + 1);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				// GL ES 1.0 wants power-of-two textures.
				Bitmap b = e.getValue();
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, Bitmap.createScaledBitmap(b,
						Integer.highestOneBit(b.getWidth() * 2 - 1), Integer.highestOneBit(b.getHeight() * 2 - 1), true), 0);
			}
			mLoaded = pages;
		}
		int c = mBackgroundColor;
		gl.glClearColor(Color.red(c) / 255f, Color.green(c) / 255f, Color.blue(c) / 255f, Color.alpha(c) / 255f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		boolean curl = mCurlIndex >= 0;
		int i = curl ? mCurlIndex : mCurrentIndex;
		RectF r = page(false);
		if (mViewMode == 2)
			drawPage(gl, i - 1, page(true), Float.MAX_VALUE);
		drawPage(gl, curl ? i + 1 : i, r, r.right);
		if (curl)
			drawPage(gl, i, r, mCurlX);
	}

	/** Draws a page whose part right of curlX wraps round a cylinder and, once turned over, lies back darker. */
	private void drawPage(GL10 gl, int index, RectF r, float curlX) {
		if (!mLoaded.containsKey(index)) return;
		int n = 40;
		float radius = r.width() / 8;
		float[] v = new float[n * 4 + 4], tex = new float[n * 4 + 4], col = new float[n * 8 + 8];
		for (int k = 0; k <= n; k++) {
			float x = r.left + r.width() * k / n, shade = 1;
			if (x > curlX) {
				float a = (x - curlX) / radius;
				if (a > Math.PI / 2) shade = 0.5f;
				x = a < Math.PI ? curlX + radius * (float)Math.sin(a) : curlX - radius * (a - (float)Math.PI);
			}
			v[k * 4] = v[k * 4 + 2] = x;
			v[k * 4 + 1] = r.top;
			v[k * 4 + 3] = r.bottom;
			tex[k * 4] = tex[k * 4 + 2] = (float)k / n;
			tex[k * 4 + 3] = 1;
			Arrays.fill(col, k * 8, k * 8 + 8, shade);
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, index + 1);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, buffer(v));
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffer(tex));
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, buffer(col));
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, n * 2 + 2);
	}

	private static FloatBuffer buffer(float[] f) {
		FloatBuffer b = ByteBuffer.allocateDirect(f.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		b.put(f).position(0);
		return b;
	}
}
