/*
 * Cubic easing curves mapping time in 0..duration to start at 0 and start + end at duration; end
 * is the change, not the target.
 */
package com.dalvovia.android.gocomics.library.imagezoom.easing;

public class Cubic implements Easing {
	/* (non-Javadoc)
	 * @see com.dalvovia.android.gocomics.library.imagezoom.easing.Easing#easeOut(double, double, double, double)
	 */
	@Override
	public double easeOut(double time, double start, double end,
			double duration) {
		// t = time/duration - 1 runs -1..0; at half time this gives start + 0.875*end.
		return  end * ((time = time / duration - 1) * time * time + 1) + start;
	}

	/* (non-Javadoc)
	 * @see com.dalvovia.android.gocomics.library.imagezoom.easing.Easing#easeIn(double, double, double, double)
	 */
	@Override
	public double easeIn(double time, double start, double end, double duration) {
		return  end * (time /= duration) * time * time + start;
	}

	/* (non-Javadoc)
	 * @see com.dalvovia.android.gocomics.library.imagezoom.easing.Easing#easeInOut(double, double, double, double)
	 */
	@Override
	public double easeInOut(double time, double start, double end,
			double duration) {
		// First half eases in to start + end/2; the second half shifts t by 2 to mirror it.
		if ((time /= duration / 2) < 1) {
			return  end / 2 * time * time * time + start;
		}

		return end / 2 * ((time -= 2) * time * time + 2) + start;
	}
}
