// Stand-in for the AndroidX/Cordova holders (minified common.ResultHolder) that keep one object in field delegate.
package common;

public class ResultHolder {
    public Object delegate;

    public ResultHolder(Object delegate) {
        this.delegate = delegate;
    }
}
