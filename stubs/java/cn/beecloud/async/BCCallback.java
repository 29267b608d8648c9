/*
 * Stand-in for the BeeCloud SDK's payment callback.
 */
package cn.beecloud.async;

public interface BCCallback {
	void done(BCResult result);
}
