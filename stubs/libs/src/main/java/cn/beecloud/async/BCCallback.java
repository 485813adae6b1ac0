// Stand-in for the BeeCloud payment SDK's BCCallback: receives the answer to a payment request,
// on a background thread.
package cn.beecloud.async;

public interface BCCallback {
    void done(BCResult result);
}
