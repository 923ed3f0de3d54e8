package com.velranor.badianhou_android.model;

/**
 * A consultation row of web/subscribe/getSubscribeList; the same keys as SubscribeDetailsBean.
 */
public class SubscribeBean extends SubscribeDetailsBean {

	private static final long serialVersionUID = 1L;

	public SubscribeBean() {
	}
}
