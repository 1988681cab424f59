package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Property animation of views.
 */
public class AnimatorUtils {

	public static ViewPropertyAnimator animate(View view) {
		return view.animate();
	}
}
