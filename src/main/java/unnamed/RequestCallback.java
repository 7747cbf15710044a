package unnamed;

public abstract class RequestCallback<T> implements iz<T> {
	
	@Override
	public void a(Throwable e) {
		if (e instanceof RequestError)
			onError((RequestError) e);
		else							// other failures are wrapped with code 1
			onError(new RequestError(e,1));
	}

	protected abstract void onError(RequestError e);

}
