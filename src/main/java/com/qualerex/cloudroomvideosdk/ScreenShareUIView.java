/*
 * Shows the decoded shared screen scaled to fit the view, with black bars, and draws pen marks
 * over it. SDK callbacks come through a callback object that is registered on attach and
 * unregistered on detach. Each callback posts its work to a main-thread handler, so the bitmap,
 * mark list and flags are changed on the main thread. When marking is enabled, touches collect
 * points in bitmap coordinates; on release they are packed into a byte sequence, sent and added to
 * the mark list. onDraw maps the stored coordinates back to the view through mShowRect and
 * mShowScale, which resetShowRect recomputes whenever the view or bitmap size changes.
 */
package com.qualerex.cloudroomvideosdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.SDK_LOG_LEVEL_DEF;
import com.qualerex.cloudroomvideosdk.model.ScreenMarkData;
import com.qualerex.cloudroomvideosdk.model.ScreenShareImg;
import com.qualerex.cloudroomvideosdk.model.Size;
import com.qualerex.tool.AndroidTool;

import java.util.ArrayList;

/*
 * 共享画面显示
 */
@SuppressLint({"ClickableViewAccessibility", "DrawAllocation"})
public class ScreenShareUIView extends View {
	private static final String TAG = "ScreenShareUIView";
	private Handler mMainHandler = new Handler();
	
	// The ordinal is written as byte 0 of a mark's position sequence and read back by drawMark, so
	// reordering the constants changes the value sent and received; only JS_PEN is drawn.
	private enum JobType {
		JS_NULL,
		JS_PEN,
		JS_BOLDPEN,
		JS_LINE,
		JS_ARROWLINE,
		JS_RECT,
		
		JobType_BUTT
	}
	
	private ArrayList<ScreenMarkData> mAllMarkDatas = new ArrayList<ScreenMarkData>();
	// Incremented after every local mark; as a short it wraps to -32768 after 32767.
	private short mUseridSN = 0; // 在markData中算标识
	private ArrayList<PointF> mMarkingPath = new ArrayList<PointF>(); // 当前标注数据

	private boolean mMarkEnable = false;
	private boolean mMarkStarted = false;
    private boolean mScreenShareStarted = false;
	
	private Bitmap mScreenBitMap = null;
	// Null until resetShowRect runs with a bitmap; the touch handler ignores every event while it
	// is null.
	private Rect mShowRect = null;
	// View pixels per bitmap pixel; touch offsets are divided by it and stored coordinates are
	// multiplied by it.
	private float mShowScale = 1.0f;
	
	// 标注相关成员变量
	private Paint mPaint = null;
	private boolean mBRedrawMarking = false; // 是否在重绘标注层(用户自己正在标注时绘制)
	// Clears no paint flags (0) and adds anti-aliasing and bitmap filtering to everything drawn on
	// the canvas it is set on.
	private PaintFlagsDrawFilter mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public ScreenShareUIView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ScreenShareUIView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
    }

    public ScreenShareUIView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		
		// 标注相关初始化
		mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(AndroidTool.dip2px(getContext(), 1));
	}
	
	// 允许标注时截获触屏消息, 不允许标注时移除触屏监听
	private void setMarkEnable(boolean bMkEnable) {
		mMarkEnable = bMkEnable;
		setOnTouchListener(mMarkEnable ? mOnTouchListener : null);
	}
	private OnTouchListener mOnTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (!mMarkEnable || mShowRect == null) { // 不允许标注或尚无显示区域时不处理
				return false;
			}
			
			float x = event.getX();
			float y = event.getY();

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Each DOWN starts a new stroke and discards points left from any unfinished one.
				mMarkingPath.clear();

				// Left, top and right edges are inside the accepted range, the bottom edge is not;
				// an out-of-range DOWN leaves the stroke empty.
				if (x > mShowRect.right || x < mShowRect.left ||
						y >= mShowRect.bottom || y < mShowRect.top) { // 范围外, 不标注
					;
				}
				else {
					// Converts to bitmap coordinates, e.g. left 100, scale 0.5, touch x 300 gives
					// (300-100)/0.5 = 400.
					mMarkingPath.add(new PointF((x - mShowRect.left) / mShowScale, (y - mShowRect.top) / mShowScale));
				}
		    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
		    	if (x > mShowRect.right || x < mShowRect.left ||
						y >= mShowRect.bottom || y < mShowRect.top) { // 范围外, 不标注
					;
				}
		    	else {
					mMarkingPath.add(new PointF((x - mShowRect.left) / mShowScale, (y - mShowRect.top) / mShowScale));
			    	
			    	mBRedrawMarking = true;
			        invalidate();
			        mBRedrawMarking = false;
		    	}
		    } else if (event.getAction() == MotionEvent.ACTION_UP) {
		    	if (x > mShowRect.right || x < mShowRect.left ||
						y >= mShowRect.bottom || y < mShowRect.top) { // 范围外, 不标注
					;
				}
		    	else {
		    		// add最后一个点, 否则如果只点了一下屏幕(一对DOWN/UP事件), 则无法形成线段
					mMarkingPath.add(new PointF((x - mShowRect.left) / mShowScale, (y - mShowRect.top) / mShowScale));
		    	}
		    	
		    	// A mark is built and sent on every UP, even one with fewer than two points;
		    	// drawPenMark skips such marks.
		    	ScreenMarkData mkData = new ScreenMarkData();
		    	mkData.userID = QualerexVideoMeeting.getInstance().getMyUserID();
		    	mkData.color = Color.RED;
		    	mkData.useridSN = mUseridSN++;
		    	
		    	// 标注坐标序列
		    	int mouseNum = mMarkingPath.size();
		    	// Layout: byte 0 job type, bytes 1-2 big-endian point count, then four bytes per
		    	// point (X high, X low, Y high, Y low); 5 points give 3 + 20 = 23 bytes.
		    	// Coordinates are truncated to int and keep only their low 16 bits.
		    	byte[] mousePosSeq = new byte[3 + 4 * mouseNum];
		    	
		    	mousePosSeq[0] = (byte) (JobType.JS_PEN.ordinal()); // 铅笔
		    	mousePosSeq[1] = (byte) ((mouseNum >> 8) & 0xFF);
		    	mousePosSeq[2] = (byte) (mouseNum & 0xFF); // 点坐标数

				for (int i = 0; i < mouseNum; ++i) {
					PointF point = mMarkingPath.get(i);
					int pointX = (int) point.x;
					int pointY = (int) point.y;
					mousePosSeq[3 + i * 4 + 0] = (byte) ((pointX >> 8) & 0xFF);
					mousePosSeq[3 + i * 4 + 1] = (byte) (pointX & 0xFF);

					mousePosSeq[3 + i * 4 + 2] = (byte) ((pointY >> 8) & 0xFF);
					mousePosSeq[3 + i * 4 + 3] = (byte) (pointY & 0xFF);
				}
		    	
				mkData.mousePosSeq = mousePosSeq;
				
				// 发送本端标注数据
		    	QualerexVideoMeeting.getInstance().sendMarkData(mkData);
		    	
		    	// 将本端标注数据记录到目前总的标注集合中
		    	mAllMarkDatas.add(mkData);
		    	mMarkingPath.clear();
		        // Redraws with the new mark, which now comes from mAllMarkDatas instead of the
		        // cleared stroke.
		        postInvalidate();
		    }
			
			// Consuming every event, including ones outside the picture, keeps the later MOVE and
			// UP of the gesture coming to this listener.
			return true;
		}
	};
	
	// 用于收集通知并分发处理到mainthread中;
	private MeetingCallback.ScreenShareUICallback mCallback = new MeetingCallback.ScreenShareUICallback() {

		@Override
		public void enterMeetingRslt(final CRVIDEOSDK_ERR_DEF rslt) {
			mMainHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// Marking is enabled only after a successful entry, following the meeting's
					// other-mark setting.
					if (rslt == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
						setMarkEnable(QualerexVideoMeeting.getInstance().isEnableOtherMark());
						QualerexVideoSDK.getInstance().writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_DEBUG,
								"enableOtherMark " + mMarkEnable);
					}
				}
			});
		}

		// 通知可以开始共享屏幕
		@Override
		public void notifyScreenShareStarted() {
			mMainHandler.post(new Runnable() {
		            
		            @Override
		            public void run() {
						mScreenShareStarted = true;
		            	// Dropping the bitmap makes the next frame count as a new size in
		            	// setScreenImage, so the layout is recomputed for it.
		            	mScreenBitMap = null;
		            	postInvalidate();
		            }
		        });
		}

		// 通知结束共享屏幕
		@Override
		public void notifyScreenShareStopped() {
			mMainHandler.post(new Runnable() {
		            
		            @Override
		            public void run() {
						mScreenShareStarted = false;
		            	mScreenBitMap = null;
		            	postInvalidate();
		            }
		        });
		}
		
		// 获取最新的共享画面并显示
		private Runnable mScreenShareDataRunnable = new Runnable() {

			@Override
			public void run() {
				ScreenShareImg shareImg = QualerexVideoMeeting.getInstance()
						.getShareScreenDecodeImg();
				// Accepts only one int per pixel, which Bitmap.createBitmap with ARGB_8888
				// expects; an empty array is rejected too.
				if (shareImg != null && shareImg.rgbDat.length > 0
						&& shareImg.rgbDat.length == shareImg.rgbWidth * shareImg.rgbHeight) {
					Bitmap rgbBitMap = Bitmap.createBitmap(shareImg.rgbDat,
							shareImg.rgbWidth, shareImg.rgbHeight, Bitmap.Config.ARGB_8888);
					setScreenImage(rgbBitMap);
				}
			}
		};
		
		// SDK通知共享画面更新, 移除未处理的刷新任务, 只处理最新数据
		@Override
		public void notifyScreenShareData(String userID, Rect changedRect,
				Size frameSize) {
			mMainHandler.removeCallbacks(mScreenShareDataRunnable);
			mMainHandler.post(mScreenShareDataRunnable);
		}
		
		@Override
		public void notifyScreenMarkStarted() {
			mMainHandler.post(new Runnable() {
		            
	            @Override
	            public void run() {
					// A new marking session starts with an empty mark list.
					mMarkStarted = true;
	            	
	            	setMarkEnable(QualerexVideoMeeting.getInstance().isEnableOtherMark());

	            	mAllMarkDatas.clear();
	            	postInvalidate();
	            }
	        });

		}
		
		@Override
		public void notifyScreenMarkStopped() {
			mMainHandler.post(new Runnable() {
		            
	            @Override
	            public void run() {
					mMarkStarted = false;
	            	
	            	// Dropping the bitmap forces the layout to be recomputed when the next frame
	            	// arrives.
	            	mScreenBitMap = null;
	            	
	            	mAllMarkDatas.clear();
	            	postInvalidate();
	            }
	        });

		}

		@Override
		public void enableOtherMark(final boolean bEnable) {
			mMainHandler.post(new Runnable() {
		            
	            @Override
	            public void run() {
	            	setMarkEnable(bEnable);
	            }
	        });
		}
		
		@Override
		public void sendMarkData(final ScreenMarkData mkDat) {
			mMainHandler.post(new Runnable() {
		            
	            @Override
	            public void run() {
	        		// Appends one mark, whereas sendAllMarkData replaces the whole list.
	        		mAllMarkDatas.add(mkDat);
	        		
	            	postInvalidate();
	            }
	        });
		}
		
		@Override
		public void sendAllMarkData(final ArrayList<ScreenMarkData> mkDatList) {
			mMainHandler.post(new Runnable() {
		            
	            @Override
	            public void run() {
	            	mAllMarkDatas.clear();
	            	mAllMarkDatas.addAll(mkDatList);
	            	
	            	postInvalidate();
	            }
	        });
		}
		
		@Override
		public void clearAllMarks() {
			mMainHandler.post(new Runnable() {
		            
	            @Override
	            public void run() {
	        		mAllMarkDatas.clear();
	            	postInvalidate();
	            }
	        });
		}
	};
	
    @Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Tying registration to attachment means no callbacks are delivered while the view is off
		// screen.
		MeetingCallback.getInstance().registerScreenShareUICallback(mCallback);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		MeetingCallback.getInstance().unregisterScreenShareUICallback(mCallback);
	}

	// Recomputes the layout only for the first bitmap or one of a different width or height; after
	// such a change in the marked state it asks the meeting for all mark data again.
	private void setScreenImage(Bitmap bitMap) {
		boolean bNewSize = false;
		if (mScreenBitMap == null) {
			bNewSize = true;
		} else if (bitMap.getWidth() != mScreenBitMap.getWidth()
				|| bitMap.getHeight() != mScreenBitMap.getHeight()) {
			bNewSize = true;
		}
		
		mScreenBitMap = bitMap;

		if (bNewSize) {
			resetShowRect();

			// 画面尺寸变化后, 如果此时处于标注状态, 则重新获取所有标注;
			if (QualerexVideoMeeting.getInstance().isMarkedState()) {
				QualerexVideoMeeting.getInstance().getAllMarkData();
			}
		}
		
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!mBRedrawMarking) { // 标注过程中, 不重绘底层真实数据, 不刷新黑边背景
			canvas.drawColor(Color.BLACK);

		}
		
		// 解决边缘的锯齿现象
		canvas.setDrawFilter(mPaintFlagsDrawFilter);
		
		if (mScreenBitMap != null) {
			if (!mBRedrawMarking) { // 标注过程中, 不重绘底层真实数据
				// mShowRect is set here because the first bitmap after a reset always goes through
				// resetShowRect in setScreenImage.
				Rect src = new Rect(0, 0, mScreenBitMap.getWidth(), mScreenBitMap.getHeight());
				canvas.drawBitmap(mScreenBitMap, src, mShowRect, null);
			}

			// 绘制标注
			if (mMarkStarted) {
				if (!mBRedrawMarking) { // 标注过程中, 不重绘历史标注
					drawAllMark(canvas);
				}

				// 绘制正在自己端标注的操作
				drawMarkingPath(canvas);
			}
		}

		super.onDraw(canvas);
	}

	// 绘制正在自己端标注的操作(即未产生鼠标标注位置序列前的数据)
    private void drawMarkingPath(Canvas canvas) {
		// A path needs at least two points to form a segment.
		if (canvas == null || mMarkingPath.size() <= 1) {
			return;
		}
		
		// 采用标注的唯一类型: 铅笔
		mPaint.setColor(Color.RED);

		Path path = new Path();
		PointF pStart = null;
		for (PointF p : mMarkingPath) {
			// -1 marks the first point; real display coordinates are never negative, because the
			// offsets and stored points are not.
			float startX = pStart == null ? -1 : posCover(mShowScale, mShowRect.left, pStart.x);
			float startY = pStart == null ? -1 : posCover(mShowScale, mShowRect.top, pStart.y);
			float x = posCover(mShowScale, mShowRect.left, p.x);
			float y = posCover(mShowScale, mShowRect.top, p.y);
			
			if (startX < 0) {
				path.moveTo(x, y);
			}
			else {
				// Uses the previous point as the control and the midpoint as the end, which
				// smooths the stroke. For points (0,0), (10,0), (20,0) this gives moveTo(0,0),
				// quadTo(0,0,5,0), quadTo(10,0,15,0), so the path stops at the last midpoint.
				path.quadTo(startX, startY, (startX + x) / 2, (startY + y) / 2);
			}
			
			pStart = p;
		}
		
		canvas.drawPath(path, mPaint);
    }

	// 点坐标从MarkData内坐标向显示坐标覆盖
	private float posCover(float scale, float offset, float x) {
		return offset + x * scale;
	}
	private float mousePosX(byte[] byteArr, int pointIndex) {
		return posCover(mShowScale, mShowRect.left, byteArray2Int(byteArr, 3 + pointIndex * 4));
	}
	private float mousePosY(byte[] byteArr, int pointIndex) {
		return posCover(mShowScale, mShowRect.top, byteArray2Int(byteArr, 3 + pointIndex * 4 + 2));
	}
	// Reads an unsigned big-endian 16-bit value, 0 to 65535; bytes 0x01, 0x2C give 300.
	private int byteArray2Int(byte[] byteArr, int index) {
		return ((byteArr[index] & 0xFF) << 8) + (byteArr[index + 1] & 0xFF);
	}
	private void drawAllMark(Canvas canvas) {
		for (ScreenMarkData mkData: mAllMarkDatas) {
			drawMark(canvas, mkData);
		}
	}
	private void drawMark(Canvas canvas, ScreenMarkData mkData) {
		if (canvas == null || mkData == null || mkData.mousePosSeq == null
				|| mkData.mousePosSeq.length < 3) {
			return;
		}
		
		// Masking to unsigned turns bytes 128-255 into large indices that the range check rejects,
		// instead of negative ones.
		int jobIndex = mkData.mousePosSeq[0] & 0xFF;
		if (jobIndex >= JobType.values().length) {
			return;
		}
		JobType jsType = JobType.values()[jobIndex];
		mPaint.setColor(mkData.color);

		// Every type other than JS_PEN passes to the default branch and draws nothing.
		switch (jsType) {
		case JS_PEN:
			drawPenMark(canvas, mPaint, mkData);
			break;
		default:
			break;
		}
	}
	private void drawPenMark(Canvas canvas, Paint paint, ScreenMarkData mkData) {
		// The header count is clamped to the whole 4-byte records present, so a mark of length 23
		// reads at most 5 points whatever its header says.
		int pointNum = byteArray2Int(mkData.mousePosSeq, 1);
		int maxPointNum = (mkData.mousePosSeq.length - 3) / 4;
		if (pointNum > maxPointNum) {
			pointNum = maxPointNum;
		}
		if (pointNum <= 1) {
			return; // 需要两个以上的点才能连成线;
		}

		Path path = new Path();
		float startX = -1;
		float startY = -1;
		float x, y;
		
		for (int i = 0; i < pointNum; i ++) {
			x = mousePosX(mkData.mousePosSeq, i);
			y = mousePosY(mkData.mousePosSeq, i);
			if (startX < 0) {
				startX = x;
				startY = y;
				path.moveTo(x, y);
			}
			else {
				path.quadTo(startX, startY, (startX + x) / 2, (startY + y) / 2);
				startX = x;
				startY = y;
			}
		}
		
		canvas.drawPath(path, paint);
	}
	
	// Fits the whole bitmap, keeping its aspect ratio, centred along the axis with spare room. For
	// a 1080x1920 view and a 1920x1080 bitmap: wScale 0.5625 < hScale, h = 607, top = 656, bottom
	// = 1263, scale 0.5625.
	private void resetShowRect() {
		// Without a bitmap the previous rect and scale are kept.
		if (mScreenBitMap != null) {
			float wScale = (float)getWidth() / mScreenBitMap.getWidth();
			float hScale = (float)getHeight() / mScreenBitMap.getHeight();
			mShowScale = 1;
			
			Rect rect = new Rect(0, 0, getWidth(), getHeight());
			if (wScale >= hScale) {			
				int w = (int) (mScreenBitMap.getWidth() * hScale);
				rect.left = (getWidth() - w) / 2;
				rect.right = (getWidth() + w) / 2;
				
				mShowScale = hScale;
			}
			else {
				int h = (int) (mScreenBitMap.getHeight() * wScale);
				rect.top = (getHeight() - h) / 2;
				rect.bottom = (getHeight() + h) / 2;

				mShowScale = wScale;
			}
			mShowRect = rect;
			
			Log.d(TAG, "resetShowRect mShowScale:" + mShowScale);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Keeps the picture fitted and the coordinate mapping correct after the view is resized.
		resetShowRect();
	}
	

}
