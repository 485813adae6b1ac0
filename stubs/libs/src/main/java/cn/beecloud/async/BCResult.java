// Stand-in for the BeeCloud payment SDK's BCResult: the common type of results handed to
// BCCallback.done. The app casts it to BCPayResult.
package cn.beecloud.async;

public interface BCResult {
}
