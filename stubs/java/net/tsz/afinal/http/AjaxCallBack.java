// Stand-in replacement in stubs/ for the afinal library's AjaxCallBack (afinal is not served by any
// registry), written from its callers (manager.DataManager).
package net.tsz.afinal.http;

/**
 * Receives the outcome of a FinalHttp request on the main thread: onStart first, then either
 * onSuccess with the response body text or onFailure. Callers override what they need and call
 * super, so every method is a no-op by default.
 */
public abstract class AjaxCallBack<T> {

	/**
	 * afinal's AjaxCallBack also has onLoading for progress, which this stub lacks.
	 */
	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	/**
	 * @param errorNo the HTTP status of a non-2xx reply, 0 when no reply came
	 * @param strMsg the error reply's text, or the exception's message
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
