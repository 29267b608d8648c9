/*
 * Stand-in for the BeeCloud SDK's payment result.
 */
package cn.beecloud.async;

public class BCResult {
	private final boolean success;
	private final String msgInfo;

	public BCResult(boolean success, String msgInfo) {
		this.success = success;
		this.msgInfo = msgInfo;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMsgInfo() {
		return msgInfo;
	}
}
