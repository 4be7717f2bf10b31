/*
 * Reports the end of an asynchronous load: the result goes to onFinishSync, and a Retrofit failure
 * goes to onError.
 */
package ie.calbenor.fennec.bodytransformationsstudio.utis;

import retrofit.RetrofitError;

public interface SyncCallback<T> {
    public void onFinishSync(T object);
    public void onError(RetrofitError error);
}
