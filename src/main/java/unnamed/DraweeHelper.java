/*
 * Loads images into Fresco drawee views and, when GIF autoplay is off, starts or stops their
 * animations by hand. The static autoPlay flag is shared by all three methods: it sets the
 * controller's autoplay and gates the manual start and stop calls.
 */
package unnamed;

import android.graphics.drawable.Animatable;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

public class DraweeHelper {
	
	public static boolean autoPlay = true; // 是否播放GIF动画

	public static void loadImage(SimpleDraweeView target, Uri uri) {
		DraweeController c = Fresco.newDraweeControllerBuilder()
				.setUri(uri)
				.setOldController(target.getController())
				.setAutoPlayAnimations(autoPlay)
				.build();
		target.setController(c);
	}
	
	public static void startAnimatable(SimpleDraweeView view) {
	    // Acts only when autoPlay is false, because an autoplaying controller runs the animation
	    // itself. getAnimatable is null when the image is not animated or has not loaded yet.
	    if (!autoPlay && view != null && view.getController() != null) {
	        Animatable animatable = view.getController().getAnimatable();

	        if (animatable != null && !animatable.isRunning()) {
	            animatable.start();
	        }
	    }
	}
	
	public static void stopAnimatable(SimpleDraweeView view) {
	    if (!autoPlay && view != null && view.getController() != null) {
	        Animatable animatable = view.getController().getAnimatable();
	        if (animatable != null && animatable.isRunning()) {
	            animatable.stop();
	        }
	    }
	}
	

}
