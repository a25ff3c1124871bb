/*
 * Turns pinch gestures into zoom factors kept between a minimum and a maximum and sends them to
 * registered listeners. The static factory builds the inner gesture listener, hands it to the
 * platform detector and links it back so that it can raise events through raiseScaled. During a
 * gesture each factor is the committed zoom times the ratio of the current finger span to the span
 * at the gesture's start, clamped to the limits. Each event also carries the step from the
 * previously reported factor. The committed zoom changes only when the gesture ends.
 */
package jp.galsarel.android.ui;

import android.content.Context;
import android.view.ScaleGestureDetector;

import java.util.LinkedList;

public class EScaleDetector extends ScaleGestureDetector {
	public static EScaleDetector createInstance(Context context) {
		EScaleListener child = new EScaleListener();
		EScaleDetector detector = new EScaleDetector(context, child);
		return detector;
	}
	/**
	 * The constructor is private so that instances come from createInstance, which sets the
	 * listener's Parent before any gesture arrives.
	 */
	private EScaleDetector(Context context, EScaleListener child) {
		super(context, child);
		Child = child;
		child.Parent = this;
	}
	private EScaleListener Child;
	private static class EScaleListener implements OnScaleGestureListener {
		private EScaleDetector Parent;
        /**
         * BaseViewZoom is the zoom committed at the last gesture end, PendingViewZoom is the last
         * clamped factor reported during the current gesture, and BaseDistance is the finger span
         * when that gesture began.
         */
        public float BaseViewZoom = 1.0f;
        private float BasePointInContainer_X;
        private float BasePointInContainer_Y;
        private float PendingViewZoom;
        private float BaseDistance;
        
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
            BaseDistance = detector.getCurrentSpan(); // 拡大・縮小開始時のfinger間距離
            
            BasePointInContainer_X = detector.getFocusX(); // 画面上でのfingerの位置
            BasePointInContainer_Y = detector.getFocusY();
            
            //最少拡大比率
            PendingViewZoom = BaseViewZoom;
            if(PendingViewZoom < MinViewZoom) {
            	PendingViewZoom = MinViewZoom;
            }
            //最大値
            else if(PendingViewZoom > MaxViewZoom) {
                PendingViewZoom = MaxViewZoom;
            }

            // The start event reports the committed zoom unchanged, with a step of 1, even when it
            // lies outside the limits.
            Parent.raiseScaled(BaseViewZoom, 1, BaseViewZoom, BasePointInContainer_X, BasePointInContainer_Y, true, false);

            return true;
        }
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
            BasePointInContainer_X = detector.getFocusX(); // 画面上での2本のfinger間中央の位置
            BasePointInContainer_Y = detector.getFocusY();
			
            // For example, with a committed zoom of 2 and a start span of 100, a span of 150 gives
            // a target of 3 and a step of 3 / 2 = 1.5. A following span of 200 gives a target of 4
            // and a step of 4/3, or, with a maximum of 3.5, a target of 3.5 and a step of 3.5/3.
            float DistanceRaito = detector.getCurrentSpan() / BaseDistance; // 拡大・縮小開始時からのfinger間距離との比率を計算
            float raitoTo = BaseViewZoom * DistanceRaito; // 開始時の倍率に比率を掛けた倍率

            //最少拡大比率
            if (raitoTo < MinViewZoom) {
            	raitoTo = MinViewZoom;
            }
            //最大値
            else if (raitoTo > MaxViewZoom) {
            	raitoTo = MaxViewZoom;
            }

            float raito = raitoTo / PendingViewZoom;
            PendingViewZoom = raitoTo;

            Parent.raiseScaled(raitoTo, raito, BaseViewZoom, BasePointInContainer_X, BasePointInContainer_Y, false, false);
           
            return true;
		}
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
            // Repeats the onScale calculation with the final span but keeps the focus from the
            // last onScale. It then marks the event final and commits the clamped factor as the
            // new base.
            float DistanceRaito = detector.getCurrentSpan() / BaseDistance; // 拡大・縮小開始時からのfinger間距離との比率を計算
            float raitoTo = BaseViewZoom * DistanceRaito; // 開始時の倍率に比率を掛けた倍率

            //最少拡大比率
            if (raitoTo < MinViewZoom) {
            	raitoTo = MinViewZoom;
            }
            //最大値
            else if (raitoTo > MaxViewZoom) {
            	raitoTo = MaxViewZoom;
            }

            float raito = raitoTo / PendingViewZoom;
            PendingViewZoom = raitoTo;

            Parent.raiseScaled(raitoTo, raito, BaseViewZoom, BasePointInContainer_X, BasePointInContainer_Y, false, true);
			
            BaseViewZoom = PendingViewZoom;
		}
		/**
		 * The defaults are a minimum of zero and an infinite maximum, so factors are not limited
		 * until setMinFactor or setMaxFactor is called.
		 */
		public float MinViewZoom;
        public float MaxViewZoom = Float.POSITIVE_INFINITY;
	}


	public float getCurrentFactor() {
		return Child.BaseViewZoom;		
	}
	/**
	 * Sets the base factor that span ratios multiply; onScaleEnd overwrites it with the clamped
	 * final factor.
	 */
	public void setCurrentFactor(float factor) {
		Child.BaseViewZoom = factor;		
	}	
	public void setMinFactor(float minFactor) {
		Child.MinViewZoom = minFactor;
	}
	public void setMaxFactor(float maxFactor) {
		Child.MaxViewZoom = maxFactor;
	}

	private LinkedList<ScaleListener> ScaleListeners = new LinkedList<ScaleListener>();
	public void addScaled(ScaleListener handler) {
		ScaleListeners.add(handler);
	}
	/**
	 * Listeners are called in the order they were added, and a listener added twice is called
	 * twice.
	 */
	protected void raiseScaled(float raitoTo, float raito, float baseFactor, float x, float y, boolean isStart, boolean isFinal) {
		for(ScaleListener handler: ScaleListeners) {
			handler.scaled(this, raitoTo, raito, baseFactor, x, y, isStart, isFinal);
		}
	}
	
	public interface ScaleListener {
		public void scaled(Object sender, float raitoTo, float raito, float factor, float focusX, float focusY, boolean isStart, boolean isFinal);		
	}	
}
