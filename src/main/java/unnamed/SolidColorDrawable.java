/*
 * Fills its bounds with one ARGB color and supports the Drawable alpha, opacity and constant-state
 * contracts. A state object holds baseColor, which is the color that was set or inflated, and
 * color, which is the one drawn: baseColor with its alpha scaled by setAlpha. Each drawable made
 * from the state gets its own copy of it.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zallarel.tiantian.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SolidColorDrawable extends Drawable {
	private final Paint paint;
	private SolidColorState state;

	/**
	 * Copies the given state, or starts at color 0, which is fully transparent, when the state is
	 * null.
	 */
	private SolidColorDrawable(SolidColorState state) {
		paint = new Paint();
		this.state = new SolidColorState(state);
	}

	public SolidColorDrawable() {
		this(null);
	}

	public SolidColorDrawable(int color) {
		this(null);
		setColor(color);
	}

	@Override
	public void draw(Canvas canvas) {
		// The top byte is alpha, and fully transparent colors are not drawn.
		if (state.color >>> 24 != 0) {
			paint.setColor(state.color);
			canvas.drawRect(getBounds(), paint);
		}
	}

	@Override
	public int getAlpha() {
		return state.color >>> 24;
	}

	@Override
	public int getChangingConfigurations() {
		return super.getChangingConfigurations() | state.changingConfigs;
	}

	public int getColor() {
		return state.color;
	}

	@Override
	public ConstantState getConstantState() {
		// Stores the current changing configurations in the state before handing it out.
		state.changingConfigs = getChangingConfigurations();
		return state;
	}

	@Override
	public int getOpacity() {
		// Alpha 255 is opaque, 0 is transparent and any other value is translucent.
		switch(state.color >>> 24) {
		case 255:
			return PixelFormat.OPAQUE;
		case 0:
			return PixelFormat.TRANSPARENT;
		default:
			return PixelFormat.TRANSLUCENT;
		}
	}

	@Override
	public void inflate(Resources resources, XmlPullParser parser,
			AttributeSet attrs) {
		// Exceptions from the base inflate are caught so that the color attribute is still read.
		try {
			super.inflate(resources, parser, attrs);
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
		TypedArray a = resources.obtainAttributes(attrs,
			R.styleable.IgColorDrawable);
		// Falls back to the current baseColor when the attribute is absent, and resets color,
		// which drops any earlier setAlpha scaling.
		final int color = a.getColor(R.styleable.IgColorDrawable_igColorDrawableColor, state.baseColor);
		state.baseColor = state.color = color;
		a.recycle();
	}

	@Override
	public void setAlpha(int alpha) {
		final SolidColorState state = this.state;
		final int baseAlpha = state.baseColor >>> 24;
		// alpha + (alpha >> 7) maps 255 to 256 so that >> 8 scales exactly. Alpha 255 with a base
		// alpha of 200 gives 256*200 >> 8 = 200, and alpha 128 gives 129*200 >> 8 = 100.
		final int alphaBits = ((alpha + (alpha >> 7)) * baseAlpha) >> 8;
		final int oldColor = state.color;
		// Shifting left and then unsigned right by 8 clears the alpha byte and keeps the RGB
		// before the new alpha is put in.
		state.color = state.baseColor << 8 >>> 8 | alphaBits << 24;
		if (oldColor != state.color) {
			invalidateSelf();
		}
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	public void setColor(int argb) {
		final SolidColorState state = this.state;
		// Sets both colors, which drops any setAlpha scaling, and skips invalidation when nothing
		// changes.
		if (state.baseColor != argb || state.color != argb) {
			invalidateSelf();
			state.baseColor = state.color = argb;
		}
	}

	final class SolidColorState extends ConstantState {
		int baseColor;
		int changingConfigs;
		int color;

		/**
		 * changingConfigs is not copied.
		 */
		SolidColorState(SolidColorState state) {
			if (state != null) {
				baseColor = state.baseColor;
				color = state.color;
			}
		}

		@Override
		public int getChangingConfigurations() {
			return changingConfigs;
		}

		@Override
		public Drawable newDrawable() {
			return new SolidColorDrawable(this);
		}

		@Override
		public Drawable newDrawable(Resources res) {
			return new SolidColorDrawable(this);
		}
	}
}
