/*
 * View that draws one bitmap through a Matrix and lets the user drag it with one finger and
 * pinch-zoom it with two. onTouchEvent only records finger positions, distances and a status, then
 * calls invalidate. onDraw reads that status and either fits and centres the bitmap, rescales it,
 * or shifts it, storing the new offset, ratio and scaled size for the next frame. The ratio stays
 * between the initial fit ratio and four times it, and a short tap with little movement fires
 * performClick.
 */
package com.example.ilaw66lawyer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ZoomImageView extends View {
	/**
	 * 记录当前手指位置在屏幕上的横坐标值
	 */
	float mLastXMove = -1;

	/**
	 * 记录当前手指位置在屏幕上的纵坐标值
	 */
	float mLastYMove = -1;

	/**
	 * 记录手指按下的时间
	 */
	long mLastTouchDownTime = -1L;

	/**
	 * 记录上次手指移动时两指之间的距离
	 */
	double mLastFingerDistance;

	/**
	 * 记录手指在横坐标方向上的移动距离
	 */
	float mDistanceX;

	/**
	 * 记录手指在竖坐标方向上的移动距离
	 */
	float mDistanceY;

	/**
	 * 记录上次手指移动时前后两次缩放值的比
	 */
	float mScaledRatio;

	/**
	 * 两指中心点横坐标值
	 */
	float mCenterPointX;

	/**
	 * 两指中心点纵坐标值
	 */
	float mCenterPointY;
	
	/**
     * 记录当前图片的高度，单位是像素
     */
    float mBitmapHeight;
    
    /**
     * 记录当前图片的宽度，单位是像素
     */
    float mBitmapWidth;

	/**
	 * 记录当前图片在矩阵上的横向偏移值
	 */
	float mTranslateX;

	/**
	 * 记录当前图片在矩阵上的纵向偏移值
	 */
	float mTranslateY;

	/**
	 * 记录图片在矩阵上的初始化比例值
	 */
	float mInitRatio;

	/**
	 * 记录当前图片在矩阵上的缩放比例
	 */
	float mRatio;

	/**
	 * 移动图片时使用到的矩阵
	 */
	Matrix mMatrix = new Matrix();

	/**
	 * 待展示的ZoomImage
	 */
	Bitmap mBitmap;

	/**
	 * 记录当前操作的状态，可选值为STATUS_INIT、STATUS_ZOOM_OUT、STATUS_ZOOM_IN和STATUS_MOVE
	 */
	int mStatus;

	/**
	 * 用户可以对图片进行缩放
	 */
	static final int STATUS_ZOOM_OUT = 2;

	/**
	 * 用户可以对图片进行缩放
	 */
	static final int STATUS_ZOOM_IN = 3;

	/**
	 * 用户可以对图片进行移动
	 */
	static final int STATUS_MOVE = 4;
	
	/**
     * 刚进来时的初始化值.
     */
    static final int STATUS_INIT = 1;

	/**
	 * 控件的宽度
	 */
	int mWidth;

	/**
	 * 控件的高度
	 */
	int mHeight;

	/**
	 * 是否可缩放
	 */
	boolean mZoomable = true;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// STATUS_INIT makes the first draw with a bitmap fit and centre it and set mInitRatio.
		mStatus = STATUS_INIT;

	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		// A null bitmap is stored but triggers no redraw.
		if (mBitmap != null) {
			invalidate();
		}
	}

	public void setZoomable(boolean zoomable) {
		mZoomable = zoomable;
	}

	public boolean getZoomable() {
		return mZoomable;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// mWidth and mHeight drive fitting, centring and every bounds check, so they stay 0 until
		// the first layout.
		if (changed) {
			mWidth = getWidth();
			mHeight = getHeight();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mZoomable) {
			return super.dispatchTouchEvent(event);
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mZoomable) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:

			// Time and position of the press are the start of a possible tap, tested on ACTION_UP.
			mLastTouchDownTime = System.currentTimeMillis();
			mLastXMove = event.getX();
			mLastYMove = event.getY();

			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger cancels any pending tap.
			mLastTouchDownTime = -1;
			if (event.getPointerCount() == 2) {
				// 当有两个手指按在屏幕上时，计算两指之间的距离
				mLastFingerDistance = distanceBetweenFingers(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1) {
				// 只有单指按在屏幕上移动时，为拖动状态
				float xMove = event.getX();
				float yMove = event.getY();
				// -1 for both marks the last position as reset, so the first move after it starts
				// fresh with a zero delta instead of a jump.
				if (mLastXMove == -1 && mLastYMove == -1) {
					mLastXMove = xMove;
					mLastYMove = yMove;
				}
				mStatus = STATUS_MOVE;
				mDistanceX = xMove - mLastXMove;
				mDistanceY = yMove - mLastYMove;

				// Moving more than 5 px right or down cancels the tap.
				if (mDistanceX > 5 || mDistanceY > 5) {
					mLastTouchDownTime = -1L;
				}

				// 进行边界检查，不允许将图片拖出边界
				if (mTranslateX + mDistanceX > 0) {
					mDistanceX = 0;
				} else if (mWidth - (mTranslateX + mDistanceX) > mBitmapWidth) {
					mDistanceX = 0;
				}
				if (mTranslateY + mDistanceY > 0) {
					mDistanceY = 0;
				} else if (mHeight - (mTranslateY + mDistanceY) > mBitmapHeight) {
					mDistanceY = 0;
				}
				
				// move() applies the clamped delta on the next draw; the last position is updated
				// afterwards so the next delta is measured from this event.
				invalidate();
				mLastXMove = xMove;
				mLastYMove = yMove;
			} else if (event.getPointerCount() == 2) {
				// 有两个手指按在屏幕上移动时，为缩放状态
				mLastTouchDownTime = -1L;
				// The centre point is used by zoom as the fixed point on any axis where the image
				// is larger than the view.
				centerPointBetweenFingers(event);
				double fingerDis = distanceBetweenFingers(event);
				// Spreading the fingers apart sets STATUS_ZOOM_OUT and enlarges the image;
				// bringing them closer sets STATUS_ZOOM_IN and shrinks it.
				if (fingerDis > mLastFingerDistance) {
					mStatus = STATUS_ZOOM_OUT;
				} else {
					mStatus = STATUS_ZOOM_IN;
				}
				// 进行缩放倍数检查，最大只允许将图片放大4倍，最小可以缩小到初始化比例
				if ((mStatus == STATUS_ZOOM_OUT && mRatio < 4 * mInitRatio)
						|| (mStatus == STATUS_ZOOM_IN && mRatio > mInitRatio)) {
					// Example: mInitRatio 0.5, mRatio 1.0, fingers going from 200 to 240 px apart
					// give mScaledRatio 1.2 and mRatio 1.2; a step that would reach 2.4 is clamped
					// to 4 × 0.5 = 2.0.
					mScaledRatio = (float) (fingerDis / mLastFingerDistance);
					mRatio = mRatio * mScaledRatio;
					if (mRatio > 4 * mInitRatio) {
						mRatio = 4 * mInitRatio;
					} else if (mRatio < mInitRatio) {
						mRatio = mInitRatio;
					}
					invalidate();
					// The distance only advances when a scale step ran, so at either limit the old
					// distance is kept and a reversal is measured from it.
					mLastFingerDistance = fingerDis;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The pointer count still includes the finger going up, so 2 means one finger remains;
			// resetting the position lets that finger drag on without a jump.
			if (event.getPointerCount() == 2) {
				mLastTouchDownTime = -1L;
				// 手指离开屏幕时将临时值还原
				mLastXMove = -1;
				mLastYMove = -1;
			}
			break;
		case MotionEvent.ACTION_UP:

			float xMove = event.getX();
			float yMove = event.getY();
			// Compares against the last recorded move position; a cancelled tap has
			// mLastTouchDownTime -1, which makes the elapsed time huge, so no click fires.
			if (xMove - mLastXMove < 5 && yMove - mLastYMove < 5) {
				// 按下和抬起时距离不大且按下的时间不长,即为点击事件
				if (System.currentTimeMillis() - mLastTouchDownTime < 1500L) {
					performClick();
					mLastTouchDownTime = -1L;
				}
			} 
			
			mLastXMove = -1;
			mLastYMove = -1;
			
			break;
		default:
			break;
		}
		
		// Consumes every event while zoomable so the rest of the gesture keeps arriving here.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			super.onDraw(canvas);
			switch (mStatus) {
			case STATUS_ZOOM_OUT:
			case STATUS_ZOOM_IN:
				zoom(canvas);
				break;
			case STATUS_MOVE:
				move(canvas);
				break;
			case STATUS_INIT:
				initBitmap(canvas);
				canvas.drawBitmap(mBitmap, mMatrix, null);
				break;
			default:
				canvas.drawBitmap(mBitmap, mMatrix, null);
				break;
			}
		}
	}

	/**
	 * 对图片进行缩放处理。
	 * 
	 * @param canvas
	 */
	private void zoom(Canvas canvas) {
		// The matrix is rebuilt each frame from mRatio and a fresh offset rather than composed
		// with the previous frame.
		mMatrix.reset();
		mMatrix.postScale(mRatio, mRatio);
		float scaledWidth = mBitmap.getWidth() * mRatio;
		float scaledHeight = mBitmap.getHeight() * mRatio;
		float translateX = 0f;
		float translateY = 0f;
		// 如果当前图片宽度小于屏幕宽度，则按屏幕中心的横坐标进行水平缩放。否则按两指的中心点的横坐标进行水平缩放
		if (mBitmapWidth < mWidth) {
			translateX = (mWidth - scaledWidth) / 2f;
		} else {
			// Keeps the point under the fingers still: with offset -100, centre 300 and step 1.2,
			// the result is -100 × 1.2 + 300 × (1 − 1.2) = -180.
			translateX = mTranslateX * mScaledRatio + mCenterPointX * (1 - mScaledRatio);
			// 进行边界检查，保证图片缩放后在水平方向上不会偏移出屏幕
			if (translateX > 0) {
				translateX = 0;
			} else if (mWidth - translateX > scaledWidth) {
				translateX = mWidth - scaledWidth;
			}
		}
		// 如果当前图片高度小于屏幕高度，则按屏幕中心的纵坐标进行垂直缩放。否则按两指的中心点的纵坐标进行垂直缩放
		if (mBitmapHeight < mHeight) {
			translateY = (mHeight - scaledHeight) / 2f;
		} else {
			translateY = mTranslateY * mScaledRatio + mCenterPointY * (1 - mScaledRatio);
			if (translateY > 0) {
				translateY = 0;
			} else if (mHeight - translateY > scaledHeight) {
				translateY = mHeight - scaledHeight;
			}
		}
		mMatrix.postTranslate(translateX, translateY);
		// The stored offset and scaled size become the starting point for the next move or zoom
		// frame.
		mTranslateX = translateX;
		mTranslateY = translateY;
		mBitmapWidth = scaledWidth;
		mBitmapHeight = scaledHeight;
		canvas.drawBitmap(mBitmap, mMatrix, null);
	}

	/**
	 * 对图片进行移动处理。
	 * 
	 * @param canvas
	 */
	private void move(Canvas canvas) {
		mMatrix.reset();
		// Scale is unchanged; only the deltas already clamped in onTouchEvent are added to the
		// stored offset.
		float translateX = mTranslateX + mDistanceX;
		float translateY = mTranslateY + mDistanceY;
		mMatrix.postScale(mRatio, mRatio);
		mMatrix.postTranslate(translateX, translateY);
		mTranslateX = translateX;
		mTranslateY = translateY;
		canvas.drawBitmap(mBitmap, mMatrix, null);
	}

	/**
	 * 对图片进行初始化操作，包括让图片居中，以及当图片大于屏幕宽高时对图片进行压缩。
	 * 
	 * @param canvas
	 */
	private void initBitmap(Canvas canvas) {
		if (mBitmap != null) {
			mMatrix.reset();
			int bitmapWidth = mBitmap.getWidth();
			int bitmapHeight = mBitmap.getHeight();
			// The ratio is taken from the widths even when only the height is too large. Example:
			// view 1080×1920, bitmap 2160×1440 gives ratio 0.5, size 1080×720 and a top offset of
			// (1920 − 720) / 2 = 600.
			if (bitmapWidth > mWidth || bitmapHeight > mHeight) {
				float ratio = mWidth / (bitmapWidth * 1.0f);
				mMatrix.postScale(ratio, ratio);
				mInitRatio = ratio;
				mRatio = ratio;
				mBitmapWidth = bitmapWidth * mInitRatio;
				mBitmapHeight = bitmapHeight * mInitRatio;
				float translateY = (mHeight - (mBitmapHeight)) / 2f;
				mTranslateX = 0;
				mTranslateY = translateY;
			} else {
				// translateX mTranslateY使图片居中显示
				float translateX = (mWidth - mBitmap.getWidth()) / 2f;
				float translateY = (mHeight - mBitmap.getHeight()) / 2f;
				mTranslateX = translateX;
				mTranslateY = translateY;
				mInitRatio = 1f;
				mRatio = 1f;
				mBitmapWidth = bitmapWidth;
				mBitmapHeight = bitmapHeight;
			}
			mMatrix.postTranslate(mTranslateX, mTranslateY);
			canvas.drawBitmap(mBitmap, mMatrix, null);
		}
	}

	/**
	 * 计算两个手指之间的距离。
	 * 
	 * @param event
	 * @return 两个手指之间的距离
	 */
	private double distanceBetweenFingers(MotionEvent event) {
		// Pointer indices 0 and 1 are used, so only the first two fingers on the screen count.
		float disX = Math.abs(event.getX(0) - event.getX(1));
		float disY = Math.abs(event.getY(0) - event.getY(1));
		return Math.sqrt(disX * disX + disY * disY);
	}

	/**
	 * 计算两个手指之间中心点的坐标。
	 * 
	 * @param event
	 */
	private void centerPointBetweenFingers(MotionEvent event) {
		float xPoint0 = event.getX(0);
		float yPoint0 = event.getY(0);
		float xPoint1 = event.getX(1);
		float yPoint1 = event.getY(1);
		mCenterPointX = (xPoint0 + xPoint1) / 2;
		mCenterPointY = (yPoint0 + yPoint1) / 2;
	}
}
