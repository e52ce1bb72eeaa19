/*
 * Vertical slider view that draws a rounded track, a rounded fill from the thumb down to the
 * bottom, and a thumb bitmap centered at thumbY. Values from minValue to maxValue map linearly
 * onto thumbY, with maxValue half a thumb height below the top and minValue half a thumb height
 * above the bottom. valueToY converts a value to a position and getProgress converts it back.
 * Touches either drag the thumb or, on a short tap on the track, jump it there, and each change is
 * reported to the EqualizerSeekBarListener.
 */
package com.search.music.ui.equalizer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;

import com.search.music.R;

public class EqualizerSeekBar extends View {
	/**
	 * Animator callback that truncates each animated float to an int and passes it to setProgress,
	 * moving the thumb one frame at a time.
	 */
	public static class ProgressUpdateListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
		final EqualizerSeekBar owner;
		final com.search.music.ui.equalizer.EqualizerSeekBar seekBar;

		ProgressUpdateListener(EqualizerSeekBar owner, com.search.music.ui.equalizer.EqualizerSeekBar seekBar) {
			super();
			this.owner = owner;
			this.seekBar = seekBar;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator valueanimator) {
			float f = ((Float)valueanimator.getAnimatedValue()).floatValue();
			seekBar.setProgress((int)f);
		}
	}

	/**
	 * onTouchDown fires when a press starts on the thumb or outside the track area.
	 * onProgressChanged fires on every drag move and after a track tap, and onTouchUp fires on
	 * every release.
	 */
	public static interface EqualizerSeekBarListener {
		void onProgressChanged(EqualizerSeekBar seekbar, int i);

		void onTouchDown(EqualizerSeekBar seekbar);

		void onTouchUp(EqualizerSeekBar seekbar);
	}


	/**
	 * Styled attribute ids that the constructor reads by index: 0 is the fill color, 1 the thumb
	 * drawable and 2 the track color.
	 */
	public static final int ATTRS[] = {
		2130969815, 2130969866, 2130970156
	};
	private Paint fillPaint;
	private float fillWidth;
	private EqualizerSeekBarListener listener;
	/**
	 * Y of the previous touch event; a drag moves thumbY by the difference from it, and a tap is
	 * measured against it.
	 */
	private float lastTouchY;
	private float longPressTimeout;
	private int maxValue;
	private int minValue;
	private Bitmap thumbBitmap;
	private Paint trackPaint;
	private float trackWidth;
	private boolean inTrack;
	private float downX;
	private long touchDownTime;
	private boolean thumbPressed;
	private int trackColor;
	private int fillColor;
	/**
	 * Last value set or reached by dragging; setRange resets it to the minimum without moving
	 * thumbY.
	 */
	private int progress;
	/**
	 * Thumb center Y in view pixels; onDraw draws from it and getProgress reads the value back
	 * from it.
	 */
	private float thumbY;
	private float touchSlop;

	public EqualizerSeekBar(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		minValue = 0;
		maxValue = 100;
		TypedArray typedarray = context.obtainStyledAttributes(attributeset, ATTRS);
		trackColor = typedarray.getColor(2, Color.parseColor("#2B445D"));
		fillColor = typedarray.getColor(0, Color.parseColor("#e6ad0e"));
		Drawable drawable = typedarray.getDrawable(1);
		boolean flag = drawable instanceof BitmapDrawable;
		if (flag)
			thumbBitmap = ((BitmapDrawable)drawable).getBitmap();
		// Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so both widths are 20dp in pixels; the thumb
		// scaling just below needs fillWidth to be set already.
		trackWidth = TypedValue.applyDimension(1, 20F, getResources().getDisplayMetrics());
		fillWidth = TypedValue.applyDimension(1, 20F, getResources().getDisplayMetrics());
		// A drawable that is not a BitmapDrawable is rasterized at 50x50 and then scaled to 1.4
		// times the fill width, which is 28dp.
		if (!flag && drawable != null) {
			thumbBitmap = drawableToBitmap(drawable);
			thumbBitmap = scaleBitmap(thumbBitmap, (int)(fillWidth * 1.4F), (int)(1.4F * fillWidth));
		}
		// Fall back to the default thumb image
		if (thumbBitmap == null) {
			// The default thumb is scaled to 1.2 times the fill width; at a density of 2 that is
			// 40 * 1.2 = 48 pixels square.
			thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eq_thumb);
			thumbBitmap = scaleBitmap(thumbBitmap, (int)(fillWidth * 1.2F), (int)(1.2F * fillWidth));
		}
		typedarray.recycle();
		trackWidth = TypedValue.applyDimension(1, 20F, getResources().getDisplayMetrics());
		fillWidth = TypedValue.applyDimension(1, 20F, getResources().getDisplayMetrics());
		trackPaint = new Paint();
		fillPaint = new Paint();
		trackPaint.setColor(trackColor);
		trackPaint.setAntiAlias(true);
		fillPaint.setColor(fillColor);
		fillPaint.setAntiAlias(true);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		longPressTimeout = 1000L;
	}

	private float valueToY(int i, int j) {
		// Example: height 300, thumb height 48, range -1500 to 1500 and value 0 give (1 - 0.5) *
		// 252 + 24 = 150; maxValue gives 24 and minValue gives 276. A range with equal ends
		// divides by zero and yields NaN or infinity.
		return (1.0F - (float)(j - minValue) / (float)(maxValue - minValue)) * (float)(i - thumbBitmap.getHeight()) + (float)thumbBitmap.getHeight() / 2.0F;
	}

	private Bitmap drawableToBitmap(Drawable drawable) {
		int i = 50;
		Bitmap bitmap = Bitmap.createBitmap(i, 50, android.graphics.Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	private boolean isInThumbArea(float f, float f1) {
		// The hit box is three thumb heights tall around thumbY and reaches one thumb width past
		// each side of the view.
		RectF rectf = new RectF(0.0F - (float)thumbBitmap.getWidth(), thumbY - 1.5F * (float)thumbBitmap.getHeight(), (float)getWidth() + thumbBitmap.getWidth(), thumbY + 1.5F * (float)thumbBitmap.getHeight());
		return rectf.contains(f, f1);
	}

	private boolean isInTrackArea(float f, float f1) {
		RectF rectf = new RectF(0.0F - (float)thumbBitmap.getWidth(), 0.0F - (float)thumbBitmap.getHeight(), (float)getWidth() + thumbBitmap.getWidth(), getHeight());
		return rectf.contains(f, f1);
	}

	private float getMaxProgressPos() {
		return (float)getHeight() - (float)thumbBitmap.getHeight() / 2.0F;
	}

	private float getMinProgressPos() {
		return (float)thumbBitmap.getHeight() / 2.0F;
	}

	private void setProgress(int i) {
		// No clamping happens here, so callers must keep the value inside the range.
		thumbY = valueToY(getHeight(), i);
		progress = i;
		invalidate();
	}

	/**
	 * Recycles the input bitmap, so callers must use only the returned one. At the same size an
	 * immutable input comes back itself (the default thumb at any density), and is kept.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, int i, int j) {
		int k = bitmap.getWidth();
		int l = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float)i) / (float)k;
		float scaleHeight = ((float)j) / (float)l;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, k, l, matrix, false);
		if (resizedBitmap != bitmap)
			bitmap.recycle();
		return resizedBitmap;
	}

	/**
	 * thumbY does not move here, so the thumb keeps its old position until the next onMeasure or
	 * setProgress.
	 */
	public void setRange(int i, int j) {
		minValue = i;
		maxValue = j;
		progress = i;
	}

	public int[] getCurrentCoordinate() {
		return (new int[] {
			       getWidth() / 2, (int)thumbY
		       });
	}

	public int getProgress() {
		// Inverse of valueToY, truncated toward zero by the int cast. With the numbers above,
		// thumbY 150 gives 0, and thumbY 151 gives (1 - 127/252) * 3000 - 1500 = -11.9, returned
		// as -11.
		return (int)((1.0F - (thumbY - (float)thumbBitmap.getHeight() / 2.0F) / (float)(getHeight() - thumbBitmap.getHeight())) * (float)(maxValue - minValue) + (float)minValue);
	}

	public void setProgressAnimated(int i, boolean flag) {
		if (i < minValue)
			i = minValue;
		if (i > maxValue)
			i = maxValue;
		if (flag) {
			// The animation starts from the stored progress, not from the thumb's position on
			// screen, and runs for 500 ms on an accelerating curve.
			ValueAnimator valueanimator = ValueAnimator.ofFloat(new float[] {
				                                                    progress, i
			                                                    });
			valueanimator.addUpdateListener(new ProgressUpdateListener(this, this));
			valueanimator.setInterpolator(new AccelerateInterpolator());
			valueanimator.setDuration(500L);
			valueanimator.start();
		} else {
			setProgress(i);
			progress = i;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float f = (getWidth() - trackWidth) / 2.0F;
		float f1 = (float)thumbBitmap.getHeight() / 2.0F;
		float f2 = getWidth();
		float f3 = trackWidth;
		float f4 = getHeight() - thumbBitmap.getHeight() / 2.0F;
		// The track is trackWidth wide, centered horizontally, and spans the same vertical band
		// that the thumb center travels.
		RectF rectf = new RectF(f, f1 + 0.0F, (f2 - f3) / 2.0F + f3, f4);
		f = (getWidth() - fillWidth) / 2.0F;
		// The fill starts 0.4 thumb heights above the thumb center, so its rounded top lies under
		// the thumb bitmap, which is drawn last.
		f1 = thumbY - (float)thumbBitmap.getHeight() / 2.5F;
		f2 = getWidth();
		f3 = fillWidth;
		f4 = getHeight() - thumbBitmap.getHeight() / 2.0F;
		RectF rectf1 = new RectF(f, f1, (f2 - f3) / 2.0F + f3, f4);
		canvas.drawRoundRect(rectf, trackWidth / 2.0F, trackWidth / 2.0F, trackPaint);
		canvas.drawRoundRect(rectf1, fillWidth / 2.0F, fillWidth / 2.0F, fillPaint);
		canvas.drawBitmap(thumbBitmap, (float)getWidth() / 2.0F - (float)thumbBitmap.getWidth() / 2.0F, thumbY - (float)thumbBitmap.getHeight() / 2.0F, null);
	}

	@Override
	protected void onMeasure(int i, int j) {
		// Width is twice the thumb width. Height is the spec size only in MeasureSpec.EXACTLY mode
		// (0x40000000) and 0 otherwise, so the layout must give this view an exact height.
		setMeasuredDimension(2 * thumbBitmap.getWidth(), android.view.View.MeasureSpec.getMode(j) == 0x40000000 ? android.view.View.MeasureSpec.getSize(j) : 0);
		// Places the thumb for the new height from the stored progress.
		thumbY = valueToY(getMeasuredHeight(), progress);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		if (!isEnabled())
			return super.onTouchEvent(motionevent);
		switch (motionevent.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// A press near the thumb starts a drag. Otherwise a press in the track area
				// records its position and time for tap detection; inTrack is reassigned only when
				// the thumb was missed.
				thumbPressed = isInThumbArea(motionevent.getX(), motionevent.getY());
				if (!thumbPressed && (inTrack = isInTrackArea(motionevent.getX(), motionevent.getY()))) {
					lastTouchY = motionevent.getY();
					downX = motionevent.getX();
					touchDownTime = System.currentTimeMillis();
				} else {
					lastTouchY = motionevent.getY();
					if (listener != null)
						listener.onTouchDown(this);
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (!thumbPressed)
					break;
				// Moves the thumb by the finger's movement since the last event; moving down
				// lowers the value.
				thumbY += motionevent.getY() - lastTouchY;
				// Past the lowest position the thumb is pinned there and progress is recomputed,
				// snapping to minValue if the result falls below it. The else branch does the same
				// at the top for maxValue.
				if (thumbY > getMaxProgressPos()) {
					thumbY = getMaxProgressPos();
					progress = getProgress();
					if (progress < minValue) {
						progress = minValue;
						setProgress(progress);
					} else {
						invalidate();
					}
				} else {
					if (thumbY < getMinProgressPos())
						thumbY = getMinProgressPos();
					progress = getProgress();
					if (progress > maxValue) {
						progress = maxValue;
						setProgress(progress);
					} else {
						invalidate();
					}
				}
				// Reported on every move, even when clamping left the value unchanged.
				if (listener != null)
					listener.onProgressChanged(this, progress);
				lastTouchY = motionevent.getY();
				break;
			}
			case MotionEvent.ACTION_UP: {
				// A short tap on the track jumps the thumb to the tapped position
				if (!thumbPressed && inTrack) {
					inTrack = false;
					// A tap must stay within touchSlop of the press on both axes and last under
					// 1000 ms. lastTouchY still holds the press Y, because moves are ignored
					// unless the thumb is pressed.
					if (Math.abs(motionevent.getX() - downX) < touchSlop && Math.abs(motionevent.getY() - lastTouchY) < touchSlop && System.currentTimeMillis() - touchDownTime < longPressTimeout) {
						// The thumb center jumps to the tap Y and is then clamped exactly as in a
						// drag.
						thumbY = motionevent.getY();
						if (thumbY > getMaxProgressPos()) {
							thumbY = getMaxProgressPos();
							progress = getProgress();
							if (progress < minValue) {
								progress = minValue;
								setProgress(progress);
							} else {
								invalidate();
							}
						} else {
							if (thumbY < getMinProgressPos())
								thumbY = getMinProgressPos();
							progress = getProgress();
							if (progress > maxValue) {
								progress = maxValue;
								setProgress(progress);
							} else {
								invalidate();
							}
						}
						if (listener != null)
							listener.onProgressChanged(this, progress);
					}
				}
				// Sent on every release, so a track tap yields onTouchUp without a preceding
				// onTouchDown.
				if (listener != null)
					listener.onTouchUp(this);
				thumbPressed = false;
				break;
			}
		}
		return true;
	}

	public void setEqualizerSeekBarListener(EqualizerSeekBarListener equalizerseekbarlistener) {
		listener = equalizerseekbarlistener;
	}
}
