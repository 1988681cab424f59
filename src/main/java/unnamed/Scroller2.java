package unnamed;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Scroller for linear scrolls and flings. A fling's duration and distance come from its start
 * speed alone. Its positions follow the precomputed SPLINE_POSITION curve and are clamped to the
 * bounds passed to fling.
 */
public class Scroller2 {

	/* The rate at which a physical object should decelerate in pixels per second 2 */

	private float deceleration; // 减速率
	/**
	 * 样条曲线采样点的数量
	 * */
	private static final int MAX_SPLINE_INDEX = 100;

	/*
	 * The number of logical pixels based on the density of the display
	 */
	private final float ppi;
	private static final int DEFAULT_DURATION = 250; // 默认的滚动时间
	private static final int MODE_LINEAR = 0; // 滚动模式，匀速
	private static final int MODE_FLING = 1; // 滚动模式
	/**
	 * ln(0.75)/ln(0.9), about 2.73. Fling duration and distance are powers of the start speed
	 * built from this value; see fling.
	 */
	private static float DECELERATION_RATE = (float) (Math.log(0.75) / Math
			.log(0.9)); // 减速率
	private static float INFLEXION = 800.0f;
	private static float START_TENSION = 0.4f; // 张力开始
	private static float END_TENSION = 1.0f - START_TENSION; // 张力结束
	private static final float[] SPLINE_POSITION = new float[MAX_SPLINE_INDEX + 1];
	private static float SPLINE_SCALE = 8.0f;
	private static float SPLINE_NORMALIZER = 1.0f;
	private int mode;
	private int startX; // x扫描的起点
	private int startY; // y扫描的起点
	private int finalX; // x扫描的终点
	private int finalY; // y扫描的终点
	private int minX; // x向扫描最小坐标
	private int maxX; // x向扫描最大坐标
	private int minY; // y向扫描最小坐标
	private int maxY; // y向扫描最大坐标
	private int currX; // 现在x的位置
	private int currY; // 现在y的位置
	private long startTime; // start time of the touch event in milliseconds
	private int duration; // the duration for this scroller to reach destination
	private float durationReciprocal; // 持续时间的倒数
	private float deltaX; // 偏位x
	private float deltaY; // 偏位y
	private float currVelocity; // 当前速度
	/*
	 * Whether the animation is at rest
	 */
	private boolean finished = true;
	/*
	 * An interpolator to use instead of the default values
	 */
	private Interpolator interpolator; // 插值器
	/*
	 * Whether or not scrolling continues after acceleration has finished
	 */
	private boolean flywheel; // 飞轮
	static {
		// x_min is not reset between samples. t only grows with i, so each root lies at or to the
		// right of the previous one, and the search can start there.
		float x_min = 0.0f;
		for (int i = 0; i <= MAX_SPLINE_INDEX; i++) {
			float x_max = 1.0f;
			float t = i / (float) MAX_SPLINE_INDEX;
			// Bisection on x in [x_min, 1] until the curve's time coordinate is within 1e-5 of t.
			// The matching distance coordinate is then stored.
			while (true) {
				float x = x_min + (x_max - x_min) / 2.0f;
				float coef = 3.0f * x * (1.0f - x);
				float tx = coef * ((1.0f - x) * START_TENSION + x * END_TENSION) + x * x * x;
				if (Math.abs(tx - t) < 1e-05) {
					SPLINE_POSITION[i] = coef + x * x * x;
					break;
				}
				if (tx > t) {
					x_max = x;
				} else {
					x_min = x;
				}
			}
		}
		// Pins the last sample to exactly 1, so a fling that runs to its end lands on its final
		// position.
		SPLINE_POSITION[MAX_SPLINE_INDEX] = 1.0f;
		SPLINE_SCALE = 8.0f;
		// Must be 1 while splineValue(1) is computed below. That call then returns the raw value,
		// and the normalizer makes splineValue(1) equal 1.
		SPLINE_NORMALIZER = 1.0f;
		SPLINE_NORMALIZER = 1.0f / splineValue(1.0f);
	}

	/**
	 * Create a Scroller with the default (viscous) interpolator.
	 */
	public Scroller2(Context context) {
		this(context, null);
	}

	/**
	 * Create a Scroller with the specified interpolator. If the interpolator
	 * is null, the default (viscous) interpolator will be used. Flywheel
	 * behavior is enabled.
	 */
	public Scroller2(Context context, Interpolator interpolator) {
		this(context, interpolator, true);
	}

	/**
	 * Create a Scroller with the specified interpolator. If the interpolator
	 * is null, the default (viscous) interpolator will be used. Specify
	 * whether or not to support progressive "flywheel" behavior in flinging.
	 * @param flywheel
	 */
	public Scroller2(Context context, Interpolator interpolator, boolean flywheel) {
		this.interpolator = interpolator;
		// Pixels per inch, since density 1 means 160 dpi.
		ppi = context.getResources().getDisplayMetrics().density * 160.0f;
		deceleration = computeDeceleration(ViewConfiguration.getScrollFriction());
		this.flywheel = flywheel;
	}

	/**
	 * Set the friction coefficient to use when flinging. Internally, this
	 * method sets fling deceleration to a value that is appropriate for the
	 * current display's DPI. This should be called prior to calling
	 * fling(int, int, int, int, int, int, int, int) to ensure a consistent
	 * deceleration across different devices. 实现摩擦，为了一致减速
	 */
	public final void setFriction(float friction) {
		deceleration = computeDeceleration(friction);
	}

	private float computeDeceleration(float friction) {
		// 386.0878 is standard gravity in inches per second squared. Multiplied by pixels per inch
		// it gives pixels per second squared, scaled by friction. The result only feeds
		// getCurrVelocity.
		return 386.0878f * ppi * friction;
	}

	/**
	 * 
	 * @return Whether the animation is at rest. 是否动画是静止的
	 */
	public final boolean isFinished() {
		return finished;
	}

	/**
	 * Force the finished field to a particular value.
	 * 
	 * @param finished
	 *            The new finished value. ——— true or false
	 */
	public final void forceFinished(boolean finished) {
		this.finished = finished;
	}

	/**
	 * Returns how long the scroll event will take, in milliseconds.
	 * 
	 * @return The duration of the scroll in milliseconds.
	 */
	public final int getDuration() {
		return duration;
	}

	/**
	 * Returns the current X offset in the scroll.
	 * 
	 * @return The new X offset as an absolute distance from the origin.
	 */
	public final int getCurrX() {
		return currX;
	}

	/**
	 * Returns the current Y offset in the scroll.
	 * 
	 * @return The new Y offset as an absolute distance from the origin.
	 */
	public final int getCurrY() {
		return currY;
	}

	/**
	 * Returns the current velocity.
	 */
	public float getCurrVelocity() {
		// Start speed minus a drop that grows linearly with elapsed milliseconds. fling does not
		// use deceleration to plan its path.
		return currVelocity - deceleration * timePassed() / 2000.0f;
	}

	/**
	 * Returns the start X offset in the scroll.
	 * 
	 * @return The start X offset as an absolute distance from the origin.
	 */
	public final int getStartX() {
		return startX;
	}

	/**
	 * Returns the start Y offset in the scroll.
	 * 
	 * @return The start Y offset as an absolute distance from the origin.
	 */
	public final int getStartY() {
		return startY;
	}

	/**
	 * Returns where the scroll will end.
	 * 
	 * @return The final X offset as an absolute distance from the origin.
	 */
	public final int getFinalX() {
		return finalX;
	}

	/**
	 * Returns where the scroll will end.
	 * 
	 * @return The final Y offset as an absolute distance from the origin.
	 */
	public final int getFinalY() {
		return finalY;
	}

	/**
	 * Call this when you want to know the new location. If it returns true,
	 * the animation is not yet finished.
	 */
	public boolean computeScrollOffset() {
		boolean tag = true;
		// The method still returns true on the call that reaches the end, so the caller draws the
		// final position once.
		if (finished) {
			tag = false;
		} else {
			int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
			if (timePassed < duration) {
				switch (mode) {
				case MODE_LINEAR: {
					// Fraction of elapsed time in [0,1). It is mapped by the interpolator, or by
					// the viscous splineValue curve when none was given.
					float sc = timePassed * durationReciprocal;
					if (interpolator == null) {
						sc = splineValue(sc);
					} else {
						sc = interpolator.getInterpolation(sc);
					}
					currX = startX + Math.round(deltaX * sc);
					currY = startY + Math.round(deltaY * sc);
					break;
				}
				case MODE_FLING: {
					float t = (float) timePassed / duration;
					// t is below 1 here, so index is at most 99 and index + 1 stays within the 101
					// samples. Example: t = 0.255 gives index 25 and a distance halfway between
					// samples 25 and 26.
					int index = (int) (100.0f * t);
					float t_inf = index / 100.0f;
					float t_sup = (index + 1) / 100.0f;
					float d_inf = SPLINE_POSITION[index];
					float d_sup = SPLINE_POSITION[index + 1];
					float distanceCoef = d_inf + (t - t_inf) / (t_sup - t_inf) * (d_sup - d_inf);
					currX = startX + Math.round(distanceCoef * (finalX - startX));
					// Clamped every frame. The fling ends early once both axes sit on their final
					// values.
					currX = Math.min(currX, maxX);
					currX = Math.max(currX, minX);
					currY = startY + Math.round(distanceCoef * (finalY - startY));
					currY = Math.min(currY, maxY);
					currY = Math.max(currY, minY);
					if (currX == finalX && currY == finalY) {
						finished = true;
					}
					break;
				}
				}
			} else {
				// Time is up: snap to the end even if the curve fell short.
				currX = finalX;
				currY = finalY;
				finished = true;
			}
		}
		return tag;
	}

	/**
	 * Start scrolling by providing a starting point and the distance to travel.
	 * The scroll will use the default value of 250 milliseconds for the
	 * duration.
	 * 
	 * @param startX
	 *            Starting horizontal scroll offset in pixels. Positive
	 *            numbers will scroll the content to the left.
	 * @param startY
	 *            Starting vertical scroll offset in pixels. Positive numbers
	 *            will scroll the content up.
	 * @param dx
	 *            Horizontal distance to travel. Positive numbers will scroll
	 *            the content to the left.
	 * @param dy
	 *            Vertical distance to travel. Positive numbers will scroll the
	 *            content up.
	 */
	public void startScroll(int startX, int startY, int dx, int dy) {
		startScroll(startX, startY, dx, dy, DEFAULT_DURATION);
	}

	/**
	 * Start scrolling by providing a starting point and the distance to travel.
	 * 
	 * @param startX
	 *            Starting horizontal scroll offset in pixels. Positive
	 *            numbers will scroll the content to the left.
	 * @param startY
	 *            Starting vertical scroll offset in pixels. Positive numbers
	 *            will scroll the content up.
	 * @param dx
	 *            Horizontal distance to travel. Positive numbers will scroll
	 *            the content to the left.
	 * @param dy
	 *            Vertical distance to travel. Positive numbers will scroll the
	 *            content up.
	 * @param duration
	 *            Duration of the scroll in milliseconds.
	 */
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		mode = MODE_LINEAR;
		finished = false;
		this.duration = duration;
		startTime = AnimationUtils.currentAnimationTimeMillis();
		this.startX = startX;
		this.startY = startY;
		finalX = startX + dx;
		finalY = startY + dy;
		deltaX = dx;
		deltaY = dy;
		// With duration 0 this is infinity. timePassed < duration then never holds, so the first
		// computeScrollOffset jumps straight to the end.
		durationReciprocal = 1.0f / this.duration;
	}

	/**
	 * Start scrolling based on a fling gesture.
	 * 
	 * @param startX
	 *            Starting point of the scroll (X) 起点
	 * @param startY
	 *            Starting point of the scroll (Y) 起点
	 * @param velocityX
	 *            Initial velocity of the fling (X) measured in pixels per
	 *            second. 最初的速度，以像素点为基准
	 * @param velocityY
	 *            Initial velocity of the fling (Y) measured in pixels per
	 *            second 最初的速度，以像素点为基准
	 * @param minX
	 *            Minimum X value. The scroller will not scroll past this
	 *            point. 最小的x值
	 * @param maxX
	 *            Maximum X value. The scroller will not scroll past this
	 *            point. 最大的x值
	 * @param minY
	 *            Minimum Y value. The scroller will not scroll past this
	 *            point. 最小的y值
	 * @param maxY
	 *            Maximum Y value. The scroller will not scroll past this
	 *            point 最大的y值
	 */
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
		// A fling started during a running one keeps its momentum. The current speed, split along
		// the old direction, is added when both axes point the same way. If the old scroll had no
		// travel, hyp is 0 and the split is NaN. No signum comparison then matches, so nothing is
		// added.
		if (flywheel && !finished) {
			float oldVel = getCurrVelocity();
			float dx = finalX - this.startX;
			float dy = finalY - this.startY;
			float hyp = (float) Math.sqrt(dx * dx + dy * dy);
			float ndx = dx / hyp;
			float ndy = dy / hyp;
			float oldVelocityX = ndx * oldVel;
			float oldVelocityY = ndy * oldVel;
			if (Math.signum(velocityX) == Math.signum(oldVelocityX) && Math.signum(velocityY) == Math.signum(oldVelocityY)) {
				velocityX = (int) (velocityX + oldVelocityX);
				velocityY = (int) (velocityY + oldVelocityY);
			}
		}
		mode = MODE_FLING;
		finished = false;
		float velocity = (float) Math.sqrt((double) velocityX * velocityX + (double) velocityY * velocityY);
		currVelocity = velocity;
		// Example: a speed of 4000 px/s gives ln(0.4 * 4000 / 800) = ln 2, a duration of about
		// 1492 ms and a distance of about 2388 px. A speed of 0 makes the log negative infinity,
		// so both come out 0 and the first computeScrollOffset finishes.
		double logDecel = Math.log(START_TENSION * velocity / INFLEXION);
		duration = (int) (1000.0d * Math.exp(logDecel / (DECELERATION_RATE - 1.0d)));
		startTime = AnimationUtils.currentAnimationTimeMillis();
		this.startX = startX;
		this.startY = startY;
		// A zero speed would give 0/0 here. 1 is used instead, which has no effect because the
		// distance is then 0.
		float coeffX = velocity == 0.0f ? 1.0f : velocityX / velocity;
		float coeffY = velocity == 0.0f ? 1.0f : velocityY / velocity;
		int totalDistance = (int) (INFLEXION * Math.exp(logDecel * (DECELERATION_RATE / (DECELERATION_RATE - 1.0d))));
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		// The end point is clamped to the bounds while duration stays that of the unclamped fling.
		// The clamped position is reached early, and computeScrollOffset finishes there.
		finalX = Math.round(totalDistance * coeffX) + startX;
		finalX = Math.min(finalX, this.maxX);
		finalX = Math.max(finalX, this.minX);
		finalY = Math.round(totalDistance * coeffY) + startY;
		finalY = Math.min(finalY, this.maxY);
		finalY = Math.max(finalY, this.minY);
	}

	static float splineValue(float t) {
		float result;
		// Viscous-fluid curve, with SPLINE_SCALE stretching t over 0..8. Below 1 it is t2 - (1 -
		// e^-t2); above 1 it eases from 1/e towards 1. Both branches give 1/e at t2 = 1.
		float t2 = t * SPLINE_SCALE;
		if (t2 < 1.0f) {
			result = (t2 - (1.0f - ((float) Math.exp(-t2)))) * 1.0f;
		} else {
			result = (0.36787945f + (1.0f - 0.36787945f) * (1.0f - ((float) Math.exp(1.0f - t2)))) * 1.0f;
		}
		return result * SPLINE_NORMALIZER;
	}

	/**
	 * Stops the animation. Contrary to {@link #forceFinished(boolean)},
	 * aborting the animating cause the scroller to move to the final x and y
	 * position
	 * 
	 * @see #forceFinished(boolean)
	 */
	public void abortAnimation() {
		// Unlike forceFinished, this moves the position to the end point.
		currX = finalX;
		currY = finalY;
		finished = true;
	}

	/**
	 * @param extend
	 *            Time to scroll from now on, in milliseconds.
	 * @see #setFinalX(int)
	 * @see #setFinalY(int)
	 */
	public void extendDuration(int extend) {
		int passed = timePassed();
		// Duration counts from the original start time, so the scroll runs extend more
		// milliseconds from now.
		duration = passed + extend;
		durationReciprocal = 1.0f / duration;
		finished = false;
	}

	/**
	 * @return The milliseconds since the scroller started. Note that the
	 *         duration may be extended by {@link #extendDuration(int)}.
	 */
	public int timePassed() {
		return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
	}

	/**
	 * Sets the final position (X) for this scroller.
	 * 
	 * @param newX
	 *            The new X offset as an absolute distance from the origin.
	 * @see #extendDuration(int)
	 * @see #setFinalY(int)
	 */
	public void setFinalX(int newX) {
		finalX = newX;
		// deltaX is read only in linear mode; fling mode reads finalX directly. Clearing finished
		// makes computeScrollOffset resume.
		deltaX = finalX - startX;
		finished = false;
	}

	/**
	 * Sets the final position (Y) for this scroller.
	 * 
	 * @param newY
	 *            The new Y offset as an absolute distance from the origin.
	 * @see #extendDuration(int)
	 * @see #setFinalX(int)
	 */
	public void setFinalY(int newY) {
		finalY = newY;
		deltaY = finalY - startY;
		finished = false;
	}

	/**
	 * Returns whether the scroller is still running and moving in the
	 * direction given by the signs of the specified velocities.
	 */
	public boolean isScrollingInDirection(float xvel, float yvel) {
		// The direction is that of the whole scroll, from start to final, not of the current
		// position.
		return !finished && Math.signum(xvel) == Math.signum(finalX - startX) && Math.signum(yvel) == Math.signum(finalY - startY);
	}

}
