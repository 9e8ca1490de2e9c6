package com.calsalor.main.order;

public interface ReceiveResultListener {
	void receiveSuccess(boolean result);
}
