/*
 * Observer base that turns every error into a RequestError before passing it to the subclass's
 * onError(RequestError).
 */
package unnamed;

import io.reactivex.Observer;

public abstract class RequestCallback<T> implements Observer<T> {
	
	@Override
	public void onError(Throwable e) {
		if (e instanceof RequestError)
			onError((RequestError) e);
		else							// other failures are wrapped with code 1
			onError(new RequestError(e,1));
	}

	protected abstract void onError(RequestError e);

}
