package belrivio.trains.goog;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view around its Y axis between two angles about a centre point, pushed back along Z by
 * up to depthZ: the depth grows over the run when reverse, and shrinks otherwise.
 */
public class Rotate3dAnimation extends Animation
{
	private final float fromDegrees;

	private final float toDegrees;

	private final float centerX;

	private final float centerY;

	private final float depthZ;

	private final boolean reverse;

	private Camera camera;

	public Rotate3dAnimation(final float fromDegrees, final float toDegrees, final float centerX, final float centerY, final float depthZ, final boolean reverse)
	{
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	@Override
	public void initialize(final int width, final int height, final int parentWidth, final int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		this.camera = new Camera();
	}

	@Override
	protected void applyTransformation(final float interpolatedTime, final Transformation t)
	{
		final float degrees = this.fromDegrees + (this.toDegrees - this.fromDegrees) * interpolatedTime;
		final float depth = this.reverse ? this.depthZ * interpolatedTime : this.depthZ * (1.0f - interpolatedTime);
		final Matrix matrix = t.getMatrix();

		this.camera.save();
		this.camera.translate(0.0f, 0.0f, depth);
		this.camera.rotateY(degrees);
		this.camera.getMatrix(matrix);
		this.camera.restore();

		// Turn about the centre instead of the view's top left corner.
		matrix.preTranslate(-this.centerX, -this.centerY);
		matrix.postTranslate(this.centerX, this.centerY);
	}
}
