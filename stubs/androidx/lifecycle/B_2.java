// Stand-in for androidx.lifecycle's obfuscated name B_2: MutableLiveData, i(value) = postValue.
package androidx.lifecycle;

public class B_2<T> extends MutableLiveData<T> {
    public void i(T value) {
        postValue(value);
    }
}
