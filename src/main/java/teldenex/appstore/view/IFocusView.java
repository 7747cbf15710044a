/*
 * Contract for a view with a settable float position, integer size and half-size getters.
 */
package teldenex.appstore.view;

public interface IFocusView {

	 float getX();
	 float getY();
	 
	 void setX(float x);
	 void setY(float y);

	 
	 int getHeight();
	 int getWidth();
	 
	 float getHalfWidth();
	 float getHalfHeight();
}
