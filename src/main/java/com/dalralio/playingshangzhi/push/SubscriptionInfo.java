/*
 * Plain holder for a channel subscription; toString prints channel, backtrack and lastMsgRecord
 * but not retryCount.
 */
package com.dalralio.playingshangzhi.push;

class SubscriptionInfo {
	public String channel;
	public Integer backtrack;
	public Integer lastMsgRecord;
	public Integer retryCount;

	@Override
	public String toString() {
		return "SUB{chan=" + this.channel + "/backtrack=" + this.backtrack
				+ "/LMR=" + this.lastMsgRecord + "}";
	}
}
